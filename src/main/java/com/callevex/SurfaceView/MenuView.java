/*
 * Draws and drives a menu of three side-by-side pages that the user swipes between; count holds
 * the current page as -1, 0 or 1. Saved preferences are read in the constructor and again in
 * surfaceCreated: two 4×4 FangKuai boards through the shared testNum buffer, a third board from
 * showIndex, the best score and the start-or-continue choice. A render thread calls repaint about
 * every millisecond. Each frame, canvasBuf draws all pages, shifted by offset, into the off-screen
 * backGroundBitmap, and doDraw copies that bitmap to the surface. Dragging moves offset, guiWei
 * animates it to a page on release, and button taps send Messages to the activity's handler; start
 * and continue taps also stop the render loop.
 */
package com.callevex.SurfaceView;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.cmgame.billing.api.GameInterface;

import com.callevex.service.PicUtil;
import com.melbefen.cmcc.htwl.Button;
import com.melbefen.cmcc.htwl.Constant;
import com.melbefen.cmcc.htwl.FangKuai;
import com.melbefen.cmcc.htwl.LittleThreeActivity;
import com.melbefen.cmcc.htwl.Score;

import java.io.IOException;

/**
 * Items for page p rest in view when offset equals -p·SCREEN_WIDTH. Page 0 holds start or
 * continue, music, link and fangKuaisList. Page 1 (offset -W) holds bmpHelp and fangKuaisShow.
 * Page -1 (offset +W) holds bmpAbout, fangKuaisMust and the best score.
 */
public class MenuView extends SurfaceView implements SurfaceHolder.Callback{

