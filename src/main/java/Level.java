/*
 * Runs one game, quick (type 0) or career (type 1), over shared singletons: the constructor
 * creates Robot, Blocks, ScoreLabels and, for a career, GameStateCareer, and ReleaseInstance drops
 * them all. newGame or loadGame must come before update and paint. Each frame, update moves the
 * UFO and the field, runs the multiplier, bonuses and battery, and pays a finished career order.
 * saveGame writes GameStateCommon, Blocks and, for a career, GameStateCareer into one record store
 * per game type, and loadGame reads them back in the same order.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

//------------------------------------------------------------------------------
// one game, quick (0) or career (1): the UFO, the field, the score labels and their states
public class Level {
	public static Level sInstance = null;

	static final int BLOCKS_TO_LEVEL = 15;			// blocks to clear in level 0
	static final int BLOCKS_TO_LEVEL_INC = 5;		// and more in each level after
	static final int LEVELS_IN_STAGE = 5;
	static final int LAST_STAGE = 2;

	static final int BATTERY_DRAIN = 4;				// a frame while the UFO moves
	static final int BATTERY_FILL = 1;				// a frame while it stands

	public GameStateCommon gssCommon;
	public GameStateCareer gssCareer = null;
	private int iGameType;

	//--------------------------------------------------------------------------
	// *** singleton helpers
	static public Level CreateInstance(int iGameType) {
		// A second call returns the existing game and ignores iGameType, so ReleaseInstance must
		// come first to switch between quick and career.
		if (sInstance != null)
			return sInstance;
		sInstance = new Level(iGameType);
		return sInstance;
	}

	static public void ReleaseInstance() {
		if (sInstance == null)
			return;
		Robot.ReleaseInstance();
		Blocks.ReleaseInstance();
		ScoreLabels.ReleaseInstance();
		GameStateCareer.ReleaseInstance();
		GameStateCommon.ReleaseInstance();
		sInstance = null;
		System.gc();
	}

	Level(int iGameType) {
		this.iGameType = iGameType;
		// Robot resets GameStateCommon, so it comes before any load
		Robot.CreateInstance();
		gssCommon = GameStateCommon.sInstance;
		Blocks.CreateInstance();
		ScoreLabels.CreateInstance();
		// gssCareer stays null in a quick game, so every career path tests iGameType first.
		if (iGameType == 1)
			gssCareer = GameStateCareer.CreateInstance();
	}

	private String getStoreName() {
		return iGameType == 0 ? "quick" : "career";
	}

	//--------------------------------------------------------------------------
	//  new, saved and loaded games
	//--------------------------------------------------------------------------
	public void newGame() {
		// A quick game always resets the common state and upgrades the UFO for its stage before
		// building the field.
		if (iGameType == 0) {
			gssCommon.initData();
			gssCommon.upgradeRobotQuick();
			newLevel();
			return;
		}

		// With no career store this is a fresh career: location 0 is set to -1, so an order there
		// starts at level -1 + 1 = 0. With a store, the current career state is kept.
		if (!Common.recordStoreExists("career")) {
			GameStateCareer.ReleaseInstance();
			gssCareer = GameStateCareer.CreateInstance();
			gssCareer.iMapLevel[0] = -1;
			gssCommon.initData();
		}
		newOrder();
	}

	// the next order on the selected location; the parts bought stay
	private void newOrder() {
		gssCommon.resetOnLevelStart();
		gssCommon.iStage = gssCareer.iMapSelIdx;
		// The level is one past the value kept for the location: a location at 2 starts level 3.
		gssCommon.iLevel = gssCareer.iMapLevel[gssCareer.iMapSelIdx] + 1;
		newLevel();
	}

	private void newLevel() {
		Blocks.sInstance.newField();
		ScoreLabels.sInstance.resetScoreLabels();
		// Level 2 wants 15 + 5*2 = 25 cleared blocks; Blocks.vanishRun counts this down and
		// completed() tests it.
		gssCommon.iBlocksToNextLev = BLOCKS_TO_LEVEL + BLOCKS_TO_LEVEL_INC * gssCommon.iLevel;
	}

	public void saveGame() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream data = new DataOutputStream(bos);
		try {
			gssCommon.saveData(data);
			Blocks.sInstance.saveData(data);
			if (iGameType == 1)
				gssCareer.saveData(data);
		} catch (IOException e) {
			// On a write error nothing is stored, so the old record stays.
			return;
		}
		Common.writeRecord(getStoreName(), bos);
	}

	public void loadGame() {
		DataInputStream data = Common.readRecord(getStoreName());
		if (data == null) {
			newGame();
			return;
		}
		try {
			// Reads follow saveGame's order; a missing record or a read error starts a new game
			// instead.
			gssCommon.loadData(data);
			Blocks.sInstance.loadData(data);
			if (iGameType == 1)
				gssCareer.loadData(data);
		} catch (IOException e) {
			newGame();
			return;
		}
		// a career saved after its order ended goes on with a new order
		if (iGameType == 1 && (completed() || failed()))
			newOrder();
	}

	//--------------------------------------------------------------------------
	//  update
	//--------------------------------------------------------------------------
	public void update() {
		Robot.sInstance.update();
		Blocks.sInstance.update();
		// Clearing the flag makes one press give one row even while the key stays down.
		if (Keys.key_num0) {
			Blocks.sInstance.newRow();
			Keys.key_num0 = false;
		}
		gssCommon.updateMultiplier();
		gssCommon.updateBonusesTime();

		// The battery drains 4 a moving frame unless the power-up runs, fills 1 a standing frame,
		// then is held in 0..100: 2 while moving gives -2, held at 0.
		if (gssCommon.iMoveProgress > 0) {
			if (gssCommon.iBonusPowerUpTime == 0)
				gssCommon.iBatteryPower -= BATTERY_DRAIN;
		} else {
			gssCommon.iBatteryPower += BATTERY_FILL;
		}
		if (gssCommon.iBatteryPower < 0)
			gssCommon.iBatteryPower = 0;
		if (gssCommon.iBatteryPower > 100)
			gssCommon.iBatteryPower = 100;

		if (iGameType == 1 && completed() && !failed())
			payOrder();
	}

	// a finished order: one more done on its location, its credits, and the next location opens
	private void payOrder() {
		int iSel = gssCareer.iMapSelIdx;
		gssCareer.iMapLevel[iSel]++;
		gssCareer.iCredits += gssCareer.getCreditsForLevel();
		// A next location at -2 is set to -1, so an order there can start at level 0.
		if (iSel + 1 < gssCareer.iMapLevel.length && gssCareer.iMapLevel[iSel + 1] == -2)
			gssCareer.iMapLevel[iSel + 1] = -1;
	}

	public boolean failed() {
		return Blocks.sInstance.failed();
	}

	public boolean completed() {
		return gssCommon.iBlocksToNextLev <= 0;
	}

	// true when the stage changed
	public boolean nextLevelQuickGame() {
		boolean bNewStage = false;
		gssCommon.iLevel++;
		// Every fifth level moves up a stage until LAST_STAGE: level 4 to 5 on stage 0 gives stage
		// 1 and an upgraded UFO; on stage 2 only the level rises.
		if (gssCommon.iLevel % LEVELS_IN_STAGE == 0 && gssCommon.iStage < LAST_STAGE) {
			gssCommon.iStage++;
			gssCommon.upgradeRobotQuick();
			bNewStage = true;
		}
		gssCommon.resetOnLevelStart();
		newLevel();
		return bNewStage;
	}

	//--------------------------------------------------------------------------
	//  paint
	//--------------------------------------------------------------------------
	public void paint(Graphics g) {
		Resources.paintBackground(g);
		Blocks.sInstance.paint(g);
		Robot.sInstance.paint(g);
		ScoreLabels.sInstance.paint(g);

		// the score on the left, the blocks still wanted on the right
		int iNumberW = Resources.sprNumbersSmall.getWidth() + 1;
		// The count left shows no lower than 0, and its x makes the digits end 3 pixels from the
		// right edge, each digit a frame wide plus 1.
		String strLeft = String.valueOf(gssCommon.iBlocksToNextLev > 0 ? gssCommon.iBlocksToNextLev : 0);
		ScoreLabels.drawNumbers(g, Resources.sprNumbersSmall, String.valueOf(gssCommon.iScore), 3, 3);
		ScoreLabels.drawNumbers(g, Resources.sprNumbersSmall, strLeft, Defines.WIDTH - 3 - strLeft.length() * iNumberW, 3);

		// the battery
		int iBarW = Defines.WIDTH >> 2;
		// On a 240-wide screen the bar is 60 wide at x 90, and a charge of 50 fills 30; it is
		// green above 25, red otherwise.
		int iBarX = (Defines.WIDTH - iBarW) >> 1;
		g.setColor(0x404040);
		g.fillRect(iBarX, 3, iBarW, 6);
		g.setColor(gssCommon.iBatteryPower > 25 ? 0x00c000 : 0xc00000);
		g.fillRect(iBarX, 3, Common.barValue(gssCommon.iBatteryPower, 100, iBarW), 6);

		paintHints(g);
	}

	// a hint for each gesture not used yet
	private void paintHints(Graphics g) {
		int iPosY = Defines.HEIGHT >> 1;
		String strHint;

		g.setColor(0xffffff);
		if (ScreenGame.bMoveLeft)
			Fonts.drawStr(X.texts.getHashedString("HINT_LEFT"), 3, iPosY, g);
		if (ScreenGame.bMoveRight) {
			strHint = X.texts.getHashedString("HINT_RIGHT");
			Fonts.drawStr(strHint, Defines.WIDTH - 3 - Fonts.strWidth(strHint), iPosY, g);
		}
		if (ScreenGame.bMoveFire) {
			strHint = X.texts.getHashedString("HINT_FIRE");
			Fonts.drawStr(strHint, (Defines.WIDTH - Fonts.strWidth(strHint)) >> 1, iPosY + (Fonts.iFontHeight << 1), g);
		}
		if (ScreenGame.bMenuPress) {
			strHint = X.texts.getHashedString("HINT_MENU");
			// The menu hint sits one font row above the soft buttons, right-aligned 3 pixels from
			// the edge like the right hint.
			Fonts.drawStr(strHint, Defines.WIDTH - 3 - Fonts.strWidth(strHint),
					Defines.HEIGHT - Resources.sprSoftButtons.getHeight() - Fonts.iFontHeight, g);
		}
	}
}
//------------------------------------------------------------------------------
