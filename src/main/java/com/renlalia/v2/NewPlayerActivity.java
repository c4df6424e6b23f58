/*
 * Shows one TextView holding the screen_new_player string as the screen's whole content, built in
 * code without a layout.
 */
package com.renlalia.v2;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.renlalia.baidu.R;

/** The new player's guide. */
public class NewPlayerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView title = new TextView(this);
		title.setText(R.string.screen_new_player);
		setContentView(title);
	}
}
