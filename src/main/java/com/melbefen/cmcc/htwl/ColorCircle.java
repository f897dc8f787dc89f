/*
 * Animates a colour circle on a background thread. The thread swaps in the next of the first six
 * bitmaps every 100 ms, and drawSelf draws the current frame scaled by Constant.RATIO.
 * launchCircle starts the cycle and shutDown stops it.
 */
package com.melbefen.cmcc.htwl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

public class ColorCircle {
	Bitmap[] bitmapsNum;
	Bitmap draBitmap;
	private float w, h;
	private float x, y;
	volatile Thread dThread;
	public ColorCircle(Bitmap[] bitmapsNum, float x ,float y)
	{
		this.bitmapsNum = bitmapsNum;
		w = bitmapsNum[0].getWidth()*Constant.RATIO;
		h = bitmapsNum[0].getHeight()*Constant.RATIO;
		// Moves the drawing point left by a 25th of the scaled width and down by a tenth of the
		// scaled height.
		this.x = x - w/25f;
		this.y = y + h/10f;
		draBitmap = bitmapsNum[0];
	}
	public void drawSelf(Canvas canvas)
	{
		drawMatrixImage_Rotate_1(canvas,draBitmap, Constant.RATIO,x,y);
	}
	public void drawMatrixImage_Rotate_1(Canvas canvas,
			Bitmap bitmap, float ratio, float x, float y) {
		Matrix matrix = new Matrix();
		matrix.postScale(ratio, ratio);
		matrix.postTranslate(x, y);
		canvas.drawBitmap(bitmap, matrix, null);
	}
	private volatile boolean flag = true;
	/**
	 * Each call starts a new thread; an earlier one stops once it sees that it was replaced.
	 */
	public void launchCircle()
	{
		flag = true;
		dThread = new ChangeBitThread();
		dThread.start();
	}
	public void shutDown()
	{
		flag = false;
	}
	private class ChangeBitThread extends Thread
	{
		public void run()
		{
			int index= 0;
			// Ends when shutDown clears flag, or when a later launchCircle puts a newer thread in
			// dThread.
			while(flag&&dThread==this)
			{
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				draBitmap = bitmapsNum[index++];
				// Wraps after frame 5, so bitmapsNum needs at least six entries.
				if(6 == index)index=0;
			}
		}
	}
}
