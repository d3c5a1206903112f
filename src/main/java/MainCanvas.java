/*
 * Runs the frame loop and routes input: start reads the screen size into Defines, picks font
 * tables for the known resolutions, loads settings and makes the splash the active screen. A Timer
 * fires every 40 ms and posts this Runnable through callSerially, so each update runs on the event
 * thread with key, pointer and paint calls, and receives the milliseconds since the last frame.
 * Key and pointer events go to the active screen after Keys records the key state; hiding the
 * canvas asks the active screen for its game menu.
 */
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

//------------------------------------------------------------------------------
// the full-screen canvas: runs the loop and hands paint, keys and pointer to the active screen
public class MainCanvas extends Canvas implements Runnable {
	static IScreen activeScreen = null;

	static ScreenSplash scrSplash = null;
	static ScreenMenu scrMenu = null;
	static ScreenGame scrGame = null;
	static ScreenMap scrMap = null;
	static ScreenShop scrShop = null;

	// the art folder
	static String strPrefix = "/240x320/";
	static String strResolution = "/240x320/";

	// one frame, as GameStateCommon counts it
	static final int FRAME_TIME = 40;

	private Timer tmrLoop = null;
	private long lLastFrame;

	//--------------------------------------------------------------------------
	MainCanvas() {
		setFullScreenMode(true);
	}

	void start() {
		Defines.WIDTH = getWidth();
		Defines.HEIGHT = getHeight();
		Robot.setRobotResolution(Defines.WIDTH, Defines.HEIGHT);
		ScreenShop.setRes(Defines.WIDTH, Defines.HEIGHT);

		// Other sizes keep the font tables as they are; Fonts.initFont is told whether any table
		// is set.
		if (Defines.WIDTH == 128 && Defines.HEIGHT == 160) {
			FontDef.iaFontCharXPos = FontDef.iaFontCharXPos128x160;
			FontDef.iaFontCharWidth = FontDef.iaFontCharWidth128x160;
		}
		if (Defines.WIDTH == 240 && Defines.HEIGHT == 320) {
			FontDef.iaFontCharXPos = FontDef.iaFontCharXPos240x320;
			FontDef.iaFontCharWidth = FontDef.iaFontCharWidth240x320;
		}
		if (Defines.WIDTH == 480 && Defines.HEIGHT == 800) {
			FontDef.iaFontCharXPos = FontDef.iaFontCharXPos480x800;
			FontDef.iaFontCharWidth = FontDef.iaFontCharWidth480x800;
		}
		Fonts.initFont(FontDef.iaFontCharXPos != null);

		Settings.loadSettings();
		X.soundManager.SetSoundOn(Settings.bMusic);

		scrSplash = new ScreenSplash(this);
		activeScreen = scrSplash;

		// the timer thread hands each frame to the event thread, where keys and paint run too
		stop();
		lLastFrame = System.currentTimeMillis();
		tmrLoop = new Timer();
		tmrLoop.schedule(new TimerTask() {
			public void run() {
				Display.getDisplay(X.singleton).callSerially(MainCanvas.this);
			}
		}, FRAME_TIME, FRAME_TIME);
	}

	void stop() {
		if (tmrLoop != null)
			tmrLoop.cancel();
		tmrLoop = null;
	}

	// one frame of the loop
	public void run() {
		long lNow = System.currentTimeMillis();
		// The elapsed time is measured from the previous run rather than taken as FRAME_TIME,
		// since callSerially may delay a frame.
		update(lNow - lLastFrame);
		lLastFrame = lNow;
	}

	void update(long lElapsed) {
		activeScreen.update(lElapsed);
	}

	//--------------------------------------------------------------------------
	protected void paint(Graphics g) {
		if (activeScreen != null)
			activeScreen.paint(g);
	}

	protected void keyPressed(int iKeyCode) {
		// The flag is set before the screen sees the key, so the screen can read Keys at once.
		Keys.setKey(this, iKeyCode, true);
		activeScreen.keyPressed(iKeyCode);
	}

	protected void keyReleased(int iKeyCode) {
		Keys.setKey(this, iKeyCode, false);
		activeScreen.keyReleased(iKeyCode);
	}

	protected void pointerPressed(int x, int y) {
		activeScreen.pointerPressed(x, y);
	}

	protected void pointerReleased(int x, int y) {
		activeScreen.pointerReleased(x, y);
	}

	protected void pointerDragged(int x, int y) {
		activeScreen.pointerDragged(x, y);
	}

	protected void hideNotify() {
		if (activeScreen != null)
			activeScreen.invokeGameMenu();
	}
}
//------------------------------------------------------------------------------
