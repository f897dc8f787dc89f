/*
 * Runs a full-screen game activity that shows one of four custom views at a time and keeps the
 * current one in currentView. Startup writes the screen size and scale factors into Constant and
 * shows the loading view. It builds the menu on a background thread and sets up sound, preferences
 * and billing. The handler below does the view switching. The billing callback credits skills once
 * a purchase succeeds, which needs mPaycode set beforehand and gameView present.
 */
package com.melbefen.cmcc.htwl;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import cn.cmgame.billing.api.GameInterface;

import com.game.sdk.utils.SDKUtils;
import com.callevex.SurfaceView.GameView;
import com.callevex.SurfaceView.HelpView;
import com.callevex.SurfaceView.LoadingView;
import com.callevex.SurfaceView.MenuView;
import com.callevex.service.SharePreService;
import com.melnonor.MelnoNor;

public class LittleThreeActivity extends Activity {
	private Context context;
	private static final String APPID = "YOUR_APP_ID";
	private static final String APPKEY = "YOUR_APP_KEY";
	

	/**
	 * 四个Window界面
	 */
	enum WindowsView {
		LoadingView,
		MenuView,
		GameView,
		HelpView,
	};
	WindowsView currentView;

	/**
	 * 四个MyView的声明
	 */
	public LoadingView loadingView;
	public MenuView menuView;
	public GameView gameView;
	public HelpView helpView;
	

	/**
	 * Created in a field initializer on the main thread, so messages run there. 1 opens the game
	 * with arg1, 2 opens the menu, and 3 opens help with arg1 and arg2. Cases 1 and 2 drop the
	 * outgoing view's reference before switching so it can be collected.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			System.out.println("what:"+msg.what);
			switch (msg.what) {
			case 1:
				menuView = null;
				System.gc();
				gotoGameView(msg.arg1);
				break;
			case 2:
				gameView = null;
				System.gc();
				gotoMenuView();
				break;
			case 3:
				gotoHelpView(msg.arg1, msg.arg2);
				break;
			}
		}
	};

	public static final int ITEM0 = 1;
	public static final int ITEM1 = 2;
	
	private static final int PRODUCT_NUM = 1;

	public int mProductNum = PRODUCT_NUM;
	public String mPaycode;// 计费代码
	public SharePreService service;
	
	public GameInterface.IPayCallback billingCallback = new GameInterface.IPayCallback() {
		public void onResult(int resultCode, String billingIndex, Object obj) {
			// Only resultCode 1 is acted on; any other result leaves skills unchanged. The
			// credited skill depends on which Constant code mPaycode holds, and CXLB adds one each
			// of skill1 and skill2.
			switch (resultCode) {
			case 1:// 计费成功
				if (mPaycode.equals(Constant.RESET)) {
					service.addSkill4();
					gameView.showSkillsNum();
					gameView.reSet();

				} else if (mPaycode.equals(Constant.EXPLODE)) {
					service.addSkill1();
					gameView.showSkillsNum();
				} else if (mPaycode.equals(Constant.CHANGELOCATION)) {
					service.addSkill2();
					gameView.showSkillsNum();
				} else if (mPaycode.equals(Constant.CXLB)) {
					service.addSkill1(1);
					service.addSkill2(1);
					gameView.showSkillsNum();
				}
				break;
			}

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 去除状态栏（电池/移动运营商图标和时间等图标所在的部分）
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// 获取屏幕尺寸
		WindowManager wm = this.getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		Constant.SCREEN_WIDTH = dm.widthPixels;
		Constant.SCREEN_HEIGTH = dm.heightPixels;
		Constant.RATIO_X=Constant.SCREEN_WIDTH/Constant.STAND_WIDTH;
		Constant.RATIO_Y=Constant.SCREEN_HEIGTH/Constant.STAND_HEIGHT;
		// The values passed in are not used, since getRatio recomputes both axis ratios from
		// Constant itself.
		Constant.RATIO=getRatio(Constant.RATIO_X, Constant.RATIO_Y);
		
		Log.i("print", Constant.SCREEN_WIDTH + ":" + Constant.SCREEN_HEIGTH + ":" + Constant.RATIO_X
				+ ":" + Constant.RATIO_Y + ":" + Constant.RATIO);

		currentView = WindowsView.LoadingView;
		loadingView = new LoadingView(this);

		// The menu is built on its own thread while the loading view shows, under the activity's
		// lock so that gotoMenuView waits for it. Looper.prepare gives the thread a looper, which
		// any Handler created during construction needs.
		new Thread() {
			public void run() {
				Looper.prepare();
				synchronized (LittleThreeActivity.this) {
					menuView = new MenuView(LittleThreeActivity.this);
				}
			}
		}.start();

		setContentView(loadingView);
		initSound();


		service = new SharePreService(LittleThreeActivity.this);
		GameInterface.initializeApp(LittleThreeActivity.this);
		MenuView.musicOpen = GameInterface.isMusicEnabled();
		

		SDKUtils.getInstance().init(context);

	}
	
	/**
	 * When the width ratio is at least 1 it picks the larger ratio, otherwise the smaller. For
	 * example, 1.5 and 1.2 give 1.5, while 0.8 and 0.9 give 0.8.
	 */
	private float getRatio(float x,float y){
		Constant.RATIO_X=Constant.SCREEN_WIDTH/Constant.STAND_WIDTH;
		Constant.RATIO_Y=Constant.SCREEN_HEIGTH/Constant.STAND_HEIGHT;
		if(Constant.RATIO_X>= 1){
			return (Constant.RATIO_X>=Constant.RATIO_Y)?Constant.RATIO_X:Constant.RATIO_Y;
		}else{
			return (Constant.RATIO_X<=Constant.RATIO_Y)?Constant.RATIO_X:Constant.RATIO_Y;
		}
	}




