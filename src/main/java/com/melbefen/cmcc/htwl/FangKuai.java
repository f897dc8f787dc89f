/*
 * Models one tile on a grid: it holds its value, its row and column (_x, _y), the values of its
 * four neighbours, and its drawn top-left position plus an offset. During a drag, setStartPoint
 * records the touch origin and setRealTime_Point follows the finger. doMove turns that into an
 * offset along one axis, clamped to the move range. testCanMove checks the neighbour in the chosen
 * direction, and setEndPoint commits or drops the step. moveTo instead animates between cells on a
 * MoveThread, which writes offsetX/offsetY while drawing reads them. forceStop makes the
 * straight-path animation loops break.
 */
package com.melbefen.cmcc.htwl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.Log;

import com.callevex.SurfaceView.GameView;

/**
 * 一个fangkuai对象
 */

public class FangKuai implements ForceStop{
	/**
	 * Each instance takes the next value of the shared counter Constant.FANGKUAI_ID. equals and
	 * hashCode use only this id, so two tiles with the same num and cell are still distinct.
	 */
	private long id=Constant.FANGKUAI_ID++;
	/**
	 * This is volatile because forceStop sets it while MoveThread's loops read it on another
	 * thread.
	 */
	public volatile boolean forceStop=false;
	
	/**
	 * This displacement is added to x/y when drawing and in getLocationX/getLocationY. isOnTouch
	 * ignores it.
	 */
	private float offsetX=0,offsetY=0;
	/**
	 * 移动方向
	 */
	private int direction=-1;
	/**
	 * 左上角绘图X，Y
	 */
	private float x, y;
	/**
	 * 所在格子的行列索引
	 */
	private float _x,_y;
	/**
	 * 游戏逻辑该单元格的对应数字
	 * 
	 */
	private int num;
	/**
	 * These are the values of the neighbouring cells, -1 until set. testCanMove reads them, and
	 * setEndPoint adds the one in the move direction into num.
	 */
	public int north=-1;
	public int south=-1;
	public int west=-1;
	public int east=-1;
	/**
	 * 是否可以移动
	 */
	private boolean isCanMove=true;
	/**
	 * 当前移动方向是水平还是垂直
	 */
	private boolean isHorizontal=false;
	/**
	 * 是否正在进行移动，按下开始，抬起或者cancel事件结束
	 */
	private boolean isPressed=false;
	/**
	 * 是否正在进行水平或者垂直移动
	 */
	public boolean isDoHorizon=false;
	/**
	 * 是否使用最大值图片
	 */
	private boolean isMax=false;
	/**
	 * When true, tiles with num 0 are drawn too. Otherwise drawSelf and drawMatrixImage_Rotate
	 * skip them.
	 */
	public boolean isShowScore=false;
	
	

	/**
	 * 图片宽和高
	 */
	private float w, h;
	/**
	 * 移动范围宽高
	 */
	private float real_w, real_h;
	/**
	 * bitmap is drawn normally, and bitmapMax replaces it while isMax is set, except for num 1 or
	 * 2.
	 */
	private Bitmap bitmap, bitmapMax;

	/**
	 * These are touch positions: start_* at press, realTime_* during the drag, end_* at release.
	 * doMove uses realTime minus start as the offset.
	 */
	private float start_x,start_y,end_x,end_y,realTime_x,realTime_y;
	/**
	 * It is replaced on every moveTo between different cells. getMoveThread returns it as a plain
	 * Thread.
	 */
	public MoveThread moveThread;
	
	/**
	 * Sizes come from the bitmap scaled by Constant.RATIO, so bitmap must not be null. The move
	 * range is 71% of the width and 87% of the height. For example, a 150 px wide bitmap at RATIO
	 * 1 gives w 150 and real_w 106.5.
	 */
	public FangKuai(int num, Bitmap bitmap, Bitmap bitmapMax, float _x, float _y) {
		super();
		this.num = num;
		this.bitmap = bitmap;
		this.bitmapMax = bitmapMax;
		this._x = _x;
		this._y = _y;
		w = bitmap.getWidth() * Constant.RATIO;
		h = bitmap.getHeight() * Constant.RATIO;
		real_w = w * 0.71f;
		real_h = h * 0.87f;
		proXY();
	}

