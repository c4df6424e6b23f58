package com.renlalia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/** A marquee: its text runs from the right edge to the left, over and over. */
public class AutoScrollTextView extends TextView {
	private float speed = 0.5f;
	private float width;
	private float step;
	private boolean scrolling;

	public AutoScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	/** The width that the text runs across. */
	public void init(int width) {
		this.width = width;
		step = 0;
	}

	public void startScroll() {
		scrolling = true;
		invalidate();
	}

	/** Adds a line after the text already running. */
	public void appendText(String text) {
		setText(getText() + "    " + text);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!scrolling) {
			super.onDraw(canvas);
			return;
		}
		String text = getText().toString();
		canvas.drawText(text, width - step, getTextSize() + getPaddingTop(), getPaint());
		step += speed;
		if (step > width + getPaint().measureText(text))
			step = 0;
		invalidate();
	}
}
