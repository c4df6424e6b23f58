/*
 * Shows one TextView holding the screen_tile_info string as the screen's whole content, built in
 * code without a layout.
 */
package com.renlalia.v2;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.renlalia.baidu.R;

/** A tile of the world map ("tileID"). */
public class TileInfoActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView title = new TextView(this);
		title.setText(R.string.screen_tile_info);
		setContentView(title);
	}
}
