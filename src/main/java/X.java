import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

//------------------------------------------------------------------------------
// the MIDlet: makes the texts, the sounds and the main canvas once and starts its loop
public class X extends MIDlet {
	static X singleton = null;
	static SoundManager soundManager;
	static Texts texts;
	static ScoreCanvas scoreCanvas;
	static MainCanvas mainCanvas;

	// ids in the play list
	static final int MUSIC_MENU_ID = 0;
	static final int SOUND_FAILED_ID = 1;
	static final int SOUND_COMPLETED_ID = 2;

	//--------------------------------------------------------------------------
	protected void startApp() {
		// back from a pause: everything is there already
		if (singleton != null)
			return;

		singleton = this;
		texts = new Texts();
		soundManager = new SoundManager(1);
		soundManager.LoadPlayList(new String[] { "/menu.mid", "/failed.mid", "/completed.mid" },
				new byte[] { SoundManager.KSTMIDI, SoundManager.KSTMIDI, SoundManager.KSTMIDI },
				new byte[] { 0, 0, 0 });

		mainCanvas = new MainCanvas();
		Display.getDisplay(this).setCurrent(mainCanvas);
		mainCanvas.start();
	}

	protected void pauseApp() {
		if (MainCanvas.activeScreen != null)
			MainCanvas.activeScreen.invokeGameMenu();
	}

	protected void destroyApp(boolean bUnconditional) {
		mainCanvas.stop();
		soundManager.Stop();
	}

	//--------------------------------------------------------------------------
	static void quitApp() {
		singleton.destroyApp(true);
		singleton.notifyDestroyed();
	}

	// makes the score canvas if there is none, and shows it when bShow
	void startScoreCanvas(boolean bShow) {
		if (scoreCanvas == null)
			scoreCanvas = new ScoreCanvas();
		if (bShow)
			Display.getDisplay(this).setCurrent(scoreCanvas);
	}

	void stopScoreCanvas() {
		Display.getDisplay(this).setCurrent(mainCanvas);
		scoreCanvas = null;
	}
}
//------------------------------------------------------------------------------
