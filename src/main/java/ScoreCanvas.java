/*
 * Keeps a table of up to five name and score pairs, sorted from best to worst, read from a record
 * in the constructor and written back after each new entry. A caller first checks a score with
 * isScoreForTable, then calls prepareForGetNewName, which puts the canvas into name-entry mode. In
 * that mode the keys edit a three-letter name, and fire inserts it through addScore, which also
 * saves the table. Outside entry mode, fire, either soft key or a tap hands the display back to
 * the main canvas through X. paint draws the entry screen or the list, depending on bGetName.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

//------------------------------------------------------------------------------
// the top scores: five names and scores, best first, kept in the record store "score"
public class ScoreCanvas extends Canvas {
	/**
	 * Capacity of both arrays; once the table is full, addScore drops the lowest entry.
	 */
	static final int TABLE_SIZE = 5;
	static final int NAME_LENGTH = 3;

	/**
	 * Only the first iEntries slots of straNames and iaScores are valid, in descending score
	 * order.
	 */
	String[] straNames = new String[TABLE_SIZE];
	int[] iaScores = new int[TABLE_SIZE];
	int iEntries = 0;

	// *** a new name being entered
	private boolean bGetName = false;
	/**
	 * The score waiting for its name while bGetName is set.
	 */
	private int iNewScore;
	private char[] caName = new char[NAME_LENGTH];
	/**
	 * The letter being edited, kept within 0..NAME_LENGTH-1 by keyPressed.
	 */
	private int iNamePos;

	//--------------------------------------------------------------------------
	ScoreCanvas() {
		setFullScreenMode(true);
		// The record holds an int count, then a UTF name and an int score for each entry, in the
		// same order that saveTable writes them.
		DataInputStream data = Common.readRecord("score");
		if (data == null)
			return;
		try {
			iEntries = data.readInt();
			for (int i = 0; i < iEntries; i++) {
				straNames[i] = data.readUTF();
				iaScores[i] = data.readInt();
			}
		} catch (IOException e) {
			// keeps what was read
		}
	}

	private void saveTable() {
		// The bytes are built in memory first, so a failed write returns before anything reaches
		// the record.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream data = new DataOutputStream(bos);
		try {
			data.writeInt(iEntries);
			for (int i = 0; i < iEntries; i++) {
				data.writeUTF(straNames[i]);
				data.writeInt(iaScores[i]);
			}
		} catch (IOException e) {
			return;
		}
		Common.writeRecord("score", bos);
	}

	//--------------------------------------------------------------------------
	// a table not yet full takes any score above 0, a full one only above its lowest
	public boolean isScoreForTable(int iScore) {
		// For example, with five entries and the last at 50, a score of 50 is refused and 51 is
		// taken.
		return iScore > 0 && (iEntries < TABLE_SIZE || iScore > iaScores[TABLE_SIZE - 1]);
	}

	/**
	 * Each call resets the name to "AAA" and the cursor to the first letter; the score is stored
	 * only when fire is pressed.
	 */
	public void prepareForGetNewName(int iScore) {
		iNewScore = iScore;
		for (int i = 0; i < NAME_LENGTH; i++)
			caName[i] = 'A';
		iNamePos = 0;
		bGetName = true;
		repaint();
	}

	// puts the entry in at its place, under the equal scores, and saves the table
	private void addScore(String strName, int iScore) {
		// The scan starts at the first free slot, or at the last slot when the table is full, so
		// the lowest entry is overwritten.
		int iPos = iEntries < TABLE_SIZE ? iEntries : TABLE_SIZE - 1;
		// The strict < keeps older equal scores above. With 90, 70, 70, a new 70 stays at slot 3,
		// while a new 80 moves both 70s down and lands at slot 1.
		while (iPos > 0 && iaScores[iPos - 1] < iScore) {
			straNames[iPos] = straNames[iPos - 1];
			iaScores[iPos] = iaScores[iPos - 1];
			iPos--;
		}
		straNames[iPos] = strName;
		iaScores[iPos] = iScore;
		// A full table keeps its count at TABLE_SIZE.
		if (iEntries < TABLE_SIZE)
			iEntries++;
		saveTable();
	}

	//--------------------------------------------------------------------------
	protected void keyPressed(int iKeyCode) {
		// The flags tested below are read from Keys once this call has set them for iKeyCode.
		Keys.setKey(this, iKeyCode, true);
		if (bGetName) {
			// up/down the letter, wrapping A..Z; left/right the place; fire done
			if (Keys.key_up)
				caName[iNamePos] = caName[iNamePos] == 'Z' ? 'A' : (char) (caName[iNamePos] + 1);
			if (Keys.key_down)
				caName[iNamePos] = caName[iNamePos] == 'A' ? 'Z' : (char) (caName[iNamePos] - 1);
			if (Keys.key_left && iNamePos > 0)
				iNamePos--;
			if (Keys.key_right && iNamePos < NAME_LENGTH - 1)
				iNamePos++;
			// Fire stores the name, which also saves the table, and leaves entry mode.
			if (Keys.key_fire) {
				addScore(new String(caName), iNewScore);
				bGetName = false;
			}
		} else if (Keys.key_fire || Keys.key_fn1 || Keys.key_fn2) {
			// stopScoreCanvas also drops X.scoreCanvas, so the next startScoreCanvas builds a new
			// canvas and reads the record again.
			X.singleton.stopScoreCanvas();
		}
		repaint();
	}

	protected void keyReleased(int iKeyCode) {
		Keys.setKey(this, iKeyCode, false);
	}

	protected void pointerReleased(int x, int y) {
		// Taps are ignored during name entry, because letters change only by keys.
		if (!bGetName)
			X.singleton.stopScoreCanvas();
	}

	//--------------------------------------------------------------------------
	protected void paint(Graphics g) {
		// The line height is one and a half font heights, so a 12-pixel font gives 18.
		int iLineH = Fonts.iFontHeight + (Fonts.iFontHeight >> 1);
		int y = iLineH;

		g.setColor(0);
		g.fillRect(0, 0, Defines.WIDTH, Defines.HEIGHT);
		g.setColor(0xffffff);
		Fonts.drawCenterString(X.texts.getHashedString("TOP_SCORE").toUpperCase(), y, g, this);

		if (bGetName) {
			String strName = new String(caName);
			// The left edge of the centred name, which the underline below is placed from.
			int x = (Defines.WIDTH - Fonts.strWidth(strName)) >> 1;
			Fonts.drawCenterString(X.texts.getHashedString("ENTER_NAME"), y + 2 * iLineH, g, this);
			Fonts.drawCenterString(String.valueOf(iNewScore), y + 3 * iLineH, g, this);
			Fonts.drawStr(strName, x, y + 5 * iLineH, g);
			// a line under the letter being chosen
			g.fillRect(x + Fonts.strWidth(strName.substring(0, iNamePos)), y + 5 * iLineH + Fonts.iFontHeight + 1,
					Fonts.strWidth(strName.substring(iNamePos, iNamePos + 1)), 2);
			return;
		}

		for (int i = 0; i < iEntries; i++) {
			// y grows before each entry is drawn, so the first entry sits one line below the
			// title.
			y += iLineH;
			Fonts.drawLeftString((i + 1) + ". " + straNames[i], y, g, this);
			Fonts.drawRightString(String.valueOf(iaScores[i]), y, g, this);
		}
	}
}
//------------------------------------------------------------------------------
