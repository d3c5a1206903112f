/*
 * Singleton that runs the player's craft over a row of block columns. keyPressed starts a
 * one-column move or a ray cycle, update advances these by one tick each, and paint draws ray,
 * carried blocks, rotator and cockpit from the result. Most state is in the shared GameStateCommon
 * (iMoveProgress, iArmsState, iArmsElevation, iRobotPosIdx). iBlockPos and iRealBlockPos are set
 * on fire and read while painting. setRobotResolution must run before CreateInstance, because the
 * constructor reads HEIGHT_ROBOT.
 */
import javax.microedition.lcdui.Graphics;

public class Robot
{
 	public static Robot sInstance = null;
	/**
	 * Indexed by gssCommon.iLaser, which also picks laser sprite frame iLaser<<1.
	 */
	public static final int[] iRaysColors = {0xFEFE02,0xFEAEBE,0xFE6202};

	// UFO Configuration
	public static final int ARMS_IDLE = 0;
	public static final int ARMS_PULL_OUT = 1;
	public static final int ARMS_PULL_IN = 2;

	// Resolution Init Data
	// UFO
	static int UFO_COCPIT_DIFF=0;
	static int ANIMAL_IN_RAY = 0; // ray len for animal pickup

	static int ROBOT_TRUNK_DIFF_Y=0;

	static int ROBOT_GEARS_REAR_X = 0;
	static int ROBOT_GEARS_REAR_Y = 0;
	static int ROBOT_GEARS_FRONT_X = 0;
	static int ROBOT_GEARS_FRONT_Y = 0;

	static int ROBOT_ARMS_A_X = 0;
	static int ROBOT_ARMS_A_Y = 0;
	static int ROBOT_ARMS_L_X = 0;
	static int ROBOT_ARMS_R_X = 0;
	static int ROBOT_ARMS_C_X = 0;
	static int ROBOT_MIDDLE_ARMS_DIFF_Y=0;
	static int ROBOT_MIDDLE_ARMS_CLIP=0;
	static int ROBOT_HEAD_X = 0;
	static int ROBOT_HEAD_Y = 0;

	static int WIDTH_ROBOT=0;
	static int HEIGHT_ROBOT=0;

	final int DSPY_ARMS_C=3;

	// Instance data
	// ->sprite
	private int robotPowerUpFrameIdx;

	// ->pos
	public int iPosY;
	/**
	 * iCocpitFrame and iCocpitFrameInc are added to iCocpit*5 to pick the cockpit frame, giving
	 * five frames per cockpit.
	 */
	public int iCocpitFrame = 0;
	public int iCocpitFrameInc = 0;

	// ->ray/animal procedures
	private int iBlockPos; // value from top
	/**
	 * iBlockPos comes from getLastBlockPos on fire; iRealBlockPos turns it into a screen y for the
	 * ray length.
	 */
	private int iRealBlockPos; // real index on screen

	// ->levitation
	private static int iLevitationY = 0;
    /**
     * Static and shared by instances; makes iLevitationY swing between -4 and 4.
     */
    private static int iLevitationInc = 1;

	// shortcuts to common game data
	private GameStateCommon gssCommon;
	/**
	 * Cycles 0..7; paint uses iRotatorFrame>>2, so each of two rotator frames shows for four
	 * ticks.
	 */
	private static int iRotatorFrame=0;


	// Init Ufo
   public static void setRobotResolution(int w,int h) {

	// UFO
	if (w==128&&h==160) {
		// Any resolution not listed keeps the previous values, which start at 0.
		UFO_COCPIT_DIFF = 1;
		HEIGHT_ROBOT = 15;
		ANIMAL_IN_RAY = 10;
	};
	if (w==176&&h==220) {
		UFO_COCPIT_DIFF = 5;
		HEIGHT_ROBOT = 20;
		ANIMAL_IN_RAY = 7;
	};
	if (w==240&&h==320) {
		UFO_COCPIT_DIFF = 10;
		HEIGHT_ROBOT = 30;
		ANIMAL_IN_RAY = 8;
	};
	if (w==360&&h==640) {
		UFO_COCPIT_DIFF = 15;
		HEIGHT_ROBOT = 80;
		ANIMAL_IN_RAY = 0;
	};
	if (w==480&&h==800) {
		UFO_COCPIT_DIFF = 22;
		HEIGHT_ROBOT = 80;
		ANIMAL_IN_RAY = 30;
	};
    }

