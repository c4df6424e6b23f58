package com.renlalia.client;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/** The settings, and the server's clock as of the login answer. */
public class MConsCalculate {
	/** The shipped settings (channel, the game server), loaded at start. */
	public static Map<String, String> propertiesMap = new HashMap<String, String>();

	private static long loginTime;
	private static long loginClock;
	private static long currentTime;

	/** Keeps the server time that the login answer gives. */
	public static void setLoginTime(long serverTime) {
		loginTime = currentTime = serverTime;
		loginClock = SystemClock.elapsedRealtime();
	}

	/** Moves the server time on by what has passed here since the login. */
	public static void setTimeFromLogin() {
		currentTime = loginTime + SystemClock.elapsedRealtime() - loginClock;
	}

	/** The server time in milliseconds. */
	public static long getCurrentTime() {
		return currentTime;
	}
}
