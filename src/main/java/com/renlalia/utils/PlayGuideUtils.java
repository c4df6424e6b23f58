package com.renlalia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.renlalia.activity.CommonActivity;
import com.renlalia.broadcast.Orderbroadcast;
import com.renlalia.client.MConsCalculate;

/**
 * The play guide: dims the screen, panels included, and lights up one icon of the guide at a
 * time. While dimmed only touches on the lit icon get through. The step reached is kept in
 * the preferences under "<user id>earth2037guildstep", and "<user id>earth2037guild" marks
 * the guide as running.
 */
public class PlayGuideUtils {
	/** Where the guide's icons stand, one a step, and the size of the lit tile. */
	public class GuideInfo {
		public float[][] iconloc = new float[3][2];
		public float mTileWidth, mTileHeight;
	}

	/** The lit icon, in window coordinates. */
	public class PointBox {
		public boolean isTrueSelect(float x, float y) {
			return x >= courrentLoc[0] && x <= courrentLoc[2] && y >= courrentLoc[1] && y <= courrentLoc[3];
		}
	}

	private static final int NEXT = 1;

	public final GuideInfo pi = new GuideInfo();
	public final PointBox pb = new PointBox();
	/** The lit rectangle: left, top, right, bottom. */
	public final float[] courrentLoc = new float[4];
	public boolean isdim;
	/** 1: a hit on pb gets through as well. */
	public int type;

	/** 13: a build is due at obj (server ms), the guide goes on then; 8: the scene ends. */
	public final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 13:
				sendEmptyMessageDelayed(NEXT, Math.max(0, (Long) msg.obj - MConsCalculate.getCurrentTime()));
				break;
			case NEXT:
				if (step + 1 < pi.iconloc.length) {
					showStep(step + 1);
				} else {
					// Past its last step the guide is over: the scene's -13 drops it and its keys.
					close();
					Orderbroadcast.forwardCommandPush("com.renlalia.v2.GameSceneActivity", -13, null);
				}
				break;
			case 8:
				close();
				break;
			}
		}
	};

	private final Activity activity;
	private final SharedPreferences prefs;
	private final String key;
	private int step;
	private View overlay;

	/** step and type -1: the saved step, type 0. */
	public PlayGuideUtils(Activity activity, int step, int type) {
		this.activity = activity;
		prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		key = ((CommonActivity) activity).getGameUser().getUserID() + "earth2037guild";
		this.step = step >= 0 ? step : prefs.getInt(key + "step", 0);
		this.type = Math.max(type, 0);
	}

	/** The panels the guide dims over: they stay shown, since the guide points into them. */
	public void setPanel(View bottom, View top) {
		bottom.setVisibility(View.VISIBLE);
		top.setVisibility(View.VISIBLE);
	}

	/** Starts the guide on its scene. */
	public void showDialig() {
		((CommonActivity) activity).pg = this;
		prefs.edit().putBoolean(key, true).commit();
		overlay = new DimView(activity);
		((ViewGroup) activity.findViewById(android.R.id.content)).addView(overlay);
		isdim = true;
		showStep(step);
	}

	/** The server's flag (1 or 0) that dims the screen for the current step. */
	public void isShow(String flag) {
		show(flag, 0);
	}

	/** As isShow, and a hit on pb gets through too. */
	public void isShow2(String flag) {
		show(flag, 1);
	}

	private void show(String flag, int type) {
		this.type = type;
		isdim = "1".equals(flag);
		overlay.invalidate();
	}

	private void showStep(int s) {
		step = s;
		prefs.edit().putInt(key + "step", s).commit();
		courrentLoc[0] = pi.iconloc[s][0];
		courrentLoc[1] = pi.iconloc[s][1];
		courrentLoc[2] = pi.iconloc[s][0] + pi.mTileWidth;
		courrentLoc[3] = pi.iconloc[s][1] + pi.mTileHeight;
		overlay.invalidate();
	}

	private void close() {
		isdim = false;
		((ViewGroup) overlay.getParent()).removeView(overlay);
	}

	/** Dims all but the lit rectangle. */
	private class DimView extends View {
		private final Paint paint = new Paint();

		DimView(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (!isdim)
				return;
			paint.setColor(0x99000000);
			canvas.drawRect(0, 0, getWidth(), courrentLoc[1], paint);
			canvas.drawRect(0, courrentLoc[3], getWidth(), getHeight(), paint);
			canvas.drawRect(0, courrentLoc[1], courrentLoc[0], courrentLoc[3], paint);
			canvas.drawRect(courrentLoc[2], courrentLoc[1], getWidth(), courrentLoc[3], paint);
			paint.setColor(Color.YELLOW);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawRect(courrentLoc[0], courrentLoc[1], courrentLoc[2], courrentLoc[3], paint);
			paint.setStyle(Paint.Style.FILL);
		}
	}
}
