/*
 * Keeps game data shared across modes in one lazily created singleton: score and its timed
 * multiplier, robot upgrade levels, robot pose and movement, and countdowns for special bonuses.
 * initData resets a whole game and then calls resetOnLevelStart, which clears per-level state and
 * rederives gear and arm speeds from the upgrade levels. updateMultiplier and updateBonusesTime
 * count timers down by a fixed step per call and restore base values when a timer runs out.
 * saveData and loadData stream every field as an int in one fixed order.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

//------------------------------------------------------------------------------
// only more general data to transfer from mode to mode
public class GameStateCommon {
	public static GameStateCommon sInstance = null;
	// in ms we multiply real amount of time
	final static int TIME_MULTIPLIER = 3000;

	// *** player inventory
	public int iStage;
	public int iLevel;

	// *** score
	public int iScore;
	public int iScoreMul;	// multiplier of score
	/**
	 * Time left before the multiplier drops back to 0. It is set from getMultiplierTime and
	 * reduced by 40 on each updateMultiplier call.
	 */
	public int iScoreMulTime;
	
	public int iBonusComboCnt;
	public int iBonusTime;
	
	public int iBlocksToNextLev;
	public int iBlocksToBonus;
	
	public int iNewRows;

	// *** robot upgrades (energy cells)
	public int iBattery;
	public int iGears;
	public int iTrunk;
	public int iHead;
	public int iArms;
	
	public int iCocpit;	
	public int iRotator;
	public int iLaser;
	
	// *** robot status
	public int iBatteryPower;			// power available from battery
	public int iGearsSpeed;
	public int iRobotPosIdx;
	public int iMoveProgress;
	public int iMoveDirection;
	
	public int iHeadAngle;
	public int iHeadAngleDelay;
	public int iHeadAngleDest;
	
	public int iArmsState;
	public int iArmsSpeed;
	public int iArmsElevation;
	
	//--------------------------------------------------------------------------------
	// *** special bonuses (time left)
	public int iBonusGearsSpeedTime;
	public int iBonusArmsSpeedTime;
	public int iBonusPowerUpTime;
	public int iBonusNoBlockTime;
	public int bonusTakenTime;
	
	//--------------------------------------------------------------------------------
	// *** singleton helpers
	static public GameStateCommon CreateInstance() {
		if(sInstance != null)
			return sInstance;
		
		sInstance = new GameStateCommon();

		return sInstance;
	}
	
	static public void ReleaseInstance() {
		if(sInstance == null)
			return;
		
		sInstance = null;
		System.gc();
	}
	
	public void initData() {
		iStage = 0;
		iLevel = 0;
		
		iScore = 0;
		// robot cells
		iBattery = 0;
		iGears	= 0;
		iTrunk	= 0;
		iHead	= 0;
		iArms	= 0;
		iCocpit = 0;
		iRotator = 0;
		iLaser = 0;
		
		// resetOnLevelStart overwrites these speeds from the upgrade levels. Those levels are 0 at
		// this point, so they give the same 30 and 8.
		iBatteryPower = 100;
		iGearsSpeed = 30;
		iArmsSpeed = 8;
		
		iBonusGearsSpeedTime = 0;
		iBonusArmsSpeedTime = 0;
		iBonusPowerUpTime = 0;
		iBonusNoBlockTime = 0;
		
		resetOnLevelStart();
	}
	
	public void resetOnLevelStart() {
		iScoreMul = 0;
		iScoreMulTime = 0;
		iBonusComboCnt = 0;
		iBonusTime = 0;
		
		iNewRows = 0;
		
		iArmsState = 0;
		iArmsElevation = 0;
		iHeadAngle = 0;
		iHeadAngleDelay = 0;
		iHeadAngleDest = 0;
		iRobotPosIdx = 3;
		iBatteryPower = 100;
		
		iBlocksToBonus = Common.getRandomUInt(10);
		

		iBonusGearsSpeedTime = 0;
		iBonusArmsSpeedTime = 0;
		iBonusPowerUpTime = 0;
		iBonusNoBlockTime = 0;
		
		bonusTakenTime = 0;
		
		setRobotGearsSpeed();
		setRobotArmsSpeed();
	}

	public void loadData(DataInputStream data) throws IOException {
		// Reads the same ints in the same order saveData writes them, so adding or moving a field
		// on one side shifts every value after it. A short stream makes readInt throw, and the
		// fields read before that point are already overwritten.
		iStage = data.readInt();
		iLevel = data.readInt();
		
		iScore = data.readInt();
		iScoreMul = data.readInt();
		iScoreMulTime = data.readInt();
		iBonusComboCnt = data.readInt();
		iBonusTime = data.readInt();
		
		iBlocksToNextLev = data.readInt();
		iBlocksToBonus = data.readInt();
		
		iNewRows = data.readInt();
		
		// robot
		iBattery = data.readInt();
		iGears = data.readInt();
		iTrunk = data.readInt();
		iHead = data.readInt();
		iArms = data.readInt();
		
		iBatteryPower = data.readInt();
		iGearsSpeed = data.readInt();
		iRobotPosIdx = data.readInt();
		iMoveProgress = data.readInt();
		iMoveDirection = data.readInt();
		
		iHeadAngle = data.readInt();
		iHeadAngleDelay = data.readInt();
		iHeadAngleDest = data.readInt();
		
		iArmsState = data.readInt();
		iArmsSpeed = data.readInt();
		iArmsElevation = data.readInt();
		
		// *** special bonuses (time left)
		iBonusGearsSpeedTime = data.readInt();
		iBonusArmsSpeedTime = data.readInt();
		iBonusPowerUpTime = data.readInt();
		iBonusNoBlockTime = data.readInt();
		bonusTakenTime = data.readInt();
		
		iCocpit = data.readInt();
		iRotator = data.readInt();
		iLaser = data.readInt();
	}
	
	public void saveData(DataOutputStream data) throws IOException {
		data.writeInt(iStage);
		data.writeInt(iLevel);
		
		data.writeInt(iScore);
		data.writeInt(iScoreMul);
		data.writeInt(iScoreMulTime);
		data.writeInt(iBonusComboCnt);
		data.writeInt(iBonusTime);
		
		data.writeInt(iBlocksToNextLev);
		data.writeInt(iBlocksToBonus);
		
		data.writeInt(iNewRows);

		data.writeInt(iBattery);
		data.writeInt(iGears);
		data.writeInt(iTrunk);
		data.writeInt(iHead);
		data.writeInt(iArms);
		
		data.writeInt(iBatteryPower);
		data.writeInt(iGearsSpeed);
		data.writeInt(iRobotPosIdx);
		data.writeInt(iMoveProgress);
		data.writeInt(iMoveDirection);
		
		data.writeInt(iHeadAngle);
		data.writeInt(iHeadAngleDelay);
		data.writeInt(iHeadAngleDest);
		
		data.writeInt(iArmsState);
		data.writeInt(iArmsSpeed);
		data.writeInt(iArmsElevation);
		
		data.writeInt(iBonusGearsSpeedTime);
		data.writeInt(iBonusArmsSpeedTime);
		data.writeInt(iBonusPowerUpTime);
		data.writeInt(iBonusNoBlockTime);
		data.writeInt(bonusTakenTime);
		
		data.writeInt(iCocpit);
		data.writeInt(iRotator);
		data.writeInt(iLaser);
	}
	
	public void upgradeRobotQuick() {
		// Sets every upgrade level to the current stage number. Speeds are not rederived here;
		// setRobotGearsSpeed and setRobotArmsSpeed have to be called for them to follow.
		iLaser = iRotator = iCocpit = iBattery = iArms = iHead
				= iTrunk = iGears = iStage;					
	}
	
	public void setRobotGearsSpeed() {
		// Only levels 0, 1 and 2 are mapped, to 30, 50 and 70. Any other level leaves iGearsSpeed
		// unchanged.
		if (iGears == 0) iGearsSpeed = 30;
		if (iGears == 1) iGearsSpeed = 50;
		if (iGears == 2) iGearsSpeed = 70;
	}
	
	public void setRobotArmsSpeed() {
		// Arm speed steps by 8 per level (8, 16, 24). Levels outside 0 to 2 leave it as it was.
		if (iArms == 0) iArmsSpeed = 8;
		if (iArms == 1) iArmsSpeed = 16;
		if (iArms == 2) iArmsSpeed = 24;
	}
	
	public int getMultiplierTime() {
		// Clamps the multiplier at 10 and inverts it, so tmp runs from 10 at multiplier 0 down to
		// 0 at 10 or above. With multiplier 4, tmp is 6.
		int tmp = 10 - (iScoreMul < 10 ? iScoreMul : 10);

		// Adds the value Common.barValue derives from tmp, 10 and TIME_MULTIPLIER to the 3000
		// base.
		return (TIME_MULTIPLIER + Common.barValue(tmp, 10, TIME_MULTIPLIER));
	}

	public void incMultiplier() {
		// The timer is set from the multiplier before it is incremented, so the first increment
		// uses the multiplier-0 time.
		iScoreMulTime = getMultiplierTime();
		iScoreMul++;
	}
	
	public void updateMultiplier() {
		if (iScoreMulTime > 0) {
			// At 40 per call, a 3000 timer reaches 0 after 75 calls, and the multiplier is then
			// cleared as well.
			iScoreMulTime -= 40;
			if (iScoreMulTime <= 0) {
				iScoreMulTime = 0;
				iScoreMul = 0;
			}
		}
	}
	
	public void updateBonusesTime() {
		if (iBonusGearsSpeedTime > 0) {
			iBonusGearsSpeedTime--;
			// The speed is restored only on the call that brings the timer to exactly 0, resetting
			// it from iGears.
			if (iBonusGearsSpeedTime == 0) setRobotGearsSpeed();
		}
		
		if (iBonusArmsSpeedTime > 0) {
			iBonusArmsSpeedTime--;
			if (iBonusArmsSpeedTime == 0) setRobotArmsSpeed();
		}
		
		// These two timers only count down; nothing here acts when they expire.
		if (iBonusPowerUpTime > 0) {
			iBonusPowerUpTime--;
		}
		
		if (iBonusNoBlockTime > 0) {
			iBonusNoBlockTime--;
		}
	}
}
//--------------------------------------------------------------------------------
