/*
 * Checks how the game scene acts on the scripted server's pushes and answers: account and holiday
 * countdowns, building at a point, undoing refused builds, chat, alarms, notifications and the
 * play guide. Each test starts the scene, pushes coded tab-separated lines and waits until toasts,
 * dialogs, notifications, sent commands, engine commands or user state show the effect. build()
 * goes through the same building list a player uses, so a build reaches the engine at once and
 * sends addbuildqueue, and the server's later answer or push decides whether it stays.
 */
package com.renlalia.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renlalia.baidu.R;
import com.renlalia.client.BuildQueue;
import com.renlalia.client.User;
import com.renlalia.utils.PlayGuideUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/** The game scene's answers and pushes from the server, the build flow and the play guide. */
public class GameSceneServerTest extends SceneTestBase {
	/**
	 * Food 100 differs from the 500 the scene starts with, so a food check shows this answer was
	 * applied.
	 */
	private static final String RESOURCE = "{\"food\":100,\"wood\":90,\"stone\":80,\"iron\":70,\"gold\":6}";

	/**
	 * A later notification posted under the same id replaces the text this returns.
	 */
	private String notification() {
		NotificationManager nm = (NotificationManager) scene.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(R.string.app_name);
		return n == null ? null : String.valueOf(shadowOf(n).getContentText());
	}

	private boolean sent(String command) {
		return server.received().contains(command);
	}

	/** Chooses a building on the list of an empty point, as the player does. */
	private void build(int pointID, int position) {
		Intent i = new Intent(scene, BuildListTabActivity.class).putExtra("pointID", pointID);
		// The building list's content view has the ListView as its first child; the click passes
		// the position as the item id too.
		ListView list = (ListView) ((ViewGroup) Robolectric.buildActivity(BuildListTabActivity.class, i).setup().get()
				.findViewById(android.R.id.content)).getChildAt(0);
		list.performItemClick(list, position, position);
		idle(0);
	}

	@Test
	public void accountStatusPicksTheRequestAndShowsTheCountdown() throws Exception {
		start("");
		User user = scene.getGameUser();
		user.setStatus(User.STATUS_DELETING);
		// Push 43 asks the server about the account; which request goes out depends on the user's
		// status at that moment.
		push("43");
		awaitSent("resetaccinfo");
		user.setStatus(User.STATUS_HOLIDAY);
		push("43");
		awaitSent("userstatusinfo");
		// Type 1 sets the deleting status and starts the countdown; 0:59:5x is just under the hour
		// between the clock and endTime.
		push("38\t{\"type\":1,\"endTime\":1700003600000}");
		TextView raq = scene.findViewById(R.id.topbar_raq);
		await(() -> raq.getVisibility() == View.VISIBLE);
		assertEquals(User.STATUS_DELETING, user.getStatus());
		assertTrue(raq.getText().toString(), raq.getText().toString().startsWith("帐号删除倒计时：0:59:5"));
		awaitSent("airinfo");
		// ok with a trailing 1 hides the countdown and sets the status back to normal.
		push("39\tok\t1");
		await(() -> raq.getVisibility() == View.GONE);
		assertEquals(User.STATUS_NORMAL, user.getStatus());
		// Three airinfo are awaited in all, counting the one the scene sends at start.
		push("39\tok");
		await(() -> server.received().stream().filter("airinfo"::equals).count() == 3);
	}

