/*
 * Runs the scene's connection against a scripted loopback server: a script line answers a named
 * command, push() sends coded tab-separated lines, and each test waits on the looper or a
 * condition. Answers reach only the class named with the command, a local forward goes nowhere
 * near the server, and nothing is handled after a forced logout.
 */
package com.renlalia.v2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.net.wifi.WifiManager;
import android.view.View;

import com.renlalia.baidu.R;
import com.renlalia.broadcast.Orderbroadcast;
import com.renlalia.socket.command.Command;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The connection: commands out, answers and pushes into dispactch. */
public class ClientTest extends SceneTestBase {
	@Test
	public void unreadPushAsksNmAndItsAnswerSetsTheBadges() throws Exception {
		// The script answers nm with 1,0; push 353 makes the scene ask nm, and the count 1 shows
		// bottompanel_msg while the 0 keeps bottompanel_rep gone.
		start("nm\t=\t1,0\n");
		push("353");
		await(() -> scene.bottompanel_msg.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, scene.bottompanel_rep.getVisibility());
	}

	@Test
	public void pushedWorldMessageReachesTheMarqueeWhole() throws Exception {
		start("");
		push("1360\t{\"type\":2,\"username\":\"bob\",\"content\":\"hello big world\"}");
		await(() -> marquee().endsWith("【bob】hello big world"));
	}

	@Test
	public void answerGoesOnlyToAListeningClassAndForwardsStayLocal() throws Exception {
		start("x\t=\n");
		// The first send names a class that isn't running, so only the second answer reaches the
		// scene and toasts.
		Orderbroadcast.sendCommandName("com.renlalia.v2.AllyActivity", GameSceneActivity.SHOWONNETEORK, "x");
		Orderbroadcast.sendCommandName(GameSceneActivity.class.getName(), GameSceneActivity.SHOWONNETEORK, "x");
		await(() -> ShadowToast.shownToastCount() == 1);
		idle(100);
		assertEquals(1, ShadowToast.shownToastCount());
		// A forward is delivered locally: it makes the second toast, while the server still holds
		// only the two x sent above.
		Orderbroadcast.forwardCommandPush(GameSceneActivity.class.getName(), GameSceneActivity.SHOWONNETEORK, null);
		idle(0);
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(2, server.received().stream().filter("x"::equals).count());
	}

	@Test
	public void nothingIsDeliveredAfterForcedLogout() throws Exception {
		start("");
		push("7\t1\n1360\t{\"type\":1,\"content\":\"late\"}");
		await(() -> scene.getString(R.string.msg_195).equals(alert()));
		push("1360\t{\"type\":1,\"content\":\"later\"}");
		// The sleep lets the socket thread read the later push and idle runs what it posted; since
		// "later" contains "late", one check covers both messages.
		Thread.sleep(200);
		idle(100);
		assertFalse(marquee().contains("late"));
	}

	@Test
	public void wifiTurnedOffTellsTheScene() throws Exception {
		start("");
		scene.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
		idle(0);
		assertEquals(scene.getString(R.string.tt_70), toast());
	}

	@Test
	public void engineCommandSplitsIntoWords() {
		assertArrayEquals(new Object[] { "client", "viewtile", "12", "3" }, Command.analysisCommand("/client viewtile 12 3"));
	}
}
