/*
 * Runs the game's main scene: a native Cocos2d-x GL surface with Android top and bottom panels
 * over it, and relays traffic between the native engine and the server command layer. Java reaches
 * native code only through sendLocCmd, which queues "/loc ..." text onto the GL thread. Native
 * code calls back through OnMessage, which either forwards "/qm" text to the server or turns
 * "client" commands into windows, tile and build screens, and scale or view updates. Server
 * replies and local requests both arrive in dispactch as a Message code plus string fields. Many
 * cases send a command tagged with another code, so that the reply re-enters dispactch under that
 * code. The fields user, build and currentView are shared by all of these paths, and EventHandler
 * refreshes the top bar once a second while the activity is resumed.
 */
package com.renlalia.v2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.wifi.WifiManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.renlalia.activity.CommonActivity;
import com.renlalia.baidu.R;
import com.renlalia.broadcast.MReceiver;
import com.renlalia.broadcast.Orderbroadcast;
import com.renlalia.client.AllyChat;
import com.renlalia.client.BattlefieldResult;
import com.renlalia.client.Build;
import com.renlalia.client.BuildCost;
import com.renlalia.client.BuildInfo;
import com.renlalia.client.BuildQueue;
import com.renlalia.client.Buildings;
import com.renlalia.client.CityInfo;
import com.renlalia.client.CombatQueue;
import com.renlalia.client.Hero;
import com.renlalia.client.IGameScene;
import com.renlalia.client.JsonParseUtil;
import com.renlalia.client.MConsCalculate;
import com.renlalia.client.MGameSecurity;
import com.renlalia.client.MsgInfo;
import com.renlalia.client.ResetAccountQueue;
import com.renlalia.client.Resource;
import com.renlalia.client.Screen;
import com.renlalia.client.User;
import com.renlalia.client.UserStatusInfo;
import com.renlalia.client.WorldMessage;
import com.renlalia.socket.command.Command;
import com.renlalia.utils.CacheMgr;
import com.renlalia.utils.PlayGuideUtils;
import com.renlalia.v2.application.GameService;
import com.renlalia.v2.application.MGameApplication;
import com.renlalia.widget.AutoScrollTextView;
import com.renlalia.widget.CustomDialog;
import com.renlalia.widget.MyMenuAnimation;
import com.xiaoyi.game.Natives;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHandler;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxRenderer;

import xiaoyi.earth.com.CommonUtils;

