/*
 * Robolectric tests for the screens around the board: first launch, menu page swipes, music, help
 * and about pages, start buttons, the back key, the saved board on the menu, tile indexes, button
 * hit tests, and skill counts with billing. Most tests start through the Screens helpers and press
 * by screen coordinates.
 */
package com.callevex.SurfaceView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.SoundPool;
import android.view.KeyEvent;

import cn.cmgame.billing.api.GameInterface;

import com.callevex.service.SharePreService;
import com.melbefen.cmcc.htwl.Button;
import com.melbefen.cmcc.htwl.Constant;
import com.melbefen.cmcc.htwl.LittleThreeActivity;
import com.melbefen.cmcc.htwl.Play;
import com.melbefen.cmcc.htwl.R;
import com.melbefen.cmcc.htwl.Screens;
import com.melnonor.MelnoNor;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuViewTest extends Screens {

	MenuView menu() throws InterruptedException {
		assertTrue(shown() instanceof MenuView);
		return activity.menuView;
	}

	void swipe(float from, float to) throws InterruptedException {
		// Drags horizontally at y = 600 on whatever view is shown, then reads the shown view
		// again.
		Play.drag(Play.shown(activity), from + ",600," + to + ",600");
		shown();
	}

	@Test
	public void firstStartShowsLoadingThenTheGameAndItsHelpPages() throws Exception {
		// Built without the Screens helpers, so the first-run path runs: the loading view first,
		// then help page one over the game.
		activity = Robolectric.buildActivity(LittleThreeActivity.class).setup().get();
		assertTrue(Play.shown(activity) instanceof LoadingView);
		assertTrue(shown() instanceof HelpView);
		assertTrue(activity.gameView != null);
		assertEquals(1, activity.helpView.viewNum);
	}

	@Test
	public void swipesTurnPagesSpringBackAndStopAtTheOuterPages() throws Exception {
		MenuView menu = startAtMenu().menuView;
		// Page 0 is the middle. A 300-pixel left swipe turns to page 1, a second left swipe stays
		// on that outer page, and a 50-pixel swipe springs back. Three right swipes end on page
		// -1, offset one screen to the right.
		assertEquals(0, menu().count);
		swipe(500, 200);
		assertEquals(1, menu.count);
		swipe(500, 200);
		assertEquals(1, menu.count);
		assertEquals(-Constant.SCREEN_WIDTH, menu.offset, 1);
		swipe(400, 350);
		assertEquals(1, menu.count);
		assertEquals(-Constant.SCREEN_WIDTH, menu.offset, 1);
		swipe(200, 500);
		swipe(200, 500);
		swipe(200, 500);
		assertEquals(-1, menu.count);
		assertEquals(Constant.SCREEN_WIDTH, menu.offset, 1);
	}

	@Test
	public void musicButtonTurnsSoundOffAndOn() throws Exception {
		startAtMenu();
		// Reads the sound pool by reflection to see what its shadow recorded.
		Field pool = MelnoNor.class.getDeclaredField("soundPool");
		pool.setAccessible(true);
		SoundPool sounds = (SoundPool) pool.get(LittleThreeActivity.Sv);
		// One pixel of the music button tells its on and off pictures apart.
		int on = Play.picture(shown()).getPixel(60, 40);
		tap(100, 55);
		assertFalse(MenuView.musicOpen);
		assertNotEquals(on, Play.picture(shown()).getPixel(60, 40));
		// Sound 3 is the move sound; with music off it is not played.
		LittleThreeActivity.Sv.playSound(3, 0);
		assertFalse(shadowOf(sounds).wasResourcePlayed(R.raw.move));
		tap(100, 55);
		assertTrue(MenuView.musicOpen);
		LittleThreeActivity.Sv.playSound(3, 0);
		assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.move));
	}

	@Test
	public void helpPagesSwipeAndBackReturnsToTheMenu() throws Exception {
		startAtMenu();
		swipe(500, 200);
		// On page 1, (600, 55) opens help page one.
		tap(600, 55);
		assertTrue(shown() instanceof HelpView);
		HelpView help = activity.helpView;
		assertEquals(1, help.showNum);
		swipe(500, 200);
		swipe(500, 200);
		assertEquals(2, help.count);
		tap(600, 55);
		menu();
	}

	@Test
	public void aboutOpensItsPageAndMoreGamesAsksTheGameHall() throws Exception {
		startAtMenu();
		tap(600, 55);
		// On page 0 this spot asks the game hall for more games; on page -1 it opens the about
		// page.
		assertEquals("more games asked for", ShadowLog.getLogsForTag("GameInterface").get(0).msg);
		swipe(200, 500);
		tap(600, 55);
		assertTrue(shown() instanceof HelpView);
		assertEquals(2, activity.helpView.showNum);
		tap(600, 55);
		menu();
	}

	@Test
	public void startOnTheMiddlePageAndOnTheSidePagesOpensTheGame() throws Exception {
		startAtMenu();
		tap(360, 1000);
		assertTrue(shown() instanceof GameView);
		tap(100, 55);
		menu();
		swipe(500, 200);
		// On page 1, the button at (100, 55) opens the game too.
		tap(100, 55);
		assertTrue(shown() instanceof GameView);
	}

	@Test
	public void backKeySavesTheGameAndExits() throws Exception {
		GameView game = startGame();
		game.setBoard(new int[][] { { 1, 0, 0, 0 }, { 0, 2, 0, 0 }, { 0, 0, 3, 0 }, { 0, 0, 0, 6 } });
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Row by row, each value followed by ';'.
		assertEquals("1;0;0;0;0;2;0;0;0;0;3;0;0;0;0;6;",
				activity.getSharedPreferences(Constant.DATA_NAME, Context.MODE_PRIVATE).getString("data", ""));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theMenuShowsTheSavedBoardAndOffersToContinueIt() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences(Constant.DATA_NAME, Context.MODE_PRIVATE).edit()
				.putString("data", "3;0;0;0;0;6;0;0;0;0;12;0;1;2;0;6144;").putBoolean("theLastIsEnd", false).commit();
		MenuView menu = startAtMenu().menuView;
		assertFalse(menu.theLastIsEnd);
		// The saved string fills the menu's board row by row, so the sixteenth value lands at row
		// 3, column 3.
		assertEquals(3, menu.fangKuaisList[0][0].getNum());
		assertEquals(12, menu.fangKuaisList[2][2].getNum());
		assertEquals(6144, menu.fangKuaisList[3][3].getNum());
		assertEquals(0, menu.fangKuaisList[3][2].getNum());
	}

	@Test
	public void indexByNumCoversEveryTileAndNothingElse() {
		int[] nums = { 1, 2, 3, 6, 12, 24, 48, 96, 192, 384, 768, 1536, 3072, 6144 };
		for (int i = 0; i < nums.length; i++)
			assertEquals(i, MenuView.getIndexByNum(nums[i]));
		// 0 and negative values map to 14, the empty picture; values that are no tile give -1.
		assertEquals(14, MenuView.getIndexByNum(0));
		assertEquals(14, MenuView.getIndexByNum(-1));
		assertEquals(-1, MenuView.getIndexByNum(4));
	}

	@Test
	public void buttonIsTouchedOnItsOwnRectangleWhateverItsOffset() {
		// RATIO is a shared static; 1 makes screen sizes equal bitmap sizes.
		Constant.RATIO = 1;
		Button button = new Button(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888), 10, 20);
		// The offset moves only the drawing; the hit test stays on x from 10 to 110 and y from 20
		// to 70, both ends excluded.
		button.setOffset(-720);
		assertTrue(button.isTouch(60, 40));
		assertFalse(button.isTouch(60 - 720, 40));
		assertFalse(button.isTouch(111, 40));
		assertFalse(button.isTouch(60, 71));
	}

	@Test
	public void skillCountsStartAtTheirDefaultsAndPayHandsTheCodeToBilling() throws Exception {
		startGame();
		SharePreService service = activity.service;
		// The defaults are 2, 2, 2 and 0.
		assertArrayEquals(new int[] { 2, 2, 2, 0 }, new int[] { service.getSkill1Num(), service.getSkill2Num(),
				service.getSkill3Num(), service.getSkill4Num() });
		service.addSkill1();
		service.addSkill1(-3);
		service.addSkill4();
		assertEquals(4, service.getSkill1Num());
		assertEquals(1, service.getSkill4Num());
		// With a successful billing result, the change-location purchase records its paycode and
		// adds five uses, taking the count from 2 to 7.
		GameInterface.billingResult = 1;
		service.pay(Constant.CHANGELOCATION);
		assertEquals("002", activity.mPaycode);
		assertEquals(7, service.getSkill2Num());
	}
}