	/**
	 * An existing gameView is reused. jilu 1 sets ifFirstIn, 2 clears it, and any other value
	 * leaves it as it was.
	 */
	public void gotoGameView(int jilu) {

		if (gameView == null)
			gameView = new GameView(this);

		if (jilu == 1)
			gameView.ifFirstIn = true;
		else if (jilu == 2)
			gameView.ifFirstIn = false;
		currentView = WindowsView.GameView;
		setContentView(gameView);
		helpView = null;
	}

	public void gotoMenuView() {
		// Locking on the activity makes this wait for the background menu build in onCreate. A
		// view is built here only if that build has not assigned one.
		synchronized (this) {
		if (menuView == null)

			menuView = new MenuView(this);
		}

		currentView = WindowsView.MenuView;
		setContentView(menuView);
		// Once the menu shows, the loading view is no longer needed, and dropping helpView makes
		// the next help request build a fresh view with its new arguments.
		loadingView = null;
		helpView = null;
	}

	public void gotoHelpView(int num, int n) {
		// When a help view already exists, num and n are ignored and the old view is shown again.
		if (helpView == null)

			helpView = new HelpView(this, num, n);
		currentView = WindowsView.HelpView;
		setContentView(helpView);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("keyCode:"+keyCode);
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// An unfinished game is saved with saveState(false) and a finished one with
			// saveLastState(true). This happens before GameInterface.exit is asked to close the
			// game.
			if (gameView != null) {
				if (gameView.isFinished == false) {
					gameView.saveState(false);
				} else {
					gameView.saveLastState(true);
				}
			}

			GameInterface.exit(LittleThreeActivity.this);

		}
		return false;

	}

	/**
	 * Static, so every view reaches the one player set up by initSound.
	 */
	public static MelnoNor Sv;

	/**
	 * 初始化音频播放器
	 */
	public void initSound() {

		Sv = new MelnoNor();
		// The application context is passed so the static player does not hold on to this
		// activity.
		Sv.initMelnoNor(getApplicationContext());
	}

}
