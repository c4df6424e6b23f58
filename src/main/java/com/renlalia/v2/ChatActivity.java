/*
 * Shows a copy of the cached ally chat lines, followed by the world messages, in one plain list.
 * Lines cached after it opens appear only when the screen is created again.
 */
package com.renlalia.v2;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/** Shows the ally chat and the world messages that have arrived. */
public class ChatActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ArrayList<String> lines = new ArrayList<String>(Utils.messages("_ally_msgs"));
		lines.addAll(Utils.messages("_world_msgs"));
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines));
		setContentView(list);
	}
}
