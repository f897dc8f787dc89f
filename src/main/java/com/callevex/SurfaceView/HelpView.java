/*
 * Shows a horizontally swiped strip of five help pages, or the bitmapAbout image alone, on a
 * SurfaceView with a back button. surfaceCreated starts a render thread that calls repaint and
 * doDraw about every millisecond until surfaceDestroyed clears flag. onTouchEvent moves offset
 * while a finger drags. On release, guiWei starts a short thread that slides offset to a page edge
 * and may change count. The touch handler, the render loop and the slide threads all share offset,
 * count and dragDistance, and isCantMove keeps touches out while a slide runs. The static bitmaps
 * and bitmapAbout must be loaded before the view is built or drawn.
 */
package com.callevex.SurfaceView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.melbefen.cmcc.htwl.Button;
import com.melbefen.cmcc.htwl.Constant;
import com.melbefen.cmcc.htwl.LittleThreeActivity;

import java.io.IOException;
import java.io.InputStream;

//该类继承了SurfaceView 并实现SurfaceHolder.Callback接口
public class HelpView extends SurfaceView implements SurfaceHolder.Callback {
	/**
	 * The hosting activity: its assets supply the button images, and its handler receives viewNum
	 * when the back button is released.
	 */
	LittleThreeActivity context;
	/**
	 * Message code sent to the activity's handler when the back button is released.
	 */
	public int viewNum;
	public static Bitmap[] bitmaps=new Bitmap[5];
	public static Bitmap bitmapAbout;
	Thread dtThread;
	/**
	 * A value of 1 draws the five-page strip and 2 draws bitmapAbout alone; any other value draws
	 * only the back button.
	 */
	public int showNum=1;
	Bitmap button_back,button_back_press,draBitmap;
	Button butBack;
	boolean flag = true;
	/**
	 * Index of the page in view, from 0 to 4; surfaceCreated resets it to 0 and the slide threads
	 * change it by one.
	 */
	int count=1;
	/**
	 * Horizontal shift of the strip in unscaled page units; page count is at rest when offset
	 * equals -count times the page width.
	 */
	float offset=0;
	/**
	 * Set on every down event so that later moves and the release are handled as a drag.
	 */
	boolean isPressed=false;
	float start_x,start_y,real_x,real_y;
	/**
	 * Distance of the last move from the down point; a negative value is a drag to the left,
	 * toward the next page.
	 */
	float dragDistance=0;
	/**
	 * True from a release until its snap animation ends. Touches are ignored then, so count and
	 * offset are not changed mid-slide.
	 */
	volatile boolean isCantMove=false;
	public HelpView(Context context,int viewNum,int showNum) {
		super(context);
    	this.context=(LittleThreeActivity)context;
    	this.getHolder().addCallback(this);
    	this.viewNum=viewNum;
    	this.showNum=showNum;
    	initCurrentBmp();
	}

