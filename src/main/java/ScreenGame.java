/*
 * Runs one play session as a mode machine: update() loads resources, steps the level once per call
 * and switches to level-done or game-over, while paint() draws whatever the current mode needs.
 * Key and pointer input is turned into Keys flags and Robot.keyPressed calls, or into a switch to
 * the menu, map or score screens, after which MainCanvas.scrGame is cleared. The constructor sets
 * the loading mode, so the first update() must run before any playing paint that uses level.
 * Static fields hold state shared across instances: gesture flags, a seconds counter, a flashing
 * offset and the drag start.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class ScreenGame implements IScreen{
	/**
	 * Mode values: update() handles loading, playing and stage loading, and keyPressed() handles
	 * game over, level done and playing.
	 */
	static final int MODE_LOADING_RES = 0;
	static final int MODE_PLAYING = 1;
        static final int MODE_LEVEL_DONE = 2;
        static final int MODE_GAME_OVER = 3;
        static final int MODE_LOADING_STAGE_RES = 4;
        static final int MODE_DEMO_OVER = 5;

	private int mode;
	private Canvas canvas;
	/**
	 * A value of 0 takes the quick-game paths (next level in place, score table, "quick" record
	 * store); any other value returns to the map screen.
	 */
	private int iGameType;
	
	static boolean bPointerPushed = false;
	
	/**
	 * Starts false; if set to true before the first update(), the level is loaded with loadGame()
	 * instead of started with newGame().
	 */
	public boolean bContinue;
	
        /**
         * Seconds counter for the playing mode: iTick counts distinct wall-clock seconds, and once
         * it passes 8 the menu press flag is cleared.
         */
        static long lCurrentSecond = 0L;
        static long lLastSecond = -1L;
        static int iTick = 0;
        
        // Pointer position where dragging started.
        static int iStartPosY = 0;
	/************************************************
	 * CONSTRUCTOR
	 ***********************************************/
	ScreenGame(Canvas canvas, int iGameType) 
	{
		Debug.traceIn("> ScreenGame.ScreenGame()");
		
		this.canvas = canvas;
		this.iGameType = iGameType;
		bContinue = false;
		bPointerPushed = false;
		// Starting in the loading mode makes the first update() load everything and makes paint()
		// show the wait message until then.
		mode = MODE_LOADING_RES;

		Debug.traceOut("< ScreenGame.ScreenGame()");
	}

	/************************************************
	 * METHODS
	 ***********************************************/
	public int getActualMode() {
		return mode;
	}

	public String getActualModeName() {
		return "Screen game";
	}
        
        /**
         * Sets all gesture flags back to true and restarts the seconds counter. lLastSecond = -1
         * never equals a real seconds value, so the first playing update always counts a tick.
         */
        public static void resetHelp()
        {
            bMoveLeft = true;
            bMoveRight = true;
            bMoveFire = true;
            bMenuPress = true;
            lCurrentSecond = 0;
            lLastSecond = -1;
            iTick = 0;
        }
	
	//  Release screen on exit.
	private void release() 
	{
		Debug.traceIn("> ScreenGame.release()");
		// Frees the shared game resources; the callers release the Level instance and detach this
		// screen first.
		Resources.releaseGameResources();

		System.gc();

		Debug.traceOut("< ScreenGame.release()");
	}
        // Level.
        Level level;

	/**
	 * The tick argument is not read; each call performs one step of the current mode.
	 */
	public void update(long tick) 
	{
		switch (mode) 
		{
			case MODE_LOADING_RES:
			{
				Debug.traceIn("> ScreenGame.update(MODE_LOADING_RES)");
			        Resources.loadGameResources();
                                // Game resources are loaded before the level is created, and the
                                // stage background is loaded after newGame() or loadGame(), so it
                                // uses the stage left in GameStateCommon by that call.
                                level = Level.CreateInstance(iGameType);
                                if (bContinue)
                                {
                                    level.loadGame();
                                }
                                else
                                    level.newGame();
                                Resources.loadStageBackground(GameStateCommon.sInstance.iStage);
                                Robot.sInstance.loadResources();
                                Blocks.sInstance.loadResources();
                                mode = MODE_PLAYING;
                                canvas.repaint();
                                Debug.traceOut("< ScreenGame.update(MODE_LOADING_RES)");
				break;
			}
                        case MODE_PLAYING:
                            // Count seconds since start; after that the menu press flag is cleared.
                            if (iTick <= 8)
                            {
                                lCurrentSecond = System.currentTimeMillis()/1000;
                                if (lCurrentSecond != lLastSecond)
                                {
                                    lLastSecond = lCurrentSecond;
                                    iTick ++;
                                }
                            }
                            else
                                bMenuPress = false;                     
                            level.update();
                            // Failure is checked before completion and leaves the switch at once,
                            // so the flashing offset is not advanced on that step.
                            if (level.failed())
                            {
                                X.soundManager.Play(X.SOUND_FAILED_ID, 1);
                                mode = MODE_GAME_OVER;
                                canvas.repaint();
                                break;
                            }
                            else if (level.completed())
                            {
                                // On completion the case does not break early, so the flashing
                                // offset and repaint below still run this step.
                                X.soundManager.Play(X.SOUND_COMPLETED_ID, 1);
                                mode = MODE_LEVEL_DONE;
                            }
                            // Update flashing information.
                            
                            iSinY += iIncY;
                            // The offset swings between -8 and 8: from 0 it climbs by 1 to 8,
                            // reverses, falls to -8 and reverses again.
                            if (Math.abs(iSinY) == 8)
                            {
                                iIncY *= -1;
                            }
                            canvas.repaint();
			    break;
                        // Reached after a quick-game level change moves to a new stage: robot and
                        // block assets are dropped, then the stage's background, blocks and ufo
                        // assets are loaded before play resumes.
                        case MODE_LOADING_STAGE_RES:
                        {
                            Resources.releaseBlocksResources();
                            Resources.releaseRobotResources();
                            Resources.loadStageBackground(GameStateCommon.sInstance.iStage);
                            Resources.loadBlocksResources(GameStateCommon.sInstance.iStage);
                            Resources.loadUfoResources();                            
                            mode = MODE_PLAYING;                            
                            canvas.repaint();
                        }
		}
	}
	
	/**
	 * Does nothing outside the playing mode; otherwise it saves the game and performs the same
	 * switch to the menu as the right soft key in keyPressed().
	 */
	public void invokeGameMenu()
	{
            if (mode == MODE_PLAYING)
            {
                level.saveGame();
                // Restore Menu screen.
                MainCanvas.scrMenu = new ScreenMenu(canvas);
                MainCanvas.activeScreen = MainCanvas.scrMenu;
                MainCanvas.scrGame = null;
                Level.ReleaseInstance();
                release();
                System.gc();	
                // Create menu background.
                Resources.imgBackground = Common.createImage(MainCanvas.strResolution + "s.png");
                canvas.repaint();
            }
            
	}
	
	/**
	 * Decisions are made from the Keys flags, not from keyCode; keyCode is only forwarded to the
	 * robot while playing.
	 */
	public void keyPressed(int keyCode)
	{
            switch(mode)
            {
                case MODE_GAME_OVER:
                    if (Keys.key_fire || Keys.key_fn2)
                    {
                        if (iGameType == 0)
                        {
                            // The score is read before the level and resources are released.
                            int playerScore = GameStateCommon.sInstance.iScore;
                            // Deleting the quick record store means this finished quick game
                            // cannot be continued.
                            Common.deleteRecordStore("quick");
                            MainCanvas.scrMenu = new ScreenMenu(canvas);
                            MainCanvas.activeScreen = MainCanvas.scrMenu;
                            MainCanvas.scrGame = null;
                            Level.ReleaseInstance();
                            release();
                            System.gc();	
                            // Create menu background.
                            Resources.imgBackground = Common.createImage(MainCanvas.strResolution + "s.png");
                            // The score canvas is started without name entry; it is restarted with
                            // name entry only if the score qualifies for the table, otherwise it
                            // is stopped.
                            X.singleton.startScoreCanvas(false);
                            // Check if score is in best records.
                            if (X.scoreCanvas.isScoreForTable(playerScore))
                            {       
                                X.singleton.startScoreCanvas(true);
                                X.scoreCanvas.prepareForGetNewName(playerScore);
                            }
                            else
                            {
                                X.singleton.stopScoreCanvas();
                            }
                            canvas.repaint();
                        }
                        else
                        {
                            // For the other game type the progress is saved and the map screen
                            // takes over; the Level instance is not released here, only robot and
                            // block resources.
                            level.saveGame();
                            // Release resources.
                            Resources.releaseRobotResources();
                            Resources.releaseBlocksResources();
                             // Create.
                            MainCanvas.scrMap = new ScreenMap(canvas);                            
                            // Make it active.
                            MainCanvas.activeScreen = MainCanvas.scrMap;
                            // Delete this.
                            MainCanvas.scrGame = null;
                            
                        } 
                        System.gc();
                    }
                    break;
                    
                case MODE_LEVEL_DONE:
                    if (Keys.key_fire || Keys.key_fn2)
                    {
                        if (iGameType == 0)
                        {
                            // Play resumes in the same mode unless nextLevelQuickGame() reports a
                            // stage change, in which case the next update() reloads stage assets;
                            // the game is saved in both cases.
                            mode = MODE_PLAYING;
                            if (level.nextLevelQuickGame())
                            {
                                mode = MODE_LOADING_STAGE_RES;
                            }
                            level.saveGame();
                        }
                        else
                        {
                            level.saveGame();
                            // Create.
                            MainCanvas.scrMap = new ScreenMap(canvas);                            
                            // Make it active.
                            MainCanvas.activeScreen = MainCanvas.scrMap;
                            // Delete this.
                            MainCanvas.scrGame = null;
                            // Release resources.
                            Resources.releaseRobotResources();
                            Resources.releaseBlocksResources();
                            System.gc();
                        }
                    }
                    
                    break;
                    
                case MODE_PLAYING:
                {
                    // The key reaches the robot first, so a right soft key press is also passed to
                    // it before the screen switches to the menu.
                    Robot.sInstance.keyPressed(keyCode);
                    if (Keys.key_fn2)
                    {
                        level.saveGame();
                        // Restore Menu screen.
                        MainCanvas.scrMenu = new ScreenMenu(canvas);
                        MainCanvas.activeScreen = MainCanvas.scrMenu;
                        MainCanvas.scrGame = null;
                        Level.ReleaseInstance();
                        release();
                        System.gc();	
                        // Create menu background.
                        Resources.imgBackground = Common.createImage(MainCanvas.strResolution + "s.png");
                        canvas.repaint();                    
                    }
                    break;
                }
              
              
            }
	}
	
	/**
	 * Gesture flags, set back to true by resetHelp(); the left, right and fire flags are cleared
	 * when that touch gesture is used, and bMenuPress once the seconds counter passes 8.
	 */
	static boolean bMoveLeft = true;
	static boolean bMoveRight = true;
	static boolean bMoveFire = true;
        static boolean bMenuPress = true;
	
	public void keyReleased(int keyCode) 
	{
	}
        // Flashing information offset.
         static int iSinY = 0;
         static int iIncY = 1;

        public void paint(Graphics g) 
        {
            // pos and str are shared by the level-done and game-over branches.
            int pos;
            String str = "";
            switch (mode) 
            {
                case MODE_LOADING_RES: 
                {
                    g.setColor(0);
                    g.fillRect(0, 0, Defines.WIDTH, Defines.HEIGHT);
                    // print message.
                    g.setColor(0xffffff);                    
                    // The y value places the wait text one font height above the bottom edge.
                    Fonts.drawCenterString(X.texts.getHashedString("PLEASE_WAIT"), Defines.HEIGHT - 1 - Fonts.iFontHeight, g, canvas);                    
                    break;
                }
                case MODE_PLAYING: 
                    level.paint(g);
                    // Paint right button.
                    Resources.paintRightButton(3, g);
                    break;
                case MODE_LEVEL_DONE:
                {
                    level.paint(g);
                    // Paint window.
                    
                    pos = (Defines.HEIGHT - Resources.iWindowH) >> 1;    
                    Resources.paintWindow(pos, g);
                    // print completed level
                    
                    if (iGameType == 0)
                    {
                        // The level is shown one-based: iLevel 0 is shown as level 1.
                        str = X.texts.getHashedString("LEVEL") + " " + (GameStateCommon.sInstance.iLevel + 1) + " " + X.texts.getHashedString("COMPLETED");
                        Resources.prepareText(str);
                    }
                    else
                    {
                        str = X.texts.getHashedString("ORDER_COMPLETED");
                        Resources.prepareText(str);
                    }
                    // Centres the prepared text on its line count minus two, e.g. HEIGHT 320, 4
                    // lines and font height 20 give (320 - 40) >> 1 = 140.
                    int iTextPosY = (Defines.HEIGHT - (Resources.textVec.size() - 2)*Fonts.iFontHeight) >> 1;
                    Resources.paintText(g, iTextPosY);                    
                    // Paint right button.
                    Resources.paintRightButton(0, g);                    
                    break;
                }
                case MODE_GAME_OVER:
                {
                    level.paint(g);
                        // Paint window.
                        pos = (Defines.HEIGHT - Resources.iWindowH) >> 1;
                        Resources.paintWindow(pos, g);
                        // Paint right button.
                    Resources.paintRightButton(0, g);
                    
                    // The quick game shows the game-over text; other game types show the
                    // order-incomplete text.
                    str = (iGameType == 0? X.texts.getHashedString("GAME_OVER")  : X.texts.getHashedString("ORDER_INCOMPLETED"));
                    Resources.prepareText(str);
                    
                    int iTextPosY = (Defines.HEIGHT - (Resources.textVec.size() - 2)*Fonts.iFontHeight) >> 1;
                    Resources.paintText(g, iTextPosY);
                    
                }
            }
        }

	private boolean isInMenuBtn(int x, int y)
	{
		return y > 0 && y < Resources.sprBtnsEnds.getHeight() && x > 0 && x < Defines.WIDTH;
	}

	/**
	 * Tests whether a touch lies in the band from the top down to the robot's Y plus four rotator
	 * sprite heights, and to the left of the robot (bLeft) or right of its right edge (!bLeft);
	 * all bounds are exclusive.
	 */
	private boolean bUfoMove(int xPos, int yPos, boolean bLeft)
	{
		int yUfo = Robot.sInstance.getPosY();
		
		if ((yPos >= 0) && (yPos < yUfo + (Resources.sprUfoRotator.getHeight() << 2)))
		{
			if ((xPos > 0) && (xPos < Robot.sInstance.getPosX()) && bLeft)
				return true;
			// E.g. with robot X 100 and WIDTH_ROBOT 40, right moves need x from 141 to WIDTH - 1,
			// left moves x from 1 to 99, and x 120 triggers neither.
			if ((xPos > Robot.sInstance.getPosX() + Robot.WIDTH_ROBOT) && (xPos < Defines.WIDTH) && !bLeft)
				return true;
		}	
		return false;
	}

	public void pointerDragged(int x, int y) 
	{
		switch(mode)
		{
			case MODE_PLAYING:
                           
                            // Drags shorter than one block height from the press point are
                            // ignored, e.g. with block height 20 and a press at y 100, y 115 does
                            // nothing and y 130 fires.
                            if (Math.abs(y - iStartPosY) < Blocks.sInstance.iBlockHeight)
                                return;
                            
                            // iStartPosY is not updated while dragging, so each further drag event
                            // past the threshold fires again.
                            if (y > iStartPosY)
                            {
                                // Make fire.
                                Keys.key_fire = true;
                                // The fire key is set only around the robot call, so it looks like
                                // a single fire press.
                                Robot.sInstance.keyPressed(Canvas.FIRE);
                                Keys.key_fire = false;
                                // Marks the gesture as used. resetHelp() sets it back to true.
                                bMoveFire = false;
                            }
                            else
                            if (y < iStartPosY)
                            {
                                // An upward drag sets the num0 key flag, which this method does
                                // not clear.
                                Keys.key_num0 = true;
                            }
                            
                            break;
		}
	}

	public void pointerPressed(int x, int y) 
	{
		switch(mode)
		{
			case MODE_PLAYING:
                            // Records where the touch started, used by pointerDragged() to measure
                            // the drag distance.
                            iStartPosY = y;
		}		
	}

	public void pointerReleased(int x, int y)
	{
		switch(mode)
		{
			case MODE_PLAYING:
			{
                            // The right soft button is simulated as the right key with key_fn2
                            // set, which triggers the menu switch in keyPressed(); returning stops
                            // the same touch from also moving the robot.
                            if (Resources.isRightSoftButton(x, y))
                            {
                                Keys.key_fn2 = true;
                                // Make move.
                                keyPressed(Keys.iRightKey);
                                Keys.key_fn2 = false;
                                return;
                            }
                            
                            // Both sides are tested, but the left and right x ranges do not
                            // overlap, so one release moves the robot at most once.
                            if (bUfoMove(x, y, true))
                            {
                                Keys.key_left = true;
                                Robot.sInstance.keyPressed(Canvas.LEFT);
                                Keys.key_left = false;
                                bMoveLeft = false;
                            }
                            if (bUfoMove(x, y, false))
                            {
                                Keys.key_right = true;
                                Robot.sInstance.keyPressed(Canvas.RIGHT);
                                Keys.key_right = false;
                                bMoveRight = false;
                            }
                            break;
			}
                        
                        // In either end mode any touch release acts as a fire press and moves on
                        // as keyPressed() decides.
                        case MODE_LEVEL_DONE:
                        case MODE_GAME_OVER:
                        {
                            // Make action.
                            Keys.key_fire = true;
				// Make move.
                            keyPressed(Canvas.FIRE);
                            Keys.key_fire = false;
                            break;
                        }
                        
		}
	}

}