	@Test
	public void holidayAndFreeWarDialogsAskToLeave() throws Exception {
		start("");
		scene.getGameUser().setStatus(User.STATUS_HOLIDAY);
		// Push 42 shows the holiday time left until endTime, two hours past the clock here, so it
		// reads 1:59:5x.
		push("42\t{\"endTime\":1700007200000}");
		await(() -> alert() != null && alert().startsWith("假期模式剩余时间：1:59:5"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		// The positive button sends freewar 4 2 0 and the latest dialog stays open until the
		// server answers.
		awaitSent("freewar 4 2 0");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Error -75 takes its last field, 5, as the hours left before leaving is allowed.
		push("45\terr\t-75\t-3\t5");
		await(() -> "5小时后才能退出免战".equals(toast()));
		scene.OnMessage("/client open_meun 3");
		idle(0);
		assertTrue(dialogShows("免战剩余时间：1:59:5"));
		ShadowDialog.getLatestDialog().dismiss();
		// ok with 1 sets the status normal and closes the alert.
		push("45\tok\t1");
		await(() -> scene.getGameUser().getStatus() == User.STATUS_NORMAL && !ShadowAlertDialog.getLatestAlertDialog().isShowing());
		scene.getGameUser().setStatus(User.STATUS_HOLIDAY);
		push("42\t{\"endTime\":1700007200000}");
		await(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// The neutral button empties the saved default username and kills the process.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle(0);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(scene);
		assertEquals("", prefs.getString(GamePreferenceActivity.getDefaultUsernameKeys(), null));
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void chosenBuildingIsBuiltAtOnceAndKeptWhenTheServerAgrees() throws Exception {
		start("addbuildqueue\t=\t" + RESOURCE + "\n");
		// Position 1 on point 30's list is buildID 2 at level 1, named 兵营 in the engine command
		// below.
		build(30, 1);
		await(() -> server.received().stream().anyMatch(c -> c.startsWith("addbuildqueue {\"buildID\":2,\"level\":1,\"pointID\":30,")));
		User user = scene.getGameUser();
		assertTrue(user.hasPointBuild(30));
		// The engine gets the building before any answer: addbuild at level 0, then updatebuild
		// for tile 80405, point 30, level 0, one below the queued level 1.
		assertTrue(engine().get(0).startsWith("/loc addbuild {\"buildID\":2,\"buildName\":\"兵营\",\"level\":0,\"pointID\":30,"));
		assertTrue(engine().get(1).startsWith("/loc updatebuild 80405 30 0 2 17000000"));
		await(() -> user.getResource().getFood() == 100);
		BuildQueue queue = user.getBuildQueue(30);
		// Position 1 takes 90 s: the due time is 90,000 ms past the current time.
		assertEquals(90000, queue.getDueTime().getTime() - com.renlalia.client.MConsCalculate.getCurrentTime());
		assertEquals(1, scene.getGLView().getCocos2dxRenderer().getFrames());
		// Push 340 completes the queue and sets the building's status to 1.
		push("340\t" + RESOURCE);
		await(queue::isCompleted);
		assertEquals(1, user.getBuild(30).getStatus());
	}

	@Test
	public void refusedBuildIsUndone() throws Exception {
		start("");
		User user = scene.getGameUser();
		// A BUILD message with point 30 in arg1 gives the same updatebuild line as choosing
		// position 1 on the list.
		scene.handler.obtainMessage(GameSceneActivity.BUILD, 30, 2, "1").sendToTarget();
		idle(0);
		assertTrue(engine().get(1).startsWith("/loc updatebuild 80405 30 0 2 17000000"));
		assertTrue(user.hasPointBuild(30));
		// Error -1 takes the building off point 30, toasts 操作失败! and removes it from the engine.
		push("34\terr\t-1");
		await(() -> !user.hasPointBuild(30));
		assertEquals("操作失败!", toast());
		assertEquals("/loc removebuild 80405 30", engine().get(engine().size() - 1));
		build(30, 0);
		// Error -2 also undoes the build, shows loading_17 and asks for the city's resources.
		push("34\terr\t-2");
		await(() -> !user.hasPointBuild(30));
		assertEquals(scene.getString(R.string.loading_17), toast());
		awaitSent("getresource 80405");
		// Push 1871 with a positive number only tells the seconds to wait; with -7, below, it
		// undoes the build at 31 and toasts the number itself.
		push("1871\tx\t12");
		await(() -> "还需等待12秒".equals(toast()));
		build(31, 0);
		push("1871\tx\t-7");
		await(() -> !user.hasPointBuild(31));
		assertEquals("-7", toast());
	}

	@Test
	public void ownAllyChatAndWorldMessagesReachTheMarqueeAndTheChat() throws Exception {
		start("");
		// Only messages of the player's alliance, 3 here, reach the marquee, as 【军团】name：text;
		// alliance 4's message is dropped.
		push("1251\t{\"allianceID\":4,\"username\":\"foe\",\"content\":\"boo\"}\n"
				+ "1251\t{\"allianceID\":3,\"username\":\"amy\",\"content\":\"hi all\"}\n"
				+ "1360\t{\"type\":1,\"content\":\"server news\"}");
		await(() -> marquee().endsWith("【系统】server news"));
		assertTrue(marquee().contains("【军团】amy：hi all"));
		assertFalse(marquee().contains("boo"));
		scene.OnMessage("/client open_chat");
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(scene).getNextStartedActivity()).setup().get();
		ListView list = (ListView) ((ViewGroup) chat.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(list.getAdapter().getCount() >= 2);
		// The chat list ends with the newest message.
		assertEquals("server news", list.getAdapter().getItem(list.getAdapter().getCount() - 1));
		assertFalse(Utils.messages("_ally_msgs").contains("foe: boo"));
	}

	@Test
	public void attackAlarmsOnlyForAttacksAndMailRaisesItsNotification() throws Exception {
		// A type-2 march from 80001 onto the player's city 80405, and a type-4 march between other
		// tiles; only the first raises the alarm.
		start("combatqueue\t=\t[{\"marchType\":2,\"fromCityID\":80001,\"toCityID\":80405,\"arrivalTime\":1700000600000},"
				+ "{\"marchType\":4,\"fromCityID\":80002,\"toCityID\":99999,\"arrivalTime\":1700000600000}]\n");
		await(() -> notification() != null);
		// Tile 80001 shows as (1,100) and 80405 as (405,100).
		assertTrue(notification(), notification().startsWith("(1,100)的部队正向(405,100)进发"));
		push("7257\t{\"content\":\"a letter\"}");
		await(() -> "a letter".equals(notification()));
	}

	@Test
	public void endingDialogsAndOtherPushesDoWhatTheySay() throws Exception {
		start("getresource\t=\n");
		push("31\terr\t-4");
		await(() -> scene.getString(R.string.txt_309).equals(toast()));
		push("4375\tok");
		await(() -> scene.getString(R.string.tex_60).equals(toast()));
		push("6256");
		await(() -> scene.getString(R.string.msg_101).equals(toast()));
		// Push 1891 carries a string resource id, and the scene toasts that string.
		push("1891\t" + R.string.tt_118);
		await(() -> scene.getString(R.string.tt_118).equals(toast()));
		// Six lines in one push: 2043 passes abc to the engine as /svr qm, 767 city goes to city
		// 80000, 767 world switches view, and 46, 48 and 49 between them send getcitytroops and
		// usergoodslist 0 and open the tt_67 dialog.
		push("2043\tabc\n767\tcity\t80000\n767\tworld\t0\n46\n48\n49");
		await(() -> sent("getcitytroops") && sent("usergoodslist 0"));
		await(() -> engine().size() == 3);
		assertEquals("/svr qm abc", engine().get(0));
		assertEquals("/loc goto_city 80000", engine().get(1));
		assertEquals("/loc switch ", engine().get(2));
		await(() -> dialogShows(scene.getString(R.string.tt_67)));
		// isDogfall 1 reports a draw between teamName1 and teamName2.
		push("2401\t{\"isDogfall\":1,\"teamName1\":\"A\",\"teamName2\":\"B\"}");
		await(() -> "战场结束：A与B战平".equals(alert()));
	}

	@Test
	public void guideLetsOnlyItsTargetBeTouchedUntilItEnds() throws Exception {
		start("");
		scene.OnMessage("/client open_meun 2");
		idle(0);
		ViewGroup content = scene.findViewById(android.R.id.content);
		int views = content.getChildCount();
		// go4 starts the guide, which marks itself started in the preferences.
		ShadowDialog.getLatestDialog().findViewById(R.id.go4).performClick();
		PlayGuideUtils pg = scene.pg;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(scene);
		assertTrue(prefs.getBoolean("7earth2037guild", false));
		int[] touches = new int[1];
		// Counts and consumes each event the game view gets; the && skips counting ACTION_CANCEL.
		scene.mView.setOnTouchListener((v, e) -> e.getAction() != MotionEvent.ACTION_CANCEL && ++touches[0] > 0);
		// While the guide dims the screen, a press at (50,50) is held back, and so is the move
		// onto (150,150), the target, because that gesture began outside it.
		touch(MotionEvent.ACTION_DOWN, 50);
		touch(MotionEvent.ACTION_MOVE, 150);
		assertEquals(0, touches[0]);
		touch(MotionEvent.ACTION_DOWN, 150);
		assertEquals(1, touches[0]);
		// -11 sets the guide's type; -10 0 lifts the dimming so touches anywhere pass.
		push("-11\t1");
		await(() -> pg.type == 1);
		push("-10\t0");
		await(() -> !pg.isdim);
		touch(MotionEvent.ACTION_DOWN, 50);
		assertEquals(2, touches[0]);
		// Each finished build moves the guide on: the target's x becomes 200 after the first, 300
		// after the second, and the step is saved.
		build(30, 2); // 45 s to build
		idle(45000);
		assertEquals(200f, pg.courrentLoc[0], 0);
		assertEquals(1, prefs.getInt("7earth2037guildstep", 0));
		controller.pause();
		assertEquals(View.VISIBLE, scene.findViewById(R.id.world_linearlayout).getVisibility());
		controller.resume();
		build(31, 2);
		idle(45000);
		assertEquals(300f, pg.courrentLoc[0], 0);
		push("-10\t1");
		await(() -> pg.isdim);
		// The third build ends the guide: the scene drops pg, the dimming goes, its view leaves
		// the content and both preference keys are removed.
		build(32, 2);
		idle(45000);
		assertNull(scene.pg);
		assertFalse(pg.isdim);
		assertEquals(views, content.getChildCount());
		assertFalse(prefs.contains("7earth2037guild") || prefs.contains("7earth2037guildstep"));
		// With the guide gone both events reach the view: 2 + 2 = 4.
		touch(MotionEvent.ACTION_DOWN, 50);
		touch(MotionEvent.ACTION_MOVE, 50);
		assertEquals(4, touches[0]);
	}

	private void touch(int action, float at) {
		scene.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at, at, 0));
	}
}
