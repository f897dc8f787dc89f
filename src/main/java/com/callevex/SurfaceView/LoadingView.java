/*
 * Paints one loading picture in the middle of a white view; the bitmap is read from the assets
 * once, when the view is built.
 */
package com.callevex.SurfaceView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import java.io.IOException;

/**
 * Shown while the menu is built: ui_loading.png centred on white.
 */
public class LoadingView extends View {
	Bitmap loadingBitmap;

	public LoadingView(Context context) {
		super(context);
		try {
			loadingBitmap = BitmapFactory.decodeStream(context.getAssets().open("ui_loading.png"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRGB(255, 255, 255);
		// Half of the spare width and height sets the picture's top-left corner, which centres it.
		canvas.drawBitmap(loadingBitmap, (getWidth() - loadingBitmap.getWidth()) / 2,
				(getHeight() - loadingBitmap.getHeight()) / 2, null);
	}
}
