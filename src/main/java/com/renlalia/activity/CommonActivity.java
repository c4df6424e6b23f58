/*
 * Shared top and bottom game panels for the server-talking screens. The panel views and their
 * layout ids are static, so the panels belong to whichever screen last called showBottomPanel or
 * showTopPanel, and onResume finds them again by the saved ids on the screen that comes back. The
 * bottom panel's switch button disables itself and asks the game scene to toggle between city and
 * world; enableCitySwitchButton has to be called before it works again. setTopBar, setTopCityInfo
 * and showRaq write into the top panel, so showTopPanel must run first.
 */
package com.renlalia.activity;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.renlalia.baidu.R;
import com.renlalia.client.CityInfo;
import com.renlalia.client.IGameScene;
import com.renlalia.client.MConsCalculate;
import com.renlalia.client.ResetAccountQueue;
import com.renlalia.client.Resource;
import com.renlalia.client.User;
import com.renlalia.client.UserStatusInfo;
import com.renlalia.utils.PlayGuideUtils;
import com.renlalia.v2.GameSceneActivity;
import com.renlalia.v2.Utils;
import com.renlalia.v2.application.MGameApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** A game screen with the top bar (resources, time, city) and the bottom panel. */
public abstract class CommonActivity extends CustomizeActivity {
	/**
	 * Static, so every screen shares one reference to the view found on the screen that showed it
	 * last; closeAllPanel treats it as the sign that panels were ever shown.
	 */
	public static View mBottomPanel;
	public static View mTopPanel;
	/**
	 * The layout ids last passed in, kept so that setCityWorld can find the same panels on another
	 * screen.
	 */
	private static int bottomId, topId;

	/** The unread-message and unread-report badges of the bottom panel. */
	public View bottompanel_msg, bottompanel_rep;
	public PlayGuideUtils pg;
	public UserStatusInfo usi;
	public ResetAccountQueue raq;

	public void showBottomPanel(int id) {
		bottomId = id;
		mBottomPanel = findViewById(id);
		mBottomPanel.setVisibility(View.VISIBLE);
		bottompanel_msg = mBottomPanel.findViewById(R.id.bottompanel_msg);
		bottompanel_rep = mBottomPanel.findViewById(R.id.bottompanel_rep);
		mBottomPanel.findViewById(R.id.bottompanel_switch).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled at once so that more taps cannot start a second switch; only
				// enableCitySwitchButton turns it back on.
				v.setEnabled(false);
				IGameScene scene = MGameApplication.Instance().getGameScene();
				// The city view goes to the world, and any other view goes to the city.
				scene.switchScene(scene.getCurrentView() == GameSceneActivity.VIEW_CITY
						? GameSceneActivity.VIEW_WORLD : GameSceneActivity.VIEW_CITY);
			}
		});
	}

	public void showTopPanel(int id) {
		topId = id;
		mTopPanel = findViewById(id);
		mTopPanel.setVisibility(View.VISIBLE);
	}

	public void closeAllPanel() {
		// Only the bottom panel is checked, so a screen that showed the bottom panel must also
		// have shown the top one.
		if (mBottomPanel != null) {
			mBottomPanel.setVisibility(View.GONE);
			mTopPanel.setVisibility(View.GONE);
		}
	}

	/** Shows the panels again, on the given screen. */
	public void setCityWorld(Activity activity) {
		((CommonActivity) activity).showBottomPanel(bottomId);
		((CommonActivity) activity).showTopPanel(topId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Skipped until some screen has shown the bottom panel; after that every resumed screen
		// finds both panels again, so its layout needs views with the saved ids.
		if (mBottomPanel != null)
			setCityWorld(this);
	}

	public void enableCitySwitchButton() {
		mBottomPanel.findViewById(R.id.bottompanel_switch).setEnabled(true);
	}

	/** Shows the user's resources and the server time. */
	public void setTopBar() {
		Resource r = getGameUser().getResource();
		String time = new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date(MConsCalculate.getCurrentTime()));
		((TextView) mTopPanel.findViewById(R.id.topbar_res)).setText(r == null ? time
				: getString(R.string.topbar_res, r.getFood(), r.getWood(), r.getStone(), r.getIron(), r.getGold(), time));
		// Redrawn on each refresh so the countdown moves on with the server clock.
		if (raq != null)
			showRaq(raq);
	}

	/** Shows the current city's name and place. */
	public void setTopCityInfo() {
		User user = getGameUser();
		// Matched by tile id, since the current city is stored as a tile; with no match the text
		// keeps its earlier value.
		for (CityInfo c : user.getCityInfoList())
			if (c.getTileID() == user.getCurrentCity())
				((TextView) mTopPanel.findViewById(R.id.topbar_city)).setText(
						getString(R.string.topbar_city, c.getName(), Utils.getXYString(c.getTileID())));
	}

	/** Shows the countdown of a pending reset or deletion of the account; null hides it. */
	public void showRaq(ResetAccountQueue q) {
		raq = q;
		TextView t = mTopPanel.findViewById(R.id.topbar_raq);
		if (q == null) {
			t.setVisibility(View.GONE);
			return;
		}
		// Type 1 counts as a deletion and any other type as a reset; an end at 10:00:00 with the
		// server at 09:58:30 passes 90000 ms to Utils.getTime.
		t.setText(getString(q.getType() == 1 ? R.string.raq_delete : R.string.raq_reset,
				Utils.getTime(q.getEndTime().getTime() - MConsCalculate.getCurrentTime())));
		t.setVisibility(View.VISIBLE);
	}
}
