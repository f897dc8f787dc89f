/*
 * Runs one game on a surface view. Each touch either presses a button or drags every movable tile
 * one cell in a single direction. On release, the board is rebuilt from a 4x4 value grid, one new
 * tile is dealt on the edge the tiles left, and the state goes to shared preferences. setBoard,
 * the drag loop and the render thread all lock on the same interned empty string, so a frame never
 * draws a half-rebuilt board. When no direction can move, gameOver shows each tile's score on a
 * background thread and keeps a new best board.
 */
package com.callevex.SurfaceView;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.callevex.service.PicUtil;
import com.callevex.service.SharePreService;
import com.melbefen.cmcc.htwl.Border;
import com.melbefen.cmcc.htwl.Button;
import com.melbefen.cmcc.htwl.ColorCircle;
import com.melbefen.cmcc.htwl.Constant;
import com.melbefen.cmcc.htwl.Explode;
import com.melbefen.cmcc.htwl.FangKuai;
import com.melbefen.cmcc.htwl.ForceStop;
import com.melbefen.cmcc.htwl.Lihua;
import com.melbefen.cmcc.htwl.LittleThreeActivity;
import com.melbefen.cmcc.htwl.Score;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * The game screen: a 4x4 board of tiles, row _x and column _y, that the player drags all together
 * one cell at a time, with the Menu and Help buttons above it and the skill buttons below it.
 * Value 0 is an empty cell.
 */
public class GameView extends SurfaceView implements SurfaceHolder.Callback {
	/**
	 * The constructor casts the given context to this activity type, so the view can only be built
	 * inside it.
	 */
	LittleThreeActivity context;
	SharePreService service;
	Thread dtThread;
	/**
	 * Keeps the render thread looping; surfaceDestroyed clears it and surfaceCreated sets it again
	 * before starting a new thread.
	 */
	boolean flag = true;
	/** Input is ignored while an animation holds this. */
	public static boolean isCantOperation = false;
	/** Firework frames, loaded before any Lihua is built. */
	public static Bitmap[] lihuaBitmaps = new Bitmap[5];
	/**
	 * ifFirstIn makes surfaceCreated deal a new game and open help once. isFinished marks a game
	 * over and blocks drags and skill arming. isDrawScore and isDrawTotal gate drawing the tile
	 * scores and the total. clearFinish resets the last three.
	 */
	public boolean ifFirstIn = false, isFinished = false, isDrawScore = false, isDrawTotal = false;
	Bitmap bmpConsole;
	/**
	 * Indexes 0 to 13 hold the tile pictures and 14 the gray empty cell. The max pictures start at
	 * index 2, so values 1 and 2 and the empty cell have null there.
	 */
	Bitmap[] bmpNums = new Bitmap[15], bmpMaxNums = new Bitmap[15];
	Bitmap[] scoreNums = new Bitmap[10], maxScoreNums = new Bitmap[10];
	Bitmap[] pengBitmaps = new Bitmap[5], circleBitmaps = new Bitmap[6];
	/** Menu, Help, then the skills explode, change location, reset and the gift pack. */
	static final String[] BUTTONS = { "game_button_menu", "game_button_help", "skill_explode",
			"skill_change", "skill_reset", "skill_gift" };
	/**
	 * Per button in BUTTONS order: [0] is the normal picture and [1] the pressed one.
	 */
	Bitmap[][] buttonBitmaps = new Bitmap[6][2];
	Button[] buttons = new Button[6];
	/**
	 * Rings for explode and change location only, indexed by skill - 1.
	 */
	ColorCircle[] circles = new ColorCircle[2];
	/** Counts of explode, change location and reset. */
	int[] skillNums = new int[3];
	/** The armed skill: 0 none, 1 explode, 2 change location. */
	int skill = 0;
	/**
	 * The first tile picked by change location; null until that tap and after disarm.
	 */
	FangKuai chosen;
	Border border;
	Explode explode;
	Lihua[] lihuas = new Lihua[0];
	FangKuai[][] fangKuais = new FangKuai[4][4];
	/**
	 * Score labels shown at game over; clearFinish replaces the grid with a new empty one.
	 */
	Score[][] scores = new Score[4][4];
	Score totalScore;
	/**
	 * Animations a skill started; they are force-stopped before a new skill animation and when the
	 * surface goes.
	 */
	ArrayList<ForceStop> running = new ArrayList<ForceStop>();
	Paint paint = new Paint();
	Random random = new Random();
	/**
	 * Touch-down point; the drag direction and offsets are measured from it.
	 */
	float start_x, start_y;
	/**
	 * -1 until a drag passes the threshold, then fixed for the rest of that touch.
	 */
	int direction = -1;
	/**
	 * True while the current touch may drag tiles.
	 */
	boolean isPressed = false;

