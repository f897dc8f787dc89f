/*
 * A selection frame for one grid cell, placed from row _x and column _y and drawn only while
 * isSelect is set; setLocation moves it to another cell.
 */
package com.melbefen.cmcc.htwl;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class Border   {
	Bitmap bitmap;
	public boolean isSelect = false;
	float x;
	float y;
	int _x;
	int _y;
	float w;
	float h;
	public Border(Bitmap bitmap, int _x, int _y)
	{
		this.bitmap = bitmap;
		this._x = _x;
		this._y = _y;
		w = bitmap.getWidth();
		h = bitmap.getHeight();
		proXY();
	}
	private void proXY()
	{
		// The column moves x and the row moves y; every cell past the first is then pulled back by
		// a fixed share of the container size, e.g. _y = 2 with CONTAINER_W 1025 subtracts 200.
		x = (Constant.CONTAINER_X + _y*w - Constant.BORDER_W);
		y = (Constant.CONTAINER_Y + _x*h - Constant.BORDER_H);
		if(_y > 0) {
			x = (x - _y*(Constant.CONTAINER_W /10.25f));
		}
		if(_x > 0) {
			y = (y - _x*(Constant.CONTAINER_H /10.00f));
		}
	}
	public void setLocation(int _x,int _y)
	{
		this._x = _x;
		this._y = _y;
		proXY();
	}
	public void drawSelf(Canvas canvas)
	{
		if(isSelect)
			canvas.drawBitmap(bitmap, x, y, null);
	}
	
}
