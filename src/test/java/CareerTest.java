/*
 * Drives the career through the real menu, map and game screens with the GameTestBase helpers,
 * starting each test from a fresh menu with no saves. The helpers start a career from the second
 * menu item, finish an order by zeroing its remaining block count, and reach the map. The tests
 * check the pay for orders, how iMapLevel moves from -2 (locked) through -1 (open, none done)
 * upward, selecting on the map by keys and taps, saving on the right soft key, continuing or
 * restarting, and what the career record restores.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

// The career, its orders, the map, credits and continuing.
public class CareerTest extends GameTestBase {
	@Before
	public void menu() {
		// freshMenu deletes the career record, so every test begins a new career.
		freshMenu();
	}

	static GameStateCareer career() {
		return GameStateCareer.sInstance;
	}

	static void startCareer() {
		// DOWN then FIRE picks the second menu item, and one frame lets the game start.
		action(Canvas.DOWN);
		action(Canvas.FIRE);	// CAREER
		frames(1);
		assertEquals(ScreenGame.MODE_PLAYING, mode());
	}

	static void finishOrder() {
		// With no blocks left, the next frame finishes the order.
		on(() -> GameStateCommon.sInstance.iBlocksToNextLev = 0);
		frames(1);
		assertEquals(ScreenGame.MODE_LEVEL_DONE, mode());
		// In a career, fire on the level-done window leads to the map.
		action(Canvas.FIRE);
	}

	// a new career whose first order is done, on the map
	static void newCareerOnTheMap() {
		startCareer();
		finishOrder();
		assertTrue(MainCanvas.activeScreen instanceof ScreenMap);
	}

	@Test
	public void aNewCareerPlaysOrdersThatPayAndOpenTheNextLocationOrFailUnpaid() {
		startCareer();
		// At the start, location 0 is open with no order done and the other two are locked.
		assertArrayEquals(new int[] { -1, -2, -2 }, career().iMapLevel);
		assertEquals(0, GameStateCommon.sInstance.iStage);
		assertEquals(0, GameStateCommon.sInstance.iLevel);
		finishOrder();
		assertTrue(MainCanvas.activeScreen instanceof ScreenMap);
		assertSame(MainCanvas.scrMap, MainCanvas.activeScreen);
		// The first order on location 0 pays 100, counts as done there, and opens location 1.
		assertEquals(100, career().iCredits);
		assertArrayEquals(new int[] { 0, -1, -2 }, career().iMapLevel);
		assertTrue(Common.recordStoreExists("career"));

		action(Canvas.FIRE);	// the next order on location 0
		frames(1);
		assertEquals(1, GameStateCommon.sInstance.iLevel);
		// The second order on a location needs BLOCKS_TO_LEVEL_INC more blocks than the first.
		assertEquals(Level.BLOCKS_TO_LEVEL + Level.BLOCKS_TO_LEVEL_INC, GameStateCommon.sInstance.iBlocksToNextLev);
		endWithAFullColumn();
		// A lost order changes neither the credits nor the map.
		assertTrue(MainCanvas.activeScreen instanceof ScreenMap);
		assertEquals(100, career().iCredits);
		assertArrayEquals(new int[] { 0, -1, -2 }, career().iMapLevel);
	}

	@Test
	public void theMapPicksOnlyOpenLocationsAndStartsTheirNextOrder() {
		newCareerOnTheMap();
		action(Canvas.RIGHT);
		assertEquals(1, career().iMapSelIdx);
		// Following selectNext: from 1, a step of +1 skips locked location 2 and wraps to 0.
		action(Canvas.RIGHT);	// location 2 is locked: round to 0
		assertEquals(0, career().iMapSelIdx);
		action(Canvas.LEFT);
		assertEquals(1, career().iMapSelIdx);
		// Taps use the map's quarter grid on a 240x320 screen: location i sits at x 60(i+1), y
		// 80(3-i), so (180, 80) is location 2.
		tap(180, 80);			// on locked location 2
		assertEquals(1, career().iMapSelIdx);
		tap(60, 240);			// on location 0
		assertEquals(0, career().iMapSelIdx);
		tap(120, 160);			// location 1, then again to start it
		tap(120, 160);
		assertTrue(MainCanvas.activeScreen instanceof ScreenGame);
		frames(1);
		// Location 1 plays stage 1, starting from its first order.
		assertEquals(1, GameStateCommon.sInstance.iStage);
		assertEquals(0, GameStateCommon.sInstance.iLevel);
		finishOrder();
		// An order on location 1 pays 1000 and opens location 2.
		assertEquals(100 + 1000, career().iCredits);
		assertArrayEquals(new int[] { 0, 0, -1 }, career().iMapLevel);
	}

	@Test
	public void theMapSavesOnTheRightSoftKeyAndContinueGoesOnOrNewGameStartsAgain() {
		newCareerOnTheMap();
		action(Canvas.RIGHT);
		// The right soft key on the map saves the career, then drops both Level and the career
		// state.
		key(Keys.iRightKey);
		assertTrue(MainCanvas.activeScreen instanceof ScreenMenu);
		assertNull(Level.sInstance);
		assertNull(GameStateCareer.sInstance);
		frames(1);
		startCareerAgain(0);	// CONTINUE
		assertEquals(100, career().iCredits);
		assertEquals(1, career().iMapSelIdx);
		// Continuing starts a new order on the saved selection instead of showing the map.
		assertEquals(1, GameStateCommon.sInstance.iStage);		// a new order on the selected location
		assertEquals(ScreenGame.MODE_PLAYING, mode());
		assertFalse(Level.sInstance.completed());

		// The right soft key in the game leads to the menu, where NEW GAME then discards the saved
		// career.
		key(Keys.iRightKey);
		frames(1);
		startCareerAgain(1);	// NEW GAME
		assertEquals(0, career().iCredits);
		assertArrayEquals(new int[] { -1, -2, -2 }, career().iMapLevel);
	}

	static void startCareerAgain(int iItem) {
		action(Canvas.DOWN);
		action(Canvas.FIRE);
		// The second menu item with a career save opens the continue choice, where item 0
		// continues and item 1 starts again.
		assertEquals(MainCanvas.scrMenu.MODE_CONTINUE_CAREER, mode());
		for (int i = 0; i < iItem; i++)
			action(Canvas.DOWN);
		action(Canvas.FIRE);
		frames(1);
	}

	@Test
	public void leavingAnOrderSavesItAndContinueResumesTheField() {
		startCareer();
		on(() -> {
			// An emptied column and a set score make a resumed field distinguishable from a new
			// one.
			Arrays.resetIntsArray(Blocks.sInstance.iaColumns[2]);
			GameStateCommon.sInstance.iScore = 40;
		});
		key(Keys.iRightKey);
		frames(1);
		startCareerAgain(0);
		assertEquals(0, Blocks.sInstance.getBlocksCount(2));
		assertEquals(Blocks.START_ROWS, Blocks.sInstance.getBlocksCount(3));
		assertEquals(40, GameStateCommon.sInstance.iScore);
		// Leaving in the middle of an order records no progress on the map.
		assertArrayEquals(new int[] { -1, -2, -2 }, career().iMapLevel);
	}

	@Test
	public void creditsGrowWithTheOrdersDoneAndTheLastLocationOpensNothing() {
		startCareer();
		on(() -> {
			career().iMapLevel[0] = 4;
			career().iMapLevel[1] = 2;
			career().iMapLevel[2] = 1;
			// Location 2 is selected, with one order already done there.
			career().iMapSelIdx = 2;
		});
		finishOrder();
		// The third location pays 2000 + 2 * 200 here, moves its own count from 1 to 2 and opens
		// no other location.
		assertEquals(2000 + 2 * 200, career().iCredits);
		assertArrayEquals(new int[] { 4, 2, 2 }, career().iMapLevel);
	}

	@Test
	public void aCareerSaveKeepsCreditsLocationsSelectionAndParts() {
		startCareer();
		on(() -> {
			career().iCredits = 1234;
			career().iMapLevel[1] = 3;
			career().iMapSelIdx = 1;
			GameStateCommon.sInstance.iLaser = 2;
			// The values are saved, then overwritten, then loaded, so the assertions can only pass
			// if they come from the record.
			Level.sInstance.saveGame();
			career().iCredits = 0;
			career().iMapLevel[1] = -2;
			career().iMapSelIdx = 0;
			GameStateCommon.sInstance.iLaser = 0;
			Level.sInstance.loadGame();
		});
		assertEquals(1234, career().iCredits);
		assertArrayEquals(new int[] { -1, 3, -2 }, career().iMapLevel);
		assertEquals(1, career().iMapSelIdx);
		// The laser, a part from the common state, is kept in the career save as well.
		assertEquals(2, GameStateCommon.sInstance.iLaser);
	}
}
