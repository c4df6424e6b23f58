/*
 * Watches wifi state broadcasts and, only when wifi becomes disabled, hands the game scene screen
 * a SHOWONNETEORK push with no fields.
 */
package com.renlalia.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.renlalia.v2.GameSceneActivity;

/** Tells the game scene when wifi is turned off. */
public class MReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Every other state is ignored, and so is the -1 default for a missing extra.
		if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())
				&& intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1) == WifiManager.WIFI_STATE_DISABLED)
			Orderbroadcast.forwardCommandPush(GameSceneActivity.class.getName(),
					GameSceneActivity.SHOWONNETEORK, null);
	}
}
