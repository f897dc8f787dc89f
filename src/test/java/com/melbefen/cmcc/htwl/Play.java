package com.melbefen.cmcc.htwl;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.callevex.SurfaceView.GameView;
import com.callevex.SurfaceView.LoadingView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the game at 720x1280 and plays the gestures in -Dgestures: "x1,y1,x2,y2" pressed at the
 * first point, moved to and released at the second (a tap where both are equal), "back" for the
 * Back key, separated by ";". After the start and after each gesture the screen is written to
 * target/screens/NN.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowSurface.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {

	@Test
	public void play() throws Exception {
		Activity activity = Robolectric.buildActivity(LittleThreeActivity.class).setup().get();
		File dir = new File("target/screens");
		dir.mkdirs();
		int n = 0;
		shot(activity, dir, n++);
		for (String gesture : System.getProperty("gestures", "").split(";")) {
			gesture = gesture.trim();
			if (gesture.isEmpty())
				continue;
			if (gesture.equals("back"))
				activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			else
				drag(shown(activity), gesture);
			shot(activity, dir, n++);
		}
	}

	public static View shown(Activity activity) {
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Presses at the first point, moves to the second in ten steps and releases there. */
	public static void drag(View view, String gesture) {
		String[] p = gesture.split(",");
		float x1 = Float.parseFloat(p[0]), y1 = Float.parseFloat(p[1]);
		float x2 = Float.parseFloat(p[2]), y2 = Float.parseFloat(p[3]);
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x1, y1, 0));
		for (int i = 1; i <= 10 && (x1 != x2 || y1 != y2); i++)
			view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_MOVE,
					x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, x2, y2, 0));
	}

	public static Bitmap picture(View view) {
		if (view instanceof SurfaceView)
			return ShadowSurface.snapshot();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Waits, at most ten seconds, until the view shown and its picture stay the same. */
	public static View settle(Activity activity) throws InterruptedException {
		View last = null;
		Bitmap before = null;
		for (int i = 0; i < 40; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(250);
			ShadowLooper.idleMainLooper();
			View view = shown(activity);
			Bitmap now = picture(view);
			if (view == last && now.sameAs(before) && !(view instanceof LoadingView) && !GameView.isCantOperation)
				break;
			last = view;
			before = now;
		}
		return shown(activity);
	}

	static void shot(Activity activity, File dir, int n) throws Exception {
		View view = settle(activity);
		String name = String.format("%02d", n);
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			picture(view).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(name + " " + view.getClass().getSimpleName());
	}
}
