/*
 * Checks the game scene apart from server pushes: what it sends and shows on start, how OnMessage
 * turns engine callbacks into engine commands, server commands or started screens, view switching
 * and the back key, menu sliding, and what pause, resume and finish do. opened() runs one engine
 * message and reads the next started activity, so each call sees only the screen that message
 * opened.
 */
package com.renlalia.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlalia.baidu.R;
import com.renlalia.broadcast.MReceiver;
import com.renlalia.client.BuildQueue;
import com.renlalia.widget.CustomDialog;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/** The game scene: start, engine callbacks, navigation, menus and lifecycle. */
public class GameSceneTest extends SceneTestBase {
	/** The screen and extras that an engine command opens, or null. */
	private String opened(String text) {
		scene.OnMessage(text);
		Intent i = shadowOf(scene).getNextStartedActivity();
		// substring(16) drops the package prefix com.renlalia.v2.; with "" this only reads the
		// screen a click opened.
		return i == null ? null : i.getComponent().getClassName().substring(16) + " " + i.getExtras();
	}

	@Test
	public void startShowsTheSceneAndAsksTheServer() throws Exception {
		start("combatqueue\t=\t[]\n");
		awaitSent("airinfo");
		// Login, combatqueue and airinfo go out in this order and nothing else.
		assertEquals(Arrays.asList("login player secret", "combatqueue", "airinfo"), server.received());
		assertTrue(((FrameLayout) scene.findViewById(R.id.main_frame)).getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertEquals("【系统】欢迎来到一区服务器！", marquee());
		assertTrue((scene.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		NotificationManager nm = (NotificationManager) scene.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(nm).getNotification(R.drawable.earth2037_status));
		// One service is bound; finish in the last test unbinds it.
		assertEquals(1, shadowOf(scene.getApplication()).getBoundServiceConnections().size());
	}

	@Test
	public void engineMessagesReachTheEngineAndTheServer() throws Exception {
		start("");
		// City scale 1.5 and world scale 1, printed below with six decimals.
		scene.OnMessage("/client m_scale 1 1.5");
		BuildQueue q = new BuildQueue();
		q.setTileID(80405);
		q.setPointID(4);
		q.setLevel(5);
		q.setBuildAction(1);
		q.setDueTime(new Date(1700000090000L));
		scene.getGameUser().addCityBuildQueue(q);
		// userinfo must still print 1.500000 with a dot, not the locale's comma.
		Locale.setDefault(Locale.GERMANY); // a device whose numbers take a decimal comma
		scene.OnMessage("/client init_finish");
		List<String> e = engine();
		assertTrue(e.get(0), e.get(0).startsWith("/loc userinfo {\"userId\":7,\"tribeId\":1,\"status\":1 ,\"currentCity\":80405,"
				+ "\"capital\":80405,\"username\":\"player\",\"cityScale\":1.500000,\"worldScale\":1.000000 ,\"svrTime\":17000000"));
		assertEquals("/loc citylist [{\"tileID\":80405,\"fieldType\":5}] ", e.get(1));
		assertTrue(e.get(2).startsWith("/loc buildlist [{\"buildID\":1,"));
		// The queue shows as point 4, level 4 (one below the queued 5) and its due time in
		// seconds, 1700000090.
		assertTrue(e.get(3).startsWith("/loc updatebuild 80405 4 4 2 1700000090 "));
		assertEquals("/loc initfinish ", e.get(4));
		// /qm goes to the server without its slash.
		scene.OnMessage("/qm give 5");
		awaitSent("qm give 5");
		// Neither a message without the slash nor /svr adds an engine command, so the count stays
		// at five.
		scene.OnMessage("client init_finish");
		scene.OnMessage("/svr init_finish");
		assertEquals(5, engine().size());
	}

	@Test
	public void engineCommandsOpenTheirScreens() throws Exception {
		start("");
		assertEquals("ChatActivity null", opened("/client open_chat"));
		// The last viewtile number picks the screen: 0 wilderness, 13 CsbBaseActivity, 10 trading
		// center, 5 tile info; each gets the tile id.
		assertEquals("WildernessActivity Bundle[{tileID=12}]", opened("/client viewtile 12 0"));
		assertEquals("CsbBaseActivity Bundle[{tileID=12}]", opened("/client viewtile 12 13"));
		assertEquals("TradingCenterActivity Bundle[{tileID=12}]", opened("/client viewtile 12 10"));
		assertEquals("TileInfoActivity Bundle[{tileID=12}]", opened("/client viewtile 12 5"));
		assertEquals("BuildTabActivity Bundle[{pointID=18}]", opened("/client viewbuild 18"));
		// Point 71 opens the medical screen without extras, 65 opens nothing, and the empty point
		// 30 opens the building list.
		assertEquals("MedicalTabActivity null", opened("/client viewbuild 71"));
		assertNull(opened("/client viewbuild 65"));
		assertEquals("BuildListTabActivity Bundle[{pointID=30}]", opened("/client viewbuild 30"));
	}

	@Test
	public void newbieMenuOpensItsScreens() throws Exception {
		start("");
		scene.OnMessage("/client open_meun 2");
		idle(0);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof CustomDialog && d.isShowing());
		assertNotNull(((ImageView) d.findViewById(R.id.flop_img)).getDrawable());
		d.findViewById(R.id.go_task_1).performClick();
		assertEquals("TaskTabActivity null", opened(""));
		d.findViewById(R.id.go2).performClick();
		assertEquals("ForumActivity null", opened(""));
		d.findViewById(R.id.go3).performClick();
		assertEquals("NewPlayerActivity null", opened(""));
	}

	@Test
	public void switchAndBackMoveBetweenViewsAndBackInTheCityAsksToExit() throws Exception {
		start("");
		View switchMap = scene.findViewById(R.id.bottompanel_switch);
		// The switch key sends /loc switch and stays disabled until the engine reports the new
		// view.
		switchMap.performClick();
		assertFalse(switchMap.isEnabled());
		scene.OnMessage("/client current_view 2");
		idle(1000);
		assertTrue(switchMap.isEnabled());
		// Back outside the city view (2 here) switches view instead of asking to exit, so the
		// engine sees two switches.
		scene.onBackPressed();
		assertEquals(Arrays.asList("/loc switch ", "/loc switch "), engine());
		scene.OnMessage("/client current_view 1");
		// In the city view (1) back asks to exit; the neutral button only closes the dialog.
		scene.onBackPressed();
		assertEquals(scene.getString(R.string.loading_43), alert());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle(0);
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// An OK result for request 1 toasts loading_44.
		scene.onActivityResult(1, Activity.RESULT_OK, new Intent());
		assertEquals(scene.getString(R.string.loading_44), toast());
		scene.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		assertTrue(scene.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void homeAndMenuSlideTheMenus() throws Exception {
		start("");
		View level2 = scene.findViewById(R.id.relate_level2), level3 = scene.findViewById(R.id.relate_level3);
		scene.findViewById(R.id.home).performClick();
		// home slides level2 in and level3 out; a second press leaves them so; menu shows level3
		// at once.
		idle(600);
		assertEquals(View.GONE, level3.getVisibility());
		assertEquals(View.VISIBLE, level2.getVisibility());
		scene.findViewById(R.id.home).performClick();
		idle(1000);
		assertEquals(View.VISIBLE, level2.getVisibility());
		assertEquals(View.GONE, level3.getVisibility());
		scene.findViewById(R.id.menu).performClick();
		assertEquals(View.VISIBLE, level3.getVisibility());
	}

	@Test
	public void topBarRefreshesWhileResumedAndFinishLetsGo() throws Exception {
		start("");
		TextView bar = scene.findViewById(R.id.topbar_res);
		assertTrue(bar.getText().toString().startsWith("粮500 木400 石300 铁200 金20 "));
		assertEquals("首都 (405,100)", ((TextView) scene.findViewById(R.id.topbar_city)).getText().toString());
		String shown = bar.getText().toString();
		idle(2000);
		// The text changes within 2 s; the assignment inside the assert keeps the new text for the
		// paused check, where it must stay.
		assertNotEquals(shown, shown = bar.getText().toString());
		controller.pause();
		idle(2000);
		assertEquals(shown, bar.getText().toString());
		// Pausing hides world_top and resuming shows it.
		assertEquals(View.GONE, scene.findViewById(R.id.world_top).getVisibility());
		controller.resume();
		assertEquals(View.VISIBLE, scene.findViewById(R.id.world_top).getVisibility());
		scene.finish();
		ShadowApplication app = shadowOf(scene.getApplication());
		// finish unbinds the service and unregisters the MReceiver, so a later push no longer
		// reaches the marquee.
		assertEquals(1, app.getUnboundServiceConnections().size());
		for (ShadowApplication.Wrapper w : app.getRegisteredReceivers())
			assertFalse(w.broadcastReceiver instanceof MReceiver);
		push("1360\t{\"type\":1,\"content\":\"gone\"}");
		// The sleep gives the socket thread time to read the push and idle runs anything it
		// posted.
		Thread.sleep(200);
		idle(0);
		assertFalse(marquee().contains("gone"));
		// A scene that finishes before its service has connected lets go too.
		Robolectric.buildActivity(GameSceneActivity.class, scene.getIntent()).create().get().finish();
		assertEquals(2, app.getUnboundServiceConnections().size());
	}
}