	private void initCurrentBmp() {
		try {
			// Reads bitmaps[0] here, so the static page array must be filled before construction.
			draBitmap=bitmaps[0];
			InputStream in=context.getAssets().open("button_back.png");
			button_back=BitmapFactory.decodeStream(in);
			in.close();
			in=context.getAssets().open("button_back_press.png");
			button_back_press=BitmapFactory.decodeStream(in);
			in.close();
			// Places the back button relative to the right screen edge and the top, using the
			// pressed image's size scaled by Constant.RATIO.
			butBack=new Button(button_back,Constant.SCREEN_WIDTH-button_back_press.getWidth()*Constant.RATIO/3*4, button_back_press.getHeight()*Constant.RATIO/3);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) 
    {	
		// While a slide animation runs, every event is consumed and dropped.
		if(!isCantMove)
		{
			float x=event.getX();
			float  y=event.getY();
			if(event.getAction()==MotionEvent.ACTION_DOWN)
			{
				if(butBack.isTouch(x, y))
				{
					butBack.setPressed(true);
					butBack.setBitmap(button_back_press);
				}
				// A drag starts on every down, even one that lands on the back button.
				isPressed=true;
				start_x=x;
				start_y=y;
			}
			else if(event.getAction()==MotionEvent.ACTION_MOVE)
			{
				// Swaps the image as the finger leaves or re-enters the button, so the button no
				// longer looks pressed while the finger is outside it.
				if(butBack.isPressed())
				{
					if(!butBack.isTouch(x, y))
					{
						butBack.setBitmap(button_back);
					}
					else
					{
						butBack.setBitmap(button_back_press);
					}
				}
				if(isPressed)
				{
					//设置右滑、左滑
					real_x=x;
					real_y=y;
					// Example: with page width 480 and count 1, a finger 100 px left of the start
					// gives offset -100-480 = -580, which is 100 px past page 1's rest position at
					// -480.
					offset=real_x-start_x-count*bitmaps[0].getWidth();
					dragDistance=real_x-start_x;
				}
			}
			else if(event.getAction()==MotionEvent.ACTION_UP)
			{
				// A release less than half the last recorded drag away from the start cancels the
				// swipe and puts the strip back on its page.
				if(Math.abs(x-start_x)<Math.abs(dragDistance)/2)
				{
					dragDistance=0;
					offset=-count*bitmaps[0].getWidth();
				}
				// The button fires only if the release is inside it and the press also began
				// there; setPressed(false) below clears the press either way.
				if(butBack.isTouch(x, y))
				{
					if(butBack.isPressed())
					{
						butBack.setBitmap(button_back);
						LittleThreeActivity.Sv.playSound(1, 0);
						context.handler.sendEmptyMessage(viewNum);
					}
				}
				butBack.setPressed(false);
				// guiWei returns at once and the slide goes on in its own thread, so isPressed is
				// cleared while the animation still runs.
				if(isPressed)
				{
					//设置恢复
					guiWei();
					isPressed=false;
				}
			}
		}
		return true;
    }
	
	private int guiWei() {
		// Set here on the calling thread so touches are blocked before the slide thread starts.
		isCantMove=true;
		// A drag counts as a page turn only if it is longer than a tenth of the page width in
		// integer pixels, e.g. more than 48 for a 480-wide page; shorter drags slide back.
		if(Math.abs(dragDistance)>(bitmaps[0].getWidth()/10))
		{
			if(dragDistance<0)
			{
				// On the last page a left swipe cannot advance, so the strip slides back right by
				// the drag distance and count stays 4.
				if(count==4)
				{
					new Thread()
					{
						@Override
						public void run()
						{
							isCantMove=true;
							float temp=Math.abs(dragDistance);
							// Moves 3 px per step with a 1 ms sleep, so the distance covered is
							// the remainder rounded up to a multiple of 3; for example, 100 px
							// takes 34 steps and moves 102 px.
							while(temp>0)
							{
								offset+=3;
								temp-=3;
								try {
									Thread.sleep(1);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							isCantMove=false;
						}
					}.start();
					
				}
				else
				{
					new Thread()
					{
						@Override
						public void run()
						{
							isCantMove=true;
							// Slides left for the rest of the page width, e.g. 480-200 = 280 px,
							// and advances count only after the slide ends.
							float temp=bitmaps[0].getWidth()-Math.abs(dragDistance);
							while(temp>0)
							{
								offset-=3;
								temp-=3;
								try {
									Thread.sleep(1);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							count++;
							isCantMove=false;
						}
					}.start();
				}
			}
			else
			{
				// On the first page a right swipe slides back left by the drag distance.
				if(count==0)
				{
					new Thread()
					{
						@Override
						public void run()
						{
							isCantMove=true;
							float temp=Math.abs(dragDistance);
							while(temp>0)
							{
								offset-=3;
								temp-=3;
								try {
									Thread.sleep(1);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							isCantMove=false;
						}
					}.start();
					
				}
				else{
					new Thread()
					{
						@Override
						public void run()
						{
							isCantMove=true;
							// dragDistance is positive here, so this is the rest of the page width
							// to slide right before count drops by one.
							float temp=bitmaps[0].getWidth()-dragDistance;
							while(temp>0)
							{
								offset+=3;
								temp-=3;
								try {
									Thread.sleep(1);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							count--;
							isCantMove=false;
						}
					}.start();
				}
			}
		}else
		{
			// A short drag slides back by its own length. A cancelled release arrives with
			// dragDistance 0, so no step runs and isCantMove clears at once.
			if(dragDistance<0)
			{
				new Thread()
				{
					@Override
					public void run()
					{
						isCantMove=true;
						float temp=Math.abs(dragDistance);
						while(temp>0)
						{
							offset+=3;
							temp-=3;
							try {
								Thread.sleep(1);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						isCantMove=false;
					}
				}.start();
			}
			else
			{
				new Thread()
				{
					@Override
					public void run()
					{
						isCantMove=true;
						float temp=Math.abs(dragDistance);
						while(temp>0)
						{
							offset-=3;
							temp-=3;
							try {
								Thread.sleep(1);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						isCantMove=false;
					}
				}.start();
			}
		}
		return -1;
	}
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {		
	}
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Each new surface starts at page 0 with the strip at rest.
		offset=0;
		flag=true;
		count=0;
    	dtThread = new Thread()	
        {//实例化线程对象
        	@Override
            public void run()
            {//重写线程的run方法
            	// Runs until surfaceDestroyed sets flag to false.
            	while(flag)
            	{
            		repaint();
            		try { 
						Thread.sleep(1);//睡眠1ms
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
            	}
            }
        };
        dtThread.start();//启动线程
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		flag=false;
	}
	public void drawMatrixImage_Rotate_2(Canvas cs, Bitmap mBitmap, 
    		float currentScaleWidth, float currentScaleHeight,float scrX,float scrY) 
    {
    	//生成相应的矩阵
    	Matrix matrix_Scale = new Matrix();
    	matrix_Scale.postScale(currentScaleWidth, currentScaleHeight);
    	Matrix matrix_Translate = new Matrix();
    	matrix_Translate.postTranslate(scrX, scrY);
    	Matrix matrix_Draw = new Matrix(); 
    	// setConcat(scale, translate) applies the translation first and then the scale, so scrX
    	// and scrY are in unscaled bitmap units and get multiplied on screen; for example, scale
    	// 1.5 with scrX 480 puts the bitmap at x 720.
    	matrix_Draw.setConcat(matrix_Scale, matrix_Translate);
    	cs.drawBitmap(mBitmap, matrix_Draw, null);
    }
	
	public void doDraw(Canvas cs)
	{
		cs.drawRGB(240,255,255);
		if(showNum==1)
		{
			for(int i=0;i<bitmaps.length;i++)
			{
				// Pages are laid side by side in unscaled units starting at offset, so after
				// scaling each one begins exactly one scaled page width after the previous one.
				drawMatrixImage_Rotate_2(cs, bitmaps[i],Constant.RATIO_X,Constant.RATIO_X, offset+i*bitmaps[i].getWidth(), 0);
			}
		}
		else if(showNum==2)
		{
			drawMatrixImage_Rotate_2(cs, bitmapAbout,Constant.RATIO_X,Constant.RATIO_X, 0, 0);
		}
		// Drawn last so the button stays on top of the pages.
		butBack.drawSelf(cs);
	}
	
	public void repaint()
	{
		Canvas canvas=null;// 声明Canvas画布
		try{
			// lockCanvas can return null; doDraw then throws, the exception is printed, and the
			// loop tries again on the next frame.
			canvas=this.getHolder().lockCanvas();// 获取画布
			synchronized(""){
				doDraw(canvas);// 绘图
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// The canvas is posted only if it was locked, even when drawing failed.
			if(canvas!=null)
			{
				this.getHolder().unlockCanvasAndPost(canvas);// 更新屏幕显示内容
			}
		}
	}

}
