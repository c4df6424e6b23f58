package com.renlalia.widget;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/** Slides a menu's entries in and out. */
public class MyMenuAnimation {
	/** Shows the group, in place of a hiding still to come, and fades its entries in. */
	public static void startAnimationsIn(ViewGroup group, int duration) {
		group.removeCallbacks((Runnable) group.getTag());
		group.setVisibility(View.VISIBLE);
		for (int i = 0; i < group.getChildCount(); i++)
			group.getChildAt(i).startAnimation(animation(0, 1, duration, 0));
	}

	/** Fades the group's entries out after offset ms, then hides the group. */
	public static void startAnimationsOut(final ViewGroup group, int duration, int offset) {
		for (int i = 0; i < group.getChildCount(); i++)
			group.getChildAt(i).startAnimation(animation(1, 0, duration, offset));
		Runnable hide = new Runnable() {
			@Override
			public void run() {
				group.setVisibility(View.GONE);
			}
		};
		group.setTag(hide);
		group.postDelayed(hide, offset + duration);
	}

	private static Animation animation(float from, float to, int duration, int offset) {
		Animation a = new AlphaAnimation(from, to);
		a.setDuration(duration);
		a.setStartOffset(offset);
		return a;
	}
}
