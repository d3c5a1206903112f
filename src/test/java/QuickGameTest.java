/*
 * Plays the quick game through the real canvas. Each test starts a new quick game from a fresh
 * menu, sets up the field by writing Blocks columns directly, and drives the UFO with keys, taps,
 * drags and frame steps. The helpers bundle common moves: a ray is fire plus 40 frames, so the ray
 * goes down and comes back; a move is one key plus 10 frames; and takeAndDrop steps right,
 * wrapping, to pick the top run of one column and drop it on another. The tests cover movement and
 * wrapping, picking and dropping, scoring and combos, rising rows, game over, level and stage
 * changes, bonuses, the battery and saves.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

// The quick game, its field, scoring, bonuses, levels, stages and saves.
public class QuickGameTest extends GameTestBase {
	@Before
	public void newQuickGame() {
		freshMenu();
		// With no quick save, the first menu item starts a game directly.
		action(Canvas.FIRE);	// QUICK GAME, with no save
		frames(1);
		assertEquals(ScreenGame.MODE_PLAYING, mode());
	}

	static Blocks field() {
		return Blocks.sInstance;
	}

	static GameStateCommon state() {
		return GameStateCommon.sInstance;
	}

	// sets a column, from the bottom up
	static void column(int iCol, int... iaTypes) {
		// The column is cleared first, so column(3) alone empties it; index 0 is the bottom.
		on(() -> {
			Arrays.resetIntsArray(field().iaColumns[iCol]);
			for (int i = 0; i < iaTypes.length; i++)
				field().iaColumns[iCol][i] = iaTypes[i];
		});
	}

	static int count(int iCol) {
		return field().getBlocksCount(iCol);
	}

	static int picked() {
		return Arrays.intsInArray(field().iaPickedBlocks);
	}

	// the ray down and back
	static void ray() {
		action(Canvas.FIRE);
		// 40 frames must cover the ray's full trip, because the checks that follow assume it is
		// back.
		frames(40);
	}

	// key 0 held for a frame
	static void pushRow() {
		// Press, one frame and release run in one event, so the held key is seen by exactly one
		// update.
		on(() -> {
			canvas.keyPressed(Canvas.KEY_NUM0);
			canvas.update(MainCanvas.FRAME_TIME);
			canvas.keyReleased(Canvas.KEY_NUM0);
		});
	}

	static void move(int iGameAction) {
		action(iGameAction);
		frames(10);
	}

	// takes the top run of one column and drops it on another
	static void takeAndDrop(int iFrom, int iTo) {
		// The helper moves only right and relies on the wrap from the last column to column 0.
		while (state().iRobotPosIdx != iFrom)
			move(Canvas.RIGHT);
		ray();
		while (state().iRobotPosIdx != iTo)
			move(Canvas.RIGHT);
		ray();
	}

	@Test
	public void theUfoMovesAndWrapsAndItsRayTakesAndDropsRunsThatVanish() {
		for (int i = 0; i < Blocks.COLUMNS; i++)
			assertEquals(Blocks.START_ROWS, count(i));
		// The UFO starts over column 3.
		assertEquals(3, state().iRobotPosIdx);
		move(Canvas.LEFT);
		assertEquals(2, state().iRobotPosIdx);
		// A tap right of the UFO moves it one column right, and a tap left of it moves it one
		// column left.
		tap(Robot.sInstance.getPosX() + Robot.WIDTH_ROBOT + 10, 60);
		frames(10);
		assertEquals(3, state().iRobotPosIdx);
		assertFalse(ScreenGame.bMoveRight);
		tap(Robot.sInstance.getPosX() - 10, 60);
		frames(10);
		assertEquals(2, state().iRobotPosIdx);
		move(Canvas.LEFT);
		move(Canvas.LEFT);
		// From column 0, a move left wraps to column 6.
		move(Canvas.LEFT);		// from column 0 over the edge
		assertEquals(6, state().iRobotPosIdx);
		move(Canvas.RIGHT);
		assertEquals(0, state().iRobotPosIdx);

		// Column 0 holds 3, 1, 2, 2 from the bottom; the top run is the two 2s, so the ray picks 2
		// and leaves 2.
		column(0, 3, 1, 2, 2);
		column(1, 0, 2);
		ray();
		assertEquals(2, picked());
		assertEquals(2, count(0));
		move(Canvas.RIGHT);
		// Dropping the two 2s on 0, 2 makes three 2s, which vanish and leave 1 block. That scores
		// 30, shows one label and takes 3 off BLOCKS_TO_LEVEL.
		drag(120, 100, 160);	// a drag down fires too
		frames(40);
		assertFalse(ScreenGame.bMoveFire);
		assertEquals(0, picked());
		assertEquals(1, count(1));
		assertEquals(30, state().iScore);
		assertEquals(1, state().iScoreMul);
		assertEquals(1, ScoreLabels.sInstance.iActiveScoreLabels);
		assertEquals(Level.BLOCKS_TO_LEVEL - 3, state().iBlocksToNextLev);
	}

	@Test
	public void theLoadingScreenIsBlackDownToTheBottom() {
		int[] iaPixel = new int[1];
		on(() -> {
			Image img = Image.createImage(240, 320);
			new ScreenGame(canvas, 0).paint(img.getGraphics());
			img.getRGB(iaPixel, 0, 1, 0, 300, 1, 1);
		});
		// A pixel near the bottom, at y 300, must be black.
		assertEquals(0, iaPixel[0] & 0xffffff);
	}

	@Test
	public void rowsRiseAndAColumnReachingTheUfoEndsTheGame() {
		pushRow();
		// A pushed row adds one block to every column.
		assertEquals(Blocks.START_ROWS + 1, count(0));
		assertFalse(Keys.key_num0);
		drag(120, 200, 100);	// a drag up pushes a row too
		frames(1);
		// After the key push and the drag push, column 6 holds two extra blocks and iNewRows is 2.
		assertEquals(Blocks.START_ROWS + 2, count(6));
		assertEquals(2, state().iNewRows);

		// Ten blocks in column 2, then one row time, end the game; one more frame must leave it
		// ended.
		column(2, 0, 1, 2, 3, 0, 1, 2, 3, 0, 1);
		frames(Blocks.ROW_TIME);
		assertEquals(ScreenGame.MODE_GAME_OVER, mode());
		on(() -> canvas.update(MainCanvas.FRAME_TIME));
		assertEquals(ScreenGame.MODE_GAME_OVER, mode());
		// Even after a save, fire on the game-over window deletes the quick save and releases
		// Level.
		on(() -> Level.sInstance.saveGame());
		action(Canvas.FIRE);
		assertFalse(Common.recordStoreExists("quick"));
		assertTrue(MainCanvas.activeScreen instanceof ScreenMenu);
		assertNull(Level.sInstance);
	}

	@Test
	public void aClearedLevelLeadsToTheNextAndEveryFifthToANewStage() {
		// With 3 blocks left, dropping 1, 1 on 2, 1 makes three 1s vanish, which completes the
		// level.
		on(() -> state().iBlocksToNextLev = 3);
		column(0, 1, 1);
		column(1, 2, 1);
		takeAndDrop(0, 1);
		assertEquals(ScreenGame.MODE_LEVEL_DONE, mode());
		action(Canvas.FIRE);
		assertEquals(ScreenGame.MODE_PLAYING, mode());
		assertEquals(1, state().iLevel);
		// Each level needs BLOCKS_TO_LEVEL_INC more blocks than the one before.
		assertEquals(Level.BLOCKS_TO_LEVEL + Level.BLOCKS_TO_LEVEL_INC, state().iBlocksToNextLev);
		assertEquals(30, state().iScore);
		assertTrue(Common.recordStoreExists("quick"));

		on(() -> {
			// Finishing level 4 leads to level 5, the start of a new stage. A tap confirms like
			// fire, and stage resources load for one frame before play resumes with stage 1's
			// parts and gear speed 50.
			state().iLevel = 4;
			state().iBlocksToNextLev = 0;
		});
		frames(1);
		tap(120, 160);
		assertEquals(ScreenGame.MODE_LOADING_STAGE_RES, mode());
		frames(1);
		assertEquals(ScreenGame.MODE_PLAYING, mode());
		assertEquals(1, state().iStage);
		assertEquals(1, state().iCocpit);
		assertEquals(1, state().iLaser);
		assertEquals(50, state().iGearsSpeed);
		assertNotNull(Resources.sprBlocks);
	}

	@Test
	public void leavingSavesAndContinueResumesTheSameGame() {
		column(0, 1, 2, 3);
		on(() -> state().iScore = 120);
		// The right soft key leaves to the menu and saves the game.
		key(Keys.iRightKey);
		assertTrue(MainCanvas.activeScreen instanceof ScreenMenu);
		assertNull(Level.sInstance);
		frames(1);
		action(Canvas.FIRE);
		// With a quick save, the first menu item opens the continue choice.
		assertEquals(MainCanvas.scrMenu.MODE_CONTINUE_QUICK, mode());
		action(Canvas.FIRE);	// CONTINUE
		frames(1);
		assertEquals(120, state().iScore);
		assertEquals(3, count(0));

		// pauseApp, run when the MIDlet is hidden, also lands on the menu, where DOWN then FIRE
		// chooses NEW GAME and deletes the save.
		on(() -> X.singleton.pauseApp());	// hidden
		assertTrue(MainCanvas.activeScreen instanceof ScreenMenu);
		frames(1);
		action(Canvas.FIRE);
		action(Canvas.DOWN);
		action(Canvas.FIRE);	// NEW GAME
		assertFalse(Common.recordStoreExists("quick"));
		frames(1);
		assertEquals(0, state().iScore);
		assertEquals(Blocks.START_ROWS, count(0));
	}

	@Test
	public void theRayTakesOnlyTheTopRunAndNothingFromAnEmptyColumn() {
		column(3);
		ray();
		assertEquals(0, picked());
		// From 1, 2, 1, 1, the ray picks the top two 1s and leaves 1, 2.
		column(3, 1, 2, 1, 1);
		ray();
		assertEquals(2, picked());
		assertEquals(2, count(3));
		ray();					// dropped back: a run of 2 and 1 below stays
		assertEquals(4, count(3));
		// Runs of two never vanish, so nothing scores.
		assertEquals(0, state().iScore);
	}

	@Test
	public void theRayOfAnIdleUfoEndsUnderTheBlocksItCarries() {
		column(3, 1, 2, 2);
		ray();
		assertEquals(2, picked());
		// For each of two x positions, the lowest y above 150 that differs from the background
		// sampled at (x + 15, 150) is recorded; equal results mean the ray ends where the carried
		// blocks end.
		int[] iaLowest = new int[2];	// the lowest y off the background above the field
		on(() -> {
			Image img = Image.createImage(240, 320);
			canvas.paint(img.getGraphics());
			int x = Robot.sInstance.getPosX();
			int[] iaX = { x + 2, x + 15 };	// a carried block's edge, the ray's middle
			int[] iaPixel = new int[1];
			img.getRGB(iaPixel, 0, 1, x + 15, 150, 1, 1);
			int iBackground = iaPixel[0];
			for (int i = 0; i < 2; i++)
				for (int y = 0; y < 150; y++) {
					img.getRGB(iaPixel, 0, 1, iaX[i], y, 1, 1);
					if (iaPixel[0] != iBackground)
						iaLowest[i] = y;
				}
		});
		assertEquals(iaLowest[0], iaLowest[1]);
	}

	@Test
	public void aColumnWithoutRoomRefusesTheDropSilently() {
		column(3, 1, 1);
		ray();
		// Nine blocks plus the two carried would exceed MAX_BLOCKS, so fire leaves the arms idle.
		// With eight, the drop fills the column exactly.
		column(3, 0, 1, 2, 3, 0, 1, 2, 3, 0);
		action(Canvas.FIRE);
		assertEquals(Robot.ARMS_IDLE, state().iArmsState);
		assertEquals(2, picked());
		column(3, 0, 1, 2, 3, 0, 1, 2, 3);
		ray();
		assertEquals(0, picked());
		assertEquals(Blocks.MAX_BLOCKS, count(3));
	}

	@Test
	public void aQuickSecondRunScoresDoubleWithAComboAndTheMultiplierRunsOut() {
		// The first drop, 2, 2 onto 3, 2, scores 30. The second, 1, 1 onto 0, 1, comes while the
		// multiplier runs and scores 60 at multiplier 2, adding a combo label. 200 idle frames run
		// the multiplier down to 0.
		column(0, 2, 2);
		column(1, 3, 2);
		column(2, 1, 1);
		column(4, 0, 1);
		takeAndDrop(0, 1);
		takeAndDrop(2, 4);
		assertEquals(30 + 60, state().iScore);
		assertEquals(2, state().iScoreMul);
		assertEquals(3, ScoreLabels.sInstance.iActiveScoreLabels);	// two scores and a combo
		frames(200);
		assertEquals(0, state().iScoreMul);
	}

	@Test
	public void aBonusStartsWhenItsCountRunsOutAndEnds() {
		// With 2 blocks to the bonus, three vanishing blocks start exactly one of the four bonuses
		// and set a new count between 0 and 9.
		on(() -> state().iBlocksToBonus = 2);
		column(0, 2, 2);
		column(1, 3, 2);
		takeAndDrop(0, 1);
		GameStateCommon s = state();
		int iBonuses = (s.iBonusGearsSpeedTime > 0 ? 1 : 0) + (s.iBonusArmsSpeedTime > 0 ? 1 : 0)
				+ (s.iBonusPowerUpTime > 0 ? 1 : 0) + (s.iBonusNoBlockTime > 0 ? 1 : 0);
		assertEquals(1, iBonuses);
		assertTrue(s.iBlocksToBonus >= 0 && s.iBlocksToBonus < 10);
		// After BONUS_TIME every bonus timer is 0, and the speeds are back to 30 and 8.
		frames(Blocks.BONUS_TIME);
		assertEquals(0, s.iBonusGearsSpeedTime + s.iBonusArmsSpeedTime + s.iBonusPowerUpTime + s.iBonusNoBlockTime);
		assertEquals(30, s.iGearsSpeed);
		assertEquals(8, s.iArmsSpeed);
	}

	@Test
	public void noRowRisesWhileTheNoBlockBonusRuns() {
		// For 10 frames, pushRow adds nothing; after they pass, it adds a row again.
		on(() -> state().iBonusNoBlockTime = 10);
		pushRow();
		assertEquals(Blocks.START_ROWS, count(0));
		frames(10);
		pushRow();
		assertEquals(Blocks.START_ROWS + 1, count(0));
	}

	@Test
	public void rowsComeSoonerInLaterLevels() {
		on(() -> {
			state().iLevel = 10;
			field().newField();
		});
		// At level 10, after newField, a row rises after ROW_TIME - 10 * ROW_TIME_LEVEL frames.
		frames(Blocks.ROW_TIME - 10 * Blocks.ROW_TIME_LEVEL);
		assertEquals(Blocks.START_ROWS + 1, count(0));
	}

	@Test
	public void theBatteryDrainsWhileMovingUnlessPoweredUpAndRefillsStanding() {
		move(Canvas.LEFT);
		move(Canvas.LEFT);
		// Moving drains the battery, and 200 frames standing still refill it to 100.
		int iDrained = state().iBatteryPower;
		assertTrue(iDrained < 100);
		frames(200);
		assertEquals(100, state().iBatteryPower);
		// While the power-up runs, moving leaves the battery full; without it, a battery at 2
		// drops to 0 after one move and frame.
		on(() -> state().iBonusPowerUpTime = 100);
		action(Canvas.LEFT);
		frames(4);
		assertEquals(100, state().iBatteryPower);
		on(() -> state().iBatteryPower = 2);
		on(() -> state().iBonusPowerUpTime = 0);
		action(Canvas.LEFT);
		frames(1);
		assertEquals(0, state().iBatteryPower);
	}

	@Test
	public void aSavedGameLoadsBackTheSame() {
		column(5, 4, 0, 4);
		on(() -> {
			state().iScore = 77;
			state().iLevel = 3;
			field().iaPickedBlocks[0] = 2;
			// The game is saved, then the field and state are wiped, then loaded, so the score,
			// level, column 5 and the one carried block must all come from the record.
			Level.sInstance.saveGame();
			field().newField();
			state().initData();
			Level.sInstance.loadGame();
		});
		assertEquals(77, state().iScore);
		assertEquals(3, state().iLevel);
		assertEquals(3, count(5));
		assertEquals(4, field().iaColumns[5][2]);
		assertEquals(1, picked());
	}
}
