/*
 * Checks the top score table on its own canvas. Entries are typed in letter by letter through the
 * score canvas's keyPressed and keyReleased handlers, and games are ended with a chosen score. The
 * tests check which displayable is current, the scores and names in order, and what a new
 * ScoreCanvas reads back. enter and press call X.scoreCanvas directly inside on(), while key and
 * tap go through the test base. shown() is called before each check of the current displayable.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.junit.Before;
import org.junit.Test;

// The top score table and entering a name.
public class TopScoreTest extends GameTestBase {
	@Before
	public void menu() {
		freshMenu();
	}

	// the displayable shown once the events queued so far have run
	static Object shown() {
		on(() -> {
		});
		return Display.getDisplay(X.singleton).getCurrent();
	}

	// an entry put in through the score canvas's own keys
	static void enter(int iScore, String strName) {
		on(() -> {
			// The score canvas is created before a name is prepared on it and is stopped once FIRE
			// has stored the entry.
			X.singleton.startScoreCanvas(false);
			X.scoreCanvas.prepareForGetNewName(iScore);
			for (int i = 0; i < strName.length(); i++) {
				// Each place starts at A, so the number of UP presses is the distance from A. For
				// example, O takes 14. Places not typed stay A, which turns "C" into "CAA".
				for (char c = 'A'; c < strName.charAt(i); c++)
					press(X.scoreCanvas.getKeyCode(Canvas.UP));
				press(X.scoreCanvas.getKeyCode(Canvas.RIGHT));
			}
			press(X.scoreCanvas.getKeyCode(Canvas.FIRE));
			X.singleton.stopScoreCanvas();
		});
	}

	static void press(int iKeyCode) {
		// Each press is a full pressed and released pair sent straight to the score canvas.
		X.scoreCanvas.keyPressed(iKeyCode);
		X.scoreCanvas.keyReleased(iKeyCode);
	}

	// a quick game with this score that ends, and fire on GAME OVER
	static void gameOverWith(int iScore) {
		action(Canvas.FIRE);
		frames(1);
		// The score is set only after the game has run one frame.
		on(() -> GameStateCommon.sInstance.iScore = iScore);
		endWithAFullColumn();
	}

	@Test
	public void topScoreShowsTheTableAndFireGoesBack() {
		enter(300, "BOB");
		// Four DOWN presses from the first item reach TOP SCORE.
		for (int i = 0; i < 4; i++)
			action(Canvas.DOWN);
		action(Canvas.FIRE);
		assertSame(X.scoreCanvas, shown());
		assertEquals(1, X.scoreCanvas.iEntries);
		assertEquals("BOB", X.scoreCanvas.straNames[0]);
		// FIRE on the table returns to the main canvas and drops X.scoreCanvas.
		key(X.scoreCanvas.getKeyCode(Canvas.FIRE));
		assertSame(canvas, shown());
		assertNull(X.scoreCanvas);
		assertEquals(MainCanvas.scrMenu.MODE_MENU, mode());
	}

	@Test
	public void aScoreThatEntersAsksForANameAndIsKept() {
		enter(900, "ZED");
		gameOverWith(500);
		assertFalse(Common.recordStoreExists("quick"));
		assertSame(X.scoreCanvas, shown());
		// A new name starts as AAA. UP makes the first place B, DOWN wraps the second from A to Z,
		// and the untouched third place stays A.
		key(X.scoreCanvas.getKeyCode(Canvas.UP));		// B
		key(X.scoreCanvas.getKeyCode(Canvas.RIGHT));
		key(X.scoreCanvas.getKeyCode(Canvas.DOWN));		// Z
		key(X.scoreCanvas.getKeyCode(Canvas.FIRE));
		assertSame(X.scoreCanvas, shown());
		assertEquals("BZA", X.scoreCanvas.straNames[1]);
		// 500 ranks below 900, so it takes the second row.
		assertEquals(500, X.scoreCanvas.iaScores[1]);

		ScoreCanvas reread = new ScoreCanvas();		// as after a restart
		assertEquals(2, reread.iEntries);
		assertEquals("ZED", reread.straNames[0]);
		assertEquals("BZA", reread.straNames[1]);
		tap(120, 160);
		assertSame(canvas, shown());
		assertTrue(MainCanvas.activeScreen instanceof ScreenMenu);
	}

	@Test
	public void aScoreTooLowForAFullTableGoesStraightBack() {
		// The table is filled with equal scores of 1000, so 100 cannot enter and no name is asked
		// for.
		for (int i = 0; i < ScoreCanvas.TABLE_SIZE; i++)
			enter(1000, "AAA");
		gameOverWith(100);
		assertSame(canvas, shown());
		assertNull(X.scoreCanvas);
		assertTrue(MainCanvas.activeScreen instanceof ScreenMenu);
	}

	@Test
	public void entriesStandInOrderAndAFullTableDropsItsLowest() {
		enter(100, "C");
		enter(300, "A");
		enter(200, "B");
		enter(200, "D");	// under the equal one
		enter(50, "E");
		on(() -> X.singleton.startScoreCanvas(false));
		// The table is full with 50 as its lowest score, so a score must be higher than 50 to
		// enter.
		assertFalse(X.scoreCanvas.isScoreForTable(50));		// equal to the lowest
		assertTrue(X.scoreCanvas.isScoreForTable(51));
		// 250 enters second, and E with 50 falls off the end.
		enter(250, "F");
		on(() -> X.singleton.startScoreCanvas(false));
		ScoreCanvas table = X.scoreCanvas;
		assertArrayEquals(new int[] { 300, 250, 200, 200, 100 }, table.iaScores);
		assertArrayEquals(new String[] { "AAA", "FAA", "BAA", "DAA", "CAA" }, table.straNames);
	}

	@Test
	public void aNameWrapsFromZToAAndBackAndStaysInItsThreePlaces() {
		// The walk gives Z in the first place and stops at the third. There, 26 UP presses come
		// round to A and one more makes B, giving ZAB.
		on(() -> {
			X.singleton.startScoreCanvas(false);
			X.scoreCanvas.prepareForGetNewName(10);
			press(X.scoreCanvas.getKeyCode(Canvas.DOWN));		// A to Z
			press(X.scoreCanvas.getKeyCode(Canvas.LEFT));		// stays on the first
			press(X.scoreCanvas.getKeyCode(Canvas.RIGHT));
			press(X.scoreCanvas.getKeyCode(Canvas.RIGHT));
			press(X.scoreCanvas.getKeyCode(Canvas.RIGHT));		// stays on the last
			for (int i = 0; i < 26; i++)
				press(X.scoreCanvas.getKeyCode(Canvas.UP));		// round to A again
			press(X.scoreCanvas.getKeyCode(Canvas.UP));
			press(X.scoreCanvas.getKeyCode(Canvas.FIRE));
		});
		assertEquals("ZAB", X.scoreCanvas.straNames[0]);
		// Even with a single entry, a score of 0 is not taken into the table.
		assertFalse(X.scoreCanvas.isScoreForTable(0));
	}
}
