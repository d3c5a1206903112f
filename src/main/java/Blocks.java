import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

//------------------------------------------------------------------------------
// the field: seven columns of blocks rising from the bottom, each a stack of block types
public class Blocks {
	public static Blocks sInstance = null;

	static final int COLUMNS = 7;
	static final int MAX_BLOCKS = 10;		// a column of more reaches the UFO
	static final int START_ROWS = 4;
	static final int BLOCK_TYPES = 6;		// 4 + the last stage
	static final int RUN_TO_VANISH = 3;

	// frames to the next new row: fewer as the level grows
	static final int ROW_TIME = 300;
	static final int ROW_TIME_LEVEL = 10;
	static final int ROW_TIME_MIN = 75;

	// bonuses, in frames
	static final int BONUS_TIME = 250;
	static final int BONUS_TAKEN_TIME = 15;
	static final int BONUS_GEARS_SPEED = 100;
	static final int BONUS_ARMS_SPEED = 40;

	static int DSPY_BLOCK_X_SHIFT = 0;		// x of column 0
	public int iBlockWidth;
	public int iBlockHeight;

	public int[] iaPickedBlocks = new int[MAX_BLOCKS + 1];		// from the lowest up
	int[][] iaColumns = new int[COLUMNS][MAX_BLOCKS + 1];	// from the bottom up
	private int iRowTime;

	//--------------------------------------------------------------------------
	public static Blocks CreateInstance() {
		if (sInstance != null)
			return sInstance;
		sInstance = new Blocks();
		return sInstance;
	}

	public static void ReleaseInstance() {
		if (sInstance == null)
			return;
		Resources.releaseBlocksResources();
		sInstance = null;
		System.gc();
	}

	public void loadResources() {
		Resources.loadBlocksResources(GameStateCommon.sInstance.iStage);
		iBlockWidth = Resources.sprBlocks.getWidth();
		iBlockHeight = Resources.sprBlocks.getHeight();
		DSPY_BLOCK_X_SHIFT = (Defines.WIDTH - COLUMNS * iBlockWidth) >> 1;
	}

	//--------------------------------------------------------------------------
	//  the field
	//--------------------------------------------------------------------------
	public void newField() {
		for (int iCol = 0; iCol < COLUMNS; iCol++) {
			Arrays.resetIntsArray(iaColumns[iCol]);
			for (int i = 0; i < START_ROWS; i++)
				iaColumns[iCol][i] = getRandomBlock();
		}
		Arrays.resetIntsArray(iaPickedBlocks);
		iRowTime = getRowTime();
	}

	private int getRandomBlock() {
		return Common.getRandomUInt(4 + GameStateCommon.sInstance.iStage);
	}

	private int getRowTime() {
		int iTime = ROW_TIME - ROW_TIME_LEVEL * GameStateCommon.sInstance.iLevel;
		return iTime < ROW_TIME_MIN ? ROW_TIME_MIN : iTime;
	}

	public int getBlocksCount(int iCol) {
		return Arrays.intsInArray(iaColumns[iCol]);
	}

	// how many blocks of the top block's type lie on top of the column
	private int getTopRun(int iCol) {
		int iCount = getBlocksCount(iCol);
		int iRun = 0;
		while (iRun < iCount && iaColumns[iCol][iCount - 1 - iRun] == iaColumns[iCol][iCount - 1])
			iRun++;
		return iRun;
	}

	public boolean failed() {
		for (int iCol = 0; iCol < COLUMNS; iCol++)
			if (getBlocksCount(iCol) > MAX_BLOCKS)
				return true;
		return false;
	}

	//--------------------------------------------------------------------------
	// the step between stacked blocks, which overlap
	public int getBlockHeightWShift() {
		return iBlockHeight - iBlockHeight / 6;
	}

	// the floor lies above the soft-button strip
	private int getFloorPos() {
		return Defines.HEIGHT >> 3;
	}

	// pixels from the screen bottom up to the top edge of the column
	public int getLastBlockPos(int iCol) {
		int iCount = getBlocksCount(iCol);
		if (iCount == 0)
			return getFloorPos();
		return getFloorPos() + iBlockHeight + (iCount - 1) * getBlockHeightWShift();
	}

	public boolean canDropBlocks(int iCol) {
		return getBlocksCount(iCol) + Arrays.intsInArray(iaPickedBlocks) <= MAX_BLOCKS;
	}

	// carrying nothing, takes the top run of the column; carrying, drops it there
	public void manipulateBlocks(int iCol) {
		int[] iaCol = iaColumns[iCol];
		int iCount = getBlocksCount(iCol);
		int iPicked = Arrays.intsInArray(iaPickedBlocks);

		if (iPicked == 0) {
			int iFrom = iCount - getTopRun(iCol);
			for (int i = iFrom; i < iCount; i++) {
				iaPickedBlocks[i - iFrom] = iaCol[i];
				iaCol[i] = Arrays.FREE;
			}
			return;
		}

		// a row may have risen since the ray went down
		if (!canDropBlocks(iCol))
			return;
		for (int i = 0; i < iPicked; i++)
			iaCol[iCount + i] = iaPickedBlocks[i];
		Arrays.resetIntsArray(iaPickedBlocks);

		int iRun = getTopRun(iCol);
		if (iRun >= RUN_TO_VANISH)
			vanishRun(iCol, iRun);
	}

