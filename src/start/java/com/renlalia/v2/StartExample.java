package com.renlalia.v2;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.renlalia.baidu.R;
import com.renlalia.client.MConsCalculate;
import com.renlalia.stub.GameServerStub;
import com.renlalia.v2.application.GameService;
import com.xiaoyi.game.Natives;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The start, as a player would have it, under Robolectric: the stand-in game server plays the
 * script below, the launcher logs "player" in, and the game scene opens. Run it with
 * mvn -B test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
	public static final String USER = "{\"userID\":7,\"tribeID\":1,\"username\":\"player\",\"status\":1,\"allyID\":3,"
			+ "\"currentCity\":80405,\"capitalID\":80405,\"resource\":{\"food\":500,\"wood\":400,\"stone\":300,\"iron\":200,\"gold\":20},"
			+ "\"cities\":[{\"tileID\":80405,\"fieldType\":5,\"name\":\"首都\"}],"
			+ "\"builds\":[{\"buildID\":1,\"level\":1,\"pointID\":1,\"tileID\":80405,\"status\":1}]}";
	/** The login answer: ok, the user, the server time, the session token. */
	public static final String LOGIN = "login\t=\tok\t" + USER + "\t1700000000000\ttoken-7\n";

	/** The server's port, from the settings. */
	public static int port() {
		return Integer.parseInt(MConsCalculate.propertiesMap.get("port"));
	}

	/** Runs the main looper until the condition holds, for at most 5 s. */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean(); Thread.sleep(10)) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Logs in on the launcher screen and opens the game scene it starts. */
	public static ActivityController<GameSceneActivity> play(GameServerStub server) throws InterruptedException {
		final LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.login_username)).setText("player");
		((EditText) login.findViewById(R.id.login_password)).setText("secret");
		login.findViewById(R.id.login_btn).performClick();
		await(login::isFinishing);
		Intent next = shadowOf(login).getNextStartedActivity();
		// As on a device: the battery's state is a sticky broadcast, and Robolectric hands a
		// bound service's binder over only when it is registered.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
		GameService service = Robolectric.setupService(GameService.class);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(null, service.onBind(null));
		ActivityController<GameSceneActivity> scene = Robolectric.buildActivity(GameSceneActivity.class, next).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return scene;
	}

	@Test
	public void start() throws Exception {
		try (GameServerStub server = new GameServerStub(port(), LOGIN + "combatqueue\t=\t[]\n")) {
			GameSceneActivity scene = play(server).get();
			await(() -> server.received().contains("airinfo"));
			scene.OnMessage("/client init_finish");
			System.out.println("top bar:  " + text(scene, R.id.topbar_res) + " | " + text(scene, R.id.topbar_city));
			System.out.println("marquee:  " + text(scene, R.id.topbar_posts));
			System.out.println("engine got: " + Natives.getCommands());
			System.out.println("server got: " + server.received());
		}
	}

	private static CharSequence text(GameSceneActivity scene, int id) {
		return ((TextView) scene.findViewById(id)).getText();
	}
}
