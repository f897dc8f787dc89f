/*
 * Draws a number string as a row of digit bitmaps at a given point, with the horizontal or
 * vertical shift taken from offset. Total scores use the global RATIO scale. Other scores are
 * shrunk to fit 0.8 of FANGKUAI_REAL_WIDTH, centred vertically on y, and drawn with bitmapMax when
 * isMax is set. bengDa animates offset on a separate thread while drawSelf reads it each frame,
 * and isEnd signals that the animation has finished.
 */
package com.melbefen.cmcc.htwl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.callevex.SurfaceView.GameView;

public class Score {
	public float len;// 数字串的总宽度

	public boolean isTotal = false;// 是否为总分显示
	public boolean isEnd = false;// 蹦达动画是否结束
	public boolean isMax = false;
	float offset;
	Thread dtThread;
	String str;
	Bitmap bitmap[];
	Bitmap[] bitmapMax;
	float w;
	float h;
	float x;
	float y;
	/**
	 * Every glyph is measured from bitmap[0], so all digit images are expected to share its size.
	 * For example, width 20 and "+15" give len 60 in unscaled pixels.
	 */
	public Score(Bitmap[] bitmap, Bitmap[] bitmapMax, float x, float y, String string) {
		this.bitmap = bitmap;
		this.bitmapMax = bitmapMax;
		this.w = bitmap[0].getWidth();
		this.h = bitmap[0].getHeight();
		this.x = x;
		this.y = y;
		len = w * string.length();
		this.str = string;
	}

	// 变换（缩放+平移）
	public void drawMatrixImage_Rotate_1(Canvas canvas, Bitmap bitmap, float scale, float x, float y) {
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		matrix.postTranslate(x, y);
		canvas.drawBitmap(bitmap, matrix, null);
	}

	public void setOffset(float x) {
		this.offset = x;
	}

	public float getX() {

		return x;
	}

	public void drawSelf(Canvas canvas) {
		if (isTotal) {
			for (int i = 0; i < str.length(); i++) {
				int index = getIndex(str.charAt(i));
				// Digit i lands at x + i*w*RATIO + offset, so with w 20 and RATIO 1.5 the digits
				// start at 0, 30 and 60 past x.
				drawMatrixImage_Rotate_1(canvas, bitmap[index], Constant.RATIO, x + (i * w * Constant.RATIO) + offset, y);
			}
		} else {

			if (isMax) {

				float f = 0.8f;
				float sLen = str.length() * w;
				// The scale fits the whole unscaled string into 0.8 of the block width. For
				// example, width 100 and "12" with w 20 give sLen 40 and a scale of 2.0, so the
				// string spans 80.
				float scaleOffset = (Constant.FANGKUAI_REAL_WIDTH * f) / sLen;
				int index =0;
				for (int i = 0; i < str.length(); i++) {
					canvas.save();
					Matrix m1 = new Matrix();
					m1.postTranslate(x, y - (bitmap[index].getHeight() * scaleOffset) / 2f);
					Matrix m2 = new Matrix();
					m2.postScale(scaleOffset, scaleOffset);
					Matrix m3 = new Matrix();
					Matrix m4 = new Matrix();
					m4.setConcat(m1, m2);
					Matrix m5 = new Matrix();
					m5.setConcat(m4, m3);
					Matrix m6 = new Matrix();
					m6.postTranslate(i * w, offset / scaleOffset);
					Matrix m7 = new Matrix();
					// m7 applies m6 first in bitmap units, then the scale, then m1. The i*w step
					// therefore becomes i*w*scaleOffset on screen, and dividing offset by the
					// scale makes the bounce move exactly offset pixels on screen.
					m7.setConcat(m5, m6);
					index = getIndex(str.charAt(i));
					canvas.drawBitmap(bitmapMax[index], m7, null);
					canvas.restore();
				}
			}else {


				float f = 0.8f;
				float sLen = str.length() * w;
				float scaleOffset = (Constant.FANGKUAI_REAL_WIDTH * f) / sLen;
				int index =0;
				for (int i = 0; i < str.length(); i++) {
					canvas.save();
					 Matrix m1 = new Matrix();
					 // Moving up by half the scaled glyph height centres the digits on y.
					 m1.postTranslate(x, y - (bitmap[index].getHeight() * scaleOffset) / 2f);
					 Matrix m2 = new Matrix();
					 m2.postScale(scaleOffset, scaleOffset);
					 Matrix m3 = new Matrix();
					 Matrix m4 = new Matrix();
					 m4.setConcat(m1, m2);
					 Matrix m5 = new Matrix();
					 m5.setConcat(m4, m3);
					 Matrix m6 = new Matrix();
					 m6.postTranslate(i * w, offset / scaleOffset);
					 Matrix m7 = new Matrix();
					 m7.setConcat(m5, m6);
					index = getIndex(str.charAt(i));
					canvas.drawBitmap(bitmap[index], m7, null);
					canvas.restore();
				}
			}
		}
	}

	/**
	 * offset falls from 50 to -1 in steps of 1 every 5 ms, about 255 ms, on its own thread, and
	 * input is blocked meanwhile.
	 */
	public void bengDa() {
		dtThread = new Thread() {
			public void run() {
				GameView.isCantOperation = true;
				offset = 50.0f;
				while (offset >= 0) {
					offset -= 1.0f;
					try {
						Thread.sleep(5);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// isEnd is set only after the loop ends, so callers can poll it or join the thread
				// from getThread(). An interrupt only cuts one sleep short, and the countdown
				// carries on.
				isEnd = true;
				GameView.isCantOperation = false;
			}
		};
		dtThread.start();
	}

	public Thread getThread() {
		// Returns null until bengDa has been called.
		return dtThread;
	}

	/**
	 * Maps '0' to '9' onto indexes 0 to 9 and '+' onto 10, so the digit arrays need at least 11
	 * entries. Any other character falls back to index 0.
	 */
	public int getIndex(char c) {
		int index = 0;
		switch (c) {
		case '0':
			index = 0;
			break;
		case '1':
			index = 1;
			break;
		case '2':
			index = 2;
			break;
		case '3':
			index = 3;
			break;
		case '4':
			index = 4;
			break;
		case '5':
			index = 5;
			break;
		case '6':
			index = 6;
			break;
		case '7':
			index = 7;
			break;
		case '8':
			index = 8;
			break;
		case '9':
			index = 9;
			break;
		case '+':
			index = 10;
			break;
		}
		return index;
	}
}
