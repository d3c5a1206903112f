import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * 
 * Class responsible of creating, updating and managing displayable 
 * information in the game (additional gamescores info)
 */
class ScoreLabels
{
    public static ScoreLabels sInstance = null;
    
    static final int MAX_SCORE_LABELS = 5;
    static final int TIME_SCORE_LABEL = 20;
    static final int DSPY_SPEED = 6;
    static final String NUMBERS = "/:x1234567890";

	
	// score labels
	private int[] scoreLabelX = null;
	private int[] scoreLabelY = null;
	private int[] scoreLabelTim = null;
	private String[] scoreLabelStr = null;
	
	// - active?
	public int iActiveScoreLabels;
	
    private StringBuffer stringBuffer;
    
    /**
     * Static because the static drawNumbers uses it. release sets it to null.
     */
    private static Sprite sprCombo;
    
    public static ScoreLabels CreateInstance()
	{
		if(sInstance != null)
		{
			return sInstance;
		}
		sInstance = new ScoreLabels();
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
	 * Constructor of core class.
     * Initializes labels (temporary score and score combos) 
     * and resets all active labels to inactive state.
	 */
	ScoreLabels() 
    {
        Debug.traceIn("> ScoreLabels.ScoreLabels()");
        scoreLabelX = new int[MAX_SCORE_LABELS];
        scoreLabelY = new int[MAX_SCORE_LABELS];
        scoreLabelTim = new int[MAX_SCORE_LABELS];
        scoreLabelStr = new String[MAX_SCORE_LABELS];
        stringBuffer = new StringBuffer();
		
        sprCombo = Common.createSprite( MainCanvas.strPrefix+"cmb.png", 1,1 );

		resetScoreLabels();
        Debug.traceOut("< ScoreLabels.ScoreLabels()");
	}
    void release()
    {
        scoreLabelX = null;
        scoreLabelY = null;
        scoreLabelTim = null;
        scoreLabelStr = null;
        stringBuffer = null;
        sprCombo = null;
        System.gc();
    }

    /**
	 * Reset labels (temporaryscore, score combos)
     * Reseting labels places information about temporary score, score combos 
     * to inactive state.
	 */
	public void resetScoreLabels()
    {
        Debug.traceIn("> ScoreLabels.resetScoreLabels()");
        Arrays.resetIntsArray(scoreLabelX);
        iActiveScoreLabels = 0;
        Debug.traceOut("< ScoreLabels.resetScoreLabels()");
	}

	/**
	 * Display score as multiplier and base score.
     * @param xpos - x coordinate of position on the screen
     * @param ypos - y coordinate of position on the screen
     * @param mul - score multipiler
     * @param scorebase - basic score
	 */
	public void createScoreLabel(int xpos, int ypos, int mul, int scorebase)
    {
		for(int i = scoreLabelX.length-1; i >= 0; i--)
		{
			// A slot is free when its X equals Arrays.FREE. With all five slots busy the label is
			// dropped.
			if(scoreLabelX[i] == Arrays.FREE)// free
			{
				scoreLabelX[i] = xpos;
				// Y is kept in quarter pixels. Paint raises it by DSPY_SPEED, 6 (1.5 px), per
				// frame and draws ypos >> 2, e.g. ypos 100 is stored as 400, is 280 after 20
				// frames and is drawn at 70.
				scoreLabelY[i] = ypos << 2;
				scoreLabelTim[i] = TIME_SCORE_LABEL;
                    stringBuffer.setLength(0);
                    stringBuffer.append(mul);
                    stringBuffer.append("x");
                    stringBuffer.append(scorebase);
                    scoreLabelStr[i] = stringBuffer.toString();
				// check if our label does not go beyond screen
                correctScoreLabelPos(i);
				iActiveScoreLabels++;
				break;
			}
		}
	}
    
    /**
     * @param xpos - x coordinate of position on the screen
     * @param ypos - y coordinate of position on the screen
     * @param score - score to be displayed
     */
    public void createScoreLabel(int xpos, int ypos, int score)
    {
        Debug.traceIn("> ScoreLabels.createScoreLabel(int xpos, int ypos, int score)");
        for(int i = scoreLabelX.length-1; i >= 0; i--)
		{
			if(scoreLabelX[i] == Arrays.FREE)// free
			{
				scoreLabelX[i] = xpos;
				scoreLabelY[i] = ypos << 2;
				scoreLabelTim[i] = TIME_SCORE_LABEL;
                    stringBuffer.setLength(0);
                    stringBuffer.append(score);
                    scoreLabelStr[i] = stringBuffer.toString();
				// check if our label does not go beyond screen
				correctScoreLabelPos(i);
				iActiveScoreLabels++;
                Debug.traceOut("< ScoreLabels.createScoreLabel() - from loop");
				return;
			}
		}
        Debug.traceOut("< ScoreLabels.createScoreLabel()");
    }
    
    /*** Display score in center of screen*/
	public void createScoreLabelCombo(int mul)
    {
		// deactivate previous combo labels
        for(int i = scoreLabelX.length-1; i >= 0; i--)
		{
			if(scoreLabelX[i] != Arrays.FREE )// not free AND combo
			{   
				// Combo labels are those whose text starts with 'c'. Only one is kept at a time.
				if(scoreLabelStr[i].charAt(0) == 'c') 
                {
                    iActiveScoreLabels--;
                    scoreLabelX[i] = Arrays.FREE;
                }
			}
		}
		for(int i = scoreLabelX.length-1; i >= 0; i--)
		{
			if(scoreLabelX[i] == Arrays.FREE)// free
			{                   
				// Combo labels are centred vertically and, unlike the others, do not rise in
				// paint.
				scoreLabelY[i] = ((Defines.HEIGHT - sprCombo.getHeight() )/2) << 2;
				// Combos stay twice as long, 40 frames.
				scoreLabelTim[i] = 2*TIME_SCORE_LABEL;
				stringBuffer.setLength(0);
				stringBuffer.append("c");
				stringBuffer.append("x");
				stringBuffer.append(mul);
				scoreLabelStr[i] = stringBuffer.toString();
				// center horizontally
                int iWidth = (stringBuffer.length()-1) * Resources.sprNumbersSmall.getWidth() + sprCombo.getWidth();
				scoreLabelX[i] = (Defines.WIDTH - iWidth)/2;
				iActiveScoreLabels++;
				break;
			}
		}
	}
    
    /**
     * Checks if the label string at its current position fits
     * inside the screen. If not, moves the label left.
     * 
     * @param idx - array index of the label
     */
	public void correctScoreLabelPos(int idx)
    {
		int iLetterW = Resources.sprNumbersSmall.getWidth();
		// The width is taken from stringBuffer, so this must be called right after the label text
		// is built there. drawNumbers puts 1 px after each character.
		int iWidth = stringBuffer.length()*(iLetterW+1);
		// Keeps a 3 px margin from the right edge.
		int iLeft = Defines.WIDTH-3;
        if (stringBuffer.charAt(0) == 'c')
        {
            // In a combo the leading 'c' is drawn as the combo sprite, whose width replaces one
            // letter.
            iWidth += sprCombo.getWidth() - iLetterW;
        }
        if(iWidth+scoreLabelX[idx] > iLeft)
		{
			scoreLabelX[idx] = iLeft - iWidth;
		}
	}
    
    /**
     * Drawing point label
     * @param g - game graphics
     * @param sprFont - image of label font
     * @param string - point label
     * @param x - x coordinate of position on the screen
     * @param y - y coordinate of position on the screen
     */
    public static void drawNumbers(Graphics g, Sprite sprFont, String string, int x, int y)
    {
        int ch,idx;
        int fntWidth = sprFont.getWidth();
        int loop=0;

        while (loop < string.length())
        {
            ch = string.charAt(loop);
            if (ch == 'c')
            {
                sprCombo.setPosition(x,y);
                sprCombo.paint(g);
                x += sprCombo.getWidth() + 1;
                // After the combo sprite the font switches to sprNumbersSmall, while the spacing
                // keeps the width of the font passed in.
                sprFont = Resources.sprNumbersSmall;
            }
            else
            {
                // Every character other than 'c' must appear in NUMBERS, and its index there is
                // the font frame.
                idx = NUMBERS.indexOf(ch);
                sprFont.setFrame(idx);
                sprFont.setPosition(x,y);
                sprFont.paint(g);
                x += fntWidth + 1;
            }
            loop++;
        }
    }
    
	/*** Update and paint score labels */
	public void paint(Graphics g)
    {
            for ( int i = scoreLabelX.length-1; i >= 0; i-- )
            {
                if(scoreLabelX[i] == Arrays.FREE) continue;// free
                int xpos = scoreLabelX[i];
                int ypos = scoreLabelY[i];
                // Labels that have risen past the top stop drawing but keep counting down.
                if ( scoreLabelY[i] > 0)
                {
                    drawNumbers(
                                g,
                                Resources.sprNumbersSmall,
                                scoreLabelStr[i],
                                xpos,
                                ypos >> 2 );
                }
                if( scoreLabelStr[i].charAt(0) != 'c')
                {
                    scoreLabelY[i] -= DSPY_SPEED;
                }
                // One tick per paint, and the slot is freed when the time runs out.
                scoreLabelTim[i]--;
                // remove dead label
                if(scoreLabelTim[i] <= 0)
                {
                    scoreLabelX[i] = Arrays.FREE;
                    iActiveScoreLabels--;
                }
        }
	}
}