	/**
	 * 
	 * 先求出每个格子在游戏容器中的位置，然后减去游戏容器在容器中的位置，
	 * 即为游戏容器中每个格子的位置
	 */
	private void proXY() {
		// Column _y sets the horizontal position and row _x the vertical one, so _x/_y are
		// row/column, not screen axes.
		x = Constant.CONTAINER_X + _y * w - Constant.BORDER_W;
		y = Constant.CONTAINER_Y + _x * h - Constant.BORDER_H;

		/**
		 * 显示直线间距的计算方法
		 */
		if (_y > 0) {
			// Neighbouring cells overlap: each column after the first is pulled back by
			// CONTAINER_W/10.25, and each row by CONTAINER_H/30. For example, with CONTAINER_W 410
			// and w 150, column 2 sits at CONTAINER_X + 300 - BORDER_W - 80.
			x = x - (_y * (Constant.CONTAINER_W / 10.25f));
		}
		if (_x > 0) {
			y = y - (_x * (Constant.CONTAINER_H / 30f));
		}
		
	}
	
	public Thread getMoveThread(){
		return moveThread;
	}
	/**
	 * from and to are (row, column), turned into pixels with the same formula as proXY. x, y, _x
	 * and _y are left untouched. The straight path runs the offset from (from minus to) down to
	 * zero, which fits x/y already at the target. The right-angle path runs it from zero to (to
	 * minus from), which fits x/y still at the source.
	 */
	public void moveTo(boolean isRightAngle,int from_x,int from_y,int to_x,int to_y){
		// For the same cell, no thread starts and moveThread keeps its previous value, which may
		// be null.
		if (from_x == to_x&&from_y==to_y)
			return;
		System.out.println( "("+from_x+","+from_y+"),("+to_x+","+to_y+")");
		float xx = Constant.CONTAINER_X + to_y * w - Constant.BORDER_W;
		float yy = Constant.CONTAINER_Y + to_x * h - Constant.BORDER_H;
		if (to_y > 0) {
			xx = xx - (to_y * (Constant.CONTAINER_W / 10.25f));
		}
		if (to_x > 0) {
			yy = yy - (to_x * (Constant.CONTAINER_H / 30f));
		}
		
		
		float fromX = Constant.CONTAINER_X + from_y * w - Constant.BORDER_W;
		float fromY = Constant.CONTAINER_Y + from_x * h - Constant.BORDER_H;
		if (from_y > 0) {
			fromX = fromX - (from_y * (Constant.CONTAINER_W / 10.25f));
		}
		if (from_x > 0) {
			fromY = fromY - (from_x * (Constant.CONTAINER_H / 30f));
		}
		moveThread=new MoveThread(isRightAngle, fromX, fromY, xx, yy);
		moveThread.start();
	}
	public void drawSelf(Canvas canvas) {
		// Tiles with num 0 are drawn only when isShowScore is set.
		if (isShowScore || num != 0) {
			Bitmap drawBitmap = isMax ? bitmapMax : bitmap;
			// Values 1 and 2 always use the normal bitmap, even when isMax is set.
			if(num==1||num==2){
				drawBitmap=bitmap;
			}
			drawMatrixImage_Rotate_1(canvas, drawBitmap, Constant.RATIO, x + offsetX, y+ offsetY);
		}

	}

	/**
	 * 按比例缩放后绘制到(x,y)处
	 */
	public void drawMatrixImage_Rotate_1(Canvas canvas,Bitmap bitmap,float bmpRatio,float x,float y){
		// The scale is applied before the translate, so (x, y) is the top-left of the scaled image
		// in canvas pixels. No rotation is applied.
		Matrix matrix = new Matrix();
		
		//先缩放
		matrix.postScale(bmpRatio, bmpRatio);
		matrix.postTranslate(x, y);
		canvas.drawBitmap(bitmap, matrix, null);
	}
	/**
	 * 以格子中心为基准按比例缩放后绘制
	 */
	public void drawMatrixImage_Rotate(Canvas canvas,float bmpRatio){
		
		// The visibility and bitmap choice match drawSelf. bmpRatio is an extra scale on top of
		// RATIO.
		if (isShowScore || num != 0) {
			Bitmap drawBitmap = isMax ? bitmapMax : bitmap;
			if(num==1||num==2){
				drawBitmap=bitmap;
			}
			// This is half of the shrink, which keeps the scaled image centred on its cell: w 100
			// at bmpRatio 0.8 gives 10.
			float newOffsetX=(w-(w*bmpRatio))/2;
			float newOffsetY=(h-(h*bmpRatio))/2;
			
			Matrix matrix = new Matrix();

			//先缩放
			matrix.postScale(Constant.RATIO, Constant.RATIO);
			matrix.postTranslate(x + offsetX+newOffsetX, y + offsetY+newOffsetY);
			
			
			Matrix matrix_2=new Matrix();
			matrix_2.postScale(bmpRatio, bmpRatio);
			// setConcat(matrix, matrix_2) applies matrix_2 first, so bmpRatio scales in bitmap
			// space before RATIO and the translate.
			matrix_2.setConcat(matrix, matrix_2);
			canvas.drawBitmap(drawBitmap, matrix_2, null);
		}
	}
	/**
	 * These include the drag or animation offset, unlike getX/getY.
	 */
	public float getLocationX() {
		return x+offsetX;
	}

