/*
 * Drives the start sequence, the main menu, the instructions text and the options screen through
 * key, tap and drag input. Each test then checks the active screen's mode and the state left in
 * Settings, the sound manager, Keys or Resources. Every test begins from freshMenu in the @Before
 * method. The start tests call canvas.start and canvas.stop themselves around their input.
 * Settings are saved or set to known values first, so that a later load or restart shows what was
 * actually stored.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

// The start, the menu, the instructions and the options.
public class StartMenuTest extends GameTestBase {
	static final int ITEM_STEP = 49;	// menu items 24 high with 25 between them, from y 24

	@Before
	public void menu() {
		freshMenu();
	}

	@Test
	public void startAsksForMusicSavesItThenShowsThreePicturesAndTheMenu() throws Exception {
		// Starting the canvas shows the splash screen in its sound setup mode before any picture.
		on(() -> canvas.start());
		assertTrue(MainCanvas.activeScreen instanceof ScreenSplash);
		assertEquals(ScreenSplash.MODE_SOUNDS_SETUP, mode());

		tap(200, 160);	// the right half: no music
		assertFalse(X.soundManager.IsSoundOn());
		// Setting bMusic to true before loading means the false that follows can only have come
		// from the saved settings.
		Settings.bMusic = true;
		Settings.loadSettings();
		assertFalse(Settings.bMusic);
		assertEquals(ScreenSplash.MODE_COMPANY_LOGO, mode());

		// Four seconds is longer than one picture's 3 s but shorter than two, so the mode moves on
		// exactly one step.
		Thread.sleep(4000);	// the loop shows each picture for 3 s
		assertEquals(ScreenSplash.MODE_POW_LOGO, mode());
		// With the canvas stopped, the timed loop no longer changes pictures, so each FIRE below
		// is what moves the splash one step.
		on(() -> canvas.stop());
		action(Canvas.FIRE);
		assertEquals(ScreenSplash.MODE_SPLASH, mode());
		action(Canvas.FIRE);
		assertTrue(MainCanvas.activeScreen instanceof ScreenMenu);
		// Once the menu takes over, the splash screen's reference is dropped.
		assertNull(MainCanvas.scrSplash);

		// The menu reports MODE_MENU only after one frame has run.
		frames(1);
		assertEquals(MainCanvas.scrMenu.MODE_MENU, mode());
	}

	@Test
	public void leftSoftKeyAnswersYesToMusic() {
		on(() -> canvas.start());
		key(Keys.iLeftKey);
		on(() -> canvas.stop());
		assertTrue(Settings.bMusic);
		assertTrue(X.soundManager.IsSoundOn());
		assertEquals(ScreenSplash.MODE_COMPANY_LOGO, mode());
	}

	@Test
	public void menuWrapsAtBothEndsAndFireChooses() {
		action(Canvas.UP);		// from the first item to the last, QUIT
		action(Canvas.DOWN);	// back over the end to the first
		// From the first item, three UP presses land on QUIT, then the item before it, then
		// OPTIONS. openOptions reaches the same item with three DOWN presses.
		action(Canvas.UP);
		action(Canvas.UP);
		action(Canvas.UP);		// OPTIONS
		action(Canvas.FIRE);
		assertEquals(MainCanvas.scrMenu.MODE_OPTIONS, mode());
	}

	@Test
	public void aSecondTapOnAnItemChoosesIt() {
		// 24 + 2 * 49 + 10 = 132, which lies inside the third item, the one two DOWN presses
		// reach. The first tap only selects it.
		tap(120, 24 + 2 * ITEM_STEP + 10);
		assertEquals(MainCanvas.scrMenu.MODE_MENU, mode());
		tap(120, 24 + 2 * ITEM_STEP + 10);
		assertEquals(MainCanvas.scrMenu.MODE_INSTRUCTIONS, mode());
	}

	@Test
	public void instructionsAreWrappedScrollAndGoBack() {
		action(Canvas.DOWN);
		action(Canvas.DOWN);
		action(Canvas.FIRE);
		assertEquals(MainCanvas.scrMenu.MODE_INSTRUCTIONS, mode());
		// Every wrapped line must fit the window image's width less 16, and the text starts and
		// ends with a blank line.
		assertTrue(Resources.textVec.size() > 10);
		for (int i = 0; i < Resources.textVec.size(); i++)
			assertTrue(Fonts.strWidth((String) Resources.textVec.elementAt(i)) <= Resources.imgWindow.getWidth() - 16);
		assertEquals("", Resources.textVec.firstElement());
		assertEquals("", Resources.textVec.lastElement());

		action(Canvas.DOWN);
		// One DOWN scrolls by exactly one font height, and two UP presses from there stop at 0.
		assertEquals(Fonts.iFontHeight, Resources.iTextScroll);
		action(Canvas.UP);
		action(Canvas.UP);
		assertEquals(0, Resources.iTextScroll);
		drag(120, 200, 100);	// dragging up moves the text up
		assertEquals(100, Resources.iTextScroll);
		// A drag the other way that is longer than the 100 already scrolled stops at 0 rather than
		// going negative.
		drag(120, 0, 300);
		assertEquals(0, Resources.iTextScroll);
		// One hundred DOWN presses overshoot the text, so the scroll is held at iTextMaxScroll.
		for (int i = 0; i < 100; i++)
			action(Canvas.DOWN);
		assertEquals(Resources.iTextMaxScroll, Resources.iTextScroll);
		assertTrue(Resources.iTextMaxScroll > 0);

		key(Keys.iRightKey);
		assertEquals(MainCanvas.scrMenu.MODE_MENU, mode());
	}

	@Test
	public void optionsToggleAndTheLeftSoftKeySavesThem() {
		// The stored options start as true, so the toggles below switch both to false.
		Settings.bVibration = true;
		Settings.bMusic = true;
		Settings.saveSettings();
		openOptions();
		action(Canvas.FIRE);	// vibrations
		action(Canvas.DOWN);
		action(Canvas.FIRE);	// sounds
		assertFalse(Settings.bVibration);
		assertFalse(X.soundManager.IsSoundOn());
		key(Keys.iLeftKey);
		assertEquals(MainCanvas.scrMenu.MODE_MENU, mode());

		// a restart reads them again
		Settings.bVibration = true;
		// Both flags are set back to true before the restart, so the false values read afterwards
		// prove that the saved settings were reloaded.
		Settings.bMusic = true;
		on(() -> {
			canvas.start();
			canvas.stop();
		});
		assertFalse(Settings.bVibration);
		assertFalse(Settings.bMusic);
		assertFalse(X.soundManager.IsSoundOn());
	}

	@Test
	public void theRightSoftKeyGoesBackToTheSavedOptions() {
		// The right soft key discards the toggles and restores the saved values, and the sound
		// comes back on.
		Settings.bVibration = true;
		Settings.bMusic = true;
		Settings.saveSettings();
		openOptions();
		action(Canvas.FIRE);
		action(Canvas.DOWN);
		action(Canvas.FIRE);
		key(Keys.iRightKey);
		assertEquals(MainCanvas.scrMenu.MODE_MENU, mode());
		assertTrue(Settings.bVibration);
		assertTrue(Settings.bMusic);
		assertTrue(X.soundManager.IsSoundOn());
	}

	/**
	 * Three DOWN presses from the first item reach OPTIONS.
	 */
	private void openOptions() {
		for (int i = 0; i < 3; i++)
			action(Canvas.DOWN);
		action(Canvas.FIRE);
		assertEquals(MainCanvas.scrMenu.MODE_OPTIONS, mode());
	}

	@Test
	public void keysSetTheirFlagWhileDown() {
		// The asserts show raw code -6 setting key_fn1, -7 setting key_fn2, KEY_NUM4 setting
		// key_left and KEY_NUM5 setting key_fire.
		on(() -> {
			Keys.setKey(canvas, -6, true);
			Keys.setKey(canvas, Canvas.KEY_NUM4, true);
			Keys.setKey(canvas, canvas.getKeyCode(Canvas.RIGHT), true);
			Keys.setKey(canvas, Canvas.KEY_NUM0, true);
		});
		assertTrue(Keys.key_fn1 && Keys.key_left && Keys.key_right && Keys.key_num0);
		// Flags for keys that were not pressed stay false.
		assertFalse(Keys.key_fn2 || Keys.key_up || Keys.key_down || Keys.key_fire);
		on(() -> {
			Keys.setKey(canvas, -6, false);
			Keys.setKey(canvas, Canvas.KEY_NUM4, false);
			Keys.setKey(canvas, canvas.getKeyCode(Canvas.RIGHT), false);
			Keys.setKey(canvas, Canvas.KEY_NUM0, false);
			Keys.setKey(canvas, Canvas.KEY_NUM5, true);
			Keys.setKey(canvas, -7, true);
		});
		assertFalse(Keys.key_fn1 || Keys.key_left || Keys.key_right || Keys.key_num0);
		assertTrue(Keys.key_fire && Keys.key_fn2);
		// The Keys flags are static, so every key pressed here is released again before the next
		// test.
		on(() -> {
			Keys.setKey(canvas, Canvas.KEY_NUM5, false);
			Keys.setKey(canvas, -7, false);
		});
	}

	@Test
	public void aWordWiderThanTheWindowStandsOnALineOfItsOwn() {
		// The word wider than the window gets a line of its own. With the blank first and last
		// lines, that makes five entries, and they need no scroll.
		on(() -> Resources.prepareText("A " + "WWWWWWWWWWWWWWWWWWWWWWWWW" + " B"));
		assertEquals(5, Resources.textVec.size());
		assertEquals("A", Resources.textVec.elementAt(1));
		assertEquals("B", Resources.textVec.elementAt(3));
		assertEquals(0, Resources.iTextMaxScroll);
	}
}
