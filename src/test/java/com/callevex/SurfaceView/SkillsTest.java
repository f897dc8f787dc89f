/*
 * Robolectric tests that play the skill buttons on the game screen and check the skill counts, the
 * board and the saved preferences. Each test calls start, which opens the game as the menu's Start
 * does and lays down BOARD. Taps go to screen coordinates through Screens.tap, and tapCell aims at
 * a tile's centre. Billing answers unpaid unless a test sets GameInterface.billingResult to 1, and
 * Screens sets it back to 2 after each test.
 */
package com.callevex.SurfaceView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.SharedPreferences;

import cn.cmgame.billing.api.GameInterface;

import com.melbefen.cmcc.htwl.Constant;
import com.melbefen.cmcc.htwl.Screens;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SkillsTest extends Screens {
	static final int[][] BOARD = { { 1, 2, 3, 6 }, { 12, 24, 48, 96 }, { 0, 0, 0, 0 }, { 0, 0, 0, 0 } };
	/**
	 * Tap points of the skill buttons, which all lie on the row at SKILLS_Y.
	 */
	static final float EXPLODE = 90, CHANGE = 270, RESET = 450, GIFT = 630, SKILLS_Y = 1018;

	GameView game;

	void tapCell(int i, int j) throws InterruptedException {
		// Polls every 20 ms with no timeout, so a flag that never clears leaves the test waiting.
		while (GameView.isCantOperation)
			Thread.sleep(20);
		tap(game.fangKuais[i][j].getX() + game.fangKuais[i][j].getW() / 2,
				game.fangKuais[i][j].getY() + game.fangKuais[i][j].getH() / 2);
	}

	SharedPreferences prefs() {
		return activity.getSharedPreferences(Constant.DATA_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Rows are cloned so BOARD stays unchanged; for example, board(1, 1, 0) is BOARD with its 24
	 * replaced by 0.
	 */
	int[][] board(int i, int j, int num) {
		int[][] nums = new int[4][];
		for (int k = 0; k < 4; k++)
			nums[k] = BOARD[k].clone();
		nums[i][j] = num;
		return nums;
	}

	void start() throws InterruptedException {
		game = startGame();
		game.setBoard(BOARD);
	}

	@Test
	public void explodeEmptiesTheChosenTileOnly() throws Exception {
		start();
		assertArrayEquals(new int[] { 2, 2, 0 }, game.skillNums);
		tap(EXPLODE, SKILLS_Y);
		// An empty cell and a point off the board change nothing, and explode stays armed, because
		// the later tap on (1, 1) still empties that tile.
		tapCell(2, 2);
		tap(360, 1200);
		assertArrayEquals(BOARD, game.getBoard());
		tapCell(1, 1);
		assertArrayEquals(board(1, 1, 0), game.getBoard());
		assertEquals(1, prefs().getInt("skill1Num", 2));
		tapCell(1, 2);
		assertArrayEquals(board(1, 1, 0), game.getBoard());
	}

	@Test
	public void changeLocationSwapsTwoChosenTiles() throws Exception {
		start();
		tap(CHANGE, SKILLS_Y);
		tapCell(0, 0);
		// Two taps on (0, 0) and one on empty (3, 3) leave the board as it was, so only the final
		// tap on (1, 3) swaps, putting 96 at (0, 0) and 1 at (1, 3).
		tapCell(0, 0);
		tapCell(3, 3);
		assertArrayEquals(BOARD, game.getBoard());
		tapCell(1, 3);
		int[][] swapped = board(0, 0, 96);
		swapped[1][3] = 1;
		assertArrayEquals(swapped, game.getBoard());
		assertEquals(1, prefs().getInt("skill2Num", 2));
	}

	@Test
	public void aSecondTapOnAnArmedSkillCancelsIt() throws Exception {
		start();
		tap(EXPLODE, SKILLS_Y);
		tap(EXPLODE, SKILLS_Y);
		tapCell(0, 0);
		assertArrayEquals(BOARD, game.getBoard());
		assertEquals(2, prefs().getInt("skill1Num", 2));
	}

	@Test
	public void unpaidPurchasesGrantNothing() throws Exception {
		start();
		activity.service.saveSkill1Num(0);
		game.showSkillsNum();
		tap(EXPLODE, SKILLS_Y);
		assertEquals(Constant.EXPLODE, activity.mPaycode);
		tapCell(0, 0);
		tap(GIFT, SKILLS_Y);
		assertEquals(Constant.CXLB, activity.mPaycode);
		tap(RESET, SKILLS_Y);
		assertEquals(Constant.RESET, activity.mPaycode);
		assertArrayEquals(BOARD, game.getBoard());
		assertArrayEquals(new int[] { 0, 2, 0 }, game.skillNums);
	}

	@Test
	public void paidPurchasesGrantWhatTheyBuy() throws Exception {
		start();
		GameInterface.billingResult = 1;
		tap(RESET, SKILLS_Y);
		int[][] after = game.getBoard();
		assertFalse(Arrays.deepEquals(BOARD, after));
		// Reset moves the tiles about but keeps the same values.
		assertArrayEquals(sorted(BOARD), sorted(after));
		assertEquals(0, prefs().getInt("skill4Num", 0));
		tap(GIFT, SKILLS_Y);
		// The paid gift raises each of the first two counts from 2 to 3.
		assertArrayEquals(new int[] { 3, 3, 0 }, game.skillNums);
		activity.service.saveSkill2Num(0);
		game.showSkillsNum();
		tap(CHANGE, SKILLS_Y);
		// The paid change purchase takes the second count from 0 to 5.
		assertArrayEquals(new int[] { 3, 5, 0 }, game.skillNums);
	}

	@Test
	public void resetTakesBackAGameOverAndIsNeverSpentBelowZero() throws Exception {
		start();
		game.reSet();
		assertArrayEquals(BOARD, game.getBoard());
		assertEquals(0, prefs().getInt("skill4Num", 0));
		game.setBoard(GameViewTest.LAST);
		game.isFinished = true;
		activity.service.addSkill4();
		game.reSet();
		// After a reset, the finished flag must match whether no move remains.
		assertEquals(!game.canMoveAny(), game.isFinished);
		assertArrayEquals(sorted(GameViewTest.LAST), sorted(game.getBoard()));
		assertEquals(0, prefs().getInt("skill4Num", 0));
	}

	/**
	 * Flattens the board row by row into 16 values and sorts them, so two boards compare equal
	 * when they hold the same tiles in any places.
	 */
	static int[] sorted(int[][] nums) {
		int[] all = new int[16];
		for (int k = 0; k < 16; k++)
			all[k] = nums[k / 4][k % 4];
		Arrays.sort(all);
		return all;
	}
}