	public float getLocationY() {

		return y+offsetY;

	}

	/**
	 * The hit box is inset by a quarter of the width on each side, a quarter of the height at the
	 * top and a fifteenth at the bottom, measured from x/y without the offset. For example, w 150
	 * and h 160 at (0, 0) accept x in (37.5, 112.5) and y in (40, about 149.3), with strict
	 * bounds.
	 */
	public boolean isOnTouch(float xTemp, float yTemp) {
		boolean result = false;
		if (xTemp > x + w / 4
				&& xTemp < x + w -w / 4
				&& yTemp > y + h / 4
				&& yTemp < y + h-h / 15)
			result = true;
		return result;
	}
	
	/**
	 * Directions 0 and 1 move only vertically, and 2 and 3 only horizontally. Both cases of a pair
	 * are identical, so the sign comes from the finger. For example, real_h 139.2 and a drag of
	 * -200 give offsetY -139.2. Any other direction, including the initial -1, leaves the offsets
	 * unchanged.
	 */
	public void doMove() {
		switch (direction) {
		case 0:
			/**
			 * up
			 */
			this.offsetY = (realTime_y - start_y);
			if(Math.abs(offsetY)>real_h){
				/**
				 * 限制在移动范围内
				 */
				offsetY= offsetY<0? -1f*(real_h):real_h;
			}	
			offsetX = 0;
			break;
		case 1:
			/**
			 * down
			 */
			this.offsetY = (realTime_y - start_y);
			if(Math.abs(offsetY)>real_h){
				/**
				 * 限制在移动范围内
				 */
				offsetY= offsetY<0? -1f*(real_h):real_h;
			}
			offsetX = 0;
			break;
		case 2:
			this.offsetX = (realTime_x - start_x);
			if(Math.abs(offsetX)>real_w){
				/**
				 * 限制在移动范围内
				 */
				offsetX= offsetX<0? (-1f)*real_w:(real_w);
			}
			offsetY = 0;
			break;
		case 3:
			this.offsetX = (realTime_x - start_x);
			if(Math.abs(offsetX)>real_w){
				/**
				 * 限制在移动范围内
				 */
				offsetX= offsetX<0? (-1f)*real_w:(real_w);
			}
			offsetY = 0;
			break;
		}
	}

