package com.renlalia.broadcast;

import android.content.Context;

import com.renlalia.v2.application.MGameApplication;

/** The screens' way to the game server: each command goes out through the client. */
public class Orderbroadcast {
	/** Sends a command whose answer reaches context's dispactch with msg.what = what. */
	public static void sendCommand(Context context, int what, String cmd, Object... params) {
		MGameApplication.Instance().getClient().sendCommand(context, what, cmd, params);
	}

	/** Sends a command whose answer nobody waits for. */
	public static void sendCommand(String cmd, Object... params) {
		MGameApplication.Instance().getClient().sendCommand(null, 0, cmd, params);
	}

	/** Sends a command whose answer reaches the listening screen of that class, if any. */
	public static void sendCommandName(String className, int what, String cmd, Object... params) {
		MGameApplication.Instance().getClient().sendCommand(className, what, cmd, params);
	}

	/** Hands strs to the listening screen of that class as if the server had answered. */
	public static void forwardCommandPush(String className, int what, String[] strs) {
		MGameApplication.Instance().getClient().deliver(className, what, strs);
	}
}
