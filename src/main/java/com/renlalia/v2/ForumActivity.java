/*
 * Shows one TextView holding the screen_forum string as the screen's whole content, built in code
 * without a layout.
 */
package com.renlalia.v2;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.renlalia.baidu.R;

/** The game's forum. */
public class ForumActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView title = new TextView(this);
		title.setText(R.string.screen_forum);
		setContentView(title);
	}
}
