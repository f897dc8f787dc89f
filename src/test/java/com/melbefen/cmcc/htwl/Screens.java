package com.melbefen.cmcc.htwl;

import android.content.Context;
import android.view.View;

import cn.cmgame.billing.api.GameInterface;

import com.callevex.SurfaceView.GameView;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the activity as the start does and hides its screen after each test, so that no draw
 * thread runs on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowSurface.class)
public abstract class Screens {
	public LittleThreeActivity activity;

	/** A start on a phone that has run the game before opens the menu. */
	public LittleThreeActivity startAtMenu() throws InterruptedException {
		Constant.IS_LOADING = true;
		RuntimeEnvironment.getApplication().getSharedPreferences(Constant.DATA_NAME, Context.MODE_PRIVATE).edit()
				.putBoolean("isFirst", false).commit();
		activity = Robolectric.buildActivity(LittleThreeActivity.class).setup().get();
		Play.settle(activity);
		return activity;
	}

	/** The game screen, opened as Start on the menu opens it. */
	public GameView startGame() throws InterruptedException {
		startAtMenu();
		activity.handler.obtainMessage(1, 2, 0).sendToTarget();
		Play.settle(activity);
		return activity.gameView;
	}

	public View shown() throws InterruptedException {
		return Play.settle(activity);
	}

	public void tap(float x, float y) {
		Play.drag(Play.shown(activity), x + "," + y + "," + x + "," + y);
	}

	@After
	public void hide() {
		GameInterface.billingResult = 2;
		if (activity != null)
			activity.setContentView(new View(activity));
		ShadowLooper.idleMainLooper();
	}
}