	LittleThreeActivity context;
	/**
	 * Render loop thread, created anew by every surfaceCreated; it runs while flag is true.
	 */
	Thread dtThread;
	/************************声音数据************/
	public static boolean musicOpen= true;
	//文件数据
	Bitmap bestNums[] =new Bitmap[11];
	Bitmap loadingBitmap,bmpText_slide,jiangzhang,logobmpBitmap;
	Bitmap bmpConsole;
	/**
	 * Positions are fixed once in initCurrentBmp; the page a button appears on comes from the
	 * setOffset calls in canvasBuf.
	 */
	Button bmpMusic,bmpStart,bmpContinue,bmpHelp,bmpLink,bmpAbout,bmpLittleContinue,bmpLittleStart;
	/**
	 * bmpMusic swaps among these three; on release, musicOpen picks open or close.
	 */
	Bitmap button_music_open,button_music_open_press,button_music_close;
	Bitmap button_start,button_start_press;
	Bitmap mark_number;
	Bitmap menu_continue_button,menu_continue_button_press,menu_start_button,menu_start_button_press;
	Bitmap button_help,button_help_press,button_link,button_link_press;
	Bitmap button_about,button_about_press;
	Bitmap button_continue,button_continue_press;
	//实时数据
	float start_x,start_y,real_x,real_y,offset,dragDistance;
	/**
	 * Canvas over backGroundBitmap, created in initCurrentBmp; canvasBuf draws every frame here
	 * rather than on the surface.
	 */
	Canvas canvas;
	/**
	 * Best-score digits, rebuilt by each getHighest call.
	 */
	Score score;
	public Bitmap backGroundBitmap;
	long highest =0;
	/**
	 * Frames drawn since the last reset; each time the render loop reaches 10 it clears
	 * Constant.IS_LOADING and starts over.
	 */
	public long timeCount;
	/**
	 * True while a guiWei animation runs, and onTouchEvent ignores all input then; volatile
	 * because worker threads write it and the UI thread reads it.
	 */
	volatile boolean isCantMove=false;
	/**
	 * Set on ACTION_DOWN and cleared on ACTION_UP after guiWei; only while it is true does
	 * ACTION_MOVE move the pages.
	 */
	boolean isPressed=false;
	/**
	 * Current page. Only guiWei's threads change it, by one after a full page turn, and its bounce
	 * cases at 1 and -1 keep it within -1..1.
	 */
	int count=0;
	/**
	 * Keeps the render loop running; surfaceDestroyed and the start and continue taps clear it.
	 */
	boolean flag = true;
	/**************************************/
	public MenuView(Context context) {
		super(context);
		timeCount =0l;
		// The cast requires the hosting Context to be a LittleThreeActivity, since taps later use
		// its handler, helpView and gameView.
		this.context =(LittleThreeActivity) context;
		// Through this callback, surfaceCreated starts the render thread and surfaceDestroyed
		// stops it.
		this.getHolder().addCallback(this);
		// Must run first: getShowIndex, getHighest and readFangKuais all index into bmpNums and
		// bestNums, which are decoded here.
		initCurrentBmp();	//初始化游戏中的图片
		//获取初始化数据
		getShowIndex();
		getHighest();
		
		// Sets theLastIsEnd, which decides whether canvasBuf draws the start buttons or the
		// continue buttons.
		judgeLastState();
		// readMustState fills testNum, and fangKuaisMust must be built from it before
		// readLastState overwrites the same array.
		readMustState();
		readFangKuais(fangKuaisMust,testNum);
		readLastState();
		
		readFangKuais(fangKuaisList,testNum);
	
		// Puts the side boards on pages -1 and 1 before the first frame; after that, canvasBuf
		// resets these offsets every frame.
		doOffset();
		// isFirstIn can block the constructing thread for two seconds before it notifies the
		// activity.
		isFirstIn();
	}
	/**
	 * Shifts fangKuaisMust one screen left and fangKuaisShow one screen right, which matches
	 * offset 0 on page 0. Null cells are skipped; fangKuaisShow can hold some when getShowIndex
	 * returns early.
	 */
	private void doOffset() {
		for(int i=0;i<4;i++){
			for(int j=0;j<4;j++){
				if(fangKuaisMust[i][j]!=null){
					fangKuaisMust[i][j].setOffsetX(0-Constant.SCREEN_WIDTH);
				}
			}
		}
		for(int i=0;i<4;i++){
			for(int j=0;j<4;j++){
				if(fangKuaisShow[i][j]!=null){
					fangKuaisShow[i][j].setOffsetX(Constant.SCREEN_WIDTH);
				}
			}
		}
	}
	/**
	 * Fills fangKuaisShow in row-major order with bmpNums[k], where k runs from 2 upward. Cells
	 * whose k exceeds the stored showIndex (default 2) get the grey bmpNums[14] instead. If a grey
	 * cell is reached with k == 14, the method returns, so the last four cells keep whatever they
	 * held. Example: showIndex 5 gives cells 0-3 bitmaps 2-5 and cells 4-11 grey, and leaves cells
	 * 12-15 as they were.
	 */
	public void getShowIndex(){
		SharedPreferences sp =context.getSharedPreferences(Constant.DATA_NAME, Context.MODE_PRIVATE);
		int index =sp.getInt("showIndex", 2);
		Log.i("print", "============"+index);
		int k=2;
		for(int i=0;i<4;i++){
			for(int j=0;j<4;j++){
				if(index<=k-1){
					if(k==14){
						return;
					}
					fangKuaisShow[i][j] =new FangKuai(-1, bmpNums[14], null, i, j);
				}else{
					fangKuaisShow[i][j] =new FangKuai(-1, bmpNums[k], null, i, j);
				}
				k++;
			}
		}
	}
	/**
	 * Rebuilds score from the stored highestScore (default 0). The text is centred on the
	 * assumption that every digit is as wide as bestNums[0]: 1536 with 40 px digits gives w = 160
	 * and x = W/2 - 80. Then x is moved one screen left, because canvasBuf passes offset to the
	 * score and so it rests in view on page -1.
	 */
	public void getHighest(){
		SharedPreferences sp =context.getSharedPreferences(Constant.DATA_NAME, Context.MODE_PRIVATE);
		highest = sp.getLong("highestScore", 0l);
		String numText = highest+"";
		
		float w=bestNums[0].getWidth()*numText.length();
		float x = Constant.SCREEN_WIDTH/2-w/2;
		float y = Constant.SCREEN_HEIGTH*0.85f;
		score =new Score(bestNums, null, x-Constant.SCREEN_WIDTH, y, numText);
		score.isTotal = true;
		
	}
	/**
	 * Replaces every cell with a new FangKuai that holds the number and its bitmap from
	 * getIndexByNum. num must be at least as large as contents in both dimensions and hold only
	 * values getIndexByNum maps; any other value gives -1, which is not a valid bmpNums index.
	 */
	public void readFangKuais(FangKuai[][] contents,int[][] num){
		for(int i=0;i<contents.length;i++)
			for(int j=0;j<contents[i].length;j++){
				int index = getIndexByNum(num[i][j]);
				contents[i][j] = new FangKuai(num[i][j], bmpNums[index], null, i, j);
			}
	}
	/**
	 * Maps a tile number to its bmpNums slot. 1, 2 and 3 take slots 0-2, and each doubling from 6
	 * takes the next slot, so 96 = 3·2^5 gives 7 and 6144 gives 13. 0 and -1 share the grey slot
	 * 14, and every other number returns -1.
	 */
	public static int getIndexByNum(int num){
		int result=-1;
		switch(num){
		case 1:
			result =0;
			break;
		case 2:
			result =1;
			break;
		case 3:
			result =2;
			break;
		case 6:
			result =3;
			break;
		case 12:
			result =4;
			break;
		case 24:
			result =5;
			break;
		case 48:
			result =6;
			break;
		case 96:
			result =7;
			break;
		case 192:
			result =8;
			break;
		case 384:
			result =9;
			break;
		case 768:
			result =10;
			break;
		case 1536:
			result =11;
			break;
		case 3072:
			result =12;
			break;
		case 6144:
			result =13;
			break;
		case 0:
		case -1:
			result=14;
			break;
		}
		return result;
	}
	/******************input的数据************************/
	private void readMustState(){
		// Loads the highestData board into testNum row by row. The stored form is 16
		// semicolon-separated integers; split drops the trailing empty field, so the default gives
		// exactly 16 zeros. Fewer than 16 fields throws ArrayIndexOutOfBoundsException and a
		// non-number throws NumberFormatException, and neither is caught here.
		SharedPreferences sp =context.getSharedPreferences(Constant.DATA_NAME, Context.MODE_PRIVATE);
		String state = sp.getString("highestData", "0;0;0;0;0;0;0;0;0;0;0;0;0;0;0;0;");
		int states[] =new int[16];
		for(int i=0;i<16;i++){
			states[i] = Integer.parseInt(state.split(";")[i]);
		}
		int k=0;
		for(int i=0;i<testNum.length;i++){
			for(int j=0;j<testNum[i].length;j++){
				testNum[i][j] = states[k];
				k++;
			}
		}
	}
	private void readLastState(){
		// Same format and parsing as readMustState, but read from the data key into testNum, so
		// the caller must already have built fangKuaisMust from the earlier contents.
		SharedPreferences sp =context.getSharedPreferences(Constant.DATA_NAME, Context.MODE_PRIVATE);
		String state = sp.getString("data", "0;0;0;0;0;0;0;0;0;0;0;0;0;0;0;0;");
		int states[] =new int[16];
		for(int i=0;i<16;i++){
			states[i] = Integer.parseInt(state.split(";")[i]);
		}
		int k=0;
		for(int i=0;i<testNum.length;i++){
			for(int j=0;j<testNum[i].length;j++){
				testNum[i][j] = states[k];
				k++;
			}
		}
	}
	private void judgeLastState(){
		SharedPreferences sp =context.getSharedPreferences(Constant.DATA_NAME, Context.MODE_PRIVATE);
		// A missing key counts as a finished game, so the start buttons show.
		theLastIsEnd = sp.getBoolean("theLastIsEnd", true);
	}
	/******************************************/
	private void initCurrentBmp() {
		// Decodes the menu bitmaps from assets, places the buttons and publishes the board
		// geometry into Constant. A single IOException skips everything after it, leaving those
		// fields null, and is only printed.
		try {
			backGroundBitmap =Bitmap.createBitmap((int)Constant.SCREEN_WIDTH, (int)Constant.SCREEN_HEIGTH, Config.ARGB_8888);
			canvas = new Canvas(backGroundBitmap);
			Options options = new Options();
			options.inPreferredConfig = Config.RGB_565;
			options.inPurgeable = true;
			options.inInputShareable = true;
			// Fills HelpView's static bitmaps from here, so they are loaded once a MenuView has
			// been built.
			for(int i=0;i<5;i++)
				HelpView.bitmaps[i] = BitmapFactory.decodeStream(context.getAssets().open("ui_help"+(i+1)+".png"),null,options);
			HelpView.bitmapAbout = BitmapFactory.decodeStream(context.getAssets().open("ui_about.jpg"),null,options);
			loadingBitmap = BitmapFactory.decodeStream(context.getAssets().open("ui_loading.png"),null,options);
			// Scaled by Constant.RATIO once here, so canvasBuf draws this image and the other
			// pre-scaled ones with plain drawBitmap, unlike bmpConsole, which it scales every
			// frame.
			loadingBitmap = PicUtil.scaleEqualsFit(loadingBitmap, Constant.RATIO);
			button_start = BitmapFactory.decodeStream(context.getAssets().open("button_start.png"),null,options);
			button_start_press = BitmapFactory.decodeStream(context.getAssets().open("button_start_press.png"),null,options);
			for(int i=0;i<10;i++){
				bestNums[i]=BitmapFactory.decodeStream(context.getAssets().open("best_number_"+i+".png"),null,options);
			}
			button_continue = BitmapFactory.decodeStream(context.getAssets().open("button_continue.png"),null,options);
			button_continue_press = BitmapFactory.decodeStream(context.getAssets().open("button_continue_press.png"),null,options);
			jiangzhang = BitmapFactory.decodeStream(context.getAssets().open("best_icon.png"),null,options);
			jiangzhang = PicUtil.scaleEqualsFit(jiangzhang, Constant.RATIO);
			bmpConsole =BitmapFactory.decodeStream(context.getAssets().open("ui_console.png"),null,options);
			menu_continue_button = BitmapFactory.decodeStream(context.getAssets().open("menu_continue_button.png"),null,options);
			menu_continue_button_press = BitmapFactory.decodeStream(context.getAssets().open("menu_continue_button_press.png"),null,options);
			bmpText_slide =BitmapFactory.decodeStream(context.getAssets().open("text_slide.png"),null,options);
			bmpText_slide = PicUtil.scaleEqualsFit(bmpText_slide, Constant.RATIO);
			button_music_close = BitmapFactory.decodeStream(context.getAssets().open("button_music_close.png"),null,options);
			button_music_open = BitmapFactory.decodeStream(context.getAssets().open("button_music_open.png"),null,options);
			button_music_open_press = BitmapFactory.decodeStream(context.getAssets().open("button_music_open_press.png"),null,options);
			menu_start_button =BitmapFactory.decodeStream(context.getAssets().open("menu_start_button.png"),null,options);
			menu_start_button_press =BitmapFactory.decodeStream(context.getAssets().open("menu_start_button_press.png"),null,options);
			button_help =BitmapFactory.decodeStream(context.getAssets().open("button_help.png"),null,options);
			button_help_press =BitmapFactory.decodeStream(context.getAssets().open("button_help_press.png"),null,options);
			button_link =BitmapFactory.decodeStream(context.getAssets().open("button_link.png"));
			button_link_press =BitmapFactory.decodeStream(context.getAssets().open("button_link_press.png"));
			button_about =BitmapFactory.decodeStream(context.getAssets().open("button_about.png"),null,options);
			button_about_press =BitmapFactory.decodeStream(context.getAssets().open("button_about_press.png"),null,options);
			
			// Positions are screen pixels derived from each asset's size times RATIO. The small
			// corner buttons sit one third of their scaled size in from the top-left. Help, link
			// and about sit four thirds of a scaled width in from the right edge. Start and
			// continue are centred 10.7 scaled heights down.
			bmpMusic =new Button(button_music_open, button_music_open.getWidth()*Constant.RATIO/3, button_music_open.getHeight()*Constant.RATIO/3);
			bmpLittleContinue =new Button(button_continue, button_continue.getWidth()*Constant.RATIO/3, button_continue.getHeight()*Constant.RATIO/3);
			// Sized from button_continue, so bmpLittleStart lands exactly on bmpLittleContinue;
			// theLastIsEnd decides which of the pair is drawn.
			bmpLittleStart =new Button(button_start, button_continue.getWidth()*Constant.RATIO/3, button_continue.getHeight()*Constant.RATIO/3);
			bmpStart = new Button(menu_start_button, Constant.SCREEN_WIDTH/2-menu_start_button.getWidth()*Constant.RATIO/2, menu_start_button.getHeight()*10.7f*Constant.RATIO);
			bmpHelp = new Button(button_help, Constant.SCREEN_WIDTH-button_help.getWidth()*Constant.RATIO/3*4,button_help.getHeight()*Constant.RATIO/3);
			bmpLink = new Button(button_link, Constant.SCREEN_WIDTH-button_link.getWidth()*Constant.RATIO/3*4,button_link.getHeight()*Constant.RATIO/3);
			// Shares bmpLink's position but is drawn on page -1 instead of page 0.
			bmpAbout = new Button(button_about, Constant.SCREEN_WIDTH-button_link.getWidth()*Constant.RATIO/3*4,button_link.getHeight()*Constant.RATIO/3);
			bmpContinue = new Button(menu_continue_button, Constant.SCREEN_WIDTH/2-menu_continue_button.getWidth()*Constant.RATIO/2, menu_continue_button.getHeight()*10.7f*Constant.RATIO);
			
			// canvasBuf draws the console at this same x and at 18% of the screen height. The
			// border is 1/39 of the console's scaled width and 1/37 of its scaled height.
			Constant.CONTAINER_X = Constant.SCREEN_WIDTH/2-bmpConsole.getWidth()*Constant.RATIO/2;
			Constant.CONTAINER_Y = 0.18f*Constant.SCREEN_HEIGTH;
			Constant.BORDER_W = bmpConsole.getWidth()*Constant.RATIO/39;
			Constant.BORDER_H = bmpConsole.getHeight()*Constant.RATIO/37;
			Constant.CONTAINER_W = bmpConsole.getWidth()*Constant.RATIO;
			Constant.CONTAINER_H = bmpConsole.getHeight()*Constant.RATIO;
			// Slots 0-13 take box1 to box14 in the order getIndexByNum expects; slot 14 is the
			// grey box for 0 and -1.
			for(int i=0;i<bmpNums.length-1;i++){
				bmpNums[i] = BitmapFactory.decodeStream(context.getAssets().open("box"+(i+1)+".png"),null,options);
			}
			bmpNums[14] = BitmapFactory.decodeStream(context.getAssets().open("box1_gray.png"),null,options);
			mark_number = BitmapFactory.decodeStream(context.getAssets().open("mark_number.png"),null,options);
			mark_number = PicUtil.scaleEqualsFit(mark_number, Constant.RATIO);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * When Constant.IS_LOADING is already false, it first waits two seconds on the calling thread.
	 * A first launch sends what 1, arg1 1 to the activity handler and stores isFirst as false with
	 * a synchronous commit; any later launch sends an empty message 2 instead.
	 */
	private void isFirstIn() {
		if(!Constant.IS_LOADING){
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		SharedPreferences sp =context.getSharedPreferences(Constant.DATA_NAME, Context.MODE_PRIVATE);
		boolean isFirst = sp.getBoolean("isFirst", true);
		if(isFirst){
			Message msg = context.handler.obtainMessage();
			msg.what = 1;
			msg.arg1 = 1;
			context.handler.sendMessage(msg);
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("isFirst", false);
			editor.commit();
		}else{
			context.handler.sendEmptyMessage(2);
		}
	}
	private void initBitmap()
	{
		try {
			String filename[] = context.getAssets().list("");
			String names = "";
			for(int i=0;i<filename.length;i++)
			{
				names += "\""+filename[i] + "\",";
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Renders one frame: canvasBuf redraws the off-screen bitmap, then doDraw copies it to the
	 * locked surface canvas. The render thread calls this, and so does the UI thread on start and
	 * continue taps. Locking the interned literal "" keeps those calls from overlapping, and
	 * canvasBuf's nested blocks re-enter the same lock. If lockCanvas returns null, doDraw throws,
	 * the catch drops the frame, and only a non-null canvas is posted back.
	 */
	public void repaint() {
		Canvas canvas = null;
		
		try {
			canvas = getHolder().lockCanvas();
			synchronized ("") {
				canvasBuf();
				//将离屏位图绘制在屏幕canvas上
				doDraw(canvas);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (canvas != null)
				getHolder().unlockCanvasAndPost(canvas);
		}
	}
	/**
	 * Scales bmp about its top-left corner and then translates it, so (x, y) becomes the top-left
	 * of the scaled image; translating first would scale the position too.
	 */
	public void drawMatrixImage_Rotate_1(Canvas canvas,Bitmap bmp,float ratio,float x,float y){
		Matrix m = new Matrix();
		m.postScale(ratio, ratio);
		m.postTranslate(x,y);
		canvas.drawBitmap(bmp, m, null); // 绘制绑定完合并后的图形
	} 
	/**
	 * Draws all pages into the off-screen canvas. Backdrop pieces are drawn three times, at offset
	 * - W, offset and offset + W, so each page gets its own copy. Buttons, boards and the score
	 * call drawSelf before setOffset, so each frame uses the offset set in the previous frame.
	 */
	private void canvasBuf(){
		// Clears the reused bitmap so nothing from the last frame remains.
		canvas.drawRGB(255, 255, 255);
		//向屏幕画背景
		drawMatrixImage_Rotate_1(canvas, bmpConsole, Constant.RATIO, Constant.SCREEN_WIDTH/2-bmpConsole.getWidth()*Constant.RATIO/2+offset, 0.18f*Constant.SCREEN_HEIGTH);
		drawMatrixImage_Rotate_1(canvas, bmpConsole, Constant.RATIO, Constant.SCREEN_WIDTH/2-bmpConsole.getWidth()*Constant.RATIO/2-Constant.SCREEN_WIDTH+offset, 0.18f*Constant.SCREEN_HEIGTH);
		drawMatrixImage_Rotate_1(canvas, bmpConsole, Constant.RATIO, Constant.SCREEN_WIDTH/2-bmpConsole.getWidth()*Constant.RATIO/2+Constant.SCREEN_WIDTH+offset, 0.18f*Constant.SCREEN_HEIGTH);
		
		canvas.drawBitmap(bmpText_slide, Constant.SCREEN_WIDTH/2-bmpText_slide.getWidth()/2+offset, bmpText_slide.getHeight()*6, null);
		canvas.drawBitmap(bmpText_slide, Constant.SCREEN_WIDTH/2-bmpText_slide.getWidth()/2-Constant.SCREEN_WIDTH+offset, bmpText_slide.getHeight()*6, null);
		canvas.drawBitmap(bmpText_slide, Constant.SCREEN_WIDTH/2-bmpText_slide.getWidth()/2+Constant.SCREEN_WIDTH+offset, bmpText_slide.getHeight()*6, null);
		//start_button,menu_continue_button,menu_start_button
		if(theLastIsEnd){
			bmpStart.drawSelf(canvas);
			bmpStart.setOffset(offset);
			
			// One button object serves both side pages. The first drawSelf uses the previous
			// frame's offset + W (page 1); the button is then moved to offset - W (page -1), drawn
			// again, and left at offset + W.
			bmpLittleStart.drawSelf(canvas);
			bmpLittleStart.setOffset(offset-Constant.SCREEN_WIDTH);
			bmpLittleStart.drawSelf(canvas);
			bmpLittleStart.setOffset(offset+Constant.SCREEN_WIDTH);
		}else{
			bmpContinue.drawSelf(canvas);
			bmpContinue.setOffset(offset);
			
			bmpLittleContinue.drawSelf(canvas);
			bmpLittleContinue.setOffset(offset-Constant.SCREEN_WIDTH);
			bmpLittleContinue.drawSelf(canvas);
			bmpLittleContinue.setOffset(offset+Constant.SCREEN_WIDTH);
			
		}
		
		synchronized ("") {
			for(int i=0;i<fangKuaisList.length;i++)
				for(int j=0;j<fangKuaisList[i].length;j++){
					if(fangKuaisList[i][j]!=null){
						fangKuaisList[i][j].drawSelf(canvas);
						fangKuaisList[i][j].setOffsetX(offset);
					}
				}
		}
		bmpMusic.drawSelf(canvas);
		bmpMusic.setOffset(offset);
		bmpLink.drawSelf(canvas);
		bmpLink.setOffset(offset);
		
		bmpAbout.drawSelf(canvas);
		bmpAbout.setOffset(offset-Constant.SCREEN_WIDTH);
		bmpHelp.drawSelf(canvas);
		bmpHelp.setOffset(offset+Constant.SCREEN_WIDTH);
		
		synchronized ("") {
			for(int i=0;i<fangKuaisMust.length;i++)
				for(int j=0;j<fangKuaisMust[i].length;j++){
					if(fangKuaisMust[i][j]!=null){
						fangKuaisMust[i][j].drawSelf(canvas);
						fangKuaisMust[i][j].setOffsetX(0-Constant.SCREEN_WIDTH+offset);
					}
				}
		}
		synchronized ("") {
			for(int i=0;i<fangKuaisShow.length;i++)
				for(int j=0;j<fangKuaisShow[i].length;j++){
					if(fangKuaisShow[i][j]!=null){
						fangKuaisShow[i][j].drawSelf(canvas);
						fangKuaisShow[i][j].setOffsetX(Constant.SCREEN_WIDTH+offset);
					}
				}
		}
		
		score.drawSelf(canvas);
		score.setOffset(offset);
		// Places jiangzhang just left of the centred score on page -1, using score.len as the text
		// width.
		canvas.drawBitmap(jiangzhang,Constant.SCREEN_WIDTH/2-score.len/2-jiangzhang.getWidth()+offset-Constant.SCREEN_WIDTH, Constant.SCREEN_HEIGTH*0.8f , null);
		
		// IS_LOADING1 is set by the start and continue taps; the loading image is drawn last,
		// fixed at the screen centre whatever offset is.
		if(Constant.IS_LOADING1)
			canvas.drawBitmap(loadingBitmap, Constant.SCREEN_WIDTH/2-loadingBitmap.getWidth()/2, (Constant.SCREEN_HEIGTH-loadingBitmap.getHeight())/2, null);
	}
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {
		
	}
	/**
	 * Resets the drag state and re-reads every saved value in the constructor's order, with
	 * testNum again shared between the two boards, then starts a new render thread. Values saved
	 * while the surface was gone are picked up here.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		/************进行读取数据**********/
		flag =true;
		
		start_x =0f;
		start_y =0f;
		real_x =0f;
		real_y =0f;
		dragDistance =0f;
		
		judgeLastState();
		getHighest();
		getShowIndex();
		
		readMustState();
		readFangKuais(fangKuaisMust,testNum);
		readLastState();
		
		readFangKuais(fangKuaisList,testNum);
	
		doOffset();
		/***********************************/
		
		dtThread = new Thread(){
			@Override
			public void run() {
				// Each pass draws a frame and sleeps about 1 ms; every 10 frames
				// Constant.IS_LOADING is cleared, which lets onTouchEvent accept input.
				while(flag){
					repaint();
					timeCount++;
					if(timeCount>=10){
						Constant.IS_LOADING =false;
						timeCount=0;
					}
					try {
						Thread.sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};
		dtThread.start();
	}
	
	/**
	 * DOWN records the start point and presses whichever buttons are under the finger. MOVE drags
	 * the pages and shows a pressed button as pressed only while the finger is still over it. UP
	 * snaps the pages through guiWei and fires at most one button. Returns true, except while
	 * Constant.IS_LOADING is set.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A snap animation is running, so the event is consumed and ignored.
		if(isCantMove) return true;
		// 如果背景图片在加载就跳过
		if(Constant.IS_LOADING) {
			// Returning false for ACTION_DOWN means Android sends no more of this gesture's events
			// here.
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isPressed =true;
			start_x = x;
			start_y = y;
			
			// count ties each button to its page: music and link work only on page 0, about on -1,
			// help on 1, and the small start and continue on either side page.
			if(bmpMusic.isTouch(x, y)&&count==0) {
				bmpMusic.setPressed(true);
				if (musicOpen)
					bmpMusic.setBitmap(button_music_open_press);
			}
			if(bmpLittleContinue.isTouch(x, y)&&(count==-1||count==1)) {
				bmpLittleContinue.setPressed(true);
				bmpLittleContinue.setBitmap(button_continue_press);
			}
			if(bmpLittleStart.isTouch(x, y)&&(count==-1||count==1)) {
				bmpLittleStart.setPressed(true);
				bmpLittleStart.setBitmap(button_start_press);
			}
			
			if(bmpLink.isTouch(x, y)&&count==0){
				bmpLink.setPressed(true);
				bmpLink.setBitmap(button_link_press);
			}
			if(bmpAbout.isTouch(x, y)&&count==-1){
				bmpAbout.setPressed(true);
				bmpAbout.setBitmap(button_about_press);
			}
			if(bmpHelp.isTouch(x, y)&&count==1){
				bmpHelp.setPressed(true);
				bmpHelp.setBitmap(button_help_press);
			}
			
			// Start and continue can be pressed on any page, but UP acts on them only when count
			// is 0.
			if(bmpStart.isTouch(x, y)){
				bmpStart.setPressed(true);
				bmpStart.setBitmap(menu_start_button_press);
			}
			if(bmpContinue.isTouch(x, y)){
				bmpContinue.setPressed(true);
				bmpContinue.setBitmap(menu_continue_button_press);
			}
			
			break;
		case MotionEvent.ACTION_UP:
			// dragDistance is set only by ACTION_MOVE and is not cleared on DOWN, so after a tap
			// it still holds the last swipe's value. This check clears it and restores offset to
			// -count·W. Example: a stale -200 and a 5 px tap give 5 < 100, so guiWei below does
			// not replay the old swipe.
			if(Math.abs(x-start_x)<Math.abs(dragDistance)/2) {
				dragDistance=0f;
				offset=-count*Constant.SCREEN_WIDTH;
			}
			// Every press ends in guiWei; with dragDistance 0 it animates nothing and only sets
			// and clears isCantMove.
			if(isPressed){
				guiWei();
				isPressed=false;
			}
			// A button fires only if it was pressed on DOWN, the release is still over it, and
			// count matches its page.
			if(bmpHelp.isTouch(x, y)&&count==1){
				if (bmpHelp.isPressed()) {
					bmpHelp.setBitmap(button_help);
					LittleThreeActivity.Sv.playSound(1, 0);
					if(context.helpView!=null){
						context.helpView.viewNum =2;
						context.helpView.showNum =1;
					}
					// Help and about both send what 3, arg1 2, with arg2 1 for help and 2 for
					// about.
					Message msg = context.handler.obtainMessage();
					msg.what = 3;
					msg.arg1 = 2;
					msg.arg2 = 1;
					context.handler.sendMessage(msg);
				}
				bmpHelp.setPressed(false);
			}else if(bmpLink.isTouch(x, y)&&count==0){
				if (bmpLink.isPressed()) {
					bmpLink.setBitmap(button_link);
					LittleThreeActivity.Sv.playSound(1, 0);
					GameInterface.viewMoreGames(context);
				}
				bmpLink.setPressed(false);
			}else if(bmpAbout.isTouch(x, y)&&count==-1){
				if (bmpAbout.isPressed()) {
					bmpAbout.setBitmap(button_about);
					LittleThreeActivity.Sv.playSound(1, 0);
					if(context.helpView!=null){
						context.helpView.viewNum =2;
						context.helpView.showNum=1;
					}
					Message msg = context.handler.obtainMessage();
					msg.what = 3;
					msg.arg1 = 2;
					msg.arg2 = 2;
					context.handler.sendMessage(msg);
				}
				bmpAbout.setPressed(false);
			}else if(bmpMusic.isTouch(x, y)&&count==0){
				if (bmpMusic.isPressed()) {
					LittleThreeActivity.Sv.playSound(1, 0);
					// musicOpen is static, so the toggle is shared by every MenuView instance.
					if(musicOpen)
					{
						musicOpen =false;
						bmpMusic.setBitmap(button_music_close);
					}
					else
					{
						musicOpen =true;
						bmpMusic.setBitmap(button_music_open);
					}
				}
				bmpMusic.setPressed(false);
			}else if(bmpLittleContinue.isTouch(x, y)&&(count==-1||count==1)){
				if (bmpLittleContinue.isPressed()) {
					// Shows the loading image at once: IS_LOADING1 makes canvasBuf draw it and
					// repaint pushes that frame from the UI thread. Then the handler gets what 1,
					// arg1 2, and flag stops the render loop.
					Constant.IS_LOADING1 =true;
					bmpLittleContinue.setBitmap(button_continue);
					repaint();
					LittleThreeActivity.Sv.playSound(2, 0);
					if(context.helpView!=null){
						context.helpView.viewNum =2;
					}
					Message msg = context.handler.obtainMessage();
					msg.what = 1;
					msg.arg1 = 2;
					context.handler.sendMessage(msg);
					flag =false;
				}
				bmpLittleContinue.setPressed(false);
			}else if(bmpLittleStart.isTouch(x, y)&&(count==-1||count==1)){
				if (bmpLittleStart.isPressed()) {
					Constant.IS_LOADING1 =true;
					bmpLittleStart.setBitmap(button_start);
					repaint();
					LittleThreeActivity.Sv.playSound(2, 0);
					if(context.helpView!=null){
						context.helpView.viewNum =2;
					}
					// Starting a new game, unlike continuing, also clears gameView's isDrawScore
					// and isDrawTotal.
					if(context.gameView!=null){
						context.gameView.isDrawScore=false;
					}
					if(context.gameView!=null){
						context.gameView.isDrawTotal=false;
					}
					Message msg = context.handler.obtainMessage();
					msg.what = 1;
					msg.arg1 = 2;
					context.handler.sendMessage(msg);
					flag =false;
				}
				bmpLittleStart.setPressed(false);
			}else if(count==0){
				if(bmpStart.isTouch(x, y)){
					if(bmpStart.isPressed()){
						Constant.IS_LOADING1 =true;
						bmpStart.setBitmap(menu_start_button);
						repaint();
						if(context.helpView!=null){
							context.helpView.viewNum =2;
						}
						LittleThreeActivity.Sv.playSound(2, 0);
						if(context.gameView!=null){
							context.gameView.isDrawScore=false;
						}
						if(context.gameView!=null){
							context.gameView.isDrawTotal=false;
						}
						Message msg = context.handler.obtainMessage();
						msg.what = 1;
						msg.arg1 = 2;
						context.handler.sendMessage(msg);
						flag =false;
					}
					bmpStart.setPressed(false);
				}else if(bmpContinue.isTouch(x, y)){
					if(bmpContinue.isPressed()){
						Constant.IS_LOADING1 =true;
						bmpContinue.setBitmap(menu_continue_button);
						repaint();
						if(context.helpView!=null){
							context.helpView.viewNum =2;
						}
						LittleThreeActivity.Sv.playSound(2, 0);
						Message msg = context.handler.obtainMessage();
						msg.what = 1;
						msg.arg1 = 2;
						context.handler.sendMessage(msg);
						flag =false;
					}
					bmpContinue.setPressed(false);
				}
			}
			// A release ends every press, wherever it lands.
			bmpHelp.setPressed(false);
			bmpLink.setPressed(false);
			bmpAbout.setPressed(false);
			bmpMusic.setPressed(false);
			bmpLittleContinue.setPressed(false);
			bmpLittleStart.setPressed(false);
			bmpStart.setPressed(false);
			bmpContinue.setPressed(false);
			break;
		case MotionEvent.ACTION_MOVE:
			if(isPressed){
				real_x = x;
				real_y = y;
				
				// offset follows the finger from the page's resting position -count·W; with W =
				// 720 on page 1, a 50 px drag left gives -770.
				offset = real_x-start_x-count*Constant.SCREEN_WIDTH;
				dragDistance = real_x-start_x;
			}
			if (bmpMusic.isPressed()) 
			{
				if (bmpMusic.isTouch(x, y)) 
					bmpMusic.setBitmap(button_music_open_press);
					
				else
				{
					if (musicOpen) 
						bmpMusic.setBitmap(button_music_open);
					else 
						bmpMusic.setBitmap(button_music_close);
					
				}
			}
			if(bmpLittleContinue.isPressed()){
				if(bmpLittleContinue.isTouch(x, y))
					bmpLittleContinue.setBitmap(button_continue_press);
				else
					bmpLittleContinue.setBitmap(button_continue);
			}
			if(bmpStart.isPressed()){
				if(bmpStart.isTouch(x, y))
					bmpStart.setBitmap(menu_start_button_press);
				else
					bmpStart.setBitmap(menu_start_button);
			}
			if(bmpHelp.isPressed()&&count==1){
				if(bmpHelp.isTouch(x, y))
					bmpHelp.setBitmap(button_help_press);
				else
					bmpHelp.setBitmap(button_help);
			}
			if(bmpLink.isPressed()&&count==0){
				if(bmpLink.isTouch(x, y))
					bmpLink.setBitmap(button_link_press);
				else
					bmpLink.setBitmap(button_link);
			}
			if(bmpAbout.isPressed()&&count==-1){
				if(bmpAbout.isTouch(x, y))
					bmpAbout.setBitmap(button_about_press);
				else
					bmpAbout.setBitmap(button_about);
			}
			if(bmpContinue.isPressed()){
				if(bmpContinue.isTouch(x, y))
					bmpContinue.setBitmap(menu_continue_button_press);
				else
					bmpContinue.setBitmap(menu_continue_button);
			}
			if(bmpLittleStart.isPressed()){
				if(bmpLittleStart.isTouch(x, y))
					bmpLittleStart.setBitmap(button_start_press);
				else
					bmpLittleStart.setBitmap(button_start);
			}
			break;
		default:
			break;
		}
		return true;
	}
	/**
	 * Completes or cancels a swipe by moving offset 1 px about every millisecond on a worker
	 * thread. A drag longer than W/10 turns the page: it moves the remaining W - |dragDistance| and
	 * changes count by one. For example, with W = 720 a drag of -200 passes the 72 px threshold
	 * and animates 520 more steps, then count goes up by one. At the outer pages, or for shorter
	 * drags, it moves |dragDistance| back. The return value is always -1.
	 */
	private int guiWei(){
		// Set before any thread starts, so touches are ignored from the moment of release; each
		// thread clears it after its last step.
		isCantMove =true;
		if(Math.abs(dragDistance)>Constant.SCREEN_WIDTH/10){
			if(dragDistance<0){
				// 向右
				// 教程向左
				if(count==1){
					// A left swipe on page 1, the last page, bounces back by the drag length, and
					// count stays 1.
					new Thread(){
						@Override
						public void run() {
							isCantMove =true;
							// dragDistance is read when the thread starts; ACTION_MOVE cannot
							// change it during the animation because isCantMove blocks touch
							// input.
							float temp = Math.abs(dragDistance);
							while(temp>0){
								offset +=1f;
								temp-=1f;
								try {
									Thread.sleep(1);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							isCantMove =false;
						}
					}.start();
				}
				// 游戏或空
				else{
					// A left swipe on page -1 or 0 turns to the next page; count changes only
					// after the last step, when offset has already reached the new page.
					new Thread(){
						@Override
						public void run() {
							isCantMove =true;
							float temp =Constant.SCREEN_WIDTH-Math.abs(dragDistance);
							while(temp>0){
								offset-=1f;
								temp-=1f;
								try {
									Thread.sleep(1);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							count+=1;
							isCantMove =false;
						}
					}.start();
					
				}
			}else{
				//向左
				// 空
				if(count==-1){
					// A right swipe on page -1, the first page, bounces back, and count stays -1.
					new Thread(){
						@Override
						public void run() {
							isCantMove =true;
							float temp = Math.abs(dragDistance);
							while(temp>0){
								offset -=1f;
								temp-=1f;
								try {
									Thread.sleep(1);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							isCantMove =false;
						}
					}.start();
				}
				// 游戏或教程
				else{
					new Thread(){
						@Override
						public void run() {
							isCantMove =true;
							// dragDistance is positive here, so W - dragDistance is the rest of
							// the page width still to travel.
							float temp =Constant.SCREEN_WIDTH-dragDistance;
							while(temp>0){
								offset+=1f;
								temp-=1f;
								try {
									Thread.sleep(1);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							count-=1;
							isCantMove =false;
						}
					}.start();
				}
			}
		}else{
			// Below the threshold the drag always returns to the current page, whatever count is.
			if(dragDistance<0){
				new Thread(){
					@Override
					public void run() {
						isCantMove =true;
						float temp = Math.abs(dragDistance);
						while(temp>0){
							offset +=1f;
							temp-=1f;
							try {
								Thread.sleep(1);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						isCantMove =false;
					}
				}.start();
			}
			else{
				new Thread(){
					@Override
					public void run() {
						isCantMove =true;
						float temp = Math.abs(dragDistance);
						while(temp>0){
							offset-=1f;
							temp-=1f;
							try {
								Thread.sleep(1);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						isCantMove =false;
					}
				}.start();
			}
		}
		return -1;
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Ends the render loop after its current pass; the thread is not joined.
		flag =false;
	}
	
	/**
	 * Tile bitmaps indexed by getIndexByNum: slots 0-13 are box1 to box14, and slot 14 is the grey
	 * box.
	 */
	Bitmap[] bmpNums =new Bitmap[15];
	/**
	 * Board read from the data key and drawn on page 0.
	 */
	FangKuai[][] fangKuaisList =new FangKuai[4][4];
	/**
	 * Board read from the highestData key and drawn on page -1.
	 */
	FangKuai[][] fangKuaisMust =new FangKuai[4][4];
	/**
	 * Board built by getShowIndex and drawn on page 1; its cells can be null.
	 */
	FangKuai[][] fangKuaisShow =new FangKuai[4][4];
	/**
	 * Page 0 shows start when this is true and continue when it is false; the value stays false
	 * until judgeLastState runs in the constructor.
	 */
	public boolean theLastIsEnd =false;
	/************测试的数据*********/
	int[][] testNum = new int[][]{
			{0,0,0,0},
			{0,0,0,0},
			{0,0,0,0},
			{0,0,0,0},
		};
	/**
	 * Copies the finished off-screen frame to cn at the origin.
	 */
	public void doDraw(Canvas cn){
		cn.drawBitmap(this.backGroundBitmap, 0, 0, null);
	}
}
