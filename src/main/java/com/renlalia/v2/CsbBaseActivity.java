/*
 * Shows one TextView holding the screen_csb string as the screen's entire content, built in code
 * rather than from a layout.
 */
package com.renlalia.v2;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.renlalia.baidu.R;

/** A base tile ("tileID"). */
public class CsbBaseActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView title = new TextView(this);
		title.setText(R.string.screen_csb);
		setContentView(title);
	}
}
