/*
 * Runs the upgrade shop screen. The first update loads the shop graphics and lays out a strip of
 * five item slots. Later updates animate the selected item and request repaints. Paint draws the
 * ship with its current upgrades, the slots, bought or locked icons on items, and the credit and
 * cost lines. Nine items cycle through the strip: item index mod 3 picks the cockpit, rotator or
 * laser counter in the shared game state, and index div 3 picks the tier. Keys and taps scroll the
 * strip, buy the middle item or leave for the map screen, which releases the shop resources.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class ScreenShop implements IScreen
{
    final int MODE_LOADING_RES	= 0;
    final int MODE_SHOP			= 1;

    /**
     * setRes writes the first three values below for a matching screen size; any other value here
     * stays 0 unless set elsewhere.
     */
    static int BIG_UFO_POS_Y = 0;
    static int SHOP_ICON_POS_Y = 0;
    static int SHOP_JUMPING_Y = 0;
    static int DSPY_SHOP_PANEL_TOP = 0;
    static int DSPY_SHOP_LBLUE_TOP = 0;
    static int DSPH_SHOP_LBLUE = 0;
    static int DSPY_SHOP_BACKGROUND = 0;
    static int DSPY_SHOP_BASE = 0;
    static int DSPY_SHOP_BASE_ARROWS = 0;
    static int DSPY_SHOP_BATTERY = 0;
    static int DSPX_SHOP_EMITTER1 = 0;
    static int DSPX_SHOP_EMITTER2 = 0;
    static int WIDTH2_SHOP_EMITTER = 0;
    static int DSPH_PART_SELECTOR = 0;
    static int MAX_ROBOT_BOUNCE = 0;
    static int PARTS_ON_SCREEN = 0;

    private int iArrowsAnim = 0;
    private int iRobotBounce = 0;
    private int iSelectedPart = 0;
    private int iPartsOffs = 0;
    
    private int iPosButtonY=0;
    /**
     * X of each of the five visible slots, filled by generateItemArray; slot 2 is centred and
     * holds the selected item.
     */
    private int[] iShopItemsPosX = new int[5];
    /**
     * Item index (0..8) shown in each slot, also used as the sprite frame painted there; refreshed
     * on every scroll.
     */
    private int[] iShopItems = new int[5];
    
    
    
    /**
     * Index of the item in slot 0, kept in 0..8; the selected item is this plus 2, wrapped over 9.
     * Static, but reset whenever the shop loads.
     */
    private static int iActualScroll = 0;
    /**
     * Vertical bounce offset of the selected item, swinging between -SHOP_JUMPING_Y and
     * +SHOP_JUMPING_Y in unit steps; iShopIconInc holds the current step direction. Both are
     * static, so the bounce carries over between shop instances.
     */
    private static int iShopIconJumping = 0;
    private static int iShopIconInc = 1;
    /**
     * Price per item index; the three tier-0 items cost 0, and with 9 entries any index used here
     * must stay within 0..8.
     */
    private int iaItemPrice[] =
    {
            0,0,0,
            2250, 2850, 3000,
			3500, 5350, 6350,
    };
    
    Canvas canvas;
    Level level;
    int mode;
    
    public int getActualMode(){return mode;};
    public String getActualModeName(){return "Screen shop";}	// debug
    
    //--------------------------------------------------------------------------
    //  screen Transition Init
    //--------------------------------------------------------------------------
    ScreenShop(Canvas canvas)
    {
        this.canvas	= canvas;
        // The shared level instance is where paint reads the upgrade counters for the ship
        // drawing.
        level		= Level.sInstance;
        // Starts in loading mode so the first update loads resources; paint draws nothing until
        // the mode changes.
        mode		= MODE_LOADING_RES;
    }//ScreenShop()
    
    
	public void release()
	{
        // Frees the graphics loaded by update; keyPressed calls this on exit, after the screen has
        // been swapped out.
        Resources.releaseShopResources();
    }//release()

      
    //--------------------------------------------------------------------------
    //  resolution dependent layout
    //--------------------------------------------------------------------------

    public static void	setRes(final int aResWidth, final int aResHeight)
    {
		//128x160 res
		if (aResWidth==128 && aResHeight==160)
    	{
    		// Only the three values of a listed resolution are set. For example, 128x160 puts the
    		// ship at y 25, the slots at y 112 and the bounce limit at 10, while an unlisted size
    		// leaves all three as they were.
    		BIG_UFO_POS_Y = 25;
    		SHOP_ICON_POS_Y = 112;
    		SHOP_JUMPING_Y = 10;
        }
        else
        //176x208 res
        if (aResWidth==176 && aResHeight==208)
        {
            BIG_UFO_POS_Y = 40;
            SHOP_ICON_POS_Y = 145;
            SHOP_JUMPING_Y = 10;
        }
        else
        //176x220 res
        if (aResWidth==176 && aResHeight==220)
        {
            BIG_UFO_POS_Y = 30;
            SHOP_ICON_POS_Y = 160;
            SHOP_JUMPING_Y = 10;
        }
        else
        //240x300
        if (aResWidth==240 && aResHeight==300)
        {
            BIG_UFO_POS_Y = 30;
            SHOP_ICON_POS_Y = 200;
            SHOP_JUMPING_Y = 10;
        }
        else
        //240x320
        if (aResWidth==240 && aResHeight==320)
        {
            BIG_UFO_POS_Y = 30;
            SHOP_ICON_POS_Y = 220;
            SHOP_JUMPING_Y = 10;
        }
        //240x432
        else
        if (aResWidth==240 && aResHeight==432)
        {
            BIG_UFO_POS_Y = 30;
            SHOP_ICON_POS_Y = 320;
            SHOP_JUMPING_Y = 10;
        }
        //320x240
        else
        if (aResWidth==320 && aResHeight==240)
        {
            BIG_UFO_POS_Y = 70;
            SHOP_ICON_POS_Y = 175;
            SHOP_JUMPING_Y = 10;
        }
        //360x640
        else
        if (aResWidth==360 && aResHeight==640)
        {
            BIG_UFO_POS_Y = 50;
            SHOP_ICON_POS_Y = 450;
            SHOP_JUMPING_Y = 20;
        }
        else
        //480x800
        if (aResWidth==480 && aResHeight==800)
        {
            BIG_UFO_POS_Y = 100;
            SHOP_ICON_POS_Y = 550;
            SHOP_JUMPING_Y = 20;
        }
    }//~setRes()

    private String getShopItemName(int aItem)
    {
		// Maps indices 0..14 to text keys; any other index falls back to the first battery text.
		switch( aItem)
		{
			case 0:	return X.texts.getHashedString("SHOP_ITEM_HEAD1");
			case 1:	return X.texts.getHashedString("SHOP_ITEM_TRUNK1");
			case 2:	return X.texts.getHashedString("SHOP_ITEM_ARMS1");
			case 3:	return X.texts.getHashedString("SHOP_ITEM_GEARS1");
			case 4:	return X.texts.getHashedString("SHOP_ITEM_BATTERY1");
			case 5:	return X.texts.getHashedString("SHOP_ITEM_HEAD2");
			case 6:	return X.texts.getHashedString("SHOP_ITEM_TRUNK2");
			case 7:	return X.texts.getHashedString("SHOP_ITEM_ARMS2");
			case 8:	return X.texts.getHashedString("SHOP_ITEM_GEARS2");
			case 9:	return X.texts.getHashedString("SHOP_ITEM_BATTERY2");
			case 10:	return X.texts.getHashedString("SHOP_ITEM_HEAD3");
			case 11:	return X.texts.getHashedString("SHOP_ITEM_TRUNK3");
			case 12:	return X.texts.getHashedString("SHOP_ITEM_ARMS3");
			case 13:	return X.texts.getHashedString("SHOP_ITEM_GEARS3");
			case 14:	return X.texts.getHashedString("SHOP_ITEM_BATTERY3");
		}

		return X.texts.getHashedString("SHOP_ITEM_BATTERY1");
	}

    private boolean alreadyBoughtShopItem( int aItem)
    {
		// Index mod 3 picks the upgrade counter and index div 3 the tier; an item counts as bought
		// when its tier is at or below the counter. For example, item 4 is rotator tier 1 and is
		// bought once iRotator reaches 1, and tier-0 items are bought whenever their counter is 0
		// or more.
		switch( aItem%3)
		{
			case 0:	return aItem/3<= GameStateCommon.sInstance.iCocpit;
			case 1:	return aItem/3<= GameStateCommon.sInstance.iRotator;
			case 2:	return aItem/3<= GameStateCommon.sInstance.iLaser;
		}

		return false;
	}

	private boolean canBuyShopItem( int aItem)
	{
		// Only the next tier of a counter is buyable. Item 7 (rotator, tier 2) qualifies only
		// while iRotator is exactly 1, so tiers must be bought in order.
		switch( aItem%3)
		{
			case 0:	return aItem/3== GameStateCommon.sInstance.iCocpit+1;
			case 1:	return aItem/3== GameStateCommon.sInstance.iRotator+1;
			case 2:	return aItem/3== GameStateCommon.sInstance.iLaser+1;
		}

		return false;
	}

    public void generateItemArray(){
    	
    	iActualScroll = 0;
    	// Centres one sprite width on the screen and starts the strip two widths to its left, so
    	// slot 2 lands in the middle. For example, width 240 and sprite width 40 give centre x 100
    	// and slots at 20, 60, 100, 140 and 180.
    	final int iPartPosX = (Defines.WIDTH -Resources.sprShopItems.getWidth())>>1;
    	 int iStartValue = iPartPosX -(Resources.sprShopItems.getWidth()<<1);
    	
    	for (int i = 0; i < 5; i++) {
    		iShopItemsPosX[i] =iStartValue+( i*Resources.sprShopItems.getWidth());
    		// With the scroll reset to 0 the slots show items 0..4, so item 2 starts selected.
    		iShopItems[i] = iActualScroll+i;
			}
    
    }
    
	public void updateSelectedItem(int iDirection){
		
		// Direction 1 steps right and -1 steps left, each wrapping over the 9 items (8 to 0, 0 to
		// 8); any other value leaves the scroll alone but still refreshes the slots.
		if (iDirection==1) {
			iActualScroll++;
			
			if (iActualScroll>8) {
				iActualScroll=0;
			}
		}
		
		if (iDirection==-1) {
			iActualScroll--;
			
			if (iActualScroll<0) {
				iActualScroll = 8;
			}
		}
		
		// wrap the visible window around the 9 shop items
		for (int i = 0; i < 5; i++) {
		
			// Slot i shows (scroll + i) mod 9; for example, scroll 7 gives items 7, 8, 0, 1, 2,
			// with item 0 selected.
			iShopItems[i] =iActualScroll+i >8?iActualScroll+i-9:iActualScroll+i ; 
		}
	}
    
    //--------------------------------------------------------------------------
    //  update, paint and setter/getter methods
    //--------------------------------------------------------------------------
    //! main logic
    public void update( long gameTick )
    {
        switch(mode)
        {
            // load game resources
            case MODE_LOADING_RES:
            {
                // load resources and skip loading mode
                Resources.loadShopResources();
                // Slot positions depend on the sprite width, so the layout must run after the
                // resources are loaded.
                generateItemArray();

                mode = MODE_SHOP;
                
                canvas.repaint();							// hint system to repaint screen
        		canvas.serviceRepaints();					// this forces complete paint cycle
                
            }
            break;
            
            case MODE_SHOP:
            {
            	// Steps the bounce by one and reverses at the limit: from 0 with a limit of 10,
            	// the offset rises to 10, falls to -10, then rises again. The equality test needs
            	// the offset to land exactly on ±SHOP_JUMPING_Y, which unit steps and a positive
            	// limit provide.
            	iShopIconJumping+=iShopIconInc;
            	
            	if (Math.abs(iShopIconJumping)==SHOP_JUMPING_Y) {
            		iShopIconInc*=-1;
				}
            	
            	canvas.repaint();							// hint system to repaint screen
        		canvas.serviceRepaints();					// this forces complete paint cycle
            }
            break;
            
        }//switch   
    }//update(..)
    
    //! paint
    public void paint(Graphics g)
    {
        int iPosY = 0;
    	
        switch(mode)
        {
            case MODE_SHOP:
            {
            	g.setColor(0);
            	// Clears the whole screen to black before the layered drawing.
            	g.fillRect(0, 0 ,Defines.WIDTH,Defines.HEIGHT);
            	
            	Resources.paintBackground(g);
            	
            	// The ship picture reflects the current laser, rotator and cockpit counters, so a
            	// purchase shows on the next paint.
            	Resources.paintShopUfo(g, BIG_UFO_POS_Y,level.gssCommon.iLaser,level.gssCommon.iRotator,level.gssCommon.iCocpit);
            	// Offset that centres the shadow image under an item sprite.
            	final int iShadowPosX = (Resources.sprShopItems.getWidth() - Resources.imgItemsShadow.getWidth())>>1;
            	for (int i = 0; i < iShopItemsPosX.length; i++) {

					g.drawImage(Resources.imgItemsShadow,iShopItemsPosX[i]+iShadowPosX,SHOP_ICON_POS_Y+Resources.sprShopItems.getHeight(),0);
					// The item index doubles as the sprite frame, so frame order must match the
					// item order used by the price and upgrade lookups.
					Resources.sprShopItems.setFrame(iShopItems[i]);
					
					// only the selected (middle) item jumps
					if (i == 2)
					{
						// The selected item moves by half the bounce offset, for example -5..5
						// pixels for a limit of 10.
						Resources.sprShopItems.setPosition(iShopItemsPosX[i],SHOP_ICON_POS_Y+(iShopIconJumping>>1));
					}
					if (i != 2)
					{
						Resources.sprShopItems.setPosition(iShopItemsPosX[i],SHOP_ICON_POS_Y);
					}
					
					Resources.sprShopItems.paint(g);
					
					// Corner icon: frame 1 marks an item already bought and frame 0 one not yet
					// reachable; the next buyable tier gets no icon.
					if (alreadyBoughtShopItem(iShopItems[i]))
					{
						Resources.sprShopIcon.setFrame(1);
						Resources.sprShopIcon.setPosition(iShopItemsPosX[i]+(Resources.sprShopItems.getWidth()-Resources.sprShopIcon.getWidth()),SHOP_ICON_POS_Y);
						Resources.sprShopIcon.paint(g);
					}
					else if (!canBuyShopItem(iShopItems[i]))
					{
						Resources.sprShopIcon.setFrame(0);
						Resources.sprShopIcon.setPosition(iShopItemsPosX[i]+(Resources.sprShopItems.getWidth()-Resources.sprShopIcon.getWidth()),SHOP_ICON_POS_Y);
						Resources.sprShopIcon.paint(g);
					}
				}
            	
            	Resources.paintMenuItem(0, "CREDITS "+GameStateCareer.sInstance.iCredits, false, g);
            	// Shows the price of the selected item in slot 2 on the bottom line.
            	Resources.paintMenuItem(Defines.HEIGHT-Resources.iMiddleSizeH, "COST "+iaItemPrice[(iShopItems[2])], false, g);
            	
            	Resources.paintLeftButton(1, g);
            	
            }
            break;
        }//switch
    }//paint(..)

    //--------------------------------------------------------------------------
    //  keyboard pressing and releasing actions
    //--------------------------------------------------------------------------
    //!@ keyReleased event
    public void keyReleased(int keyCode)
    {
    }
       
    //!@ keyPressed event
    public void keyPressed(int keyCode)
    {
        // can not process input data
        if (mode!=MODE_SHOP) return;

        if(Keys.key_left){
        	
        	updateSelectedItem(-1);
        }
        
        if(Keys.key_right){
        	
        	updateSelectedItem(1);
        }
    	
    	if(Keys.key_fire)
    	{
			// A purchase needs enough credits and the item must be the next tier of its counter.
			// The price is deducted and the matching counter raised by one, which makes the
			// following tier buyable.
			if (  GameStateCareer.sInstance.iCredits>= iaItemPrice[(iShopItems[2])] && canBuyShopItem(iShopItems[2]) )
			{
				GameStateCareer.sInstance.iCredits -= iaItemPrice[(iShopItems[2])];
				switch( iShopItems[2]%3)
				{
					case 0:	GameStateCommon.sInstance.iCocpit++; break;
					case 1:	GameStateCommon.sInstance.iRotator++; break;
					case 2:	GameStateCommon.sInstance.iLaser++; break;
				}
			}
    	}
        
        
        if (Keys.key_fn1)
        { // EXIT
            // Installs a new map screen and drops the shop reference before releasing its
            // resources, so this screen is no longer updated or painted.
            MainCanvas.scrMap		= new ScreenMap(canvas);
            MainCanvas.activeScreen = MainCanvas.scrMap;
            MainCanvas.scrShop	= null;
            
            this.release();
            System.gc(); // set available for garbage collection
        }
    }//keyPressed(int)
    
    //--------------------------------------------------------------------------
    //  pointer actions
    //--------------------------------------------------------------------------
    
    public void pointerDragged(int x, int y){
    	
    }
    
    public void pointerPressed(int x, int y){
    	
    }
    
    public void invokeGameMenu(){
    	
    }
    
    public void pointerReleased(int x, int y)
    {
    	// can not process input data
        if (mode!= MODE_SHOP) return;
        
        // Soft-button taps go through keyPressed with the key flag set only for that call, then
        // cleared so later key handling does not see it.
        if(Resources.isLeftSoftButton(x, y))
        {
        	Keys.key_fn1 = true;
        	keyPressed(Keys.iLeftKey);
        	Keys.key_fn1 = false;
        	return;
        }
        
        if(Resources.isRightSoftButton(x, y))
        {
        	Keys.key_fn2 = true;
        	keyPressed(Keys.iRightKey);
        	Keys.key_fn2 = false;
        	return;
        }
        
        final int iMiddleX 		= Defines.WIDTH>>1;
        // Touch zones split at the edges of the centred item. For example, width 240 and sprite
        // width 40 give left for x < 100, right for x > 140 and buy for 100 < x < 140; x equal to
        // 100 or 140 does nothing.
        final int iMiddleItm	=  Resources.sprShopItems.getWidth()>>1;
        
        if(x < (iMiddleX-iMiddleItm))
        {
        	Keys.key_left = true;
			keyPressed(Canvas.LEFT);
			Keys.key_left = false;
        }
        
        if(x > (iMiddleX+iMiddleItm))
        {
        	Keys.key_right = true;
			keyPressed(Canvas.RIGHT);
			Keys.key_right = false;
        }
        
        if(x > (iMiddleX-iMiddleItm) && x < (iMiddleX+iMiddleItm))
        {
        	Keys.key_fire = true;
			keyPressed(Canvas.FIRE);
			Keys.key_fire = false;
        }
        
    }

}//class ScreenShop
