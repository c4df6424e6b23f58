package org.cocos2dx.lib;

import android.util.Log;

/** Stand-in for the cocos2d-x helper: keeps the listener and logs the engine's pause and resume. */
public class Cocos2dxHelper {
	public interface Cocos2dxHelperListener {
		void showDialog(String title, String message);

		void showEditTextDialog(String title, String message, int inputMode, int inputFlag,
				int returnType, int maxLength);

		void runOnGLThread(Runnable runnable);
	}

	private static Cocos2dxHelperListener listener;

	public static void init(Cocos2dxHelperListener l) {
		listener = l;
	}

	public static void onPause() {
		Log.d("Cocos2dxHelper", "pause " + listener);
	}

	public static void onResume() {
		Log.d("Cocos2dxHelper", "resume " + listener);
	}
}
