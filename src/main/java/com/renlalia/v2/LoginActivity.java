/*
 * Prefills the login form from the saved account, sends a login command when the button is
 * pressed, and handles the answer in dispactch. On ok it parses the user, records the server time
 * and session token in shared application state, saves the typed account, then opens the game
 * scene and closes itself. On any other answer it shows a toast and leaves the form as typed.
 */
package com.renlalia.v2;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import com.renlalia.activity.CustomizeActivity;
import com.renlalia.baidu.R;
import com.renlalia.broadcast.Orderbroadcast;
import com.renlalia.client.JsonParseUtil;
import com.renlalia.client.MConsCalculate;
import com.renlalia.client.User;
import com.renlalia.v2.application.MGameApplication;

/**
 * The start: logs the saved (or typed) account in on the game server and opens the game scene.
 * The answer to "login <username> <password>" is ok, the User JSON, the server time and the
 * session token; or err and a code.
 */
public class LoginActivity extends CustomizeActivity {
	/**
	 * Request code that dispactch matches, so only the answer to this login is handled here.
	 */
	private static final int LOGIN = 1;
	private EditText username, password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		username = findViewById(R.id.login_username);
		password = findViewById(R.id.login_password);
		username.setText(prefs.getString(GamePreferenceActivity.getDefaultUsernameKeys(), ""));
		password.setText(prefs.getString(GamePreferenceActivity.getDefaultPasswordKeys(), ""));
		findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progress.show();
				Orderbroadcast.sendCommand(LoginActivity.this, LOGIN, "login", username.getText(), password.getText());
			}
		});
	}

	@Override
	public void dispactch(Message msg, String[] strs) {
		if (msg.what != LOGIN)
			return;
		progress.dismiss();
		if (!strs[0].equals("ok")) {
			Utils.getToastLong(this, R.string.login_failed).show();
			return;
		}
		// strs[1] is the user JSON. buildsJson is filled by serialising the parsed city builds
		// back to JSON.
		User user = (User) JsonParseUtil.parse(strs[1], User.class);
		user.buildsJson = JsonParseUtil.conventObjectToJson(user.getCityBuilds());
		MConsCalculate.setLoginTime(Long.parseLong(strs[2]));
		MGameApplication.Instance().getPfInfo().setToken(strs[3]);
		// The user and token are set before the scene is started below, so they are already in
		// place when it opens.
		MGameApplication.Instance().setGameUser(user);
		// The account is saved only after a successful login; a failed one leaves the stored
		// values untouched.
		PreferenceManager.getDefaultSharedPreferences(this).edit()
				.putString(GamePreferenceActivity.getDefaultUsernameKeys(), username.getText().toString())
				.putString(GamePreferenceActivity.getDefaultPasswordKeys(), password.getText().toString()).commit();
		startActivity(new Intent(this, GameSceneActivity.class));
		finish();
	}
}
