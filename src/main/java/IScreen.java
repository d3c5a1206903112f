/*
 * Contract for a screen that is updated with a delta, painted, given key and pointer events, and
 * reports its mode.
 */
import javax.microedition.lcdui.Graphics;

public interface IScreen {
	public void update(long delta);
	public void paint(Graphics g);
	
	public void keyPressed(int key);
	public void keyReleased(int key);
	
	void pointerPressed(int x, int y);
	void pointerReleased(int x, int y);
	void pointerDragged(int x, int y);
	
	public void invokeGameMenu();
	
	int getActualMode();
	String getActualModeName();
}