	/**
	 * 根据相邻方块的数字，计算是否可以移动
	 */
	public void testCanMove() {
		// It starts false, so any direction outside 0..3 leaves the tile unmovable. A step is
		// allowed when the neighbour is 0, when it equals num and num is not 1, 2, -1 or 0, or
		// when the pair is 1 and 2 in either order. For example, num 3 with north 3 may move up, 1
		// with 1 may not, and 2 with 1 may. Direction 2 checks east and 3 checks west.
		isCanMove = false;
		switch (direction) {
		case 0:
			/**
			 * up
			 */
			if(north==num){
				/**
				 * 1，2，-1和0除外
				 */
				if(!(num==1||num==2||num==-1||num==0))
				isCanMove=true;
				// Every branch ends in break, so no case falls into the next.
				break;
			}
			else if(north==0){
				isCanMove=true;
				break;
			}else{
				if((num==2&&north==1)||(num==1&&north==2))
					isCanMove=true;
				break;
			}
		case 1:
			/**
			 * down
			 */
			if(south==num){
				/**
				 * 1，2，-1和0除外
				 */
				if(!(num==1||num==2||num==-1||num==0))
				isCanMove=true;
				break;
			}
			else if(south==0){
				isCanMove=true;
				break;
			}else{
				if((num==2&&south==1)||(num==1&&south==2))
					isCanMove=true;
				break;
			}
		case 2:
			if(east==num){
				/**
				 * 1，2，-1和0除外
				 */
				if(!(num==1||num==2||num==-1||num==0))
				isCanMove=true;
				break;
			}
			else if(east==0){
				isCanMove=true;
				break;
			}else{
				if((num==2&&east==1)||(num==1&&east==2))
					isCanMove=true;
				break;
			}
		case 3:
			if(west==num){
				/**
				 * 1，2，-1和0除外
				 */
				if(!(num==1||num==2||num==-1||num==0))
				isCanMove=true;
				break;
			}
			else if(west==0){
				isCanMove=true;
				break;
			}else{
				if((num==2&&west==1)||(num==1&&west==2))
					isCanMove=true;
				break;
			}
		}
	}
	/**
	 * A drag past half of real_w or real_h commits one cell step. The tile then adds the
	 * neighbour's value to num and marks the side it left with 999. With real_w 106.5, the
	 * threshold is 53.25. x and y are where the tile is drawn at the end of the drag.
	 */
	public void setEndPoint(float x,float y){
		end_x=x;
		end_y=y;
		float dirX=end_x-this.x;
		float dirY=end_y-this.y;
		// Only the axis chosen by isHorizontal is checked, and movement along the other axis is
		// ignored.
		if(isHorizontal){
			if(dirX>0){
				if(dirX>=(real_w/2)){
					_y=_y+1;
					num=num+east;
					west=Constant.VANISH;
				}
			}else{
				//left
				if(Math.abs(dirX)>=(real_w/2)){
					_y=_y-1;
					num=num+west;
					east=Constant.VANISH;
				}
			}
		}else{
			if(dirY>0){
				//down
				if(dirY>=(real_h/2)){
					_x=_x+1;
					num=num+south;
					north=Constant.VANISH;
				}
			}else{
				//up
				if(Math.abs(dirY)>=(real_h/2)){
					_x=_x-1;
					num=num+north;
					south=Constant.VANISH;
				}
			}
		}
		// x/y take the passed position whether or not a step was committed. The offset is kept as
		// it is and the drag flags are cleared.
		this.x=end_x;
		this.y=end_y;
		isDoHorizon=false;
		isPressed=false;
		isCanMove=false;
	}
	
	
	/**
	 * A separate thread lifts the tile 10 px and back twice, each phase about 100 ms. It leaves
	 * offsetY at 0 and offsetX unchanged.
	 */
	public void bangDa(){
		new Thread() {
			@Override
			public void run() {
				for(int j=0;j<2;j++){
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				setOffsetY(-10);
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				setOffsetY(0);
				}
				
			}
			
		}.start();
	}

	public int getNum() {
		return num;
	}


	public void setNum(int num) {
		this.num = num;
	}
	
	public float get_x() {
		return _x;
	}

	public float getStart_x() {
		return start_x;
	}

	/**
	 * This goes before setRealTime_Point and doMove in a drag. Setting realTime to the start and
	 * zeroing the offset makes the first doMove give zero. It also sets isPressed, which isDoMove
	 * returns.
	 */
	public void setStartPoint(float start_x,float start_y) {
		this.realTime_x=start_x;
		this.realTime_y=start_y;
		this.start_x = start_x;
		this.start_y = start_y;
		this.offsetX=0;
		this.offsetY=0;
		isPressed=true;
	}

	public float getStart_y() {
		return start_y;
	}
	
	public float getRealTime_x() {
		return realTime_x;
	}

	public float getRealTime_y() {
		return realTime_y;
	}

	public int getNorth() {
		return north;
	}



	public void setNorth(int north) {
		this.north = north;
	}



	public int getSouth() {
		return south;
	}



	public void setSouth(int south) {
		this.south = south;
	}



	public int getWest() {
		return west;
	}



	public void setWest(int west) {
		this.west = west;
	}



	public int getEast() {
		return east;
	}



	public void setEast(int east) {
		this.east = east;
	}
	/**
	 * This only stores the point. The offset changes on the next doMove.
	 */
	public void setRealTime_Point(float x,float y){
		realTime_x=x;
		realTime_y=y;
	}

	public boolean isCanMove() {
		return isCanMove;
	}
	
