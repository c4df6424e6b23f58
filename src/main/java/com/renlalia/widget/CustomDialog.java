/*
 * Builds a dialog from a Builder whose settings the dialog reads when it is first shown. The
 * dialog is a vertical column of title, message, optional custom view, then the positive and
 * neutral buttons, each left out when unset. A button click only calls its listener with the
 * dialog and the button constant; dismissing is left to the listener.
 */
package com.renlalia.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The game's dialog: a title, a message or content, and up to two buttons. */
public class CustomDialog extends Dialog {
	public static class Builder {
		private final Context context;
		private String title, message, positiveText, neutralText;
		private View content;
		private DialogInterface.OnClickListener positive, neutral;
		/**
		 * The last dialog made by create(). show() reuses it, so repeated show() calls present one
		 * dialog, while each create() makes a fresh one.
		 */
		private CustomDialog dialog;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setContentView(View content) {
			this.content = content;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positive = listener;
			return this;
		}

		public Builder setNeutralButton(String text, DialogInterface.OnClickListener listener) {
			neutralText = text;
			neutral = listener;
			return this;
		}

		/** The dialog; it takes what is set on the builder up to its first show. */
		public CustomDialog create() {
			dialog = new CustomDialog(this);
			return dialog;
		}

		public void show() {
			if (dialog == null)
				create();
			dialog.show();
		}
	}

	private final Builder b;

	private CustomDialog(Builder b) {
		super(b.context);
		this.b = b;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView below, since Android rejects window features requested
		// after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(getContext());
		root.setOrientation(LinearLayout.VERTICAL);
		// Adds the title, then the message, skipping either when it is null.
		for (String text : new String[] { b.title, b.message })
			if (text != null) {
				TextView t = new TextView(getContext());
				t.setText(text);
				root.addView(t);
			}
		if (b.content != null)
			root.addView(b.content);
		addButton(root, b.positiveText, b.positive, DialogInterface.BUTTON_POSITIVE);
		addButton(root, b.neutralText, b.neutral, DialogInterface.BUTTON_NEUTRAL);
		setContentView(root);
	}

	private void addButton(LinearLayout root, String text, final DialogInterface.OnClickListener listener,
			final int which) {
		// A button with no text is not added, whatever listener was given.
		if (text == null)
			return;
		Button button = new Button(getContext());
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(CustomDialog.this, which);
			}
		});
		root.addView(button);
	}
}
