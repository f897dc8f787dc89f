package com.callevex.service;

import android.graphics.Bitmap;

public class PicUtil {
	/**
	 * Scales both sides by the same ratio.
	 */
	public static Bitmap scaleEqualsFit(Bitmap bitmap, float ratio) {
		return Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * ratio),
				(int) (bitmap.getHeight() * ratio), true);
	}
}