	/**
	 * Returns the existing instance if there is one, so the constructor runs once per release
	 * cycle.
	 */
	public static Robot CreateInstance()
	{
		if(sInstance != null)
		{
			return sInstance;
		}
		sInstance = new Robot();
		return sInstance;
	}

	public static void ReleaseInstance()
	{
		if(sInstance == null)
		{
			return;
		}
		sInstance.release();
		sInstance = null;
		System.gc();
	}

		/**
		 * iPosY counts up from the screen bottom; getPosY and paint convert it with Defines.HEIGHT
		 * minus iPosY.
		 */
		Robot()
		{
			gssCommon = GameStateCommon.CreateInstance();
			gssCommon.initData();
			robotPowerUpFrameIdx = 0;
			// For example, with HEIGHT_ROBOT 30 this is HEIGHT-38.
			iPosY = Defines.HEIGHT-HEIGHT_ROBOT-8;

	}

	public void loadResources()
	{
        	Resources.loadUfoResources();
	}

	public void release()
	{
			Resources.releaseRobotResources();
	}

	public void update()
	{
		Blocks blocks = Blocks.sInstance;
		GameStateCommon gssCommon = GameStateCommon. sInstance;


		if(gssCommon.iMoveProgress > 0)
		{

			// With battery, progress falls by iGearsSpeed per tick; without, by a quarter in
			// integer division, e.g. speed 10 takes 10 ticks from 100 with battery and 50 without.
			gssCommon.iMoveProgress -= gssCommon.iBatteryPower>0? gssCommon.iGearsSpeed: gssCommon.iGearsSpeed/4;
			if(gssCommon.iMoveProgress < 0)
			{
				gssCommon.iMoveProgress = 0;
			}
		}

		//move arms up till catch block, then move inside...........
		if(gssCommon.iArmsState == ARMS_PULL_OUT)
		{
				// Elevation is clamped to 100, and blocks are handled on the next tick that finds
				// it there, before switching to pull-in.
				if(gssCommon.iArmsElevation < 100)
				{
					gssCommon.iArmsElevation += gssCommon.iArmsSpeed;
					if(gssCommon.iArmsElevation > 100)
					{
						gssCommon.iArmsElevation = 100;
					}
				}
				else
				{
					blocks.manipulateBlocks(gssCommon.iRobotPosIdx);
					gssCommon.iArmsState = ARMS_PULL_IN;
				}
		}

		//move arms clusters down........
		if(gssCommon.iArmsState == ARMS_PULL_IN)
		{
				if(gssCommon.iArmsElevation > 0)
				{
					// Retracts twice as fast as it extends and may go below 0; the else branch
					// ends the cycle on a later tick.
					gssCommon.iArmsElevation -= (2*gssCommon.iArmsSpeed);
				}
				else
				{
					gssCommon.iArmsState = ARMS_IDLE;
				}
		}

			updateCocpitMovement();
			updateLevitation();
	}

	public void updateRotator(){
		if(gssCommon.iRotator == 0){
			return;
		}
		iRotatorFrame++;
		if(iRotatorFrame > 7){iRotatorFrame = 0;}
	}

	public void updateLevitation()
	{
		iLevitationY +=iLevitationInc;
		if( (Math.abs(iLevitationY)==4) ) iLevitationInc*=-1;
	}

	public void updateCocpitMovement(){
		updateRotator();
		// A finished move resets the cockpit animation; once progress drops below 75 the increment
		// adds one frame.
		if(gssCommon.iMoveProgress==0){iCocpitFrameInc=0; iCocpitFrame=0; return;}

		if(gssCommon.iMoveProgress < 75) iCocpitFrameInc=1;
	}

	public int getPosX(){
		Blocks blocks = Blocks.sInstance;
 		int iScale = blocks.iBlockWidth;
		// Left sets direction 3 and decrements the index, so adding the progress offset starts the
		// drawing at the old column and slides it to the new one as progress reaches 0.
		int iRetVal = gssCommon.iRobotPosIdx*iScale +1;
		if(gssCommon.iMoveDirection == 3)
			iRetVal +=Common.barValue(gssCommon.iMoveProgress, 100, iScale);
		else
			iRetVal -=Common.barValue(gssCommon.iMoveProgress, 100, iScale);

		iRetVal+=Blocks.DSPY_BLOCK_X_SHIFT;
		return iRetVal;
	}

	public int getPosY(){
		return Defines.HEIGHT-iPosY;
    }

