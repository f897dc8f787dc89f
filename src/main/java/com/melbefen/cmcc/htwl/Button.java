package com.melbefen.cmcc.htwl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * A picture button drawn scaled by RATIO at its position plus offset. Touches are tested on its
 * own rectangle, without the offset.
 */
public class Button {
	Bitmap bitmap;
	float x, y, offset;
	boolean isPressed = false;

	public Button(Bitmap bitmap, float x, float y) {
		this.bitmap = bitmap;
		this.x = x;
		this.y = y;
	}

	public void drawSelf(Canvas canvas) {
		Matrix matrix = new Matrix();
		matrix.postScale(Constant.RATIO, Constant.RATIO);
		matrix.postTranslate(x + offset, y);
		canvas.drawBitmap(bitmap, matrix, null);
	}

	public boolean isTouch(float tx, float ty) {
		return tx > x && tx < x + bitmap.getWidth() * Constant.RATIO
				&& ty > y && ty < y + bitmap.getHeight() * Constant.RATIO;
	}

	public void setOffset(float offset) {
		this.offset = offset;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public boolean isPressed() {
		return isPressed;
	}

	public void setPressed(boolean isPressed) {
		this.isPressed = isPressed;
	}
}
