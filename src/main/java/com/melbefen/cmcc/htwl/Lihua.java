/*
 * Plays a short frame animation at a random screen spot. pengPeng picks the position and, on its
 * own thread, steps draBitmap through the shared frames about every 100 ms. drawSelf draws
 * whichever frame is current. shutDown ends the sequence early, and after it ends draBitmap is
 * null, so nothing is drawn.
 */
package com.melbefen.cmcc.htwl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.callevex.SurfaceView.GameView;

/**
 * 
 * 放花
 *
 */
public class Lihua {

	
	/**
	 * The array is taken when the object is created, and it needs at least one bitmap because the
	 * constructor and pengPeng read index 0.
	 */
	Bitmap[] bitmaps = GameView.lihuaBitmaps;
	Thread dThread;
	volatile boolean flag = true;
	boolean start = true;
	float x, y;
	float ratio;
	volatile Bitmap draBitmap;

	public Lihua(float ratio) {
		 this.ratio = ratio;
			draBitmap=bitmaps[0];
	}

	public void drawMatrixImage_Rotate_1(Canvas canvas,Bitmap bitmap,float bmpRatio,float x,float y){
		Matrix matrix = new Matrix();
		
		//先缩放
		matrix.postScale(bmpRatio, bmpRatio);
		matrix.postTranslate(x, y);
		canvas.drawBitmap(bitmap, matrix, null);
	}
	public void drawSelf(Canvas canvas) {
		if (start) {
			Bitmap bitmap = draBitmap;
			if(bitmap==null)return;
			drawMatrixImage_Rotate_1(canvas, bitmap, Constant.RATIO, x, y);
		}
	}

	public void pengPeng() {
		dThread = new Thread() {
			@Override
			public void run() {
				start = true;
				flag = true;
				// The position is chosen so the first frame's unscaled size fits inside the
				// screen.
				x = (float) (Math.random()
						* (Constant.SCREEN_WIDTH - bitmaps[0].getWidth()));
				y = (float) (Math.random()
						* (Constant.SCREEN_HEIGTH - bitmaps[0].getHeight()));
				// Each frame shows for about 100 ms. Afterwards, or once shutDown clears flag,
				// start turns false and drawing stops.
				for (int j = 0; j < bitmaps.length && flag; j++) {
					draBitmap=bitmaps[j];
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				draBitmap=null;
				start = false;
			}

		};
		dThread.start();
	}
	
	public void shutDown(){
		flag=false;
	}
}