	public GameView(Context context) {
		super(context);
		this.context = (LittleThreeActivity) context;
		this.service = this.context.service;
		this.getHolder().addCallback(this);
		initBitmap();
		SharedPreferences sp = prefs();
		// Defaults to true, so with nothing saved a new game is dealt instead of parsing empty
		// data.
		if (sp.getBoolean("theLastIsEnd", true)) {
			newGame();
		} else {
			// data holds 16 values, each followed by ';', row by row. split drops the trailing
			// empty piece, leaving states[0..15], and value k goes to row k / 4, column k % 4.
			String[] states = sp.getString("data", "").split(";");
			int[][] nums = new int[4][4];
			for (int k = 0; k < 16; k++)
				nums[k / 4][k % 4] = Integer.parseInt(states[k]);
			setBoard(nums);
		}
		showSkillsNum();
	}

	private Bitmap load(String name) throws IOException {
		return BitmapFactory.decodeStream(context.getAssets().open(name));
	}

	private void initBitmap() {
		try {
			bmpConsole = load("ui_console.png");
			// Asset boxN.png goes to index N-1; the _max variants start at box3.
			for (int i = 0; i < 14; i++) {
				bmpNums[i] = load("box" + (i + 1) + ".png");
				if (i >= 2)
					bmpMaxNums[i] = load("box" + (i + 1) + "_max.png");
			}
			bmpNums[14] = load("box1_gray.png");
			for (int i = 0; i < 10; i++) {
				scoreNums[i] = load("number_" + i + ".png");
				maxScoreNums[i] = load("max_number_" + i + ".png");
			}
			for (int i = 0; i < 5; i++) {
				pengBitmaps[i] = load("explode_" + (i + 1) + ".png");
				lihuaBitmaps[i] = load("lihua_" + (i + 1) + ".png");
			}
			for (int i = 0; i < 6; i++)
				circleBitmaps[i] = load("circle_" + (i + 1) + ".png");
			border = new Border(PicUtil.scaleEqualsFit(load("border.png"), Constant.RATIO), 0, 0);
			for (int i = 0; i < 6; i++) {
				buttonBitmaps[i][0] = load(BUTTONS[i] + ".png");
				buttonBitmaps[i][1] = load(BUTTONS[i] + "_press.png");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Every button's position comes from the Menu button's scaled size: Menu sits a third of
		// its width and height in from the top-left corner, and Help the same distance in from the
		// top-right.
		float w = buttonBitmaps[0][0].getWidth() * Constant.RATIO;
		float h = buttonBitmaps[0][0].getHeight() * Constant.RATIO;
		buttons[0] = new Button(buttonBitmaps[0][0], w / 3, h / 3);
		buttons[1] = new Button(buttonBitmaps[1][0], Constant.SCREEN_WIDTH - w / 3 * 4, h / 3);
		float y = Constant.CONTAINER_Y + Constant.CONTAINER_H + 15 * Constant.RATIO;
		for (int i = 2; i < 6; i++) {
			// Centres the four bottom buttons at 1/8, 3/8, 5/8 and 7/8 of the screen width: i =
			// 2..5 gives 2i-3 = 1, 3, 5, 7. They sit 15 scaled pixels below the board.
			float x = Constant.SCREEN_WIDTH / 8 * (2 * i - 3) - buttonBitmaps[i][0].getWidth() * Constant.RATIO / 2;
			buttons[i] = new Button(buttonBitmaps[i][0], x, y);
			if (i < 4)
				circles[i - 2] = new ColorCircle(circleBitmaps, x, y);
		}
		paint.setTextSize(32 * Constant.RATIO);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(Color.rgb(33, 33, 33));
		paint.setAntiAlias(true);
		// The tile's visible body is taken as 71% of the scaled picture width and 87% of its
		// height; gameOver uses the width to place score labels.
		Constant.FANGKUAI_REAL_WIDTH = bmpNums[0].getWidth() * Constant.RATIO * 0.71f;
		Constant.FANGKUAI_REAL_HEIGTH = bmpNums[0].getHeight() * Constant.RATIO * 0.87f;
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences(Constant.DATA_NAME, Context.MODE_PRIVATE);
	}

	/** Rebuilds the tiles from the values, each at its own cell. */
	void setBoard(int[][] nums) {
		// A string literal is one shared object in the process, so this is the same lock that
		// repaint and the drag loop take.
		synchronized ("") {
			for (int i = 0; i < 4; i++)
				for (int j = 0; j < 4; j++) {
					// An empty cell maps to index 14, the gray picture.
					int index = MenuView.getIndexByNum(nums[i][j]);
					fangKuais[i][j] = new FangKuai(nums[i][j], bmpNums[index], bmpMaxNums[index], i, j);
				}
		}
	}

	int[][] getBoard() {
		int[][] nums = new int[4][4];
		for (int i = 0; i < 4; i++)
			for (int j = 0; j < 4; j++)
				nums[i][j] = fangKuais[i][j].getNum();
		return nums;
	}

	/** Nine random tiles of 1, 2 or 3. */
	void newGame() {
		int[][] nums = new int[4][4];
		// Occupied cells are retried until nine distinct cells are filled; with 16 cells the loop
		// ends.
		for (int k = 0; k < 9;) {
			int cell = random.nextInt(16);
			if (nums[cell / 4][cell % 4] == 0) {
				nums[cell / 4][cell % 4] = random.nextInt(3) + 1;
				k++;
			}
		}
		clearFinish();
		setBoard(nums);
	}

	private void clearFinish() {
		isFinished = false;
		isDrawScore = false;
		isDrawTotal = false;
		scores = new Score[4][4];
	}

	public void showSkillsNum() {
		skillNums[0] = service.getSkill1Num();
		skillNums[1] = service.getSkill2Num();
		// The reset count is read from the fourth stored skill, not the third.
		skillNums[2] = service.getSkill4Num();
	}

	/**
	 * Hands each tile its neighbour on the side dir leads to, worked from the leading edge back: -1
	 * past the edge, 0 for an empty cell or a neighbour that itself moves, else its value. Returns
	 * whether any tile can move.
	 */
	boolean testCanMove(int dir) {
		boolean any = false;
		// Unit step toward dir: NORTH goes up a row, SOUTH down a row, WEST left a column and EAST
		// right.
		int di = dir == Constant.NORTH ? -1 : dir == Constant.SOUTH ? 1 : 0;
		int dj = dir == Constant.WEST ? -1 : dir == Constant.EAST ? 1 : 0;
		for (int k = 0; k < 4; k++)
			for (int l = 0; l < 4; l++) {
				// k walks from the leading edge back, so each tile's neighbour was already tested
				// in this pass and its isCanMove is current; l covers the other axis. Example:
				// SOUTH visits row 3 first, then rows 2, 1 and 0.
				int i = di == 0 ? l : di > 0 ? 3 - k : k;
				int j = dj == 0 ? l : dj > 0 ? 3 - k : k;
				FangKuai fk = fangKuais[i][j];
				int value = -1;
				if (i + di >= 0 && i + di < 4 && j + dj >= 0 && j + dj < 4) {
					FangKuai next = fangKuais[i + di][j + dj];
					value = next.isCanMove() ? 0 : next.getNum();
				}
				if (dir == Constant.NORTH)
					fk.setNorth(value);
				else if (dir == Constant.SOUTH)
					fk.setSouth(value);
				else if (dir == Constant.EAST)
					fk.setEast(value);
				else
					fk.setWest(value);
				// Every cell, empty ones included, gets the new direction, overwriting what an
				// earlier direction left. This matters because canMoveAny tries all four
				// directions in turn.
				fk.setDirection(dir);
				fk.setHorizontal(dir >= Constant.EAST);
				fk.testCanMove();
				any |= fk.isCanMove();
			}
		return any;
	}

	boolean canMoveAny() {
		// Stops at the first direction that moves and leaves the tiles set up for it. That is why
		// the drag handler calls testCanMove again for its own direction.
		for (int dir = 0; dir < 4; dir++)
			if (testCanMove(dir))
				return true;
		return false;
	}

	/** Commits the tiles dragged past half a step, or springs them all back. */
	private void endMove() {
		// nums starts as the board before the move. Each mover's source cell is cleared before any
		// mover is placed, so a tile landing on a cell another mover just left does not count as a
		// join.
		int[][] nums = getBoard();
		ArrayList<FangKuai> movers = new ArrayList<FangKuai>();
		int made = 0;
		for (int i = 0; i < 4; i++)
			for (int j = 0; j < 4; j++) {
				FangKuai fk = fangKuais[i][j];
				if (!fk.isCanMove())
					continue;
				int num = fk.getNum();
				// The checks below read the tile's cell and number after setEndPoint: a different
				// cell means it moved, and a different number means it joined.
				fk.setEndPoint(fk.getLocationX(), fk.getLocationY());
				if (fk.get_x() != i || fk.get_y() != j) {
					nums[i][j] = 0;
					movers.add(fk);
					if (fk.getNum() != num)
						made = Math.max(made, fk.getNum());
				}
			}
		// No tile changed cell, so rebuilding from the same values puts every tile back on its own
		// cell, and no new tile is dealt.
		if (movers.isEmpty()) {
			setBoard(nums);
			return;
		}
		// A mover whose target still holds a value has landed on a tile that stayed put, so that
		// cell is a join. Example: row 6,3,3,12 dragged east. The 3 in column 1 lands on the 3 in
		// column 2 and makes 6, and the 6 from column 0 fills the emptied column 1 without a join.
		// The row ends 0,6,6,12 with made = 6.
		ArrayList<int[]> joins = new ArrayList<int[]>();
		for (FangKuai fk : movers) {
			int i = (int) fk.get_x(), j = (int) fk.get_y();
			if (nums[i][j] != 0)
				joins.add(new int[] { i, j });
			nums[i][j] = fk.getNum();
		}
		// The new tile enters the edge the tiles moved away from.
		ArrayList<int[]> empty = new ArrayList<int[]>();
		for (int k = 0; k < 4; k++) {
			// Dragged EAST, i runs over k and j is 0, so the candidates are column 0.
			int i = direction == Constant.NORTH ? 3 : direction == Constant.SOUTH ? 0 : k;
			int j = direction == Constant.WEST ? 3 : direction == Constant.EAST ? 0 : k;
			if (nums[i][j] == 0)
				empty.add(new int[] { i, j });
		}
		// One empty cell of that edge is picked with equal chance and given 1, 2 or 3.
		int[] cell = empty.get(random.nextInt(empty.size()));
		nums[cell[0]][cell[1]] = random.nextInt(3) + 1;
		setBoard(nums);
		LittleThreeActivity.Sv.playSound(3, 0);
		// Plays a sound for the largest value made by a join: 9 plus its index minus 2, capped at
		// 8. A new highest index is stored in showIndex and plays one of four sounds. Example: 48
		// has index 6, which plays sound 13 and, if 6 beats showIndex, sound 5 + 3 % 4 = 8.
		if (made > 0) {
			int index = MenuView.getIndexByNum(made);
			LittleThreeActivity.Sv.playSound(9 + Math.min(8, index - 2), 0);
			if (index > prefs().getInt("showIndex", 2)) {
				prefs().edit().putInt("showIndex", index).commit();
				LittleThreeActivity.Sv.playSound(5 + (index - 3) % 4, 0);
			}
		}
		// Runs after setBoard, so the bump plays on the new tile objects rather than the discarded
		// ones.
		for (int[] join : joins)
			fangKuais[join[0]][join[1]].bangDa();
		// Saved as unfinished first; checkFinish may then call gameOver, which saves again with
		// theLastIsEnd true.
		saveState(false);
		checkFinish();
	}

	private void checkFinish() {
		if (!canMoveAny())
			gameOver();
	}

	/** A tile of 3*2^n scores 3^(n+1); 1, 2 and empty cells score 0. */
	static long scoreOf(int num) {
		// num / 3 is 2^n, whose trailing-zero count is n. Example: 12 gives 4, with two zeros, so
		// 3^3 = 27; 6144 gives 2048, with eleven zeros, so 531441.
		return num < 3 ? 0 : (long) Math.pow(3, Integer.numberOfTrailingZeros(num / 3) + 1);
	}

	static long totalOf(int[][] nums) {
		long total = 0;
		for (int[] row : nums)
			for (int num : row)
				total += scoreOf(num);
		return total;
	}

	/** Shows every cell, then each tile's score on it, then the total, and keeps the board. */
	private void gameOver() {
		isFinished = true;
		LittleThreeActivity.Sv.playSound(21, 0);
		// Every tile holding the largest value is marked max, so ties all get it.
		int max = 0;
		for (int[] row : getBoard())
			for (int num : row)
				max = Math.max(max, num);
		for (FangKuai[] row : fangKuais)
			for (FangKuai fk : row) {
				fk.isShowScore = true;
				fk.setMax(fk.getNum() == max);
			}
		isDrawScore = true;
		final int maxNum = max;
		// Captures the current grid, so a label finished after a reset lands in the old array,
		// which clearFinish has already replaced and nothing draws.
		final Score[][] shown = scores;
		new Thread() {
			public void run() {
				for (int i = 0; i < 4; i++)
					for (int j = 0; j < 4; j++) {
						FangKuai fk = fangKuais[i][j];
						// Checking isFinished each step lets a reset stop the remaining labels.
						if (fk.getNum() == 0 || !isFinished)
							continue;
						float x = fk.getX() + (fk.getW() - Constant.FANGKUAI_REAL_WIDTH) / 2 + Constant.FANGKUAI_REAL_WIDTH * 0.1f;
						Score score = new Score(scoreNums, maxScoreNums, x, fk.getY() + fk.getH() / 2, "" + scoreOf(fk.getNum()));
						score.isMax = fk.getNum() == maxNum;
						shown[i][j] = score;
						score.bengDa();
						try {
							// Joining each label's thread shows the scores one after another, in
							// row order.
							score.getThread().join();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				String total = "" + totalOf(getBoard());
				// Centres the total's digits across the screen, using the width of digit 0 for
				// every digit, halfway down the space above the board.
				totalScore = new Score(scoreNums, maxScoreNums,
						Constant.SCREEN_WIDTH / 2 - scoreNums[0].getWidth() * total.length() * Constant.RATIO / 2,
						Constant.CONTAINER_Y / 2, total);
				totalScore.isTotal = true;
				// Set from isFinished rather than true, so if a reset resumed the game meanwhile,
				// no total is shown.
				isDrawTotal = isFinished;
			}
		}.start();
		// Runs at once on the caller's thread, without waiting for the labels.
		saveLastState(true);
	}

	public void saveState(boolean isEnd) {
		StringBuilder data = new StringBuilder();
		for (int[] row : getBoard())
			for (int num : row)
				data.append(num).append(";");
		// Example: a board with 1, 2, 3 and 6 on the diagonal saves
		// "1;0;0;0;0;2;0;0;0;0;3;0;0;0;0;6;". commit writes before returning.
		prefs().edit().putString("data", data.toString()).putBoolean("theLastIsEnd", isEnd).commit();
	}

	/** Keeps the board and, when its total beats the best one, the new best board and score. */
	public void saveLastState(boolean isEnd) {
		saveState(isEnd);
		long total = totalOf(getBoard());
		// Only a strictly higher total counts. highestData copies the data string saveState just
		// wrote, so the best board is the one that was scored.
		if (total > prefs().getLong("highestScore", 0)) {
			prefs().edit().putString("highestData", prefs().getString("data", ""))
					.putLong("highestScore", total).commit();
			LittleThreeActivity.Sv.playSound(4, 0);
			Lihua[] fireworks = new Lihua[3];
			for (int i = 0; i < fireworks.length; i++) {
				fireworks[i] = new Lihua(Constant.RATIO);
				fireworks[i].pengPeng();
			}
			// Replacing the array drops any earlier fireworks from drawing; doDraw draws these on
			// top.
			lihuas = fireworks;
		}
	}

	/** Spends one reset: the board's tiles go into random cells, and a game over is taken back. */
	public void reSet() {
		int num = service.getSkill4Num();
		if (num <= 0)
			return;
		// The count is spent before the shuffle, even if the shuffled board then cannot move.
		service.saveSkill4Num(num - 1);
		showSkillsNum();
		LittleThreeActivity.Sv.playSound(20, 0);
		ArrayList<Integer> values = new ArrayList<Integer>();
		for (int[] row : getBoard())
			for (int value : row)
				values.add(value);
		// All 16 values are shuffled, empties included, so the tiles and their values stay the
		// same and only their cells change.
		Collections.shuffle(values, random);
		int[][] nums = new int[4][4];
		for (int k = 0; k < 16; k++)
			nums[k / 4][k % 4] = values.get(k);
		// Clears the game over before the rebuild, so the fresh tiles show no scores. checkFinish
		// may end the game again straight away.
		clearFinish();
		setBoard(nums);
		saveState(false);
		checkFinish();
	}

	private void stopAnimations() {
		for (ForceStop animation : running)
			animation.forceStop();
		running.clear();
	}

	private void disarm() {
		// circles[0] belongs to explode (skill 1) and circles[1] to change location (skill 2).
		if (skill != 0)
			circles[skill - 1].shutDown();
		skill = 0;
		chosen = null;
		border.isSelect = false;
	}

	/** A button tapped: Menu, Help, a skill or the gift pack. */
	private void onButton(int i) {
		LittleThreeActivity.Sv.playSound(1, 0);
		if (i == 0) {
			// A finished game is saved with theLastIsEnd true and a possible new best; an
			// unfinished one is saved so it can be continued.
			if (isFinished)
				saveLastState(true);
			else
				saveState(false);
			Constant.IS_LOADING = true;
			context.handler.sendEmptyMessage(2);
		} else if (i == 1) {
			Message msg = context.handler.obtainMessage();
			msg.what = 3;
			msg.arg1 = 1;
			msg.arg2 = 1;
			context.handler.sendMessage(msg);
		} else if (i == 5) {
			service.pay(Constant.CXLB);
		} else if (i == 4) {
			// With no resets left, the tap starts a purchase instead.
			if (skillNums[2] == 0)
				service.pay(Constant.RESET);
			else
				reSet();
		} else if (skill == i - 1) {
			disarm();
		} else if (skillNums[i - 2] == 0) {
			service.pay(i == 2 ? Constant.EXPLODE : Constant.CHANGELOCATION);
		} else if (!isFinished) {
			disarm();
			skill = i - 1;
			circles[i - 2].launchCircle();
		}
	}

	/** The armed skill applied to the tile under (x, y); an empty cell or a miss does nothing. */
	private void useSkill(float x, float y) {
		for (int i = 0; i < 4; i++)
			for (int j = 0; j < 4; j++) {
				FangKuai fk = fangKuais[i][j];
				// Only a non-empty tile whose area holds the tap is used, and the first match ends
				// the search.
				if (fk.getNum() == 0 || !fk.isOnTouch(x, y))
					continue;
				int[][] nums = getBoard();
				if (skill == 1) {
					stopAnimations();
					explode = new Explode(pengBitmaps, i, j);
					running.add(explode);
					explode.pengPengPeng();
					// Explode empties the cell; the count saved is the shown count minus one.
					nums[i][j] = 0;
					setBoard(nums);
					service.saveSkill1Num(skillNums[0] - 1);
					LittleThreeActivity.Sv.playSound(18, 0);
				} else if (chosen == null) {
					chosen = fk;
					border.setLocation(i, j);
					border.isSelect = true;
					return;
				} else {
					// Tapping the selected tile again keeps waiting for a different one.
					if (chosen == fk)
						return;
					int ci = (int) chosen.get_x(), cj = (int) chosen.get_y();
					// Swaps the two values and rebuilds, then moveTo animates the two new tiles
					// between the cells. Example: a chosen 3 at (0,0) and a tapped 12 at (2,1)
					// become 12 at (0,0) and 3 at (2,1).
					nums[i][j] = chosen.getNum();
					nums[ci][cj] = fk.getNum();
					setBoard(nums);
					stopAnimations();
					running.add(fangKuais[i][j]);
					running.add(fangKuais[ci][cj]);
					fangKuais[i][j].moveTo(false, ci, cj, i, j);
					fangKuais[ci][cj].moveTo(false, i, j, ci, cj);
					service.saveSkill2Num(skillNums[1] - 1);
					LittleThreeActivity.Sv.playSound(19, 0);
				}
				disarm();
				showSkillsNum();
				saveState(false);
				checkFinish();
				return;
			}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While an animation holds input, every event is consumed and dropped.
		if (isCantOperation)
			return true;
		float x = event.getX();
		float y = event.getY();
		boolean onButton = false;
		for (int i = 0; i < buttons.length; i++) {
			// A button is pressed only by a touch that starts on it. It shows its pressed picture
			// while the finger stays inside, and fires on release only if the finger is still
			// inside.
			if (event.getAction() == MotionEvent.ACTION_DOWN && buttons[i].isTouch(x, y))
				buttons[i].setPressed(true);
			boolean pressed = buttons[i].isPressed() && buttons[i].isTouch(x, y);
			buttons[i].setBitmap(buttonBitmaps[i][pressed && event.getAction() != MotionEvent.ACTION_UP ? 1 : 0]);
			if (event.getAction() == MotionEvent.ACTION_UP) {
				buttons[i].setPressed(false);
				if (pressed)
					onButton(i);
			}
			onButton |= pressed;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Dragging is allowed only when the touch missed the buttons, the game is on and no
			// skill is armed.
			isPressed = !onButton && !isFinished && skill == 0;
			direction = -1;
			start_x = x;
			start_y = y;
			for (FangKuai[] row : fangKuais)
				for (FangKuai fk : row)
					fk.setStartPoint(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isPressed)
				break;
			float dx = x - start_x, dy = y - start_y;
			// The direction is fixed once the finger has moved more than 10 scaled pixels, summing
			// both axes, and follows the larger axis. Example at RATIO 1: dx 30 and dy -12 give 42
			// > 10, so EAST.
			if (direction == -1 && Math.abs(dx) + Math.abs(dy) > 10 * Constant.RATIO) {
				if (Math.abs(dx) > Math.abs(dy))
					direction = dx > 0 ? Constant.EAST : Constant.WEST;
				else
					direction = dy > 0 ? Constant.SOUTH : Constant.NORTH;
				// Decides which tiles move in this direction before any of them is moved.
				testCanMove(direction);
			}
			if (direction == -1)
				break;
			// Only the drag's own way counts: a finger that goes back stops the tiles at their cells.
			float rx = direction == Constant.EAST ? Math.max(x, start_x) : direction == Constant.WEST ? Math.min(x, start_x) : x;
			float ry = direction == Constant.SOUTH ? Math.max(y, start_y) : direction == Constant.NORTH ? Math.min(y, start_y) : y;
			synchronized ("") {
				for (FangKuai[] row : fangKuais)
					for (FangKuai fk : row)
						if (fk.isCanMove()) {
							fk.setRealTime_Point(rx, ry);
							fk.doMove();
						}
			}
			break;
		case MotionEvent.ACTION_UP:
			// A drag commits under the board lock; a plain tap with a skill armed goes to useSkill
			// instead.
			if (isPressed && direction != -1)
				synchronized ("") {
					endMove();
				}
			else if (skill != 0 && !onButton)
				useSkill(x, y);
			isPressed = false;
			direction = -1;
			break;
		}
		return true;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		flag = true;
		if (ifFirstIn) {
			// The first run deals a new game and shows the help pages once.
			ifFirstIn = false;
			newGame();
			onButton(1);
		}
		// A new render thread starts each time the surface appears. It redraws with a 1 ms pause
		// per frame and clears the loading flag after each frame.
		dtThread = new Thread() {
			@Override
			public void run() {
				while (flag) {
					repaint();
					Constant.IS_LOADING1 = false;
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

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The render loop stops after its current frame.
		flag = false;
		stopAnimations();
	}

	public void repaint() {
		Canvas canvas = null;
		try {
			canvas = getHolder().lockCanvas();
			// Drawing under the board lock keeps a rebuild from showing half done; the canvas is
			// posted only if it was locked.
			synchronized ("") {
				doDraw(canvas);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (canvas != null)
				getHolder().unlockCanvasAndPost(canvas);
		}
	}

	public void doDraw(Canvas canvas) {
		canvas.drawRGB(255, 255, 255);
		Matrix matrix = new Matrix();
		matrix.postScale(Constant.RATIO, Constant.RATIO);
		// The console picture is scaled by RATIO and placed at the board's corner.
		matrix.postTranslate(Constant.CONTAINER_X, Constant.CONTAINER_Y);
		canvas.drawBitmap(bmpConsole, matrix, null);
		for (FangKuai[] row : fangKuais)
			for (FangKuai fk : row)
				fk.drawSelf(canvas);
		border.drawSelf(canvas);
		if (explode != null)
			explode.drawSelf(canvas);
		if (isDrawScore)
			for (Score[] row : scores)
				for (Score score : row)
					if (score != null)
						score.drawSelf(canvas);
		if (isDrawTotal)
			totalScore.drawSelf(canvas);
		// Counts are drawn for the three skills but not the gift pack. Each is centred under its
		// button through the paint's centre alignment, 150 scaled pixels below the board.
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].drawSelf(canvas);
			if (i >= 2 && i < 5)
				canvas.drawText("x" + skillNums[i - 2], Constant.SCREEN_WIDTH / 8 * (2 * i - 3),
						Constant.CONTAINER_Y + Constant.CONTAINER_H + 150 * Constant.RATIO, paint);
		}
		if (skill != 0)
			circles[skill - 1].drawSelf(canvas);
		// Fireworks are drawn last, on top of everything.
		for (Lihua lihua : lihuas)
			lihua.drawSelf(canvas);
	}
}