	public void paint(Graphics g)
	{
		Blocks blocks = Blocks.sInstance;


		// clip+offset
		int iPosX = getPosX();
		// Half the width difference, so the wider rotator sprite is centred on the block column.
		int iDiffX = (Resources.sprUfoRotator.getWidth()- blocks.iBlockWidth)>>1;
		int iCocpitPosX = (Resources.sprUfoRotator.getWidth()- Resources.sprUfoCocpit.getWidth())>>1;

		int iCocpitH = Resources.sprUfoCocpit.getHeight();
		int iArmsPosY = iPosY + 2;
		int iLaserPosYInit = Defines.HEIGHT-iPosY-UFO_COCPIT_DIFF+4;
		int iRealArmPosY = iLaserPosYInit;
		int iPickedBlocksCnt = Arrays.intsInArray(blocks.iaPickedBlocks);
		// First block counts full height, each further one the shifted height: 3 blocks of height
		// 16 with shift 12 give 16+24=40.
		int iBlocksHeight = iPickedBlocksCnt>0? blocks.iBlockHeight + (iPickedBlocksCnt-1)*blocks.getBlockHeightWShift(): 0;
		int iArmsPosYMax = iArmsPosY - iBlocksHeight;
		int iArmsLength = 0;
		int iLaserLength = 0;
		int iBottomPartLaserY = 0;

		int iLaserPosX = Resources.sprUfoRotator.getWidth()-Resources.sprUfoLaser.getWidth()>>1;

		if(gssCommon.iArmsState != ARMS_IDLE)
		{
			// The ray grows with elevation (out of 100) toward the target block's screen position.
			iLaserLength = Common.barValue(gssCommon.iArmsElevation, 100, iRealBlockPos - iRealArmPosY - blocks.iBlockHeight);
			iRealArmPosY += iLaserLength;
			iArmsLength = Common.barValue(gssCommon.iArmsElevation, 100, iArmsPosY - iBlockPos);
			iArmsPosY -= iArmsLength;

			g.setColor(iRaysColors[gssCommon.iLaser]);

			if(gssCommon.iArmsElevation >= 0)
			{
							//paint rays
							g.fillRect( iPosX+iLaserPosX-iDiffX, iLaserPosYInit,
								Resources.iLaserW,
								iRealArmPosY  );

							Resources.sprUfoLaser.setFrame(gssCommon.iLaser<<1);

							Resources.sprUfoLaser.setPosition(iPosX+iLaserPosX-iDiffX,
																		iLaserPosYInit+iRealArmPosY);
							Resources.sprUfoLaser.paint(g);

							// Carried blocks are stacked up from this y.
							iBottomPartLaserY = iLaserPosYInit+iRealArmPosY;// we need this for blocks paint purposes
			}

		}
		else	// idle, but maybe have block(s) in ray
		{
				if(iBlocksHeight!=0)
				{
						int iDiffY=blocks.iBlockHeight-blocks.getBlockHeightWShift()-ANIMAL_IN_RAY;

						g.setColor(iRaysColors[gssCommon.iLaser]);

						//paint rays
						g.fillRect(iPosX+iLaserPosX-iDiffX, iLaserPosYInit,
								Resources.iLaserW,
								iRealArmPosY  );

						Resources.sprUfoLaser.setFrame(gssCommon.iLaser<<1);
						Resources.sprUfoLaser.setPosition(iPosX+iLaserPosX-iDiffX,
																	iLaserPosYInit+iRealArmPosY);
						Resources.sprUfoLaser.paint(g);

						// When idle the stack hangs below the laser sprite and follows
						// iLevitationY, so it bobs with the craft.
						iBottomPartLaserY = iLaserPosYInit+iRealArmPosY+Resources.sprUfoLaser.getHeight() + iLevitationY+ iDiffY;
				}
		}// idle

		if(gssCommon.bonusTakenTime >0)
		{
				// Flash frame cycles through 0..2 and the counter drops once per paint.
				Resources.sprTakeBonus.setFrame(gssCommon.bonusTakenTime%3);
				Resources.sprTakeBonus.setPosition(iPosX-2,
										Defines.HEIGHT-iPosY-11);
				Resources.sprTakeBonus.paint(g);
				gssCommon.bonusTakenTime--;
		}

		// paint block(s) here under arms
		// PICKED BLOCKS ONLY..........

		if(iPickedBlocksCnt>0 && iArmsPosY>iArmsPosYMax)
		{
			// Arms stop at the top of the carried stack, which also ends a pull-in early.
			iArmsPosY = iArmsPosYMax;
 			if(gssCommon.iArmsState == ARMS_PULL_IN)
			{
				gssCommon.iArmsState = ARMS_IDLE;
			}
		}

		if(iPickedBlocksCnt>0)
		{
			// Painted from the last picked block back to the first.
			for(int i = iPickedBlocksCnt-1; i>=0; i--) // go reversed
			{
				blocks.paintBlock(g,
							Arrays.intInArray(blocks.iaPickedBlocks,i),
							iPosX-1,
							iBottomPartLaserY - (i-1)*blocks.getBlockHeightWShift() - blocks.iBlockHeight,
							false, false);
			}
		}

	// PAINT ROBOT
	Resources.sprUfoRotator.setFrame(((gssCommon.iRotator)<<1)-(iRotatorFrame>>2));
	// Frame set above is 2*iRotator minus 0 or 1, depending on the rotator tick.
	Resources.sprUfoRotator.setPosition( iPosX-iDiffX,
		Defines.HEIGHT-iPosY-UFO_COCPIT_DIFF-2);
	Resources.sprUfoRotator.paint(g);

	// cocpit id+cocpit inc, 0-4, 5-9,10-14
	Resources.sprUfoCocpit.setFrame(gssCommon.iCocpit*5+iCocpitFrame+iCocpitFrameInc);
	// Cockpit sits on top of the craft, its bottom at HEIGHT-iPosY.
	Resources.sprUfoCocpit.setPosition(iPosX+iCocpitPosX-iDiffX, Defines.HEIGHT-iPosY-iCocpitH);
	Resources.sprUfoCocpit.paint(g);

	}


