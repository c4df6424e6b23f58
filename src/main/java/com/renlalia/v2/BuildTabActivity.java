package com.renlalia.v2;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.renlalia.baidu.R;

/** The building at a point of the city ("pointID"). */
public class BuildTabActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView title = new TextView(this);
		title.setText(R.string.screen_build);
		setContentView(title);
	}
}