	public void setCanMove(boolean isCanMove) {
		this.isCanMove = isCanMove;
	}
	
	public void setDirection(int direction) {
		this.direction = direction;
	}

	public boolean isHorizontal() {
		return isHorizontal;
	}
	
	public void setHorizontal(boolean isHorizontal) {
		this.isHorizontal = isHorizontal;
	}
	public boolean isDoMove() {
		return isPressed;
	}
	
	public void setDoMove(boolean isDoMove) {
		this.isPressed = isDoMove;
	}
	/**
	 * @param x the _x to set
	 */
	public void set_x(float x) {
		_x = x;
	}

	/**
	 * @return the _y
	 */
	public float get_y() {
		return _y;
	}

	/**
	 * @param y the _y to set
	 */
	public void set_y(float y) {
		_y = y;
	}
	
	/**
	 * @return the x
	 */
	public float getX() {
		return x;
	}

	/**
	 * @param x the x to set
	 */
	public void setX(float x) {
		this.x = x;
	}

	/**
	 * @return the y
	 */
	public float getY() {
		return y;
	}

	/**
	 * @param y the y to set
	 */
	public void setY(float y) {
		this.y = y;
	}

	/**
	 * @return the w
	 */
	public float getW() {
		return w;
	}

	/**
	 * @param w the w to set
	 */
	public void setW(float w) {
		this.w = w;
	}

	/**
	 * @return the h
	 */
	public float getH() {
		return h;
	}

	/**
	 * @param h the h to set
	 */
	public void setH(float h) {
		this.h = h;
	}

	/**
	 * @return the bitmap
	 */
	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * @param bitmap the bitmap to set
	 */
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/**
	 * @return the bitmapMax
	 */
	public Bitmap getBitmapMax() {
		return bitmapMax;
	}

	/**
	 * @param bitmapMax the bitmapMax to set
	 */
	public void setBitmapMax(Bitmap bitmapMax) {
		this.bitmapMax = bitmapMax;
	}

	/**
	 * @return the isMax
	 */
	public boolean isMax() {
		return isMax;
	}

	/**
	 * @param isMax the isMax to set
	 */
	public void setMax(boolean isMax) {
		this.isMax = isMax;
	}
	
	
	public void setOffset(float x,float y){
		offsetX=x;
		offsetY=y;
	}
	public void clearOffset() {
		offsetX=0;
		offsetY=0;
	}
	/**
	 * @return the offsetX
	 */
	public float getOffsetX() {
		return offsetX;
	}

	/**
	 * @param offsetX the offsetX to set
	 */
	public void setOffsetX(float offsetX) {
		this.offsetX = offsetX;
	}

	/**
	 * @return the offsetY
	 */
	public float getOffsetY() {
		return offsetY;
	}

	/**
	 * @param offsetY the offsetY to set
	 */
	public void setOffsetY(float offsetY) {
		this.offsetY = offsetY;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The 64-bit id is folded into an int by xoring its halves, which matches equals comparing
		// only id.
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
		FangKuai other = (FangKuai) obj;
		if (id != other.id)
			return false;
		return true;
	}
	
