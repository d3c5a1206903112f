import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

//------------------------------------------------------------------------------
// a font drawn from one image: glyph i is the strip saXPos[i], baWidths[i] wide
public class BmpFont {
	private Image imgFont;
	private short[] saChars;
	private short[] saXPos;
	private byte[] baWidths;
	private int iSpacing;

	public int iHeight;

	//--------------------------------------------------------------------------
	// iSpacing is added after each glyph; bUnused is taken for the callers' form and not used
	BmpFont(Image imgFont, short[] saChars, short[] saXPos, byte[] baWidths, int iSpacing, boolean bUnused) {
		this.imgFont = imgFont;
		this.saChars = saChars;
		this.saXPos = saXPos;
		this.baWidths = baWidths;
		this.iSpacing = iSpacing;
		iHeight = imgFont.getHeight();
	}

	// glyph index of a character; one missing from the font is drawn as the last glyph, the space
	private int getCharIdx(char ch) {
		for (int i = 0; i < saChars.length; i++)
			if (saChars[i] == ch)
				return i;
		return saChars.length - 1;
	}

	//--------------------------------------------------------------------------
	public int GetTextWidth(String strText) {
		int iWidth = 0;
		for (int i = 0; i < strText.length(); i++)
			iWidth += baWidths[getCharIdx(strText.charAt(i))] + iSpacing;
		return iWidth;
	}

	// y is the top of the text
	public void DrawText(Graphics g, int x, int y, String strText) {
		for (int i = 0; i < strText.length(); i++) {
			int iIdx = getCharIdx(strText.charAt(i));
			if (iIdx < saChars.length - 1)
				g.drawRegion(imgFont, saXPos[iIdx], 0, baWidths[iIdx], iHeight, Sprite.TRANS_NONE, x, y,
						Graphics.TOP | Graphics.LEFT);
			x += baWidths[iIdx] + iSpacing;
		}
	}
}
//------------------------------------------------------------------------------
