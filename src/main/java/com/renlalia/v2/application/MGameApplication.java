/*
 * Holds the app-wide game state behind a static instance set in onCreate. onCreate loads
 * assets/config.properties, copies every setting into MConsCalculate.propertiesMap, and builds the
 * GameClient, the selected server and the platform account from the host, port, server_id,
 * server_name, pf_user, pf_class and pf_hide keys. After that, screens read and write the
 * logged-in user, the session token, the scene objects and the current GameSceneActivity through
 * its getters and setters.
 */
package com.renlalia.v2.application;

import android.app.Application;
import android.app.NotificationManager;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.renlalia.baidu.R;
import com.renlalia.client.IGameScene;
import com.renlalia.client.MConsCalculate;
import com.renlalia.client.Screen;
import com.renlalia.client.User;
import com.renlalia.socket.GameClient;
import com.renlalia.v2.GameSceneActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** The game: its settings (assets/config.properties), the server connection and the user. */
public class MGameApplication extends Application {
	/** The platform account that the game runs under. */
	public static class PfInfo {
		private final String pfUser, className;
		private final boolean pfHide;
		private String token;

		PfInfo(String pfUser, String className, boolean pfHide) {
			this.pfUser = pfUser;
			this.className = className;
			this.pfHide = pfHide;
		}

		public String getToken() { return token; }
		public String getPfUser() { return pfUser; }
		public String getClassName() { return className; }
		public boolean isPfHide() { return pfHide; }
		/**
		 * True once setToken has been given a non-null token, which LoginActivity does after an ok
		 * answer.
		 */
		public boolean isLogin() { return token != null; }

		/** The session token of the login answer. */
		public void setToken(String token) { this.token = token; }
	}

	/** A game server. */
	public static class ServerInfo {
		private final int svrId;
		private final String name;

		ServerInfo(int svrId, String name) {
			this.svrId = svrId;
			this.name = name;
		}

		public int getSvrId() { return svrId; }
		public String getName() { return name; }
	}

	/** The game servers, and the one played on. */
	public static class ServerList {
		private final ServerInfo selected;

		ServerList(ServerInfo selected) {
			this.selected = selected;
		}

		public ServerInfo getSelectedServer() { return selected; }
	}

	/** The game's pictures. */
	public class GameResource {
		private final int[] tribeIc4 = { R.drawable.tribe_ic4_1, R.drawable.tribe_ic4_2, R.drawable.tribe_ic4_3 };

		/** The picture of a tribe, 1 to 3. */
		public Drawable getTribeDrawableIc4(int tribe) {
			// Clamps tribe into the array: tribe 1 gives index 0 and 3 gives index 2, while 0 or
			// below falls to index 0 and 4 or above to index 2.
			return getResources().getDrawable(tribeIc4[Math.max(0, Math.min(tribe - 1, tribeIc4.length - 1))]);
		}
	}

	private static MGameApplication instance;
	private GameClient client;
	private PfInfo pfInfo;
	private ServerList server;
	private User user;
	private IGameScene gameScene;
	private GameSceneActivity currentGameSceneActivity;

	public static MGameApplication Instance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Other classes reach the application through Instance(), which returns this object from
		// here on and null before.
		instance = this;
		Properties settings = new Properties();
		try (InputStream in = getAssets().open("config.properties")) {
			settings.load(in);
		} catch (IOException e) {
			// A missing or unreadable settings file stops the app from starting rather than
			// letting it run without a host and port.
			throw new IllegalStateException("config.properties", e);
		}
		// Every key is copied, so other code (StartExample.port(), for one) can read settings by
		// name from MConsCalculate.propertiesMap.
		for (String key : settings.stringPropertyNames())
			MConsCalculate.propertiesMap.put(key, settings.getProperty(key));
		// Integer.parseInt throws NumberFormatException if port or server_id is missing or not an
		// integer, which also stops the start. A missing pf_hide parses as false.
		client = new GameClient(settings.getProperty("host"), Integer.parseInt(settings.getProperty("port")));
		server = new ServerList(new ServerInfo(Integer.parseInt(settings.getProperty("server_id")),
				settings.getProperty("server_name")));
		pfInfo = new PfInfo(settings.getProperty("pf_user"), settings.getProperty("pf_class"),
				Boolean.parseBoolean(settings.getProperty("pf_hide")));
	}

	public GameClient getClient() { return client; }
	public PfInfo getPfInfo() { return pfInfo; }
	public ServerList getServer() { return server; }
	public User getGameUser() { return user; }
	public void setGameUser(User user) { this.user = user; }
	public IGameScene getGameScene() { return gameScene; }
	public void setGameScene(IGameScene scene) { gameScene = scene; }
	public GameSceneActivity getCurrentGameSceneActivity() { return currentGameSceneActivity; }
	/**
	 * Null until a scene registers itself; Utils.exitApp checks for null before finishing it.
	 */
	public void setCurrentGameSceneActivity(GameSceneActivity a) { currentGameSceneActivity = a; }
	/**
	 * Returns a new GameResource on each call. As an inner class, it loads drawables through this
	 * application's resources.
	 */
	public GameResource getGameResource() { return new GameResource(); }

	public NotificationManager getNM() {
		return (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	public Screen getScreen() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		return new Screen(dm.widthPixels, dm.heightPixels);
	}
}
