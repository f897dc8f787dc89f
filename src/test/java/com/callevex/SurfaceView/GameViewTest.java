/*
 * Robolectric tests that drive GameView with real drags and taps on a running activity, then check
 * the board, the saved preferences and the screens that follow. Layouts are written as rows read
 * in the drag's own direction and turned into each direction, so one layout covers all four.
 */
package com.callevex.SurfaceView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import com.melbefen.cmcc.htwl.Constant;
import com.melbefen.cmcc.htwl.Play;
import com.melbefen.cmcc.htwl.Score;
import com.melbefen.cmcc.htwl.Screens;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameViewTest extends Screens {
	/** Rows as they stand before and after a drag to the right, the new tile's column left out. */
	static final int[][] BEFORE = { { 3, 3, 6, 0 }, { 6, 3, 3, 12 }, { 0, 0, 1, 2 }, { 0, 0, 2, 2 } };
	/**
	 * Column 0 is left 0 here; the test checks it separately, because the new tile lands at random
	 * in one of those trailing cells.
	 */
	static final int[][] AFTER = { { 0, 3, 3, 6 }, { 0, 6, 6, 12 }, { 0, 0, 0, 3 }, { 0, 0, 2, 2 } };
	/**
	 * Nothing in STUCK can move: the top row is full of values that do not join, and the two 1s
	 * never join. The board stays as it is and no tile is added.
	 */
	static final int[][] STUCK = { { 3, 6, 12, 24 }, { 0, 0, 1, 1 }, { 0, 0, 0, 0 }, { 0, 0, 0, 0 } };
	/** No move but the join of 24 and 24 in the top row, which leaves a board with no move at all. */
	static final int[][] LAST = { { 6, 24, 24, 96 }, { 12, 24, 12, 24 }, { 24, 12, 24, 12 }, { 12, 24, 12, 24 } };

	/** Row r, column c of a row read in the way that dir drags it. */
	static int[] cell(int dir, int r, int c) {
		// Maps position c along the drag, where 0 is the trailing edge and 3 the leading edge, to
		// a board cell. Example: for NORTH, r = 0 and c = 3 give row 0, column 0.
		switch (dir) {
		case Constant.EAST:
			return new int[] { r, c };
		case Constant.WEST:
			return new int[] { r, 3 - c };
		case Constant.SOUTH:
			return new int[] { c, r };
		default:
			return new int[] { 3 - c, r };
		}
	}

	static int[][] turn(int dir, int[][] rows) {
		int[][] nums = new int[4][4];
		for (int r = 0; r < 4; r++)
			for (int c = 0; c < 4; c++) {
				int[] at = cell(dir, r, c);
				nums[at[0]][at[1]] = rows[r][c];
			}
		return nums;
	}

	void drag(GameView game, int dir, float length) {
		float dx = dir == Constant.EAST ? length : dir == Constant.WEST ? -length : 0;
		float dy = dir == Constant.SOUTH ? length : dir == Constant.NORTH ? -length : 0;
		// Drags from (360, 600) by length along the direction, given as an "x1,y1,x2,y2" string.
		Play.drag(game, 360 + "," + 600 + "," + (360 + dx) + "," + (600 + dy));
	}

	SharedPreferences prefs() {
		return activity.getSharedPreferences(Constant.DATA_NAME, Context.MODE_PRIVATE);
	}

	@Test
	public void tilesMoveJoinAndShiftInEachDirectionAndOneNewTileEnters() throws Exception {
		GameView game = startGame();
		for (int dir = 0; dir < 4; dir++) {
			game.setBoard(turn(dir, BEFORE));
			// A 50-pixel drag is expected to leave the board as it was.
			drag(game, dir, 50);
			assertArrayEquals(turn(dir, BEFORE), game.getBoard());
			drag(game, dir, 300);
			int[][] board = game.getBoard();
			int added = 0;
			for (int r = 0; r < 4; r++) {
				for (int c = 1; c < 4; c++)
					assertEquals(AFTER[r][c], board[cell(dir, r, c)[0]][cell(dir, r, c)[1]]);
				// Exactly one trailing cell gains a value from 1 to 3, since every trailing cell
				// is 0 in AFTER.
				int entered = board[cell(dir, r, 0)[0]][cell(dir, r, 0)[1]];
				assertTrue(entered >= 0 && entered <= 3);
				added += entered > 0 ? 1 : 0;
			}
			assertEquals(1, added);
			game.setBoard(turn(dir, STUCK));
			drag(game, dir, 300);
			assertArrayEquals(turn(dir, STUCK), game.getBoard());
		}
	}

	@Test
	public void aLastJoinEndsTheGameScoresItKeepsTheBestAndRaisesTheCollection() throws Exception {
		GameView game = startGame();
		game.setBoard(LAST);
		// The only move joins the two 24s into 48 at row 0, column 2. The new tile fills the one
		// empty cell, leaving no move at all.
		drag(game, Constant.EAST, 300);
		assertTrue(game.isFinished);
		// Polls for up to ten seconds while the background score thread works toward the total.
		for (int i = 0; i < 100 && !game.isDrawTotal; i++)
			Thread.sleep(100);
		assertTrue(game.isDrawTotal);
		// 96 is the largest value, so its label is marked max; the 24 in the corner is not.
		assertTrue(game.scores[0][3].isMax);
		assertFalse(game.scores[3][3].isMax);
		long total = GameView.totalOf(game.getBoard());
		assertTrue(prefs().getBoolean("theLastIsEnd", false));
		assertEquals(total, prefs().getLong("highestScore", 0));
		// 48 has tile index 6.
		assertEquals(6, prefs().getInt("showIndex", 2));
		// (100, 55) is the Menu button.
		tap(100, 55);
		assertTrue(shown() instanceof MenuView);
		MenuView menu = activity.menuView;
		assertEquals(total, menu.highest);
		// The menu's best board is the saved one, with the 48 at row 0, column 2.
		assertEquals(48, menu.fangKuaisMust[0][2].getNum());
		assertSame(menu.bmpNums[6], menu.fangKuaisShow[1][0].getBitmap());
		assertSame(menu.bmpNums[14], menu.fangKuaisShow[1][1].getBitmap());
	}

	@Test
	public void menuButtonSavesContinueRestoresAndStartDealsANewBoardAfterAnEnd() throws Exception {
		GameView game = startGame();
		game.setBoard(BEFORE);
		tap(100, 55);
		assertTrue(shown() instanceof MenuView);
		// (360, 1000) on the middle menu page builds a new GameView from the saved board.
		tap(360, 1000);
		assertTrue(shown() instanceof GameView);
		assertNotSame(game, activity.gameView);
		assertArrayEquals(BEFORE, activity.gameView.getBoard());
		// A finished game makes the Menu button save it as ended, so the next start deals a fresh
		// nine-tile board.
		activity.gameView.isFinished = true;
		tap(100, 55);
		shown();
		tap(360, 1000);
		shown();
		int tiles = 0;
		for (int[] row : activity.gameView.getBoard())
			for (int num : row)
				tiles += num > 0 ? 1 : 0;
		assertEquals(9, tiles);
	}

	@Test
	public void helpFromTheGameReturnsToTheSameGame() throws Exception {
		GameView game = startGame();
		game.setBoard(BEFORE);
		tap(600, 55);
		assertTrue(shown() instanceof HelpView);
		tap(600, 55);
		assertSame(game, shown());
		assertArrayEquals(BEFORE, game.getBoard());
	}

	@Test
	public void backKeyOnAFinishedGameKeepsItAsFinished() throws Exception {
		GameView game = startGame();
		game.setBoard(LAST);
		game.isFinished = true;
		// Back on a finished game saves it as ended and records its total as the best.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(prefs().getBoolean("theLastIsEnd", false));
		assertEquals(GameView.totalOf(LAST), prefs().getLong("highestScore", 0));
	}

	@Test
	public void scoresAndGameOverDetection() throws Exception {
		assertEquals(0, GameView.scoreOf(1) + GameView.scoreOf(2) + GameView.scoreOf(0));
		// 3, 6, 12 and 6144 score 3^1, 3^2, 3^3 and 3^12.
		assertEquals(3 + 9 + 27 + 531441, GameView.totalOf(new int[][] { { 3, 6, 12, 6144 } }));
		GameView game = startGame();
		// The 1 sits between 6 and 3 and nothing joins; changing the 3 to 2 lets the 1 and 2 join.
		int[][] dead = { { 6, 1, 3, 96 }, { 12, 24, 12, 24 }, { 24, 12, 24, 12 }, { 12, 24, 12, 24 } };
		game.setBoard(dead);
		assertFalse(game.canMoveAny());
		dead[0][2] = 2;
		game.setBoard(dead);
		assertTrue(game.canMoveAny());
		Score score = new Score(game.scoreNums, game.maxScoreNums, 0, 0, "9");
		// bengDa starts a thread, and isEnd turns true only once that thread has finished.
		score.bengDa();
		assertFalse(score.isEnd);
		score.getThread().join();
		assertTrue(score.isEnd);
	}
}
