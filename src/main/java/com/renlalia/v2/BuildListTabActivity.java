/*
 * Lists every building from Buildings.getBuilds() by name for the point in the "pointID" extra (0
 * when absent). Tapping a row asks the current game scene to build it there and closes the list.
 */
package com.renlalia.v2;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.renlalia.client.BuildInfo;
import com.renlalia.client.Buildings;
import com.renlalia.v2.application.MGameApplication;

import java.util.ArrayList;

/** The buildings that can be built on an empty point ("pointID"); a choice builds it. */
public class BuildListTabActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final int pointID = getIntent().getIntExtra("pointID", 0);
		final ArrayList<BuildInfo> builds = Buildings.getBuilds();
		ArrayList<String> names = new ArrayList<String>();
		for (BuildInfo b : builds)
			names.add(b.getName());
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Sends BUILD with arg1 = the point and arg2 = the chosen build id to the scene's
				// handler. The row position indexes builds directly because names was filled in
				// the same order.
				MGameApplication.Instance().getCurrentGameSceneActivity().handler.obtainMessage(
						GameSceneActivity.BUILD, pointID, builds.get(position).getBuildID()).sendToTarget();
				finish();
			}
		});
		setContentView(list);
	}
}
