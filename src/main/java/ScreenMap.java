/*
 * Shows the career map: the background, the credit count, three location markers and the soft
 * buttons, with its state read from and written to GameStateCareer.sInstance. A location is locked
 * when its iMapLevel is -2; otherwise the number under its marker is iMapLevel + 1. Left and right
 * move the selection among open locations, fire starts a ScreenGame, the left soft key opens the
 * shop, and the right soft key saves and returns to the menu. Each way out swaps
 * MainCanvas.activeScreen and releases the map resources loaded in the constructor. Taps reuse the
 * key handling by setting a Keys flag around a call to keyPressed.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

//------------------------------------------------------------------------------
// the career map: the credits and three locations, each locked or with its orders done
public class ScreenMap implements IScreen {
	/**
	 * Also the modulus that selectNext wraps around.
	 */
	static final int LOCATIONS = 3;

	private Canvas canvas;
	/**
	 * The map reads credits, levels and selection from this object, and changes only iMapSelIdx.
	 */
	private GameStateCareer gssCareer;

	//--------------------------------------------------------------------------
	ScreenMap(Canvas canvas) {
		this.canvas = canvas;
		gssCareer = GameStateCareer.sInstance;
		// Every way out of the map in keyPressed frees what is loaded here.
		Resources.loadMapResources();
	}

	public int getActualMode() {
		return 0;
	}

	public String getActualModeName() {
		return "Screen map";
	}

	// locations stand from the lower left to the upper right
	private int getLocationX(int iLoc) {
		// Quarters of the width: on a 240-pixel screen, locations 0, 1 and 2 sit at x 60, 120 and
		// 180.
		return Defines.WIDTH * (iLoc + 1) >> 2;
	}

	private int getLocationY(int iLoc) {
		// Quarters of the height, upward: on a 320-pixel screen, y is 240, 160 and 80.
		return Defines.HEIGHT * (LOCATIONS - iLoc) >> 2;
	}

	private boolean isOpen(int iLoc) {
		// -1 marks an open location with no order done yet, so its marker shows 0.
		return gssCareer.iMapLevel[iLoc] != -2;
	}

	//--------------------------------------------------------------------------
	public void update(long delta) {
		// Nothing changes per frame; the map only repaints.
		canvas.repaint();
	}

	public void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, Defines.WIDTH, Defines.HEIGHT);
		Resources.paintBackground(g);
		Resources.paintMenuItem(0, "CREDITS " + gssCareer.iCredits, false, g);

		for (int i = 0; i < LOCATIONS; i++) {
			// The sprite is centred on the location point.
			int x = getLocationX(i) - (Resources.sprMapPoints.getWidth() >> 1);
			int y = getLocationY(i) - (Resources.sprMapPoints.getHeight() >> 1);
			// Frame 0 is a locked location, 2 the selected one and 1 any other open one.
			Resources.sprMapPoints.setFrame(!isOpen(i) ? 0 : (i == gssCareer.iMapSelIdx ? 2 : 1));
			Resources.sprMapPoints.setPosition(x, y);
			Resources.sprMapPoints.paint(g);
			// the orders done there
			if (isOpen(i)) {
				g.setColor(0xffffff);
				Fonts.drawStr(String.valueOf(gssCareer.iMapLevel[i] + 1), x, y + Resources.sprMapPoints.getHeight() + 2, g);
			}
		}

		Resources.paintLeftButton(0, g);
		Resources.paintRightButton(3, g);
	}

	//--------------------------------------------------------------------------
	// the next open location in the direction iStep; location 0 is always open
	private void selectNext(int iStep) {
		int iLoc = gssCareer.iMapSelIdx;
		do {
			// Adding LOCATIONS keeps the Java remainder non-negative: a step of -1 from 0 gives (0
			// - 1 + 3) % 3 = 2. From 1 with location 2 locked, a step of +1 skips 2 and ends at 0.
			iLoc = (iLoc + iStep + LOCATIONS) % LOCATIONS;
		} while (!isOpen(iLoc));
		gssCareer.iMapSelIdx = iLoc;
	}

	public void keyPressed(int keyCode) {
		if (Keys.key_left)
			selectNext(-1);
		if (Keys.key_right)
			selectNext(1);

		// Fire, the left soft key and the right soft key are checked in that order, and only one
		// of them acts per call.
		if (Keys.key_fire) {
			// the next order on the selected location
			Resources.releaseMapResources();
			MainCanvas.scrGame = new ScreenGame(canvas, 1);
			MainCanvas.activeScreen = MainCanvas.scrGame;
			// Clearing scrMap leaves MainCanvas with no reference to this screen.
			MainCanvas.scrMap = null;
		} else if (Keys.key_fn1) {
			Resources.releaseMapResources();
			MainCanvas.scrShop = new ScreenShop(canvas);
			MainCanvas.activeScreen = MainCanvas.scrShop;
			MainCanvas.scrMap = null;
		} else if (Keys.key_fn2) {
			// saves the career and goes back to the menu
			Level.sInstance.saveGame();
			Level.ReleaseInstance();
			Resources.releaseMapResources();
			Resources.releaseGameResources();
			MainCanvas.scrMenu = new ScreenMenu(canvas);
			MainCanvas.activeScreen = MainCanvas.scrMenu;
			MainCanvas.scrMap = null;
			// The menu background is loaded again after the game resources are released.
			Resources.imgBackground = Common.createImage(MainCanvas.strResolution + "s.png");
		}
		canvas.repaint();
	}

	public void keyReleased(int keyCode) {
	}

	//--------------------------------------------------------------------------
	public void pointerPressed(int x, int y) {
	}

	public void pointerDragged(int x, int y) {
	}

	// the soft buttons as the soft keys; a tap selects an open location, and a tap on the
	// selected one starts its order
	public void pointerReleased(int x, int y) {
		if (Resources.isLeftSoftButton(x, y)) {
			// The flag is set only for this call, so the branch runs once and the flag does not
			// linger for later key handling.
			Keys.key_fn1 = true;
			keyPressed(Keys.iLeftKey);
			Keys.key_fn1 = false;
			return;
		}
		if (Resources.isRightSoftButton(x, y)) {
			Keys.key_fn2 = true;
			keyPressed(Keys.iRightKey);
			Keys.key_fn2 = false;
			return;
		}

		for (int i = 0; i < LOCATIONS; i++) {
			// The hit box is the sprite's size centred on the location; >> binds tighter than <,
			// so the half-width is taken first. Locked locations are skipped.
			if (isOpen(i) && Math.abs(x - getLocationX(i)) < Resources.sprMapPoints.getWidth() >> 1
					&& Math.abs(y - getLocationY(i)) < Resources.sprMapPoints.getHeight() >> 1) {
				// A second tap on the already selected location starts its order, as fire would.
				if (i == gssCareer.iMapSelIdx) {
					Keys.key_fire = true;
					keyPressed(Canvas.FIRE);
					Keys.key_fire = false;
				} else {
					gssCareer.iMapSelIdx = i;
					canvas.repaint();
				}
				return;
			}
		}
	}

	public void invokeGameMenu() {
	}
}
//------------------------------------------------------------------------------
