import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

// QUIT ends the MIDlet.
public class QuitTest extends GameTestBase {
	@Test
	public void quitEndsTheMidlet() {
		freshMenu();
		action(Canvas.UP);		// QUIT, the last item
		action(Canvas.FIRE);
		assertNull(MIDletBridge.getMIDletContext(X.singleton));
	}
}
