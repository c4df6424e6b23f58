package com.renlalia.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renlalia.client.User;
import com.renlalia.socket.GameClient;
import com.renlalia.v2.application.MGameApplication;

/**
 * A screen that talks to the game server: the client's answers and pushes reach dispactch
 * through handler while the screen lives.
 */
public class CustomizeActivity extends Activity {
	protected final String TAG = getClass().getSimpleName();

	public final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			dispactch(msg, msg.obj instanceof String[] ? (String[]) msg.obj : null);
		}
	};

	protected ProgressDialog progress;

	/** An answer or push for this screen; a screen that waits for none leaves them. */
	public void dispactch(Message msg, String[] strs) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		progress = new ProgressDialog(this);
		getClient().addCommandListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getClient().setTopContext(this);
	}

	@Override
	protected void onPause() {
		if (getClient().getTopContext() == this)
			getClient().setTopContext(null);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		getClient().removeCommandListener(this);
		super.onDestroy();
	}

	public User getGameUser() {
		return MGameApplication.Instance().getGameUser();
	}

	public MGameApplication.PfInfo getPfInfo() {
		return MGameApplication.Instance().getPfInfo();
	}

	public GameClient getClient() {
		return MGameApplication.Instance().getClient();
	}
}