public class GameSceneActivity extends CommonActivity implements IGameScene,
		Natives.EventListener, Cocos2dxHelper.Cocos2dxHelperListener {

	/**
	 * Values held in currentView and passed to Utils.getMapScale. onBackPressed goes from
	 * VIEW_WORLD back to VIEW_CITY and offers to exit from VIEW_CITY.
	 */
	public final static int VIEW_CITY = 1; //城镇
	public final static int VIEW_WORLD = 2; //世界地图

	/**
	 * registerReceiver returns the current sticky broadcast matching the filter, or null if there
	 * is none; finish and onDestroy unregister only when both fields are non-null.
	 */
	private MReceiver mReceive;
	private Intent mReceiveItent;
	public final int QUERY_COMBAT = 22;// 查询战斗队列
	public final int REFRESH = 999; // 定时刷新
	AutoScrollTextView marquee;
	Timer timer;

	/**
	 * These integers are Message codes matched in dispactch. Several are also passed to
	 * Orderbroadcast as the code under which the reply should come back, such as COMBATQUEUE for
	 * the "combatqueue" request.
	 */
	public final int ResourceNotEnough = 28; //建造资源不足
	public final int RESOURCE = 29; //更新资源
	public final int NameOrPasswordWrong = 30; //账号或者密码错误
	/**
	 * BUILD and OPENWIN both equal 100 without clashing, because BUILD is matched only in
	 * dispactch and OPENWIN only in EventHandler.
	 */
	public final static int BUILD = 100; //建造命令
	public final static int COMBATQUEUE = 35;//命令，获取战斗队列

	public final static int FORCED_LOGOUT = 7;//强制登出
	public final static int ModifyPwdOK = 31;//修改密码成功
	private final int SENDNM_OK  = 33;//未读消息提醒
	private final int ADDBUILDQUEUECOMPLETED=34;//通知建造可行
	private final int CANCELBUILDQUEUE = 340;//删除队列
	private final int GET_INFO = 36;//命令
	private final int GETRESETACCOUNTINFO = 37;//命令
	private final int GETRESETACCOUNTINFO_OK=38;
	public final static int RESETACCOUNT_OK=39;// 重置或删除帐号
	public final static int FREEWAR=40;// 命令
	public final static int OPENPROGRESS=41; //显示进度框
	public final static int GETOUTWAR=42; //获取用户状态信息
	private final int INITCOMMAND=43; //初始化命令
	public final static int GETOUTFREEWAR=45; //请求退出免战
	public final static int RESTGOODS=46; //刷新商品列表
	public final static int UPDATEHERO=47;    //更新将领
	public final static int UPDATEROOPS = 48;    //更新部队数据
	public final static int UPDATEROOPSOK = 49;    //更新部队数据并弹出对话框
	public final static int SHOWONNETEORK=50;      //显示网络不可用信息
	public final static int ModifyEmailOK=51;     //修改邮箱后的消息
	/**
	 * OPENWIN and ENABLESWITCHMAPBUTTOM are handled by EventHandler, not by dispactch.
	 */
	private final int OPENDGILD=52;
	//打开切换界面
	public final int OPENWIN = 100;
	//可以切换
	private final int ENABLESWITCHMAPBUTTOM=101;
	
	/**
	 * Created in initCocos and inserted at child index 0 of main_frame, so the Android panels
	 * added later draw on top of the GL surface.
	 */
	public Cocos2dxGLSurfaceView mView = null;
	
	public int mSlipStopSecond=500; 
	public  boolean mSlipRunning=false;
	public Timer mSlipTimer=null;
	public TimerTask mSlipTimerTask=null;
	/**
	 * Starts from the "viewType" extra and is later overwritten whenever native code reports
	 * "current_view".
	 */
	private int currentView = VIEW_CITY;
	/**
	 * Set once in onCreate; dispactch, initGLView and chkAttack all read this same User object.
	 */
	private User user = null;
	private boolean isOpenReceive=false;
	
	/**
	 * Set to false in onPause and back to true in onResume.
	 */
	private boolean isActive = true;

	static {
		// The native library must be loaded before onCreate calls the native getGLContextAttrs.
		System.loadLibrary("xiaoyigame");
	}
	public EventHandler mEventHandler = null;
	/**
	 * Filled from native code in onCreate and read as red, green, blue, alpha, depth and stencil
	 * sizes, in that order, by onCreateView and the EGL config chooser.
	 */
	private int[] mGLContextAttrs = null;
	private Cocos2dxHandler mHandler = null;
	
	/**
	 * The building most recently placed by upgradeBuild; refreshFailedBuild and cancelBuildQueue
	 * act only on this one.
	 */
	Build build;
	
	
	/**
	 * The order of steps matters. The listener is registered before the GL view exists, so native
	 * callbacks reach this activity. mGLContextAttrs is read before initCocos, because
	 * onCreateView needs it. setContentView runs before initCocos, because initCocos looks up
	 * main_frame.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Utils.debug(" gameSceneActivity on Create");
		
		Natives.setListener(this);
		
		mGLContextAttrs = getGLContextAttrs();
		this.setContentView(R.layout.world_layout);
		this.initCocos();
		
		user = getGameUser();

		// The application keeps this activity as the current scene; other code reads it back, for
		// example the usi lookup in the GETOUTWAR case.
		MGameApplication.Instance().setGameScene(this);
		MGameApplication.Instance().setCurrentGameSceneActivity(this);
		//启动服务
		bindService(new Intent(this,
				GameService.class), mConnection, Context.BIND_AUTO_CREATE);
		// One receiver covers time, time zone, battery, Wi-Fi and screen on/off broadcasts.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_TIME_CHANGED);//时间改变
		filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);//时区
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);//电池信息改变
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION); // wifi状态改变
		filter.addAction(Intent.ACTION_SCREEN_OFF);//屏幕暗
		filter.addAction(Intent.ACTION_SCREEN_ON);//屏幕亮
		mReceive = new MReceiver();
		mReceiveItent = this.registerReceiver(mReceive, filter);

		// Without the extra, the scene starts as VIEW_CITY.
		int vt = getIntent().getIntExtra("viewType", VIEW_CITY);

		// Bound to the looper of the thread running onCreate, so everything it handles runs on the
		// UI thread.
		mEventHandler = new EventHandler(Looper.myLooper());
		mEventHandler.obtainMessage();
		currentView = vt;
		if (getPfInfo().getPfUser().equals("mian")) {
			CommonUtils.sendCommand(10002, getPfInfo().getClassName(), this,
					10007);
		}
		
		// Both requests go through the inherited handler and are dispatched later in the order
		// sent: the combat queue query first, then the status-based INITCOMMAND chain.
		handler.sendEmptyMessage(QUERY_COMBAT);// 开始这条信息的处理
		handler.sendEmptyMessage(INITCOMMAND);// 开始这条信息的处理
		// On the first creation the panels are built and wired; otherwise existing panels are
		// closed and reset for city or world.
		if (mBottomPanel == null)
			reloadPanel();
		else {
			closeAllPanel();

			setCityWorld(this);
		}
		// Posts the status bar entry that brings the user back to this activity.
		setStartBarNoti();
	}

	/**
	 * Natives.LocalCommand must run on the renderer thread, so the command is queued with
	 * queueEvent rather than called directly. Commands run in the order they were queued.
	 */
	void sendLocCmd(String cmd) {
		Utils.debug("/loc.cmd:"+cmd);
		mView.queueEvent(new Runnable() {
			@Override
			public void run() {
				Natives.LocalCommand(cmd);
			}
		});
	}
	/**
	 * The GL view's flag is changed on the UI thread, so this can be called from the GL thread or
	 * any other thread.
	 */
	public void setKeepScreenOn(boolean value) {
        this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mView.setKeepScreenOn(value);
            }
        });
    }
	public Cocos2dxGLSurfaceView getGLView(){
		return mView;
	}
	/**
	 * Times are given in milliseconds and sent in whole seconds. For example cityId 5, pointId 12,
	 * lvl 3, flag 2, dueTime 90500 and startTime 1000 produce "/loc updatebuild 5 12 3 2 90 1",
	 * because integer division drops the remainder.
	 */
	public void sendUpdateCmd(int cityId, int pointId, int lvl, int flag,
			long dueTime, long startTime) {
		String str = String.format(
				"/loc updatebuild %1$d %2$d %3$d %4$d %5$s %6$s", cityId,
				pointId, lvl,flag, "" + dueTime/1000, "" + startTime/1000);
		Utils.debug(str);
		sendLocCmd(str);
	}

	public void sendRemoveBuildCmd(int cityId, int pointId) {
		String str = String.format("/loc removebuild %1$d %2$d",cityId,pointId);
		
		sendLocCmd(str);
	}

	/**
	 * The whole Build object is passed as JSON in a single command, followed by a trailing space.
	 */
	public void sendAddBuildCmd(Build b) {
		String str = String.format("/loc addbuild %1$s ", JsonParseUtil.conventObjectToJson(b));
		
		sendLocCmd(str);
	}
	/**
	 * initGLView does its work only while this is false.
	 */
	Boolean initGL=false;
	/**
	 * Runs when native code reports "init_finish". A single GL-thread task sends user info, city
	 * list, building list and one update per build queue entry, then "/loc initfinish" last, so
	 * native code gets all data before that final command.
	 */
	void initGLView(){
		if(!initGL){
			//缩放设置
			float cityScale = Utils.getMapScale(VIEW_CITY);
			float worldScale = Utils.getMapScale(VIEW_WORLD);
			
			mView.queueEvent(new Runnable() {
				@Override
				public void run() {
					//设置用户信息			
					String userJson = String.format(Locale.US,
							"/loc userinfo {\"userId\":%1$d,\"tribeId\":%2$d,\"status\":%3$d ,\"currentCity\":%4$d,\"capital\":%5$d,\"username\":\"%6$s\",\"cityScale\":%7$f,\"worldScale\":%8$f ,\"svrTime\":%9$d} ",
							user.getUserID(), user.getTrideID(),
							user.getStatus(), user.getCurrentCity(),
							user.getCaptialID(),user.getUsername(),cityScale,worldScale,MConsCalculate.getCurrentTime()/1000);
					
					// Locale.US makes %f use a dot, so the scales stay valid JSON numbers (1.5
					// becomes 1.500000). svrTime is the current time in seconds.
					Natives.LocalCommand(userJson);
					//城池列表
					StringBuilder cityList = new StringBuilder();
					// Builds a JSON array with one object per city. Two cities give
					// [{"tileID":7,"fieldType":1},{"tileID":9,"fieldType":2}] once the trailing
					// comma is removed.
					cityList.append("/loc citylist [");
					for (CityInfo info : user.getCityInfoList()) {
						cityList.append(String
								.format("{\"tileID\":%1$d,\"fieldType\":%2$d},",
										info.getTileID(),
										info.getFieldType()));
					}
					// The trailing comma is removed only when at least one object was added; an
					// empty list is sent as "[] ".
					if (user.getCityInfoList().size() > 0) {
						// 删除最后一个逗号
						cityList
								.deleteCharAt(cityList.length() - 1);
					}

					cityList.append("] ");
					Natives.LocalCommand(cityList.toString());
					Utils.debug(cityList.toString());

					//建筑列表
					String buildList = "/loc buildlist "
							+ user.buildsJson + " ";
					// The buildings JSON is inserted as received and then emptied, so the User
					// object keeps it only until this hand-off.
					Natives.LocalCommand(buildList );
					user.buildsJson = "";
					//建筑队列
					long time = MConsCalculate.getCurrentTime();
					for (BuildQueue b : user.getCityBuildQueue()) {

						// Maps the queue action to the level and flag sent to native code. Action
						// 1 gives level-1 and flag 2, action 3 gives level+1 and flag 3, action 2
						// gives level-1 and flag 4, and anything else keeps the level with flag 1.
						// For example, action 1 at level 4 sends lvl 3, flag 2.
						int lvl = b.getLevel();
						int flag = 1;
						
						if (b.getBuildAction() == 1) {
							lvl = b.getLevel() - 1;
							flag = 2;
						} else
							if (b.getBuildAction() == 3) {
							lvl = b.getLevel() + 1;
							flag = 3;
						} else if(b.getBuildAction() == 2){
							lvl = b.getLevel() - 1;
							flag = 4;
						}

						sendUpdateCmd(b.getTileID(),
								b.getPointID(), lvl, flag,
								b.getDueTime().getTime(), time);
					}					
					Natives.LocalCommand("/loc initfinish ");
				}
			});
			
		}
	}
	/**
	 * The handler and Cocos2dxHelper are set up before the view is created. The renderer is
	 * attached after the view is in the layout.
	 */
	private void initCocos(){
		
		mHandler = new Cocos2dxHandler(this);
		
		Cocos2dxHelper.init(this);
		
		this.mView = this.onCreateView();

		FrameLayout mainFrame = findViewById(R.id.main_frame);		
		
		mainFrame.addView(this.mView, 0);
		
		this.mView.setCocos2dxRenderer(new Cocos2dxRenderer());
	}
	/**
	 * Both menu levels start out marked as shown; the click handlers flip these flags so they
	 * follow each animation.
	 */
	private RelativeLayout relate_level2, relate_level3;
	private ImageButton home, menu;
	private boolean  areLevel2Showing=true, areLevel3Showing=true; // 判断二、三级是否为显示状态
	/**
	 * home toggles the second-level menu. Hiding it while the third level is open hides both and
	 * clears areLevel3Showing too. Trace from (true,true): home gives (false,false), home again
	 * gives (true,false), then menu gives (true,true).
	 */
	private void setListener() {
		home.setOnClickListener(new View.OnClickListener() {// 返回点击按钮

					@Override
					public void onClick(View v) {
						/*
						 * areLevel2Showing:true代表二级菜单已弹出，false代表二级菜单已隐藏；
						 * areLevel3Showing:true代表三级菜单已弹出，false代表三级菜单已隐藏。
						 */

						if (!areLevel2Showing)
							MyMenuAnimation.startAnimationsIn(relate_level2, 500);
						else {
							if (areLevel3Showing) {
								MyMenuAnimation.startAnimationsOut(relate_level2, 500,
										500);
								MyMenuAnimation.startAnimationsOut(relate_level3, 500,
										0);
								areLevel3Showing = !areLevel3Showing;
							} else {
								MyMenuAnimation.startAnimationsOut(relate_level2, 500,
										0);
							}
						}
						areLevel2Showing = !areLevel2Showing;
					}
				});// 返回点击按钮，响应事件

		// menu toggles only the third level and leaves areLevel2Showing unchanged.
		menu.setOnClickListener(new View.OnClickListener() {// 菜单点击按钮

					@Override
					public void onClick(View v) {
						if (!areLevel3Showing) {
							MyMenuAnimation.startAnimationsIn(relate_level3, 500);
						} else {
							MyMenuAnimation.startAnimationsOut(relate_level3, 500, 0);
						}
						areLevel3Showing = !areLevel3Showing;
					}
				});// 菜单选项，响应事件
	}
	/**
	 * The new intent is only logged and is not stored with setIntent, so getIntent keeps returning
	 * the intent that created the activity.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		Utils.debug(TAG, "onNewIntent ~~~~~~~ intent = " + intent);
		super.onNewIntent(intent);
	}

	/**
	 * The notification id is the status icon's resource id, so each call replaces the earlier
	 * entry instead of adding one. Tapping it starts this activity with CLEAR_TOP and NEW_TASK.
	 */
	private void setStartBarNoti() {
		Notification notification = new Notification(
				R.drawable.earth2037_status, getResources().getString(
						R.string.app_name), System.currentTimeMillis());
		// 设置所跳转的Activity
		Intent intent1 = new Intent(Intent.ACTION_MAIN);
		intent1.addCategory(Intent.CATEGORY_LAUNCHER);
		try {
			intent1.setClass(getApplicationContext(),
					Class.forName("com.renlalia.v2.GameSceneActivity"));
		} catch (ClassNotFoundException e) {
		}
		intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent contentIntent = PendingIntent.getActivity(
				getApplicationContext(), 0, intent1, 0);
		notification.setLatestEventInfo(getApplicationContext(),
				getString(R.string.app_name), "", contentIntent);
		MGameApplication.Instance().getNM()
				.notify(R.drawable.earth2037_status, notification);

	}

	/**
	 * While pg is set, the default back behaviour runs, which ends in the overridden finish.
	 * Otherwise, world view switches back to city and city view asks before exiting; any other
	 * currentView value does nothing.
	 */
	@Override
	public void onBackPressed() {
		if (pg != null) {
			super.onBackPressed();
			return;
		}

		if (currentView == VIEW_WORLD)
			switchScene(VIEW_CITY);
		else if (currentView == VIEW_CITY)
			showExitDialog(this);
	}

	/**
	 * Confirming calls Utils.exitApp(16); the neutral button only cancels the dialog.
	 */
	public void showExitDialog(final Context context) {
		AlertDialog.Builder b = new AlertDialog.Builder(context).setTitle(
				getResources().getString(R.string.loading_42)).setMessage(
				getResources().getString(R.string.loading_43));
		b.setPositiveButton(getResources().getString(R.string.server_btnOK),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Utils.exitApp(16);
					}
				})
				.setNeutralButton(
						getResources().getString(R.string.server_btnCancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// 用户单击“取消”按钮后的操作
								dialog.cancel();
							}
						}).create();

		b.show();
	}

	/**
	 * viewId is not used: the same "/loc switch" command is sent for either target, and
	 * currentView changes only when native code reports "current_view".
	 */
	@Override
	public void switchScene(int viewId) {
		this.sendLocCmd("/loc switch ");

	}

	/**
	 * Rebuilds both panels, so the button, submenu and marquee references are looked up again and
	 * the listeners are re-attached each time. Called from onCreate and after configuration
	 * changes.
	 */
	public void reloadPanel() {
		showBottomPanel(R.id.world_linearlayout);
		showTopPanel(R.id.world_top);
		home = mBottomPanel.findViewById(R.id.home);
		menu = mBottomPanel.findViewById(R.id.menu);
		relate_level2 = mBottomPanel.findViewById(R.id.relate_level2);
		relate_level3 = mBottomPanel.findViewById(R.id.relate_level3);
		setListener();
		marquee = mTopPanel.findViewById(R.id.topbar_posts);
		// The inner template takes the selected server's name, and the result fills txt_317 with
		// the system label as sender, the same pattern getSystemMsg uses.
		String welcome = String.format(
				getResources().getString(R.string.txt_317),
				getResources().getString(
						R.string.label_system),
				String.format(
						getResources().getString(
								R.string.system_welcome),
						MGameApplication.Instance()
								.getServer().getSelectedServer()
								.getName()));
		marquee.setText(welcome);
		marquee.setTextSize(16);
		marquee.setSpeed(1);
		// The marquee is sized from the application's stored screen width before scrolling starts.
		marquee.init(MGameApplication.Instance().getScreen()
				.getScreenWidth());		
		marquee.startScroll();
	}

	/**
	 * marquee is assigned only in reloadPanel, so that must have run first.
	 */
	void addMarqueeText(String txt) {
		marquee.appendText(txt);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		reloadPanel();
	}

	/**
	 * Swaps the stored dimensions in place; 480 by 800 becomes 800 by 480.
	 */
	void swapWH(Screen screen) {
		int temp = screen.getScreenHeight();
		screen.setScreenHeight(screen.getScreenWidth());
		screen.setScreenWidth(temp);
	}

	/**
	 * The short toast is shown only for request code 1 (tile, build-tab and medical screens)
	 * returning RESULT_OK.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Utils.debug("gameScene", "requestCode:" + requestCode + " resultCode:"
				+ resultCode);

		if (resultCode == RESULT_OK) {
			// 升级
			if (requestCode == 1) {
				Toast.makeText(this, getResources().getString(R.string.loading_44), Toast.LENGTH_SHORT)
						.show();
			}

			data.getIntExtra("buildID", 0);
			data.getIntExtra("pointID", 0);
		}

	}

	/**
	 * Places a building before the server confirms it. The Build and its BuildQueue entry are
	 * created locally, the queue entry is cached, native code draws the building, and
	 * "addbuildqueue" is sent with reply code ADDBUILDQUEUECOMPLETED. On an error reply
	 * refreshFailedBuild removes the building; on success the cached queue entry is added to the
	 * user.
	 */
	public void upgradeBuild(int buildID, int pointID, int bool) {
		// The cost is looked up for level 1 of the building type.
		BuildCost cost = Buildings.getBuildCost(buildID, 1);
		BuildInfo binfo = Buildings.getBuild(buildID);

		// Overwrites the field, so only the latest pending building can be rolled back or
		// cancelled.
		build = new Build();

		build.setStatus(2);
		build.setBuildID(binfo.getBuildID());
		build.setBuildName(binfo.getName());
		build.setLevel(0);
		build.setPointID(pointID);

		User user = MGameApplication.Instance().getGameUser();
		build.setTileID(user.getCurrentCity());

		// Added to the city right away, which is why a failed reply must remove it again.
		user.addCityBuild(build);

		BuildQueue bq = new BuildQueue();
		bq.setLevel(cost.getLevel());
		bq.setBuildID(cost.getBuildID());
		bq.setCompleted(false);
		bq.setPointID(pointID);
		bq.setTileID(build.getTileID());
		bq.setBuildAction(1);

		// 加上建造时间
		// The training time is in seconds. Multiplying by 1000L keeps the product a long, so large
		// values cannot overflow int. A training time of 90 gives now + 90000 ms.
		long time = MConsCalculate.getCurrentTime() +
				cost.getTrainingTime() * 1000L;
		// A non-zero bool replaces the training time with a fixed 8000 ms; a 90-second build then
		// finishes in 8 seconds.
		if (bool != 0)
			time = MConsCalculate.getCurrentTime() + 8000;

		bq.setDueTime(new Date(time));

		
        // When pg is set it is sent message 13 with the due time as a Long.
        if(pg != null)
        {
              pg.handler.sendMessage(pg.handler.obtainMessage(13, Long.valueOf(time)));
        }
		// 保存在cache中
		CacheMgr.addCache("_build_queue", bq);

		// The building copies the queue's due time so the native display and the queue agree.
		build.setDueTime(bq.getDueTime().getTime());
		// 在界面显示正在建造
		sendAddBuildCmd(build);

		Orderbroadcast.sendCommand(this, ADDBUILDQUEUECOMPLETED, "addbuildqueue",
				JsonParseUtil.conventObjectToJson(bq));
		// Level 0 with status 2 as the flag, which is the same flag initGLView sends for action 1
		// entries restored at startup.
		sendUpdateCmd(build.getTileID(),build.getPointID(),build.getLevel(),build.getStatus(),build.getDueTime(),MConsCalculate.getCurrentTime());
	}

	/**
	 * Sound and vibration are off unless the message preferences enable them. The fixed id
	 * R.string.app_name makes each new message replace the previous one, and FLAG_AUTO_CANCEL
	 * removes it when tapped.
	 */
	private void setNoti(String str) {
		boolean alerm = PreferenceManager.getDefaultSharedPreferences(this)
				.getBoolean("pref_msg_playsound_key", false);
		boolean vibrate = PreferenceManager.getDefaultSharedPreferences(this)
				.getBoolean("pref_msg_vibrate_key", false);
		NotificationManager nm = MGameApplication.Instance().getNM();
		Notification notification = new Notification(
				R.drawable.list_icon_other2, "New Messages",
				System.currentTimeMillis());
		// 点开可清除
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		Intent intent = new Intent(this, GameSceneActivity.class);// 点击该通知后要跳转的Activity
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				intent, 0);
		notification.setLatestEventInfo(this, "New Message: ", str,
				contentIntent);
		if (alerm)
			notification.defaults |= Notification.DEFAULT_SOUND;
		if (vibrate)
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		nm.notify(R.string.app_name, notification);
	}

	/**
	 * Attack alarms play sound unless that preference is turned off, and vibrate only when
	 * enabled. Every notify uses the same id, so each one replaces the one before and the last
	 * matching entry is left showing.
	 */
	private void setNoti(ArrayList<CombatQueue> list) {
		boolean alerm = PreferenceManager.getDefaultSharedPreferences(this)
				.getBoolean("pref_attack_playsound_key", true);
		boolean vibrate = PreferenceManager.getDefaultSharedPreferences(this)
				.getBoolean("pref_attack_vibrate_key", false);
		NotificationManager nm = MGameApplication.Instance().getNM();

		// Only march type 2, or type 4 aimed at one of the user's cities, gets a notification.
		// Type 3 is skipped; type 4 aimed at another player's tile is skipped.
		for (CombatQueue q : list) {
			//只提醒行军类型2，或目标为我方城池的行军类型4
			if (q.getMarchType() != 2 &&
					(q.getMarchType() != 4 || !chkAttack(q))) {
				continue;
			}

			Notification notification = new Notification(
					R.drawable.list_icon_attack2, "Attack Alarm",
					System.currentTimeMillis());
			// 点开可清除
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			Intent intent = new Intent(this, GameSceneActivity.class);// 点击该通知后要跳转的Activity
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
					intent, 0);

			// The text is txt_312 filled with the origin and target coordinates and the arrival
			// time.
			String str = String.format(getResources().getString(R.string.txt_312),
					Utils.getXYString(q.getFromCityID()), Utils
							.getXYString(q.getToCityID()),q.getArrivalTime()
							.toLocaleString());

			notification.setLatestEventInfo(this, "Attack Alarm", str,
					contentIntent);
			if (alerm)
				notification.defaults |= Notification.DEFAULT_SOUND;
			if (vibrate)
				notification.defaults |= Notification.DEFAULT_VIBRATE;
			
			nm.notify(R.string.app_name, notification);
		}
	}

	/**
	 * Linear search over the user's cities. Values are compared with intValue because tileID and
	 * toCityID are objects, and == on them would compare references.
	 */
	private boolean chkAttack(CombatQueue q) {
		ArrayList<CityInfo> list = user.getCityInfoList();
		
		for (CityInfo c : list) {
			if (c.getTileID().intValue() == q.getToCityID().intValue()){
				return true;
			}
		}
		return false ;
	}

	@Override
	public int getCurrentView() {
		return currentView;
	}

	/**
	 * Type 1 shows the system label as sender; any other type shows the sending user's name.
	 */
	private String getSystemMsg(WorldMessage wmsg) {
		return wmsg.getType() == 1 ? String.format(getResources().getString(R.string.txt_317),getResources().getString(
				R.string.label_system), wmsg.getContent())
				: String.format(getResources().getString(R.string.txt_317), wmsg
						.getUsername(), wmsg.getContent());
	}

	/**
	 * Looks up the queue entry and the building by the pointID of the last placed building. The
	 * building goes back to status 1 and the queue entry is marked completed. build must already
	 * have been set by upgradeBuild.
	 */
	private void cancelBuildQueue() {
		BuildQueue q = user.getBuildQueue(build.getPointID());
		if (q != null) {
			Build b = user.getBuild(build.getPointID());

			if (b != null) {
				b.setStatus(1);
			}
			q.setCompleted(true);
		}
	}
		
	/**
	 * strs holds the fields of the reply; which indexes exist depends on each code, so each case
	 * reads only what its reply carries.
	 */
	@Override
	public void dispactch(Message msg, String[] strs) {
		switch (msg.what) {

		// 引导结束，清除引导记录
		case -13:
			// pg is cleared, and both saved progress keys (user id plus a fixed suffix) are
			// removed.
			pg = null;
			PreferenceManager.getDefaultSharedPreferences(MGameApplication.Instance()
					.getCurrentGameSceneActivity()).edit()
					.remove(user.getUserID() + "earth2037guild").commit();
			PreferenceManager.getDefaultSharedPreferences(MGameApplication.Instance()
					.getCurrentGameSceneActivity()).edit()
					.remove(user.getUserID() + "earth2037guildstep").commit();
			break;

		// 资源不足
		case ResourceNotEnough:
			// After the toast, resources for the current city are requested again and the
			// optimistic building is rolled back.
			Utils.getToastShort(this,
					R.string.loading_17).show();

			// 重新获取资源，刷新画面
			Orderbroadcast.sendCommand("getresource", user.getCurrentCity());
			refreshFailedBuild();
			break;
		// Reply to the "getresource" request sent under code 6256.
		case RESOURCE:
			Utils.getToastShort(this,
					R.string.msg_101).show();
			break;
        // Codes -10 and -11 pass strs[0] on only while pg is set.
        case -10:
             if(pg != null)
             {
                   pg.isShow(strs[0]);
             }
             break;    

        case -11:
             if(pg != null)
             {
                   pg.isShow2(strs[0]);
             }
             break; 
		case SHOWONNETEORK:
			Utils.getToastShort(this,
					R.string.tt_70).show();
			break;
		case GET_INFO:
			Orderbroadcast.sendCommand("airinfo");
			break;
		// Sends the query tagged COMBATQUEUE, so the list comes back through the next case.
		case QUERY_COMBAT:
			Orderbroadcast.sendCommand(this, COMBATQUEUE, "combatqueue");
			break;
		case COMBATQUEUE:
			// The parsed list is filtered inside setNoti, so unrelated marches raise no alarm.
			setNoti((ArrayList<CombatQueue>) JsonParseUtil.parse(strs[0], CombatQueue.class));
			break;

		// Picks the follow-up request by account status: reset or delete info, free-war or holiday
		// status info, or otherwise "airinfo". Each step is posted as a new message, not called
		// inline.
		case INITCOMMAND:
			if(user.getStatus() == User.STATUS_DELETING || 
					user.getStatus()==User.STATUS_RESETING){
				handler.sendEmptyMessage(GETRESETACCOUNTINFO);
			}else if(user.getStatus() == User.STATUS_FREEWAR || 
					user.getStatus()==User.STATUS_HOLIDAY){
				handler.sendEmptyMessage(FREEWAR);
			}else{
				handler.sendEmptyMessage(GET_INFO);
			}

			break;
		// Asks for the status info, whose reply comes back as GETOUTWAR.
		case FREEWAR:
			Orderbroadcast.sendCommand(this, GETOUTWAR, "userstatusinfo");
			break;
		case OPENPROGRESS:
			progress.show();
			break;
		// The status info is always kept in usi, and openWinByMenuId later reads its end time for
		// free war. The blocking dialog appears only for holiday status.
		case GETOUTWAR:
			usi = (UserStatusInfo)JsonParseUtil.parse(strs[0], UserStatusInfo.class);
			progress.dismiss();
			if(usi == null || user.getStatus()!= User.STATUS_HOLIDAY)return;
			UserStatusInfo statusInfo = MGameApplication.Instance()
			.getCurrentGameSceneActivity().usi;
			// The remaining time is end time minus current time in milliseconds, formatted by
			// Utils.getTime.
			AlertDialog.Builder b = new AlertDialog.Builder(this).setTitle(
					getResources().getString(R.string.msg_184)).setMessage(
							getResources().getString(R.string.t_84, Utils.getTime(statusInfo.getEndTime().getTime()-MConsCalculate.getCurrentTime())));
			// Not cancelable, so one of the two buttons must be chosen.
			b.setCancelable(false);
			b.setPositiveButton(getResources().getString(R.string.t_109),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// 用户单击“确定”按钮后的操作
									Orderbroadcast.forwardCommandPush("com.renlalia.v2.GameSceneActivity",
											OPENPROGRESS, null);
									// Shows progress through OPENPROGRESS, then asks to leave
									// holiday mode; the reply comes back as GETOUTFREEWAR.
									Orderbroadcast.sendCommandName("com.renlalia.v2.GameSceneActivity",
											GETOUTFREEWAR, "freewar",
											User.STATUS_HOLIDAY, 2,0);
							
								}
							})
					.setNeutralButton(
							getResources().getString(R.string.msg_95),
							new DialogInterface.OnClickListener() {
								// Leaving here blanks the saved user name and password before
								// exiting with code 51.
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// 清除保存的用户名和密码
									PreferenceManager.getDefaultSharedPreferences(GameSceneActivity.this).edit()
							                                    .putString(GamePreferenceActivity.getDefaultUsernameKeys(), "").commit();
									PreferenceManager.getDefaultSharedPreferences(GameSceneActivity.this).edit()
									                          .putString(GamePreferenceActivity.getDefaultPasswordKeys(), "").commit();
									Utils.exitApp(51);			//退出
								}
							})
					.create();
			b.show();
			break;
		// The reply comes back as GETRESETACCOUNTINFO_OK.
		case GETRESETACCOUNTINFO:
			Orderbroadcast.sendCommand(this, GETRESETACCOUNTINFO_OK, "resetaccinfo");
			break;
		case UPDATEROOPSOK:
			// If the top activity's class name is AllyActivity, it is finished before the notice
			// about troops is shown.
			Context context = MGameApplication.Instance().getClient().getTopContext();
			if(context != null)
				Utils.debug(TAG, context.getClass().getName());
			
			if(context != null && context.getClass().getName().equals("com.renlalia.v2.AllyActivity")){
				((Activity)context).finish();
			}
			CustomDialog.Builder allyTip = new CustomDialog.Builder(this)
			.setTitle(
					getString(R.string.msg_184))
			.setMessage(getString(R.string.tt_67));
			allyTip.setPositiveButton(getResources().getString(
							R.string.server_btnOK),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// 用户单击“确定”按钮后的操作
									dialog.dismiss();

								}
							}).create();
	
			allyTip.show();
			break;
		// Type 1 marks the account as deleting and type 2 as resetting; any other type leaves the
		// status unchanged. After that the queue is shown and "airinfo" is requested.
		case GETRESETACCOUNTINFO_OK:
			this.raq = (ResetAccountQueue) JsonParseUtil.parse(strs[0], ResetAccountQueue.class);
			if(this.raq.getType() == 1)
				user.setStatus(User.STATUS_DELETING);
			if(this.raq.getType() == 2)
				user.setStatus(User.STATUS_RESETING);
			showRaq(this.raq);
			Orderbroadcast.sendCommand("airinfo");
			break;
		// "ok" with a positive status stores it, clears the reset display and usi, and dismisses
		// progress. For example ["ok","1"] sets status 1. "ok" alone reruns INITCOMMAND, and any
		// other first field does nothing.
		case RESETACCOUNT_OK:
			if(strs[0].equals("ok")){
				if(strs.length>1){
					int status = Integer.parseInt(strs[1]);
					if(status > 0){
						user.setStatus(status);
						showRaq(null);
						usi = null;
					}
					progress.dismiss();
				}else{
					handler.sendEmptyMessage(INITCOMMAND);
				}
			}
			break;
		// On "ok" with a status, normal status clears the free-war state and stops there. Holiday
		// status blanks the saved login, and INITCOMMAND then leads back through FREEWAR to the
		// holiday dialog. "ok" with no status field does nothing.
		case GETOUTFREEWAR:
			if(strs[0].equals("ok")){
				//更新User信息
				if(strs.length>1){
					int status = Integer.parseInt(strs[1]);
					user.setStatus(status);
					//退出假期模式
					if(status == User.STATUS_NORMAL){
						showRaq(null);
						usi =null;
						progress.dismiss();
						break;
					}
					//增加假期模式
					if(status == User.STATUS_HOLIDAY){
						PreferenceManager.getDefaultSharedPreferences(this).edit()
			                                    .putString(GamePreferenceActivity.getDefaultUsernameKeys(), "").commit();
						PreferenceManager.getDefaultSharedPreferences(this).edit()
						                          .putString(GamePreferenceActivity.getDefaultPasswordKeys(), "").commit();
						
					}
					handler.sendEmptyMessage(INITCOMMAND);
				}
				break;
			}else{
				// Only error -75 is reported. ["err","-75","-3","12"] shows n_1 filled with 12;
				// other -75 replies show t_85. Progress is dismissed only on this path.
				if(strs[1].equals("-75")){
					if(strs.length>3 && strs[2].equals("-3")){
						Utils.getToastLong(this,
								String.format(getResources().getString(
										R.string.n_1), Integer
										.parseInt(strs[3]))).show();
					}else{
					Utils.getToastShort(this,
							R.string.t_85).show();
					}
					progress.dismiss();
				}
			}
			break;
		// Asks for the goods list with the argument "0".
		case RESTGOODS:
			Orderbroadcast.sendCommand("usergoodslist", "0");
			break;
			//更新将领状态
		case UPDATEHERO:
			// Replaces the user's map heroes with the parsed list.
			getGameUser().setMapHero((ArrayList<Hero>)JsonParseUtil.parse(strs[0],Hero.class));
			break;
		case UPDATEROOPS:
			//自动更新部队信息 
			Orderbroadcast.sendCommand("getcitytroops");
			break;
		// strs[0] of "1" chooses msg_195, and anything else txt_374. The "FORCED_LOGOUT" listener
		// is closed, then the dialog button exits with code 42 and cancelling exits with code 41.
		case FORCED_LOGOUT:
			Utils.debug(TAG, "FORCED_LOGOUT");
			String txt;
			if (strs[0].equals("1"))
				txt = getString(R.string.msg_195);
			else
				txt = getString(R.string.txt_374);
			MGameApplication.Instance().getClient().closeCommandListener("FORCED_LOGOUT");
			AlertDialog alert = new AlertDialog.Builder(this).setTitle(
					getString(R.string.msg_184)).setMessage(txt)
					.setPositiveButton(
							getString(R.string.txt_336),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									Utils.exitApp(42);
								}
							}).show();

			alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					Utils.exitApp(41);
				}
			});
			break;
		// Resources are updated from the reply before the last placed building's queue entry is
		// marked cancelled.
		case CANCELBUILDQUEUE:
			Resource resource = (Resource) JsonParseUtil.parse(strs[0], Resource.class);
			user.updateResource(resource);
			cancelBuildQueue();
			break;

		// Error -1, -83 and -9999 show a toast and roll back. Error -2 is passed to
		// ResourceNotEnough, which rolls back itself. Other error codes change nothing.
		case ADDBUILDQUEUECOMPLETED:
			if (strs[0].equals("err")) {
				if (strs[1].equals("-1")) {
					Toast.makeText(this, "操作失败!", Toast.LENGTH_LONG).show();// 操作失败
					refreshFailedBuild();
				} else if (strs[1].equals("-2")) {
					handler.sendEmptyMessage(ResourceNotEnough);
				} else if (strs[1].equals("-83")) {
					Toast.makeText(this, "超出限制，需要提升VIP!", Toast.LENGTH_LONG).show(); // 超出限制，需要提升VIP.
					refreshFailedBuild();
				} else if (strs[1].equals("-9999")) {
					Toast.makeText(this, "操作失败!", Toast.LENGTH_LONG).show();// 程序出错
					refreshFailedBuild();

				}
			} else {
				// On success strs[0] carries the new resources, and the queue entry cached by
				// upgradeBuild is added to the city queue.
				Resource re = (Resource) JsonParseUtil.parse(strs[0], Resource.class);
				user.updateResource(re);
				BuildQueue queue = (BuildQueue)CacheMgr.getCache("_build_queue");
				if (queue != null) {
					user.addCityBuildQueue(queue);
				}
			}
			break;

			// 未读提醒
		case SENDNM_OK:
			// strs[0] is "messages,reports". "3,0" shows the message marker and hides the report
			// marker, and "0" hides a marker.
			String[] flag = strs[0].split(",");
			if (bottompanel_msg != null) {
				boolean hasNewMsg = !flag[0].equals("0");
				boolean hasNewReport = !flag[1].equals("0");
				if (hasNewMsg)
					bottompanel_msg.setVisibility(View.VISIBLE);
				else {
					bottompanel_msg.setVisibility(View.GONE);
				}
				if (hasNewReport) {
					bottompanel_rep.setVisibility(View.VISIBLE);
				} else {
					bottompanel_rep.setVisibility(View.GONE);
				}
			}
			break;

		// 军团消息
		case 1251:
			// Chat from other alliances is ignored; matching lines are added to the marquee and to
			// the local cache.
			AllyChat allyChat = (AllyChat) JsonParseUtil.parse(strs[0],
					AllyChat.class);
			if (allyChat.getAllianceID() == user.getAllyID()) {
				String allyMsg = String.format(getResources().getString(R.string.tt_127),
						allyChat.getUsername(), allyChat.getContent());
				addMarqueeText(allyMsg);
				Utils.debug(allyMsg);
				// 本地缓存
				Utils.addAllyMsg(allyChat);
			}

			break;
		// 系统消息
		case 1360:
			// 本地缓存
			WorldMessage msgInfo = (WorldMessage) JsonParseUtil.parse(strs[0], WorldMessage.class);
			// A reply that fails to parse is skipped.
			if (msgInfo != null) {
				addMarqueeText(getSystemMsg(msgInfo));
				Utils.addWorldMsg(msgInfo);
			}
			break;
		// strs[1] decides the outcome. "-2" rolls back and refreshes resources. "-10" and "-15"
		// only show toasts. A non-negative number such as "5" shows msg_183 with 5. Anything else,
		// such as "-7" or text that fails to parse and leaves h at -1, rolls back and shows the
		// raw value.
		case 1871:
			if (strs[1].equals("-2")) {
				refreshFailedBuild();
				Utils.getToastShort(this,
						R.string.loading_17).show(); // 资源不足
				// 重新获取资源，刷新画面
				Orderbroadcast.sendCommand("getresource", MGameApplication
						.Instance().getGameUser().getCurrentCity());
			} else if (strs[1].equals("-10")) {
				Toast.makeText(this, R.string.msg_141,
						Toast.LENGTH_SHORT).show();
			} else if (strs[1].equals("-15")) {
				Toast.makeText(this, R.string.msg_181,
						Toast.LENGTH_SHORT).show();
			} else {
				int h = -1;
				try {
					h = Integer.parseInt(strs[1]);
				} catch (NumberFormatException ne) {

				}
				if (h > -1) {
					Toast.makeText(this, getString(R.string.msg_183, h),
							Toast.LENGTH_SHORT).show();
				} else {
					refreshFailedBuild();
					Toast.makeText(this, strs[1], Toast.LENGTH_SHORT).show();
				}

			}
			break;
		case 1891:
			// strs[0] is a string resource id written as decimal text.
			Toast.makeText(this, getString(Integer.parseInt(strs[0])),
					Toast.LENGTH_SHORT).show();
			break;
		case 2043:
			// Passes server text to native code as "/svr qm ..."; OnMessage carries "/qm" text the
			// other way.
			sendLocCmd("/svr qm " + strs[0]);
			break;
		// 设置掩码密钥
		case 2400:
			// The mask key is handed to MGameSecurity as received.
			MGameSecurity.SetMaskKey(strs[0]);
			break;
		// 战场结果
		case 2401:
			BattlefieldResult result = (BattlefieldResult) JsonParseUtil.parse(strs[0], BattlefieldResult.class);
			Utils.debug("战斗结果" + result.getIsDogfall() + result.getTeamName1()
					+ result.getTeamName2());
			String txtResult;
			// isDogfall equal to 1 picks n_45, and any other value picks n_46; both are filled
			// with the two team names.
			if (1 == result.getIsDogfall())
				txtResult = String.format(getString(R.string.n_45), result.getTeamName1(),
						result.getTeamName2());
			else
				txtResult = String.format(getString(R.string.n_46), result.getTeamName1(),
						result.getTeamName2());
			// As with FORCED_LOGOUT, the listener is closed first; the button exits with code 42
			// and cancelling exits with code 41.
			MGameApplication.Instance().getClient().closeCommandListener("FORCED_LOGOUT");
			AlertDialog alertResult = new AlertDialog.Builder(this).setTitle(
					getString(R.string.msg_184)).setMessage(txtResult)
					.setPositiveButton(
							getString(R.string.msg_95),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									Utils.exitApp(42);
								}
							}).show();

			alertResult.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					Utils.exitApp(41);
				}
			});
			break;
		// When strs[0] is not "city", city view switches scenes and ignores strs[1], and world
		// view goes to city strs[1]. When it is "city", the scene always goes to city strs[1].
		case 767: // 镜头切换
			if (!strs[0].equals("city")) {
				if (currentView == VIEW_CITY)
					switchScene(VIEW_WORLD);
				else
					gotoCity(Integer.parseInt(strs[1]));
			} else {
				gotoCity(Integer.parseInt(strs[1]));
			}
			break;

					
		// The "nm" request is addressed by class name; its reply comes back as SENDNM_OK.
		case 353:
			Orderbroadcast.sendCommandName(this.getClass().getName(),
					SENDNM_OK, "nm");
			break;

		// Only "ok" and "-61" show a message; other replies are ignored.
		case 4375:
			if (strs[0].equals("ok")) {
				Utils.getToastShort(this, R.string.tex_60).show();
			} else if (strs[0].equals("-61")) {
				Utils.getToastShort(this, R.string.tex_61).show();
			}
			break;
		// Resources are requested under code RESOURCE, which only shows a toast when the reply
		// arrives.
		case 6256:
			Orderbroadcast.sendCommand(this, RESOURCE, "getresource", user
					.getCurrentCity());
			break;
			// 修改密码
		case ModifyPwdOK:
			if (strs[0].equals("ok")) {
				String newPassword = PreferenceManager
						.getDefaultSharedPreferences(this).getString(
								"pref_new_pwd_key", "");
				PreferenceManager.getDefaultSharedPreferences(
						this).edit().putString("pref_new_pwd_key",
						newPassword).commit();
				Utils.getToastShort(this,
						R.string.txt_86).show();
			}
			// The "ok" and "err" checks are independent; among errors only "-4" shows a message.
			if (strs[0].equals("err")) {
				if (strs[1].equals("-4"))// 旧密码错误
				{
					Utils.getToastShort(this,
							R.string.txt_309).show();
				}

			}
			break;
		case ModifyEmailOK:
			// The email is stored only when a second, non-empty field arrives; the success toast
			// shows either way.
			if (strs[0].equals("ok")) {
				if(strs.length>1){
					if(!strs[1].equals("")){
						user.setEmail(strs[1]);
					}
				}
				Utils.getToastShort(this,
						R.string.tt_118).show();
			}
			// Error "-4" shows tt_119 and "-79" shows tt_120.
			if (strs[0].equals("err")) {
				if (strs[1].equals("-4"))// 邮箱错误
				{
					Utils.getToastShort(this,
							R.string.tt_119).show();
				}

				if (strs[1].equals("-79"))// 邮箱错误
				{
					Utils.getToastShort(this,
							R.string.tt_120).show();
				}
			}
			break;

		// 收到邮件
		case 7257:
			// Only the mail's content is shown in the notification.
			MsgInfo mail = (MsgInfo) JsonParseUtil.parse(strs[0], MsgInfo.class);
			setNoti(mail.getContent());
			break;

		case BUILD: {
			// arg1 carries the point and arg2 the building type; both must be positive. A null obj
			// means normal training time, and an obj whose text parses to non-zero, such as "1",
			// means the fixed 8-second build.
			int buildID = msg.arg2;
			int pointID = msg.arg1;

			if (buildID > 0 && pointID > 0) {
				upgradeBuild(buildID, pointID, msg.obj==null?0:Integer
						.parseInt(msg.obj.toString()));
				 redraw();
			}

			break;
		}
		default:
			break;
		}
	}

	private void refreshFailedBuild() {
		// Undoes the build that upgradeBuild added before the server's answer.
		if (build == null)
			return;
		// Removes the building from the city list, then tells native code to remove it from the
		// map.
		user.getCityBuilds().remove(build);
		sendRemoveBuildCmd(build.getTileID(), build.getPointID());
	}

	/**
	 * While pg is set the event may be dropped but is still reported as handled. If pg is not
	 * dimmed, non-move events pass. If it is dimmed, only touches inside po pass; type 1 also
	 * passes touches its pb accepts. With po = {100,200,300,400}, raw (150,400) passes and
	 * (100,250) does not.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean flag = true;
		if (pg != null) {
			// 有引导时：移动事件不下发，遮罩状态下只下发指定区域内的触摸
			float[] po = pg.courrentLoc;
			// While a guide is active, moves are never passed on and are still reported as handled.
			if (ev.getAction() != MotionEvent.ACTION_MOVE) {
				if (pg.isdim) {
					if (pg.type == 1) {
						if (pg.pb.isTrueSelect(ev.getX(), ev.getY())) {
							flag = super.dispatchTouchEvent(ev);
						} else {
							// po is read as left, top, right, bottom in raw screen coordinates;
							// the left, top and right edges are exclusive and the bottom edge is
							// inclusive.
							if (ev.getRawX() > po[0] && ev.getRawX() < po[2] && ev.getRawY() > po[1] && ev.getRawY() <= po[3]) {
								flag = super.dispatchTouchEvent(ev);
							}
						}
					} else {
						if (ev.getRawX() > po[0] && ev.getRawX() < po[2] && ev.getRawY() > po[1] && ev.getRawY() <= po[3]) {
							flag = super.dispatchTouchEvent(ev);
						}
					}
				} else {
					flag = super.dispatchTouchEvent(ev);
				}
			}
		} else {
			flag = super.dispatchTouchEvent(ev);
		}
		return flag;
	}

	/**
	 * Asks the GL view for one more frame.
	 */
	@Override
	public void redraw() {
		mView.requestRender();
	}

	/**
	 * Sends the city id to native code as "/loc goto_city <id>".
	 */
	@Override
	public void gotoCity(int cityId) {
		String cmd = String.format("/loc goto_city %1$d", cityId);
		sendLocCmd(cmd);
	}

	/**
	 * Panels are closed only while pg is null. Removing the pending MSG_SLEEP stops the
	 * once-a-second refresh until onResume starts it again.
	 */
	@Override
	protected void onPause() {
		Utils.debug("GameScene onPause");
		isActive = false;
		if (pg == null)
			closeAllPanel();		
		Utils.debug(TAG+"------onPause-----"+getPfInfo().isPfHide(), "10007----");
		if (getPfInfo().isPfHide())
			CommonUtils.sendCommand(10002, getPfInfo().getClassName(), this, 10008);
		mEventHandler.clear();
		super.onPause();
		
		// The Cocos2d-x helper and the GL view are paused after the activity's own pause work.
		Cocos2dxHelper.onPause();
		this.mView.onPause();
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		isActive = true;
		// Runs one refresh tick now; each tick schedules the next one 1000 ms later.
		mEventHandler.sendEmptyMessage(EventHandler.MSG_SLEEP);
		Utils.debug(TAG+"------onResume-----"+getPfInfo().isPfHide(), "10007----");
		Utils.debug(TAG+"------onResume-----"+getPfInfo().isPfHide(), "10007----");
		if (getPfInfo().isPfHide())
		CommonUtils.sendCommand(10002, getPfInfo().getClassName(), this, 10007);
		
		Cocos2dxHelper.onResume();
		this.mView.onResume();
	}

	/**
	 * finish already unbinds and unregisters, so this is done here only when the activity ends
	 * without finish; unregistering a receiver twice would throw IllegalArgumentException.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Destroyed by the system without finish(): let go of the service and the receiver here.
		if (!isFinishing()) {
			unbindService(mConnection);
			if (mReceive != null && mReceiveItent != null)
				unregisterReceiver(mReceive);
		}
	}

	/**
	 * EasyTracker is told when the activity starts and stops, paired across onStart and onStop.
	 */
	@Override
	protected void onStart() {
		Utils.debug("GameScene onStart");
		super.onStart();
			EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
	/**
	 * Set when the service connection is made and cleared if it drops; finish uses it only when
	 * non-null.
	 */
	private GameService mBoundService;
	
	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// 与服务建立连接，取得服务对象
			mBoundService = ((GameService.LocalBinder) service).getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			// 与服务的连接意外断开
			mBoundService = null;		
		}
	};

	/**
	 * Releases everything before the normal finish: the service (stopForeground(true) also removes
	 * its notification), pg message 8, the refresh loop, the receiver, the command listener, and
	 * the platform notices.
	 */
	@Override
	public void finish() {
		unbindService(mConnection);
		if (mBoundService != null)
			mBoundService.stopForeground(true);
		Utils.debug(this.getClass().getName(), "finish");
        if (pg != null) {
			pg.handler.sendMessage(pg.handler
					.obtainMessage(8));
		}
		if (mEventHandler!=null) {
			mEventHandler.clear();
		}

		// 注销广播
		if (mReceive != null && mReceiveItent != null) {
			unregisterReceiver(mReceive);
		}
		// 取消命令注冊
		if (this.getClient() != null)
			this.getClient().removeCommandListener(this);
		
		if (getPfInfo().isPfHide())
		CommonUtils.sendCommand(10002, getPfInfo().getClassName(), this, 10008);
		if (getPfInfo().isLogin())
			CommonUtils.sendCommand(10003, getPfInfo().getClassName());
		
		super.finish();
	}
	
	
	/**
	 * Text not starting with "/" is ignored. "/qm abc" is sent to the server as "qm abc". Anything
	 * else is parsed by Command.analysisCommand, and only a first element of "client" (any case)
	 * yields a command name.
	 */
	@Override
	public void OnMessage(String text) {
		Utils.debug("loc.OnMessage:"+text);
		if(!text.startsWith("/"))return;
		if(text.startsWith("/qm")){
				Utils.debug("QM:"+text.substring(1));
				Orderbroadcast.sendCommand(text.substring(1));
		}else{
			Object[] cmdObj = Command.analysisCommand(text);
			String cmdName=null;
			String[] params=null;
			cmdObj[0] = cmdObj[0].toString();
			Utils.debug("fix:"+cmdObj[0].toString());
			// For elements ["client","viewtile","1205","3"], cmdName becomes "viewtile" and params
			// ["1205","3"], so showTileInfo(1205, 3) runs.
			if(cmdObj[0].toString().toLowerCase(Locale.US).equals("client")){
				cmdName = cmdObj[1].toString().toLowerCase(Locale.US);
				if(cmdObj.length >=2){
					params = new String[cmdObj.length-2];
					for(int i=0;i< cmdObj.length-2;i++){
						params[i] = cmdObj[i+2].toString();
					}
				}
			}
			// Commands that do not start with "client" stop here.
			if(cmdName == null)return;
			if(cmdName.equals("init_finish")){
				initGLView();
			}else 
				if(cmdName.equals("open_chat")){				
				Intent intent = new Intent();
				intent.setClass(this, ChatActivity.class);

				startActivity(intent);
			} else if(cmdName.equals("viewtile")){						
				showTileInfo(Integer.parseInt(params[0]), Integer
						.parseInt(params[1]));
			} else if(cmdName.equals("viewbuild")){		
				this.showUpgradeBuild(Integer.parseInt(params[0]));
			}else
				if(cmdName.equals("m_scale")){				
					int view = Integer.parseInt(params[0]);
					float scale = Float.parseFloat(params[1]);
					// The stored scale is what initGLView reads the next time it runs.
					Utils.setMapScale(view, scale);
			}else if(cmdName.equals("open_meun")){					
				int menuId = Integer.parseInt(params[0]);
				// Opening the window is posted to mEventHandler, so openWinByMenuId runs on the
				// looper thread of onCreate rather than on the calling thread.
				Message msg = this.mEventHandler.obtainMessage();
				msg.what = OPENWIN;
				msg.arg1 = menuId ;
				mEventHandler.sendMessage(msg);
			}else if(cmdName.equals("current_view")){
				int curView = Integer.parseInt(params[0]);
				currentView = curView;
				// After currentView is updated, the switch button is enabled again one second
				// later.
				mEventHandler.sendEmptyMessageDelayed(ENABLESWITCHMAPBUTTOM,1000);
			}
		}
	}

	/**
	 * The menu id is compared with User status values. The newbie value opens a help dialog with
	 * four entries, the free-war value offers to leave free war, and other ids do nothing.
	 */
	public void openWinByMenuId(int menuId) {
		if (menuId == User.STATUS_NEWBIE) {// 假新手
			CustomDialog.Builder b = new CustomDialog.Builder(this)
					.setTitle(getString(R.string.tex_24));
			// 用模板填充
			LinearLayout qaBarRoot = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.flop_gridview3, null);
			((ImageView) qaBarRoot.findViewById(R.id.flop_img))
					.setImageDrawable(MGameApplication.Instance()
							.getGameResource().getTribeDrawableIc4(
									user.getTrideID()));
			b.setContentView(qaBarRoot);

			// The dialog is created here so the go4 handler can close it before starting the
			// guide.
			final CustomDialog c = b.create();
			LinearLayout go4 = qaBarRoot.findViewById(R.id.go4);
			go4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					c.dismiss();
					// 任务提示
					PlayGuideUtils p = new PlayGuideUtils(GameSceneActivity.this, -1,
							-1);

					// The guide gets both panels and then fixed icon positions and tile size
					// before it is shown.
					p.setPanel(mBottomPanel, mTopPanel);
					
					p.pi.iconloc[0][0] = 100;
					p.pi.iconloc[0][1] = 100;
					
					p.pi.iconloc[1][0] = 200;
					p.pi.iconloc[1][1] = 200;
					
					p.pi.iconloc[2][0] = 300;
					p.pi.iconloc[2][1] = 300;
					
					p.pi.mTileWidth = 300;
					p.pi.mTileHeight = 300;
					
					p.showDialig();
				}
			});

			LinearLayout go3 = qaBarRoot.findViewById(R.id.go3);
			go3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(GameSceneActivity.this,
							NewPlayerActivity.class);
					startActivity(intent);
				}
			});

			LinearLayout go1 = qaBarRoot
					.findViewById(R.id.go_task_1);
			go1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 新手任务
					Intent intent = new Intent();
					intent.setClass(GameSceneActivity.this,
							TaskTabActivity.class);
					startActivity(intent);
				}
			});

			LinearLayout go2 = qaBarRoot.findViewById(R.id.go2);
			go2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(GameSceneActivity.this,
							ForumActivity.class);
					startActivity(intent);
				}
			});
			b
					.setNeutralButton(
							getResources().getString(R.string.server_btnCancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// 用户单击“取消”按钮后的操作
									dialog.cancel();
								}
							});

			c.show();
		} else if (menuId == User.STATUS_FREEWAR) {

			// usi must already be set by a GETOUTWAR reply, because its end time fills the
			// message.
			CustomDialog.Builder b = new CustomDialog.Builder(this)
					.setTitle(getString(R.string.msg_184)).setMessage(
							getString(R.string.t_83,Utils.getTime(usi.getEndTime().getTime()-MConsCalculate.getCurrentTime())));
			b.setPositiveButton(getResources().getString(R.string.server_btnOK),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// 用户单击“确定”按钮后的操作
									Orderbroadcast.forwardCommandPush("com.renlalia.v2.GameSceneActivity",
											OPENPROGRESS, null);
									// Shows progress, then asks to leave free war; the reply comes
									// back as GETOUTFREEWAR.
									Orderbroadcast.sendCommandName("com.renlalia.v2.GameSceneActivity",
											GETOUTFREEWAR, "freewar",
											User.STATUS_FREEWAR, 2,0);
									dialog.dismiss();
								}
							})
					.setNeutralButton(
							getResources().getString(R.string.server_btnCancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// 用户单击“取消”按钮后的操作
									dialog.cancel();
								}
							}).create();

			b.show();
		}
	}


	/**
	 * Native system errors are only logged.
	 */
	@Override
	public void OnSysError(String text) {
		Utils.debug("loc.OnSysError:"+text);

	}

	/**
	 * Requests from Cocos2dxHelper to show dialogs are accepted and do nothing.
	 */
	@Override
	public void showDialog(final String pTitle, final String pMessage) {
	}

	@Override
	public void showEditTextDialog(final String pTitle,
			final String pMessage, final int pInputMode, final int pInputFlag,
			final int pReturnType, final int pMaxLength) {
	}

	/**
	 * Work handed in by Cocos2dxHelper runs on the renderer thread through the GL view's queue.
	 */
	@Override
	public void runOnGLThread(Runnable pRunnable) {
		this.mView.queueEvent(pRunnable);
	}
	
	/**
	 * The tile's field type picks the screen: 0 wilderness, 12 or 13 CsbBaseActivity, 9 to 11
	 * trading center, anything else tile info. fid 10 opens the trading center. All are started
	 * with request code 1.
	 */
	private void showTileInfo(int tileId, int fid) {
		Intent intent = new Intent();

		// 按地块类型进入不同界面
		  if (fid == 0)
			intent.setClass(this, WildernessActivity.class);
		else if (fid == 12)
			intent.setClass(this, CsbBaseActivity.class);
		else if (fid == 13)
			intent.setClass(this, CsbBaseActivity.class);
		else if (fid==9||fid==10||fid==11)
			intent.setClass(this, TradingCenterActivity.class);
		else
			intent.setClass(this, TileInfoActivity.class);
		intent.putExtra("tileID", tileId);
		startActivityForResult(intent, 1);
	}

	/**
	 * Point 0 is ignored. An existing building, or a point up to 18 or from 40 to 61, opens the
	 * build tab. Points 62 to 76 open only the medical screen, for 71. Everything else opens the
	 * build list with request code 2. So 25 with no building opens the build list, and 65 opens
	 * nothing.
	 */
	private void showUpgradeBuild(int mPointID) {
		// 有效建筑 - 列出新建或升级属性面板
		if (mPointID != 0) {
			// 已有建筑或 pointId 在 0-18、40-61 之间
			if  (user.hasPointBuild(mPointID)
					|| ((mPointID <= 18) || (mPointID >= 40 && mPointID <= 61))) {
				Intent intent = new Intent();
				intent.setClass(this, BuildTabActivity.class);
				intent.putExtra("pointID", mPointID);

				startActivityForResult(intent, 1);
			} else if (mPointID > 61 && mPointID <= 76) {
				if(mPointID == 71)//医院
				{
					Intent intent = new Intent();
					intent.setClass(this,MedicalTabActivity.class);					
					startActivityForResult(intent, 1);
				}
			} 
			else { // 否则 - 列出建筑列表对话框
				Intent intent = new Intent();
				intent.setClass(this, BuildListTabActivity.class);
				intent.putExtra("pointID", mPointID);

				startActivityForResult(intent, 2);
			}
		}

	}
	/**
	 * A positive alpha size makes the surface translucent. The chooser gets the same six sizes.
	 */
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		if (this.mGLContextAttrs[3] > 0) {
			glSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		}
		
		cocos2dEGLConfigChooser chooser = new cocos2dEGLConfigChooser(mGLContextAttrs);
		
		glSurfaceView.setEGLConfigChooser(chooser);
		
		return glSurfaceView;
	}

	/**
	 * Chooses an EGL config for OpenGL ES 2. It first asks for one matching all six sizes. If none
	 * matches, it falls back to RGB565 with no alpha, or RGBA4444 when alpha was requested. With
	 * nothing usable, chooseConfig returns null.
	 */
	class cocos2dEGLConfigChooser implements GLSurfaceView.EGLConfigChooser {

		public cocos2dEGLConfigChooser(int redSize, int greenSize, int blueSize, int alphaSize, int depthSize, int stencilSize) {
			this.configAttribs = new int[] {redSize, greenSize, blueSize, alphaSize, depthSize, stencilSize};
		}
		
		public cocos2dEGLConfigChooser(int[] attribs) {
			this.configAttribs = attribs; 
		}	
		
		/**
		 * Returns the first config, in array order, whose depth and stencil meet the minimums and
		 * whose red, green, blue and alpha are at least the requested sizes; otherwise null. With
		 * {8,8,8,8,24,8}, an RGBA8888 config with depth 16 is skipped.
		 */
		public EGLConfig selectConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs, int attribs[]) {
			// Get the number of minimum additional bits of Z-buffer and stencil buffer that is required.
			int depthMinAdditional = attribs[4];
			int stencilMinAdditional = attribs[5];
			
			for (EGLConfig config : configs) {
				int depth = findConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
				int stencil = findConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);
				if ((depth >= depthMinAdditional) && (stencil >= stencilMinAdditional)) {
					int r = findConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
					int g = findConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
					int b = findConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
					int a = findConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);
					
					if ((r >= attribs[0]) && (g >= attribs[1]) && (b >= attribs[2]) && (a >= attribs[3])) {
						return config;
					}		
				}
			}
			
			return null;
		}
		
		private int findConfigAttrib(EGL10 egl, EGLDisplay display, 
				EGLConfig config, 
				int attribute, int defaultValue) {
				
			// EGL writes the result into a one-element array; defaultValue is returned when the
			// query fails.
			int[] value = new int[1];
			if (egl.eglGetConfigAttrib(display, config, attribute, value)) {
				return value[0];
			}
			return defaultValue;
		}	
		
		@Override
		public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {

			EGLConfig config = null;
			
			// first we get the number of matching configurations
			int[] numConfigs = new int[1];
			// Called with no array and size 0, eglGetConfigs only reports how many configs exist,
			// and the array is sized to that count.
			if (egl.eglGetConfigs(display, null, 0, numConfigs)) {
				EGLConfig[] configs = new EGLConfig[numConfigs[0]];
				
				int EGLattribs[] = {
						EGL10.EGL_RED_SIZE, configAttribs[0],
						EGL10.EGL_GREEN_SIZE, configAttribs[1],
						EGL10.EGL_BLUE_SIZE, configAttribs[2],
						EGL10.EGL_ALPHA_SIZE, configAttribs[3],
						EGL10.EGL_DEPTH_SIZE, configAttribs[4],
						EGL10.EGL_STENCIL_SIZE, configAttribs[5],
						EGL10.EGL_RENDERABLE_TYPE, 4, /* EGL_OPENGL_ES2_BIT */
						EGL10.EGL_NONE };

				int[] choosedConfigNum = new int[1];
				// choosedConfigNum gets the number of matches written into configs.
				egl.eglChooseConfig(display, EGLattribs, configs, numConfigs[0], choosedConfigNum);
				
				if (choosedConfigNum[0] > 0) {				
					config = selectConfig(egl, display, configs, configAttribs);
				} else {

					int[] defaultEGLattribs = {
							EGL10.EGL_RED_SIZE, 5,
							EGL10.EGL_GREEN_SIZE, 6,
							EGL10.EGL_BLUE_SIZE, 5,
							EGL10.EGL_ALPHA_SIZE, 0,
							EGL10.EGL_DEPTH_SIZE, 0,
							EGL10.EGL_STENCIL_SIZE, 0,
							EGL10.EGL_RENDERABLE_TYPE, 4, /* EGL_OPENGL_ES2_BIT */
							EGL10.EGL_NONE
					};
					
					int[] defaultEGLattribsAlpha =  {
							EGL10.EGL_RED_SIZE, 4,
							EGL10.EGL_GREEN_SIZE, 4,
							EGL10.EGL_BLUE_SIZE, 4,
							EGL10.EGL_ALPHA_SIZE, 4,
							EGL10.EGL_DEPTH_SIZE, 0,
							EGL10.EGL_STENCIL_SIZE, 0,
							EGL10.EGL_RENDERABLE_TYPE, 4, /* EGL_OPENGL_ES2_BIT */
							EGL10.EGL_NONE
					};
					
					
					// The fallback set depends only on whether alpha was requested.
					if (configAttribs[3] == 0) {
						egl.eglChooseConfig(display, defaultEGLattribs, configs, numConfigs[0], choosedConfigNum);
					} else {
						egl.eglChooseConfig(display, defaultEGLattribsAlpha, configs, numConfigs[0], choosedConfigNum);
					}
					
					// Depth and stencil stay 0, so selectConfig accepts any depth here. In the
					// no-alpha case the minimums are red 5, green 6, blue 5, alpha 0.
					int[] attribs = new int[6];
					if (configAttribs[3] == 0) {
						attribs[0] = 5;
						attribs[1] = 6;
						attribs[2] = 5;
					} else {
						attribs[0] = 4;
						attribs[1] = 4;
						attribs[2] = 4;
						attribs[3] = 4;
					}										
					
					if (choosedConfigNum[0] > 0) {	
						config = selectConfig(egl, display, configs, attribs);
						
					} else {
						// Both failure paths only log and leave config null.
						Log.e("device_policy", "Can not select an EGLConfig for rendering.");
						
					}
				}
			} else {
				Log.e("device_policy", "Can not select an EGLConfig for rendering.");
			}
			return config;

		}
		
		/**
		 * Six sizes in the order red, green, blue, alpha, depth, stencil, as indexed by
		 * chooseConfig.
		 */
		protected int[] configAttribs;

	}
	
	/**
	 * Provides the GL attribute array read in onCreate; indexes 0 to 5 are read from it.
	 */
	private static native int[] getGLContextAttrs();
	
	/**
	 * Runs on the looper given in onCreate and drives the periodic top-bar refresh, menu windows
	 * and re-enabling the switch button.
	 */
	public class EventHandler extends Handler {

		/**
		 * Same value as REFRESH, but it is used only inside this handler.
		 */
		private static final int MSG_SLEEP = 999;

		public EventHandler(Looper looper) {
			super(looper);
		}

		public void clear() {
			removeMessages(MSG_SLEEP);
		}

		/**
		 * Removing any pending tick first keeps at most one MSG_SLEEP queued, however often this
		 * is called.
		 */
		public void sleep(long time) {
			removeMessages(MSG_SLEEP);
			Message msg = obtainMessage(MSG_SLEEP);
			sendMessageDelayed(msg, time);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 刷新数据
			case MSG_SLEEP:
				// Each tick updates the game clock, then redraws the top bar and city info, then
				// schedules the next tick in 1000 ms.
				MConsCalculate.setTimeFromLogin();
				setTopBar();
				setTopCityInfo();
				sleep(1000);
				break;
			case OPENWIN:
				Utils.debug(String.format("what:%d id:%d",msg.what, msg.arg1 ));
				openWinByMenuId(msg.arg1);
				break;
			// Posted with a one-second delay by the "current_view" command in OnMessage.
			case ENABLESWITCHMAPBUTTOM:
				enableCitySwitchButton();
				break;
			default:
				break;
			}
		}
	}
}
