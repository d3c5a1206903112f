import javax.microedition.lcdui.Canvas;

//------------------------------------------------------------------------------
// one flag a key, set while it is down; the screens read only the flags
public class Keys {
	static boolean key_left, key_right, key_up, key_down, key_fire;
	static boolean key_fn1, key_fn2, key_num0;

	// soft key codes
	static int iLeftKey = -6;
	static int iRightKey = -7;

	//--------------------------------------------------------------------------
	// sets (bDown) or clears the flag of a key: the soft keys by code, the keypad digits, then
	// the canvas's game actions
	static void setKey(Canvas canvas, int iKeyCode, boolean bDown) {
		if (iKeyCode == iLeftKey) { key_fn1 = bDown; return; }
		if (iKeyCode == iRightKey) { key_fn2 = bDown; return; }

		switch (iKeyCode) {
			case Canvas.KEY_NUM0: key_num0 = bDown; return;
			case Canvas.KEY_NUM2: key_up = bDown; return;
			case Canvas.KEY_NUM4: key_left = bDown; return;
			case Canvas.KEY_NUM5: key_fire = bDown; return;
			case Canvas.KEY_NUM6: key_right = bDown; return;
			case Canvas.KEY_NUM8: key_down = bDown; return;
		}

		int iAction = 0;
		try {
			iAction = canvas.getGameAction(iKeyCode);
		} catch (IllegalArgumentException e) {
			// not a key of this device
		}

		switch (iAction) {
			case Canvas.UP: key_up = bDown; break;
			case Canvas.DOWN: key_down = bDown; break;
			case Canvas.LEFT: key_left = bDown; break;
			case Canvas.RIGHT: key_right = bDown; break;
			case Canvas.FIRE: key_fire = bDown; break;
		}
	}
}
//------------------------------------------------------------------------------
