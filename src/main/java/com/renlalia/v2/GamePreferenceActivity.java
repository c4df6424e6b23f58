package com.renlalia.v2;

import android.preference.PreferenceActivity;

/** The game's settings; the saved account is kept under its keys. */
public class GamePreferenceActivity extends PreferenceActivity {
	public static String getDefaultUsernameKeys() {
		return "pref_username_key";
	}

	public static String getDefaultPasswordKeys() {
		return "pref_password_key";
	}
}
