/*
 * Drives the startup sequence: a music on/off prompt, then three timed full-screen images, then
 * the main menu screen. The prompt waits for a soft key or a tap on either half of the screen.
 * Each later mode shows an image that nextMode loads into the shared background, for a delay that
 * update counts down; a fire key or any tap skips ahead. After construction only nextMode changes
 * the mode and requests a repaint, and from the last image it replaces this screen with the menu.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class ScreenSplash implements IScreen
{
    //! private constants
    static final int	MODE_SOUNDS_SETUP  	= 0;
    static final int	MODE_COMPANY_LOGO  	= 1;
    static final int	MODE_POW_LOGO	  	= 2;
    static final int	MODE_SPLASH	  		= 3;

    //! general components + menu stuff
    Canvas		canvas;
    int			mode;
    long		modeDelay;			// delay before next mode

    
    public int getActualMode(){return mode;};
    public String getActualModeName(){return "Screen splash";}	// debug
    
    ScreenSplash(Canvas canvas)
    {
        this.canvas = canvas;
        mode    = MODE_SOUNDS_SETUP;
        // Drops any image held in the shared background slot; the prompt mode draws none.
        Resources.imgBackground = null;
    }//ScreenSplash


    //--------------------------------------------------------------------------
    //  menu interface
    //--------------------------------------------------------------------------
    public void invokeGameMenu()
    {
    }//invokeGameMenu()


    //--------------------------------------------------------------------------
    //  update/paint rutines
    //--------------------------------------------------------------------------
    public void update(long gameTick)
    {
        switch(mode)
        {
        // The prompt never advances on its own; only keyPressed moves it on.
        case MODE_SOUNDS_SETUP:
            // we don't want to be stopped accidently
            break;
            
        case MODE_COMPANY_LOGO:
        case MODE_POW_LOGO:
        case MODE_SPLASH:
            // time to change mode occured ?
            if (modeDelay>0) 	{ modeDelay -= gameTick; return; }
            nextMode();
            break;
        }//switch
        
        // Reached in prompt mode or after a mode change; waiting updates have already returned
        // above.
        canvas.repaint();
        canvas.serviceRepaints();
    }//update()

    //! go to next mode, process special moods
    private void nextMode()
    {
        switch ( mode )
        {
        case MODE_SOUNDS_SETUP:
        	
            
            // Each step loads its image into the shared background before switching mode, so paint
            // already finds it there.
            Resources.imgBackground = Common.createImage(MainCanvas.strPrefix + "inl.png");
            // Each image stays for 3000 in the units of the update tick unless skipped.
            modeDelay = 3000;
            mode    = MODE_COMPANY_LOGO;
            
            canvas.repaint();
    		canvas.serviceRepaints();
            break;
        
        case MODE_COMPANY_LOGO:
        	
        	
            Resources.imgBackground = Common.createImage(MainCanvas.strResolution + "gi.png");
            modeDelay = 3000;
            mode    = MODE_POW_LOGO;
            
            canvas.repaint();
    		canvas.serviceRepaints();
            break;

        case MODE_POW_LOGO:
            Resources.imgBackground = Common.createImage(MainCanvas.strResolution + "s.png");
            modeDelay	= 3000;
            mode   		= MODE_SPLASH;
            
            canvas.repaint();
    		canvas.serviceRepaints();
            break;

        case MODE_SPLASH:
            // go to menu
            MainCanvas.scrMenu      = new ScreenMenu(canvas);
            MainCanvas.activeScreen	= MainCanvas.scrMenu;
            MainCanvas.scrSplash	= null;
            
            canvas.repaint();
    		canvas.serviceRepaints();
            break;
        }//switch
    }//nextMode()

    
    //--------------------------------------------------------------------------
    //  keyPressed
    //--------------------------------------------------------------------------
    public void keyPressed(int keyCode)
    {
    	// Repaints before the key changes the mode; nextMode repaints again after any change.
    	canvas.repaint();
		canvas.serviceRepaints();
    	
        switch(mode)
        {
        case MODE_SOUNDS_SETUP:
        	// The left soft key (fn1) means yes: music on, setting saved, sound enabled. fn2 means
        	// no and turns sound off. Any other key leaves the prompt waiting.
        	if(Keys.key_fn1){
        			Settings.bMusic = true;
	        		Settings.saveSettings();
		        	X.soundManager.SetSoundOn( true );
		            nextMode();
        		}
        		else{
        			if (Keys.key_fn2) {
						Settings.bMusic = false;
			            Settings.saveSettings();
			            X.soundManager.SetSoundOn( false );
			            nextMode();
					}
        		}
        	break;
        
        case MODE_COMPANY_LOGO:
        case MODE_POW_LOGO:
        case MODE_SPLASH:
 
            // Fire skips the rest of the current delay; on the last image it opens the menu.
            if( Keys.key_fire )
            {
                nextMode();
            }//if
            break;
        }//switch
    }//keyPressed()

    public void keyReleased(int keyCode) {}
    
    //--------------------------------------------------------------------------
    //  pointer events and paint
    //--------------------------------------------------------------------------
    public void pointerDragged(int x, int y)
    {
    	
    }
    
    public void pointerPressed(int x, int y)
    {
    	
    }
    
    public void pointerReleased(int x, int y)
    {
    	switch(mode)
        {
        case MODE_SOUNDS_SETUP:
        	// The left half answers yes through the fn1 path; the right half, including x exactly
        	// at the middle, answers no.
        	if(x < Defines.WIDTH / 2){
        		 Keys.key_fn1 = true;
                 keyPressed(Keys.iLeftKey);
                 Keys.key_fn1 = false;
        	}
        	else{
        		 Keys.key_fn2 = true;
                 keyPressed(Keys.iRightKey);
                 Keys.key_fn2 = false;
        	}
    	 break;
    	 
        case MODE_COMPANY_LOGO:
        case MODE_POW_LOGO:
        case MODE_SPLASH:
            // Any tap in a timed mode acts as fire, with the flag set only for this call.
            Keys.key_fire = true;
            keyPressed(Canvas.FIRE);
            Keys.key_fire = false;
            break;
        }
    }
    
    public void paint(Graphics g)
    {
        switch(mode)
        {
        case MODE_SOUNDS_SETUP:
        {
        	g.setColor(0);
        	g.fillRect( 0, 0, Defines.WIDTH, Defines.HEIGHT);
        	
        	g.setColor(0xffff00);
        	// The prompt sits at mid-height, with YES bottom left and NO bottom right, matching
        	// the soft keys and the screen halves used for taps.
        	Fonts.drawCenterString(X.texts.getHashedString("ENABLE_MUSIC").toUpperCase(), Defines.HEIGHT/2, g, canvas);
        	Fonts.drawLeftString(X.texts.getHashedString("YES").toUpperCase(), Defines.HEIGHT-Fonts.iFontHeight, g, canvas);
        	Fonts.drawRightString(X.texts.getHashedString("NO").toUpperCase(), Defines.HEIGHT-Fonts.iFontHeight, g, canvas);
        	
        }
        break;
        
        case MODE_POW_LOGO:
        {
        	g.setColor(0);
        	g.fillRect( 0, 0, Defines.WIDTH, Defines.HEIGHT);
            // All three timed modes draw the same way: clear to black, then the image loaded for
            // that mode.
            Resources.paintBackground(g);
            break;
        }
        
        case MODE_COMPANY_LOGO:
        {
        	g.setColor(0);
        	g.fillRect( 0, 0, Defines.WIDTH, Defines.HEIGHT);
        	Resources.paintBackground(g);
        	break;
        }
        
        case MODE_SPLASH:
        {
        	g.setColor(0);
        	g.fillRect( 0, 0, Defines.WIDTH, Defines.HEIGHT);
        	Resources.paintBackground(g);
        	break;
        }
        }//switch
    }//paint()
    
}//class ScreenSplash
