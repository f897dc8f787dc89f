package com.melbefen.cmcc.htwl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.concurrent.locks.ReentrantLock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's part of a SurfaceView, as a phone does it: the surface is created when the view is
 * shown and destroyed when it is hidden, and its holder draws on one screen-sized bitmap.
 */
@Implements(SurfaceView.class)
public class ShadowSurface extends ShadowSurfaceView {
	static final ReentrantLock lock = new ReentrantLock();
	static Bitmap screen;
	private final Holder holder = new Holder();

	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	@Implementation
	protected void onAttachedToWindow() {
		for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0]))
			callback.surfaceCreated(holder);
	}

	@Implementation
	protected void onDetachedFromWindow() {
		for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0]))
			callback.surfaceDestroyed(holder);
	}

	/** A copy of what the surfaces last drew. */
	public static Bitmap snapshot() {
		lock.lock();
		try {
			return screen().copy(Bitmap.Config.ARGB_8888, false);
		} finally {
			lock.unlock();
		}
	}

	static Bitmap screen() {
		if (screen == null || screen.getWidth() != (int) Constant.SCREEN_WIDTH)
			screen = Bitmap.createBitmap((int) Constant.SCREEN_WIDTH, (int) Constant.SCREEN_HEIGTH, Bitmap.Config.ARGB_8888);
		return screen;
	}

	static class Holder extends FakeSurfaceHolder {
		@Override
		public Canvas lockCanvas() {
			lock.lock();
			return new Canvas(screen());
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			lock.unlock();
		}
	}
}
