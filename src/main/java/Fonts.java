/*
 * Renders text either with a bitmap font cut from an image or with the device's system fonts,
 * chosen once by initFont and recorded in bUseGraphicFont. strWidth and drawStr branch on that
 * flag. The centre, left and right helpers work out an x from the current clip rectangle or the
 * canvas width and then call drawStr. initFont must run before any measuring or drawing, since the
 * font fields start out null.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//------------------------------------------------------------------------------
class Fonts {
//------------------------------------------------------------------------------
static Font		font 		= null;
/**
 * initFont loads the large and small system fonts, but it always makes the medium one the active
 * font.
 */
static Font		fontLarge 	= null;
static Font		fontMedium 	= null;
static Font		fontSmall 	= null;
static BmpFont fontGraphic = null;

/**
 * Line height of the font initFont chose; the button helpers use it to place text on the bottom
 * line.
 */
static int iFontHeight;
static boolean bUseGraphicFont;
//------------------------------------------------------------------------------
static final void initFont(boolean bUseGraphicsFont) {
	if (bUseGraphicsFont) {
		Image imgFont = Common.createImage(MainCanvas.strPrefix + "fnt.png");
		fontGraphic = new BmpFont ( imgFont, FontDef.caFontChar, FontDef.iaFontCharXPos,
				FontDef.iaFontCharWidth, -1, false);
				
		iFontHeight = fontGraphic.iHeight;
	}
	
	if (!bUseGraphicsFont) {
		fontLarge 	= Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
		fontMedium 	= Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		fontSmall 	= Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	
		font = fontMedium;
		iFontHeight = font.getHeight();
	}

	// The flag is set only after the fonts are built. When it is true, the system font fields are
	// left as they were.
	bUseGraphicFont = bUseGraphicsFont;
}
//------------------------------------------------------------------------------
static final int strWidth(String str) {
	if (bUseGraphicFont) {
		return fontGraphic.GetTextWidth(str);
	}
	return font.stringWidth(str);
}
//------------------------------------------------------------------------------
static final void drawStr(String str, int posx, int posy, Graphics graphics) {
	if (bUseGraphicFont) {
		fontGraphic.DrawText(graphics, posx, posy, str);
	}
	if (!bUseGraphicFont) {
		graphics.setFont(font);
		// MIDP treats an anchor of 0 as top-left, so posy is the top edge of the text.
		graphics.drawString(str, posx, posy, 0);
	}
}
//------------------------------------------------------------------------------
static final void drawCenterString(String s, int y, Graphics g, Canvas c) {
	// Centres within the clip rectangle: clip x 0, clip width 176 and a 40 pixel string give x = 0
	// + (176 - 40) / 2 = 68.
	int x = g.getClipX() + (g.getClipWidth() - Fonts.strWidth(s)) / 2;
	Fonts.drawStr(s, x, y, g);
}
//------------------------------------------------------------------------------
static final void drawCenterString2(String s, int y, Graphics g, Canvas c) {
	// Here the clip x is halved together with the canvas width: clip x 10, canvas width 176 and
	// text 40 give (10 + 176 - 40) / 2 = 73.
	int x = (g.getClipX() + c.getWidth() - strWidth(s)) / 2;
	Fonts.drawStr(s, x, y, g);
}
//------------------------------------------------------------------------------
static final void drawLeftString(String s, int y, Graphics g, Canvas c) {
	Fonts.drawStr(s, g.getClipX() + 3, y, g);
}
//------------------------------------------------------------------------------
static final void drawLeftButton(String s, Graphics g, Canvas c) {
	// With the top-left anchor, this puts the text's bottom edge one pixel above Defines.HEIGHT.
	Fonts.drawLeftString(s, Defines.HEIGHT - iFontHeight - 1, g, c);
}
//------------------------------------------------------------------------------
static final void drawRightString(String s, int y, Graphics g, Canvas c) {
	// Keeps a 3 pixel right margin, matching the 3 pixel left inset in drawLeftString.
	int x = g.getClipX() + (g.getClipWidth() - strWidth(s) - 3);
	Fonts.drawStr(s, x, y, g);
}
//------------------------------------------------------------------------------
static final void drawRightButton(String s, Graphics g, Canvas c) {
	Fonts.drawRightString(s, Defines.HEIGHT - iFontHeight - 1, g, c);
}
//------------------------------------------------------------------------------
}
