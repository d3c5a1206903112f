/*
 * Holds the art every screen shares in static fields, with load and release methods per screen or
 * game part; a release only nulls its fields so the garbage collector can free them. File names
 * are built from MainCanvas.strPrefix, and sizes read from loaded art (window height, menu bar
 * height, laser width, Robot's UFO width) feed the painting code. A text window keeps wrapped
 * lines in textVec: prepareText needs loadInitialResources and loadMenuResources done first, for
 * the window width and heights, and scrolling then stays within 0..iTextMaxScroll.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

//------------------------------------------------------------------------------
// the art of every screen, its loading and release, and the shared painting
public class Resources {
	// *** images
	static Image imgBackground = null;
	static Image imgWindow = null;
	static Image imgItemsShadow = null;

	// *** sprites
	static Sprite sprBtnsEnds = null;		// menu item ends: left, right; then the same selected
	static Sprite sprSoftButtons = null;	// soft button icons: ok, back, cancel, menu
	static Sprite sprNumbersSmall = null;	// the characters of ScoreLabels.NUMBERS
	static Sprite sprBlocks = null;			// one frame a block type
	static Sprite sprUfoRotator = null;
	static Sprite sprUfoCocpit = null;
	static Sprite sprUfoLaser = null;
	static Sprite sprTakeBonus = null;
	static Sprite sprShopItems = null;
	static Sprite sprShopIcon = null;		// not yet reachable, owned
	static Sprite sprMapPoints = null;		// locked, open, selected

	// *** sizes
	static int iLaserW;
	static int iMiddleSizeH;
	static int iMenuItmH;
	static int iWindowH;

	// *** text in a window: the lines with an empty one before and after
	static Vector textVec = new Vector();
	static int iTextScroll = 0;
	static int iTextMaxScroll = 0;
	private static int iPickY = 0;
	private static int iPickScroll = 0;

	static final int TEXT_MARGIN = 8;

	//--------------------------------------------------------------------------
	//  loading and release
	//--------------------------------------------------------------------------
	static void loadInitialResources() {
		imgWindow = Common.createImage(MainCanvas.strPrefix + "win.png");
		// prepareText and paintText size the text area from this height.
		iWindowH = imgWindow.getHeight();
		sprSoftButtons = Common.createSprite(MainCanvas.strPrefix + "sb.png", 4, 1);
	}

	static void loadMenuResources() {
		sprBtnsEnds = Common.createSprite(MainCanvas.strPrefix + "be.png", 2, 2);
		iMiddleSizeH = sprBtnsEnds.getHeight();
		// The menu bar height also serves as the text window's top and bottom margins in
		// prepareText and paintText.
		iMenuItmH = iMiddleSizeH;
	}

	static void loadGameResources() {
		sprNumbersSmall = Common.createSprite(MainCanvas.strPrefix + "num.png", 13, 1);
	}

	static void releaseGameResources() {
		sprNumbersSmall = null;
	}

	static void loadStageBackground(int iStage) {
		imgBackground = Common.createImage(MainCanvas.strPrefix + "bg" + iStage + ".png");
	}

	static void loadBlocksResources(int iStage) {
		// Each stage has its own block sheet, cut into BLOCK_TYPES frames across.
		sprBlocks = Common.createSprite(MainCanvas.strPrefix + "blk" + iStage + ".png", Blocks.BLOCK_TYPES, 1);
	}

	static void releaseBlocksResources() {
		sprBlocks = null;
	}

	static void loadUfoResources() {
		sprUfoRotator = Common.createSprite(MainCanvas.strPrefix + "rot.png", 5, 1);
		sprUfoCocpit = Common.createSprite(MainCanvas.strPrefix + "coc.png", 15, 1);
		sprUfoLaser = Common.createSprite(MainCanvas.strPrefix + "las.png", 6, 1);
		sprTakeBonus = Common.createSprite(MainCanvas.strPrefix + "tb.png", 3, 1);
		iLaserW = sprUfoLaser.getWidth();
		// Robot takes the UFO width from the rotator frame, so this load must come before Robot
		// uses WIDTH_ROBOT.
		Robot.WIDTH_ROBOT = sprUfoRotator.getWidth();
	}

	static void releaseRobotResources() {
		sprUfoRotator = null;
		sprUfoCocpit = null;
		sprUfoLaser = null;
		sprTakeBonus = null;
	}

	static void loadShopResources() {
		// The shop and the map replace the stage background, which loadStageBackground must load
		// again.
		imgBackground = Common.createImage(MainCanvas.strPrefix + "shop.png");
		imgItemsShadow = Common.createImage(MainCanvas.strPrefix + "sh.png");
		sprShopItems = Common.createSprite(MainCanvas.strPrefix + "si.png", 9, 1);
		sprShopIcon = Common.createSprite(MainCanvas.strPrefix + "sic.png", 2, 1);
		// The shop shows the UFO, so it loads the UFO sprites, and releaseShopResources drops them
		// with its own.
		loadUfoResources();
	}

	static void releaseShopResources() {
		imgItemsShadow = null;
		sprShopItems = null;
		sprShopIcon = null;
		releaseRobotResources();
	}

	static void loadMapResources() {
		imgBackground = Common.createImage(MainCanvas.strPrefix + "map.png");
		sprMapPoints = Common.createSprite(MainCanvas.strPrefix + "mp.png", 3, 1);
	}

	static void releaseMapResources() {
		sprMapPoints = null;
	}

	//--------------------------------------------------------------------------
	//  painting
	//--------------------------------------------------------------------------
	static void paintBackground(Graphics g) {
		if (imgBackground != null)
			g.drawImage(imgBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	// a bar across the screen with its text centred; y is its top
	static void paintMenuItem(int y, String strText, boolean bSelected, Graphics g) {
		int iEndW = sprBtnsEnds.getWidth();
		// On 240 wide with ends 12 wide, the left end is at 24, the right end at 240 - 24 - 12 =
		// 204, and the fill between runs from 36, 168 wide.
		int iLeftX = Defines.WIDTH / 10;
		int iRightX = Defines.WIDTH - iLeftX - iEndW;

		g.setColor(bSelected ? 0x4060c0 : 0x203060);
		g.fillRect(iLeftX + iEndW, y, iRightX - iLeftX - iEndW, iMiddleSizeH);
		sprBtnsEnds.setFrame(bSelected ? 2 : 0);
		sprBtnsEnds.setPosition(iLeftX, y);
		sprBtnsEnds.paint(g);
		sprBtnsEnds.setFrame(bSelected ? 3 : 1);
		sprBtnsEnds.setPosition(iRightX, y);
		sprBtnsEnds.paint(g);

		g.setColor(0xffffff);
		Fonts.drawCenterString(strText, y + ((iMiddleSizeH - Fonts.iFontHeight) >> 1), g, null);
	}

	static void paintWindow(int y, Graphics g) {
		g.drawImage(imgWindow, Defines.WIDTH >> 1, y, Graphics.TOP | Graphics.HCENTER);
	}

	// icon 0 ok, 1 back, 2 cancel, 3 menu
	static void paintLeftButton(int iIcon, Graphics g) {
		sprSoftButtons.setFrame(iIcon);
		sprSoftButtons.setPosition(0, Defines.HEIGHT - sprSoftButtons.getHeight());
		sprSoftButtons.paint(g);
	}

	static void paintRightButton(int iIcon, Graphics g) {
		sprSoftButtons.setFrame(iIcon);
		sprSoftButtons.setPosition(Defines.WIDTH - sprSoftButtons.getWidth(), Defines.HEIGHT - sprSoftButtons.getHeight());
		sprSoftButtons.paint(g);
	}

	static boolean isLeftSoftButton(int x, int y) {
		return x < sprSoftButtons.getWidth() && y > Defines.HEIGHT - sprSoftButtons.getHeight();
	}

	static boolean isRightSoftButton(int x, int y) {
		return x > Defines.WIDTH - sprSoftButtons.getWidth() && y > Defines.HEIGHT - sprSoftButtons.getHeight();
	}

	// the UFO of the shop, with the given tiers of its parts; y is the top of the rotator
	static void paintShopUfo(Graphics g, int y, int iLaser, int iRotator, int iCocpit) {
		int iRotatorH = sprUfoRotator.getHeight();

		// Each tier picks a frame, the laser and rotator at tier*2 and the cockpit at tier*5; the
		// ray is a rectangle two rotator heights tall, in the tier's colour, under the rotator.
		g.setColor(Robot.iRaysColors[iLaser]);
		g.fillRect((Defines.WIDTH - iLaserW) >> 1, y + iRotatorH, iLaserW, iRotatorH << 1);
		sprUfoLaser.setFrame(iLaser << 1);
		sprUfoLaser.setPosition((Defines.WIDTH - iLaserW) >> 1, y + iRotatorH * 3);
		sprUfoLaser.paint(g);

		sprUfoRotator.setFrame(iRotator << 1);
		sprUfoRotator.setPosition((Defines.WIDTH - sprUfoRotator.getWidth()) >> 1, y);
		sprUfoRotator.paint(g);

		sprUfoCocpit.setFrame(iCocpit * 5);
		sprUfoCocpit.setPosition((Defines.WIDTH - sprUfoCocpit.getWidth()) >> 1,
				y + Robot.UFO_COCPIT_DIFF + 2 - sprUfoCocpit.getHeight());
		sprUfoCocpit.paint(g);
	}

	//--------------------------------------------------------------------------
	//  text in a window
	//--------------------------------------------------------------------------
	// wraps the text at spaces to the width inside the window
	static void prepareText(String strText) {
		// Words split at spaces; a word wider than a line still gets a line of its own, never
		// broken.
		int iMaxW = imgWindow.getWidth() - (TEXT_MARGIN << 1);
		String strLine = "";

		textVec.removeAllElements();
		// The empty first line lies above the visible area, since paintText draws line i at y + (i
		// - 1) rows.
		textVec.addElement("");
		int i = 0;
		while (i < strText.length()) {
			int iEnd = strText.indexOf(' ', i);
			if (iEnd < 0)
				iEnd = strText.length();
			String strWord = strText.substring(i, iEnd);
			String strTry = strLine.length() == 0 ? strWord : strLine + " " + strWord;
			if (Fonts.strWidth(strTry) > iMaxW && strLine.length() > 0) {
				textVec.addElement(strLine);
				strLine = strWord;
			} else {
				strLine = strTry;
			}
			// After the last word iEnd is the length, so i passes the end and the loop stops.
			i = iEnd + 1;
		}
		if (strLine.length() > 0)
			textVec.addElement(strLine);
		textVec.addElement("");

		iTextScroll = 0;
		// With 8 lines, a 16-pixel font, a 120 window and 20 bars: 7*16 - (120 - 40) = 32; text
		// that fits gives 0.
		iTextMaxScroll = (textVec.size() - 1) * Fonts.iFontHeight - (iWindowH - (iMenuItmH << 1));
		if (iTextMaxScroll < 0)
			iTextMaxScroll = 0;
	}

	// the lines from y down to the window's lower margin, the leading empty one above y
	static void paintText(Graphics g, int y) {
		// The clip ends one menu bar above the bottom of the window centred on screen, hiding
		// lines scrolled past it; the full-screen clip is restored after.
		int iBottom = ((Defines.HEIGHT + iWindowH) >> 1) - iMenuItmH;

		g.setClip(0, y, Defines.WIDTH, iBottom - y);
		g.setColor(0xffffff);
		for (int i = 0; i < textVec.size(); i++)
			Fonts.drawCenterString((String) textVec.elementAt(i), y + (i - 1) * Fonts.iFontHeight - iTextScroll, g, null);
		g.setClip(0, 0, Defines.WIDTH, Defines.HEIGHT);
	}

	private static void setTextScroll(int iScroll) {
		// Clamps into 0..iTextMaxScroll, so the text never scrolls past its start or end.
		iTextScroll = iScroll < 0 ? 0 : (iScroll > iTextMaxScroll ? iTextMaxScroll : iScroll);
	}

	static void scrollTextUp() {
		setTextScroll(iTextScroll - Fonts.iFontHeight);
	}

	static void scrollTextDown() {
		setTextScroll(iTextScroll + Fonts.iFontHeight);
	}

	static void pickText(int y) {
		// dragText measures from this press point and scroll, not from the last drag.
		iPickY = y;
		iPickScroll = iTextScroll;
	}

	// true when the text moved
	static boolean dragText(int y) {
		int iOldScroll = iTextScroll;
		// Dragging up scrolls down: picked at y 200 with scroll 10, a drag to 180 asks for 10 +
		// 200 - 180 = 30, then clamps.
		setTextScroll(iPickScroll + iPickY - y);
		return iTextScroll != iOldScroll;
	}
}
//------------------------------------------------------------------------------
