package com.renlalia.v2;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.renlalia.activity.CommonActivity;
import com.renlalia.baidu.R;
import com.renlalia.stub.GameServerStub;
import com.xiaoyi.game.Natives;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Logs "player" in on a stand-in server that plays the test's script, and opens the scene. */
@RunWith(RobolectricTestRunner.class)
public abstract class SceneTestBase {
	protected GameServerStub server;
	protected ActivityController<GameSceneActivity> controller;
	protected GameSceneActivity scene;
	/** The engine's commands before the test. */
	private final int engineBefore = Natives.getCommands().size();

	protected GameSceneActivity start(String script) throws Exception {
		CommonActivity.mBottomPanel = null; // a new process has no panels yet
		server = new GameServerStub(StartExample.port(), StartExample.LOGIN + script);
		controller = StartExample.play(server);
		scene = controller.get();
		return scene;
	}

	@After
	public void stopServer() throws Exception {
		if (server != null)
			server.close();
	}

	/** The commands the engine got in this test. */
	protected List<String> engine() {
		List<String> all = Natives.getCommands();
		return all.subList(engineBefore, all.size());
	}

	protected void push(String line) throws Exception {
		server.push(line);
	}

	protected static void await(BooleanSupplier condition) throws Exception {
		StartExample.await(condition);
	}

	protected void awaitSent(String command) throws Exception {
		await(() -> server.received().contains(command));
	}

	protected static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The message of the latest alert dialog, or null. */
	protected static String alert() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? null : String.valueOf(shadowOf(d).getMessage());
	}

	/** Whether the latest dialog shows the text. */
	protected static boolean dialogShows(String text) {
		ArrayList<View> found = new ArrayList<View>();
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return !found.isEmpty();
	}

	protected String marquee() {
		return ((TextView) scene.findViewById(R.id.topbar_posts)).getText().toString();
	}
}
