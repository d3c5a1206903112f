import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;

// Boots the real MIDlet in MicroEmulator once a JVM and drives its canvas on the event thread,
// where the game loop, the keys and the paints run.
public abstract class GameTestBase {
	static MainCanvas canvas;

	@BeforeClass
	public static void boot() throws Exception {
		if (X.singleton == null) {
			org.microemu.app.Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory",
					"--resizableDevice", "240", "320", "X" });
			for (int i = 0; i < 100 && MainCanvas.activeScreen == null; i++)
				Thread.sleep(50);
		}
		canvas = X.mainCanvas;
	}

	// runs the action on the event thread, then paints the active canvas, and waits for both
	static void on(final Runnable action) {
		final Throwable[] thrown = new Throwable[1];
		final boolean[] done = new boolean[1];
		final Display display = Display.getDisplay(X.singleton);
		display.callSerially(() -> {
			try {
				action.run();
				if (display.getCurrent() == canvas)
					canvas.paint(Image.createImage(240, 320).getGraphics());
				else if (display.getCurrent() == X.scoreCanvas)
					X.scoreCanvas.paint(Image.createImage(240, 320).getGraphics());
			} catch (Throwable t) {
				thrown[0] = t;
			}
			synchronized (done) {
				done[0] = true;
				done.notifyAll();
			}
		});
		synchronized (done) {
			while (!done[0])
				try {
					done.wait();
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
		}
		if (thrown[0] != null)
			throw new RuntimeException(thrown[0]);
	}

	// a press and release on the canvas shown
	static void key(int iKeyCode) {
		on(() -> {
			Canvas shown = (Canvas) Display.getDisplay(X.singleton).getCurrent();
			if (shown == canvas) {
				canvas.keyPressed(iKeyCode);
				canvas.keyReleased(iKeyCode);
			} else {
				ScoreCanvas scores = X.scoreCanvas;
				scores.keyPressed(iKeyCode);
				scores.keyReleased(iKeyCode);
			}
		});
	}

	static void action(int iGameAction) {
		key(canvas.getKeyCode(iGameAction));
	}

	static void tap(int x, int y) {
		on(() -> {
			if (Display.getDisplay(X.singleton).getCurrent() == canvas) {
				canvas.pointerPressed(x, y);
				canvas.pointerReleased(x, y);
			} else {
				X.scoreCanvas.pointerReleased(x, y);
			}
		});
	}

	static void drag(int x, int y1, int y2) {
		on(() -> {
			canvas.pointerPressed(x, y1);
			canvas.pointerDragged(x, y2);
			canvas.pointerReleased(x, y2);
		});
	}

	static void frames(int iCount) {
		on(() -> {
			for (int i = 0; i < iCount; i++)
				canvas.update(MainCanvas.FRAME_TIME);
		});
	}

	// the loop stopped, no saves, and a new menu loaded as the splash makes it
	static void freshMenu() {
		on(() -> {
			canvas.stop();
			X.singleton.stopScoreCanvas();
			Level.ReleaseInstance();
			Common.deleteRecordStore("quick");
			Common.deleteRecordStore("career");
			Common.deleteRecordStore("score");
			MainCanvas.scrMenu = new ScreenMenu(canvas);
			MainCanvas.activeScreen = MainCanvas.scrMenu;
			canvas.update(MainCanvas.FRAME_TIME);
		});
	}

	// a full column, a new row over the limit, and fire on the end window
	static void endWithAFullColumn() {
		on(() -> {
			for (int i = 0; i < Blocks.MAX_BLOCKS; i++)
				Blocks.sInstance.iaColumns[6][i] = i % 4;
			Blocks.sInstance.newRow();
		});
		frames(1);
		assertEquals(ScreenGame.MODE_GAME_OVER, mode());
		action(Canvas.FIRE);
	}

	static int mode() {
		return MainCanvas.activeScreen.getActualMode();
	}
}
