/*
 * Plays a one-shot explosion at a grid cell. pengPengPeng starts a thread that steps through every
 * frame at 100 ms each and holds GameView.isCantOperation true meanwhile. When the frames run out
 * or forceStop is called, it sets isEnd so that drawSelf stops drawing. Equality and hashing
 * depend only on the id taken from Constant.EXPLODE_ID.
 */
package com.melbefen.cmcc.htwl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.callevex.SurfaceView.GameView;

public class Explode implements ForceStop{
	Bitmap draBitmap;
	Bitmap[] bitmaps;
	float x,y;
	float w,h;
	int _x,_y;
	private Thread dThread;
	private long id = Constant.EXPLODE_ID++;
	private volatile boolean forceStop = false;
	public boolean isEnd = false;
	public Explode(Bitmap[] bitmapPeng, int _x, int _y)
	{
		bitmaps = bitmapPeng;
		this._x = _x;
		this._y = _y;
		w = bitmaps[0].getWidth()*Constant.RATIO;
		h = bitmaps[0].getHeight()*Constant.RATIO;
		draBitmap = bitmaps[0];
		// This is the base position from row _x and column _y using the scaled frame size, and
		// proXY then applies the per-cell pull-back.
		x = (Constant.CONTAINER_X + this._y*w - Constant.BORDER_W);
		y = (Constant.CONTAINER_Y + this._x*h - Constant.BORDER_H);
		proXY();
	}
	public Thread getThread()
	{
		return dThread;
	}
	private void proXY()
	{
		if(_y > 0) {
			x = (x - _y*(Constant.CONTAINER_W /10.25f));
		}
		if(_x > 0) {
			// Rows here step back by a thirtieth of the container height, where Border uses a
			// tenth.
			y = (y - _x*(Constant.CONTAINER_H /30f));
		}
	}
	public void drawMatrixImage_Rotate_1(Canvas canvas,
			Bitmap bitmap, float ratio, float x, float y) {
		Matrix matrix = new Matrix();
		matrix.postScale(ratio, ratio);
		matrix.postTranslate(x, y);
		canvas.drawBitmap(bitmap, matrix, null);
	}
	public void drawSelf(Canvas canvas)
	{
		if(!isEnd)
			drawMatrixImage_Rotate_1(canvas,draBitmap, Constant.RATIO,x,y);
	}
	public void pengPengPeng()
	{
		dThread = new Thread()
		{
			public void run()
			{
				GameView.isCantOperation = true;
				for(int i = 0; i < bitmaps.length; i++)
				{
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// The check comes after the sleep, so a stop takes effect within about 100 ms
					// and keeps the frame already shown.
					if(forceStop)
						break;
					draBitmap = bitmaps[i];
				}
				// Reached both when the frames run out and when forceStop breaks the loop, so
				// input is unblocked either way.
				isEnd = true;
				GameView.isCantOperation = false;
			}
		};
		dThread.start();
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds the 64-bit id into an int; e.g. id 5 gives 31 + 5 = 36.
		result = prime * result + (int) (id ^ (id >>> 32));
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Explode other = (Explode) obj;
		if (id != other.id)
			return false;
		return true;
	}
	@Override
	public void forceStop() {
		forceStop = true;
	}
	
}
