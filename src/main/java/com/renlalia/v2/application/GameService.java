package com.renlalia.v2.application;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/** The game's service, bound by the game scene for as long as it lives. */
public class GameService extends Service {
	public class LocalBinder extends Binder {
		public GameService getService() {
			return GameService.this;
		}
	}

	private final IBinder binder = new LocalBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