	private void vanishRun(int iCol, int iRun) {
		GameStateCommon gssCommon = GameStateCommon.sInstance;
		int iCount = getBlocksCount(iCol);
		int iPosX = DSPY_BLOCK_X_SHIFT + iCol * iBlockWidth;
		int iPosY = Defines.HEIGHT - getLastBlockPos(iCol);
		int iBase = iRun * 10;

		for (int i = iCount - iRun; i < iCount; i++)
			iaColumns[iCol][i] = Arrays.FREE;

		if (gssCommon.iScoreMul > 0)
			ScoreLabels.sInstance.createScoreLabel(iPosX, iPosY, gssCommon.iScoreMul + 1, iBase);
		else
			ScoreLabels.sInstance.createScoreLabel(iPosX, iPosY, iBase);
		gssCommon.iScore += iBase * (gssCommon.iScoreMul + 1);
		gssCommon.incMultiplier();
		if (gssCommon.iScoreMul >= 2)
			ScoreLabels.sInstance.createScoreLabelCombo(gssCommon.iScoreMul);

		gssCommon.iBlocksToNextLev -= iRun;
		gssCommon.iBlocksToBonus -= iRun;
		if (gssCommon.iBlocksToBonus <= 0) {
			startBonus(gssCommon);
			gssCommon.iBlocksToBonus = Common.getRandomUInt(10);
		}

		if (Settings.bVibration)
			Display.getDisplay(X.singleton).vibrate(100);
	}

	// one of the four bonuses, at random
	private void startBonus(GameStateCommon gssCommon) {
		switch (Common.getRandomUInt(4)) {
			case 0:
				gssCommon.iBonusGearsSpeedTime = BONUS_TIME;
				gssCommon.iGearsSpeed = BONUS_GEARS_SPEED;
				break;
			case 1:
				gssCommon.iBonusArmsSpeedTime = BONUS_TIME;
				gssCommon.iArmsSpeed = BONUS_ARMS_SPEED;
				break;
			case 2:
				gssCommon.iBonusPowerUpTime = BONUS_TIME;
				break;
			case 3:
				gssCommon.iBonusNoBlockTime = BONUS_TIME;
				break;
		}
		gssCommon.bonusTakenTime = BONUS_TAKEN_TIME;
	}

	//--------------------------------------------------------------------------
	public void update() {
		iRowTime--;
		if (iRowTime <= 0)
			newRow();
	}

	// every column moves up one and gets a random block at the bottom
	public void newRow() {
		iRowTime = getRowTime();
		if (GameStateCommon.sInstance.iBonusNoBlockTime > 0 || failed())
			return;

		for (int iCol = 0; iCol < COLUMNS; iCol++) {
			int[] iaCol = iaColumns[iCol];
			for (int i = getBlocksCount(iCol); i > 0; i--)
				iaCol[i] = iaCol[i - 1];
			iaCol[0] = getRandomBlock();
		}
		GameStateCommon.sInstance.iNewRows++;
	}

	//--------------------------------------------------------------------------
	// the two flags are taken for the callers' form; blocks are drawn as they are
	public void paintBlock(Graphics g, int iType, int x, int y, boolean bFlag1, boolean bFlag2) {
		Resources.sprBlocks.setFrame(iType);
		Resources.sprBlocks.setPosition(x, y);
		Resources.sprBlocks.paint(g);
	}

	public void paint(Graphics g) {
		for (int iCol = 0; iCol < COLUMNS; iCol++) {
			// the highest first, so each lower block lies over the one above it
			for (int i = getBlocksCount(iCol) - 1; i >= 0; i--)
				paintBlock(g, iaColumns[iCol][i], DSPY_BLOCK_X_SHIFT + iCol * iBlockWidth,
						Defines.HEIGHT - getFloorPos() - iBlockHeight - i * getBlockHeightWShift(), false, false);
		}
	}

	//--------------------------------------------------------------------------
	public void saveData(DataOutputStream data) throws IOException {
		for (int iCol = 0; iCol < COLUMNS; iCol++)
			for (int i = 0; i <= MAX_BLOCKS; i++)
				data.writeInt(iaColumns[iCol][i]);
		for (int i = 0; i <= MAX_BLOCKS; i++)
			data.writeInt(iaPickedBlocks[i]);
		data.writeInt(iRowTime);
	}

	public void loadData(DataInputStream data) throws IOException {
		for (int iCol = 0; iCol < COLUMNS; iCol++)
			for (int i = 0; i <= MAX_BLOCKS; i++)
				iaColumns[iCol][i] = data.readInt();
		for (int i = 0; i <= MAX_BLOCKS; i++)
			iaPickedBlocks[i] = data.readInt();
		iRowTime = data.readInt();
	}
}
//------------------------------------------------------------------------------
