package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;

/** Stand-in for the cocos2d-x handler of the engine's dialogs: a main-thread handler. */
public class Cocos2dxHandler extends Handler {
	public Cocos2dxHandler(Activity activity) {
		super(activity.getMainLooper());
	}
}