	public void keyPressed(int keyCode)
	{
		Blocks blocks = Blocks.sInstance;
        // check all keys in priority for move

		if(Keys.key_left)
		{
			// Only when standing still and arms not extending; at index 0 the index becomes 7 and
			// then 6, wrapping to the right end.
			if((gssCommon.iMoveProgress == 0) && (gssCommon.iArmsState != ARMS_PULL_OUT) && (gssCommon.iRobotPosIdx > -1))
			{
				if (gssCommon.iRobotPosIdx == 0) gssCommon.iRobotPosIdx =7;   //teleport!
				gssCommon.iRobotPosIdx--;
				gssCommon.iMoveProgress = 100;
				gssCommon.iMoveDirection = 3;
				gssCommon.iHeadAngleDest = -8;
				iCocpitFrame = 3;
			}
		}
		if(Keys.key_right)
		{
			if((gssCommon.iMoveProgress == 0) && (gssCommon.iArmsState != ARMS_PULL_OUT) && (gssCommon.iRobotPosIdx < 7))
			{
				// At index 6 the index becomes -1 and then 0, wrapping to the left end.
				if (gssCommon.iRobotPosIdx == 6) gssCommon.iRobotPosIdx =-1;
				gssCommon.iRobotPosIdx++;
				gssCommon.iMoveProgress = 100;
				gssCommon.iMoveDirection = 2;
				gssCommon.iHeadAngleDest = 8;
				iCocpitFrame = 1;
			}
		}

		if(Keys.key_fire)
		{
			if(gssCommon.iArmsState == ARMS_IDLE)
			{
				gssCommon.iHeadAngleDest = 0;
				int iPickedBlocksCnt = Arrays.intsInArray(blocks.iaPickedBlocks);

				// Carrying blocks over a column that cannot take them cancels the fire silently.
				if(iPickedBlocksCnt > 0 && !blocks.canDropBlocks(gssCommon.iRobotPosIdx)){return;} // DONT COMMUNICATE 'CANT DROP'
				gssCommon.iArmsState = ARMS_PULL_OUT;
				int iBlocksHeight = iPickedBlocksCnt>0? blocks.iBlockHeight + (iPickedBlocksCnt-1)*blocks.getBlockHeightWShift(): 0;
				iBlockPos = blocks.getLastBlockPos(gssCommon.iRobotPosIdx);

				// Converts the bottom-based block position to screen y, less one shifted block
				// height and the laser sprite height.
				iRealBlockPos = Defines.HEIGHT-iBlockPos-blocks.getBlockHeightWShift()-Resources.sprUfoLaser.getHeight() ;
 				// Starting elevation is taken from the carried stack height relative to iBlockPos,
 				// so a cycle with blocks does not start from zero.
 				gssCommon.iArmsElevation = Common.barValue(iBlocksHeight, iBlockPos, 100);
			}
 		}
	}


}
