package com.renlalia.v2;

import android.content.Context;
import android.os.Process;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.renlalia.client.AllyChat;
import com.renlalia.client.WorldMessage;
import com.renlalia.utils.CacheMgr;
import com.renlalia.v2.application.MGameApplication;

import java.util.ArrayList;

public class Utils {
	private static final String TAG = "renlalia";
	/** Tiles per row of the world map: tile id = y * MAP_WIDTH + x. */
	private static final int MAP_WIDTH = 800;

	public static Toast getToastLong(Context context, String text) {
		return Toast.makeText(context, text, Toast.LENGTH_LONG);
	}

	public static Toast getToastLong(Context context, int resId) {
		return Toast.makeText(context, resId, Toast.LENGTH_LONG);
	}

	public static Toast getToastShort(Context context, int resId) {
		return Toast.makeText(context, resId, Toast.LENGTH_SHORT);
	}

	public static void debug(String text) {
		Log.d(TAG, text);
	}

	public static void debug(String tag, String text) {
		Log.d(tag, text);
	}

	/** The map scale of a view (city or world), 1 until the scene reports one. */
	public static float getMapScale(int view) {
		return PreferenceManager.getDefaultSharedPreferences(MGameApplication.Instance())
				.getFloat("map_scale_" + view, 1f);
	}

	public static void setMapScale(int view, float scale) {
		PreferenceManager.getDefaultSharedPreferences(MGameApplication.Instance()).edit()
				.putFloat("map_scale_" + view, scale).commit();
	}

	/** Closes the game: the scene finishes and the process ends. */
	public static void exitApp(int code) {
		debug("exitApp " + code);
		GameSceneActivity scene = MGameApplication.Instance().getCurrentGameSceneActivity();
		if (scene != null)
			scene.finish();
		Process.killProcess(Process.myPid());
	}

	/** "(x,y)" of a tile. */
	public static String getXYString(Integer tileId) {
		return "(" + tileId % MAP_WIDTH + "," + tileId / MAP_WIDTH + ")";
	}

	/** A span of milliseconds as h:mm:ss, 0:00:00 when it is past. */
	public static String getTime(long ms) {
		long s = Math.max(0, ms / 1000);
		return String.format("%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
	}

	/** Keeps an ally chat line for the chat screen. */
	public static void addAllyMsg(AllyChat chat) {
		messages("_ally_msgs").add(chat.getUsername() + ": " + chat.getContent());
	}

	/** Keeps a world message for the chat screen. */
	public static void addWorldMsg(WorldMessage msg) {
		messages("_world_msgs").add((msg.getType() == 1 ? "" : msg.getUsername() + ": ") + msg.getContent());
	}

	@SuppressWarnings("unchecked")
	static ArrayList<String> messages(String key) {
		if (CacheMgr.getCache(key) == null)
			CacheMgr.addCache(key, new ArrayList<String>());
		return (ArrayList<String>) CacheMgr.getCache(key);
	}
}