	/**
	 * It animates by repeatedly calling setOffset on the outer tile with 1 ms sleeps and never
	 * changes x/y.
	 */
	private class MoveThread extends Thread {
		public MoveThread(boolean isRightAngle,float fromX,float fromY,float x,float y) {
			this.isRightAngle=isRightAngle;
			this.fromX=fromX;
			this.fromY=fromY;
			this.x=x;
			this.y=y;
		}
		float fromX,fromY;
		float x;
		float y;
		/**
		 * This is the per-step distance on the straight path, scaled like the bitmaps.
		 */
		float speed=1f*Constant.RATIO;
		boolean isRightAngle;
		@Override
		public void run() {
			// The flag is set for the whole run and cleared at the end. The right-angle branch
			// clears it at once, so it stays set only during the straight path.
			GameView.isCantOperation=true;
			float offset_x=fromX-x;
			float offset_y=fromY-y;
			float setX=offset_x;
			float setY=offset_y;
			if(isRightAngle){
				GameView.isCantOperation=false;
				// The right-angle path moves along one axis: vertical when source and target share
				// x, otherwise horizontal. It steps 5 px from 0 toward (target minus source), then
				// snaps to the exact distance. For example, -23 gives -5, -10, -15, -20, -25 and
				// then -23. This path ignores forceStop.
				if(fromX==x){
						if(this.y-this.fromY<0){
							float temp=((this.fromY-this.y)*(-1));
							float speed_temp= 0;
							do {
								speed_temp-=5f;
								FangKuai.this.setOffset(0,speed_temp);
								System.out.println("this.y+offsetY:"+(this.y+offsetY));
								try {
									Thread.sleep(1);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							while (Math.abs(temp)>Math.abs(speed_temp));
							FangKuai.this.setOffset(0,temp);
						}else{
							float temp=this.y-this.fromY;
							float speed_temp=0;
							do {
								speed_temp+=5f;
								FangKuai.this.setOffset(0,speed_temp);
								try {
									Thread.sleep(1);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							while (Math.abs(temp)>Math.abs(speed_temp));
							FangKuai.this.setOffset(0,temp);
						}//end if(this.y-this.fromY<0)
				}else{
						if(this.x-this.fromX<0){
							float temp=((this.fromX-this.x)*(-1));
							float speed_temp= 0;
							do {
								speed_temp-=5f;
								FangKuai.this.setOffset(speed_temp,0);
								try {
									Thread.sleep(1);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							while (Math.abs(temp)>Math.abs(speed_temp));
							FangKuai.this.setOffset(temp,0);
						}else{
							float temp=this.x-this.fromX;
							float speed_temp=0;
							do {
								speed_temp+=5;
								FangKuai.this.setOffset(speed_temp,0);
								System.out.println("this.y+offsetY:"+(this.y+offsetY));
								try {
									Thread.sleep(1);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							while (Math.abs(temp)>Math.abs(speed_temp));
							FangKuai.this.setOffset(temp,0);
						}//end if(this.x-this.fromX<0)
				}//if(fromX==x)
			}else{
				// The offset starts at (source minus target) and shrinks by speed each step until
				// it is within one speed of zero. The last value is kept. For example, offset_x 10
				// at speed 3 gives 7, 4 and then 1.
				if(offset_y==0){
					do {
						Log.i("print", "+++++++++++++++++ok!");
						if(FangKuai.this.forceStop)//被强制停止了
							break;
						if(offset_x>0){
							setX=setX-speed;
						}else{
							setX=setX+speed;
						}
						FangKuai.this.setOffset(setX,0);
						try {
							Thread.sleep(1);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					while (Math.abs(setX)>speed);
				}else if(offset_x==0){
					do {
						if(FangKuai.this.forceStop)//被强制停止了
							break;
						if(offset_y>0){
							setY=setY-speed;
						}else{
							setY=setY+speed;
						}
						Log.i("print", "setY:"+setY+" offset_y"+offset_y);
						FangKuai.this.setOffset(0,setY);
						try {
							Thread.sleep(1);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					while (Math.abs(setY)>speed);	
				}else{
					// On the diagonal, the longer axis moves by speed and the shorter by speed
					// times the length ratio, so both near zero together. For example, offsets 30
					// and 10 at speed 1 step x by 1 and y by 1/3. The loop ends on the x offset
					// only.
					float ratio=(Math.abs(offset_x)/ Math.abs(offset_y));
					float ratioY=Math.abs(offset_y)/ Math.abs(offset_x);
					do {
						if(FangKuai.this.forceStop)//被强制停止了
							break;
						if(ratio>1){
							Log.i("print", "+++++++++++++++++");
							//x方向距离较长，x按speed移动，y按比例移动
							if(offset_x>0){
								setX=setX-speed;
							}else{
								setX=setX+speed;
							}
							if(offset_y>0){
								setY=setY-(speed*ratioY);
							}else{
								setY=setY+(speed*ratioY);
							}
						}else{
							Log.i("print", "-----------------");
							if(offset_x>0){
								setX=setX-(speed*ratio);
							}else{
								setX=setX+(speed*ratio);
							}
							if(offset_y>0){
								setY=setY-speed;
							}else{
								setY=setY+speed;
							}
						}
						FangKuai.this.setOffset(setX,setY);
						try {
							Thread.sleep(1);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					while (Math.abs(setX)>speed);
				}
			}
			// This runs after every branch, including a break caused by forceStop.
			GameView.isCantOperation=false;
		}
		

	}

	@Override
	public void forceStop() {
		// Only the straight-path loops check the flag, and it is never reset. Later straight
		// animations on this tile break before setting any offset.
		forceStop=true;
	}
}
