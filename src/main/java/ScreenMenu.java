/*
 * Runs the menu screen as a small state machine keyed by mode. update loads resources once and
 * moves to the menu, paint draws the list or the instructions window for the current mode, and the
 * key and pointer handlers move the highlight, rebuild the list, change settings or hand over to a
 * new ScreenGame. The current rows live in vecMenuItem, and iMenuSize, the highlighted index and
 * the vertical layout are kept in int fields. Each rebuild method refills the vector and
 * recomputes layout, so iMenuSize matches the vector before paintMenu runs. Pointer input becomes
 * key input: soft-button taps set a Keys flag around a call to keyPressed, and a tap on a row
 * highlights it and fires only on a second tap of the same row.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class ScreenMenu implements IScreen {

    // Canvas for showing actory content
    Canvas canvas;
    // Actual screen mode
    int mode;
    long modeDelay;
    int modeState;
    int nextMode;
    // Mode movemement
    int modeTransition;
    /**
     * Labels of the rows now shown, top to bottom. A row's position in the vector is the index
     * that keyPressed compares with the MENUITEM or OPTIONSITEM constants.
     */
    private Vector vecMenuItem;
    /**
     * iMenuItemIdx is the highlighted row, kept within 0 to iMenuSize - 1 by the wrap-around in
     * keyPressed. iMenuPosY is the top y of row 0 and iMenuSpcY is the gap between rows, so row i
     * is drawn at iMenuPosY + i * (Resources.iMiddleSizeH + iMenuSpcY).
     */
    private int iMenuItemIdx, iMenuSize, iMenuPosY, iMenuSpcY;
    // Used for touch interface: a second tap on the same item selects it
    private int iOldItem;
    // Modes of the screen
    final int MODE_LOADING_RES = 0x00;
    final int MODE_MENU = 0x01;
    final int MODE_CONTINUE_QUICK = 0x02;
    final int MODE_CONTINUE_CAREER = 0x03;
    final int MODE_OPTIONS = 0x04;
    final int MODE_INSTRUCTIONS = 0x05;
    final int MODE_TOP_SCORE = 0x06;
    final int MODE_LINK = 0x07;
    // Basic Menu items
    final int MENUITEM_QUICKGAME = 0x00;
    /**
     * These values are row indexes into the list createMenu builds, in the same order, so
     * reordering its addElement calls changes which action a row fires.
     */
    final int MENUITEM_CAREER = 0x01;
    final int MENUITEM_INSTRUCTIONS = 0x02;
    final int MENUITEM_OPTIONS = 0x03;
    final int MENUITEM_TOPSCORE = 0x04;
    final int MENUITEM_QUIT = 0x05;
    final int MENUITEM_LINK = 0x06;
    // Options Menu items
    final int OPTIONSITEM_VIBRATION = 0x00;
    /**
     * Used both to test the highlighted row and as the position passed to setElementAt, so they
     * must follow the row order of createOptionsMenu.
     */
    final int OPTIONSITEM_MUSIC = 0x01;

    /**
     * Class constructor
     * @param cnv, canvas
     */
    ScreenMenu(Canvas cnv) {
        // The layout that createMenu computes here is computed again in update's loading step,
        // after the menu resources are loaded.
        iMenuItemIdx = 0;
        iMenuSize = 0;
        iMenuPosY = 0;
        iMenuSpcY = 0;
        iOldItem = -1;
        canvas = cnv;
        iMenuItemIdx = 0;
        // Construct menu, next mode, transition mode
        mode = MODE_LOADING_RES;
        nextMode = mode;
        modeTransition = 0;
        // create menu
        createMenu();
    }

    /**
     * Returns one of the MODE constants, so callers can tell which list or window is showing.
     */
    public int getActualMode() {
        return mode;
    }

    public String getActualModeName() {
        return "Screen menu";
    }

    /**
     * Builds six upper-cased rows in MENUITEM order and sets iMenuSize from the vector before
     * calculateMenuVar reads it. It also resets the highlight and the double-tap memory, so a
     * fresh list needs two taps to fire.
     */
    public void createMenu() {
        vecMenuItem = new Vector();
        vecMenuItem.addElement(X.texts.getHashedString("QUICK_GAME").toUpperCase());
        vecMenuItem.addElement(X.texts.getHashedString("CAREER").toUpperCase());
        vecMenuItem.addElement(X.texts.getHashedString("INSTRUCTIONS").toUpperCase());
        vecMenuItem.addElement(X.texts.getHashedString("OPTIONS").toUpperCase());
        vecMenuItem.addElement(X.texts.getHashedString("TOP_SCORE").toUpperCase());
        vecMenuItem.addElement(X.texts.getHashedString("QUIT").toUpperCase());
        iMenuSize = vecMenuItem.size();
        calculateMenuVar();
        iMenuItemIdx = 0;
        iOldItem = -1;
    }

    /**
     * Clears and reuses the vector with two rows. Row 0 resumes the saved game and row 1 deletes
     * it and starts over. The rows are centred by calculateFirstLineMenu, which keeps the
     * iMenuSpcY last set by calculateMenuVar for the six-row menu.
     */
    public void createContinueMenu() {

        vecMenuItem.setSize(0);
        vecMenuItem.addElement(X.texts.getHashedString("CONTINUE").toUpperCase());
        vecMenuItem.addElement(X.texts.getHashedString("NEW_GAME").toUpperCase());
        iMenuSize = vecMenuItem.size();
        calculateFirstLineMenu();
        iMenuItemIdx = 0;
        iOldItem = -1;
    }

    /**
     * Each label shows the current Settings value, and row order matches OPTIONSITEM_VIBRATION
     * then OPTIONSITEM_MUSIC. The highlight is reset inside calculateFirstLineMenu.
     */
    public void createOptionsMenu() {
        vecMenuItem.setSize(0);
        if (Settings.bVibration == true) {
            vecMenuItem.addElement(X.texts.getHashedString("VIBRATIONS").toUpperCase() + " ON");
        } else {
            vecMenuItem.addElement(X.texts.getHashedString("VIBRATIONS").toUpperCase() + " OFF");
        }

        if (Settings.bMusic == true) {
            vecMenuItem.addElement(X.texts.getHashedString("SOUNDS").toUpperCase() + " ON");
        } else {
            vecMenuItem.addElement(X.texts.getHashedString("SOUNDS").toUpperCase() + " OFF");
        }

        iMenuSize = vecMenuItem.size();
        calculateFirstLineMenu();
        iOldItem = -1;
    }

    /**
     * Rebuilds the six-row list and restores its spacing; the back and save paths of the sub-lists
     * call this.
     */
    public void callMainMenu() {
        createMenu();
        mode = MODE_MENU;
    }

    public void calculateMenuVar() {
        // Spreads the free height over the gaps. With HEIGHT 320, iMiddleSizeH 20 and six rows:
        // 320 - 8 * 20 = 160, spacing 160 / 5 = 32, and the top is 20, so the last row starts at
        // 20 + 5 * 52 = 280.
        iMenuPosY = (Defines.HEIGHT - (iMenuSize + 2) * Resources.iMiddleSizeH);
        iMenuSpcY = iMenuPosY / (iMenuSize - 1);
        iMenuPosY = (Resources.iMiddleSizeH);
    }

    public void calculateFirstLineMenu() {
        // Highlight goes back to the first row whenever a short list is centred.
        iMenuItemIdx = 0;
        // With HEIGHT 320, iMiddleSizeH 20, spacing 32 and two items: (320 - 40 - 32) >> 1 = 124.
        iMenuPosY = (Defines.HEIGHT - iMenuSize * Resources.iMiddleSizeH - (iMenuSize - 1) * iMenuSpcY) >> 1;
    }

    /**
     * The mode changes at once; nothing in this class reads nextMode to play a transition.
     */
    public void animateToNextMode(int next) {
        nextMode = next;
        mode = next;
    }

    /**
     * Only the loading mode does work, and it leaves that mode after one pass. The list modes just
     * request a repaint each update.
     */
    public void update(long delta) {
        switch (mode) {
            case MODE_LOADING_RES:
                Resources.loadMenuResources();
                // Layout is recomputed here, after the menu resources load, replacing the values
                // createMenu computed in the constructor.
                calculateMenuVar();
                Resources.loadInitialResources();
                animateToNextMode(MODE_MENU);
                canvas.repaint();
                {
                    // Whatever is playing is stopped before the menu track starts.
                    X.soundManager.Stop();
                    X.soundManager.Play(X.MUSIC_MENU_ID, -1);
                }
                break;
            case MODE_MENU:
                canvas.repaint();
                break;
            case MODE_CONTINUE_QUICK:
                canvas.repaint();
                break;

            case MODE_CONTINUE_CAREER:
                canvas.repaint();
                break;

            case MODE_OPTIONS:
                canvas.repaint();
                break;
        }

    }

    /**
     * The background is drawn first in every mode. Modes with no case here, such as loading, show
     * only the background.
     */
    public void paint(Graphics g) {
        Resources.paintBackground(g);
        switch (mode) {
            case MODE_MENU:
                paintMenu(g);
                break;
            case MODE_CONTINUE_QUICK:
                paintMenu(g);
                Resources.paintRightButton(1, g);
                break;
            case MODE_CONTINUE_CAREER:
                paintMenu(g);
                Resources.paintRightButton(1, g);
                break;
            case MODE_OPTIONS:
                paintMenu(g);
                Resources.paintLeftButton(0, g);
                Resources.paintRightButton(2, g);
                break;
            case MODE_INSTRUCTIONS:
                paintInstructions(g);
                break;
        }

    }

    public void paintMenu(Graphics g) {
        for (int i = 0; i < iMenuSize; i++) {
            if (iMenuItemIdx == i) {
                // Only the row matching iMenuItemIdx gets the highlight flag. With spacing 32 and
                // iMiddleSizeH 20, row 2 is drawn at 20 + 2 * 52 = 124.
                Resources.paintMenuItem(iMenuPosY + i * (Resources.iMiddleSizeH + iMenuSpcY), vecMenuItem.elementAt(i).toString(), true, g);
            } else {
                Resources.paintMenuItem(iMenuPosY + i * (Resources.iMiddleSizeH + iMenuSpcY), vecMenuItem.elementAt(i).toString(), false, g);
            }
        }
    }

    public void paintInstructions(Graphics g) {
        // The window is centred vertically, and its text starts iMenuItmH below the window's top.
        int iWindowPosY = (Defines.HEIGHT - Resources.iWindowH) >> 1;
        Resources.paintWindow(iWindowPosY, g);
        Resources.paintText(g, iWindowPosY + Resources.iMenuItmH);
        Resources.paintRightButton(1, g);
    }

    public void invokeGameMenu() {
    }

    /**
     * Actions are chosen from the Keys flags, not from keyCode, so a caller must set the flag
     * first, as pointerReleased and pressButton do.
     */
    public void keyPressed(int keyCode) {
        switch (mode) {
            case MODE_MENU:
                if (Keys.key_up) {
                    iMenuItemIdx--;
                    // Wraps from the first row to the last, for example from 0 to 5 in the six-row
                    // menu.
                    if (iMenuItemIdx < 0) {
                        iMenuItemIdx = iMenuSize - 1;
                    }
                } else if (Keys.key_down) {
                    iMenuItemIdx++;
                    if (iMenuItemIdx > iMenuSize - 1) {
                        iMenuItemIdx = 0;
                    }
                } else if (Keys.key_fire) {
                    // These checks are separate ifs, not an else chain. They work only because
                    // every branch that matches resets iMenuItemIdx to 0 or returns, so no later
                    // check can also match. createOptionsMenu resets it through
                    // calculateFirstLineMenu.
                    if (iMenuItemIdx == MENUITEM_QUICKGAME) {
                        // With a saved quick game, the continue list is offered. Otherwise a new
                        // ScreenGame with argument 0 replaces this screen, and the return skips
                        // the repaint below.
                        if (Common.recordStoreExists("quick") == true) {
                            iMenuItemIdx = 0;
                            createContinueMenu();
                            mode = MODE_CONTINUE_QUICK;
                        } else {
                            ScreenGame.resetHelp();
                            X.soundManager.Stop();
                            MainCanvas.scrGame = new ScreenGame(canvas, 0);
                            MainCanvas.activeScreen = MainCanvas.scrGame;
                            MainCanvas.scrMenu = null;
                            System.gc();
                            return;
                        }
                    }
                    if (iMenuItemIdx == MENUITEM_CAREER) {
                        // Same path as the quick game, using the career record store and
                        // ScreenGame argument 1.
                        if (Common.recordStoreExists("career") == true) {
                            iMenuItemIdx = 0;
                            createContinueMenu();
                            mode = MODE_CONTINUE_CAREER;
                        } else {
                            ScreenGame.resetHelp();
                            X.soundManager.Stop();
                            MainCanvas.scrGame = new ScreenGame(canvas, 1);
                            MainCanvas.activeScreen = MainCanvas.scrGame;
                            MainCanvas.scrMenu = null;
                            System.gc();
                            return;
                        }
                    }
                    if (iMenuItemIdx == MENUITEM_OPTIONS) {
                        mode = MODE_OPTIONS;
                        createOptionsMenu();
                    }
                    if (iMenuItemIdx == MENUITEM_INSTRUCTIONS) {
                        // The text is prepared before the mode switch, so paintInstructions has
                        // content on the next paint.
                        Resources.prepareText(X.texts.getHashedString("INSTRUCTIONS_TEXT").toUpperCase());
                        mode = MODE_INSTRUCTIONS;
                    }

                    if (iMenuItemIdx == MENUITEM_TOPSCORE) {
                        X.singleton.startScoreCanvas(true);
                    }

                    if (iMenuItemIdx == MENUITEM_QUIT) {
                        X.quitApp();
                        return;
                    }

                }
                canvas.repaint();
                break;

            case MODE_CONTINUE_QUICK:
                if (Keys.key_up) {
                    iMenuItemIdx--;
                    if (iMenuItemIdx < 0) {
                        iMenuItemIdx = iMenuSize - 1;
                    }
                } else if (Keys.key_down) {
                    iMenuItemIdx++;
                    if (iMenuItemIdx > iMenuSize - 1) {
                        iMenuItemIdx = 0;
                    }
                } else if (Keys.key_fire) {
                    // Row 0 resumes the game. Any other row deletes the saved quick game first.
                    // bContinue is set after the ScreenGame constructor returns, so the
                    // constructor itself cannot read it.
                    boolean bContinue = (iMenuItemIdx == 0);
                    if (!bContinue) {
                        Common.deleteRecordStore("quick");
                    }
                    X.soundManager.Stop();
                    MainCanvas.scrGame = new ScreenGame(canvas, 0);
                    MainCanvas.scrGame.bContinue = bContinue;
                    MainCanvas.activeScreen = MainCanvas.scrGame;
                    MainCanvas.scrMenu = null;
                    System.gc();
                    return;
                } else if (Keys.key_fn2) {
                    // Back returns to the six-row menu with its own spacing restored.
                    callMainMenu();
                }
                canvas.repaint();
                break;

            case MODE_CONTINUE_CAREER:
                if (Keys.key_up) {
                    iMenuItemIdx--;
                    if (iMenuItemIdx < 0) {
                        iMenuItemIdx = iMenuSize - 1;
                    }
                } else if (Keys.key_down) {
                    iMenuItemIdx++;
                    if (iMenuItemIdx > iMenuSize - 1) {
                        iMenuItemIdx = 0;
                    }
                } else if (Keys.key_fire) {
                    // Same as the quick-game case, but for the career store and ScreenGame
                    // argument 1.
                    boolean bContinue = (iMenuItemIdx == 0);
                    if (!bContinue) {
                        Common.deleteRecordStore("career");
                    }
                    X.soundManager.Stop();
                    MainCanvas.scrGame = new ScreenGame(canvas, 1);
                    MainCanvas.scrGame.bContinue = bContinue;
                    MainCanvas.activeScreen = MainCanvas.scrGame;
                    MainCanvas.scrMenu = null;
                    System.gc();
                    return;
                } else if (Keys.key_fn2) {
                    callMainMenu();
                }
                canvas.repaint();
                break;

            case MODE_OPTIONS:
                if (Keys.key_up) {
                    iMenuItemIdx--;
                    if (iMenuItemIdx < 0) {
                        iMenuItemIdx = iMenuSize - 1;
                    }
                } else if (Keys.key_down) {
                    iMenuItemIdx++;
                    if (iMenuItemIdx > iMenuSize - 1) {
                        iMenuItemIdx = 0;
                    }
                } else if (Keys.key_fire) {
                    // Toggles vibration and rewrites its label.
                    if (iMenuItemIdx == OPTIONSITEM_VIBRATION) {
                        Settings.bVibration = !Settings.bVibration;
                        if (Settings.bVibration == false) {
                            vecMenuItem.setElementAt(X.texts.getHashedString("VIBRATIONS").toUpperCase() + " OFF", OPTIONSITEM_VIBRATION);
                        } else {
                            vecMenuItem.setElementAt(X.texts.getHashedString("VIBRATIONS").toUpperCase() + " ON", OPTIONSITEM_VIBRATION);
                        }
                    }
                    // Toggles the sounds. Music is stopped before sound is switched back on and
                    // the menu track is started again.
                    if (iMenuItemIdx == OPTIONSITEM_MUSIC) {
                        Settings.bMusic = !Settings.bMusic;
                        if (Settings.bMusic == false) {
                            X.soundManager.SetSoundOn(false);
                            X.soundManager.Stop();
                            vecMenuItem.setElementAt(X.texts.getHashedString("SOUNDS").toUpperCase() + " OFF", OPTIONSITEM_MUSIC);
                        } else {
                            X.soundManager.Stop();
                            X.soundManager.SetSoundOn(true);
                            X.soundManager.Play(X.MUSIC_MENU_ID, -1);
                            vecMenuItem.setElementAt(X.texts.getHashedString("SOUNDS").toUpperCase() + " ON", OPTIONSITEM_MUSIC);
                        }
                    }
                } else if (Keys.key_fn1) {
                    // Saves the toggles, applies the saved music state to the sound manager, then
                    // returns to the main list.
                    Settings.saveSettings();
                    if (Settings.bMusic == true) {
                        X.soundManager.SetSoundOn(true);
                        X.soundManager.Play(X.MUSIC_MENU_ID, -1);
                    } else {
                        X.soundManager.SetSoundOn(false);
                        X.soundManager.Stop();
                    }
                    callMainMenu();
                } else if (Keys.key_fn2) {
                    // Reloads the stored settings, which discards toggles made on this screen, and
                    // applies the restored music state before returning.
                    Settings.loadSettings();
                    if (Settings.bMusic == true) {
                        X.soundManager.SetSoundOn(true);
                        X.soundManager.Play(X.MUSIC_MENU_ID, -1);
                    } else {
                        X.soundManager.SetSoundOn(false);
                        X.soundManager.Stop();
                    }
                    callMainMenu();
                }
                canvas.repaint();
                break;

            case MODE_INSTRUCTIONS:
                // These are separate ifs, so one call acts on every Keys flag that is set.
                if (Keys.key_fn2) {
                    mode = MODE_MENU;
                }
                if (Keys.key_down) {
                    Resources.scrollTextDown();
                }
                if (Keys.key_up) {
                    Resources.scrollTextUp();
                }
                canvas.repaint();
                break;

            case MODE_TOP_SCORE:
                // Back is the only key handled in this mode.
                if (Keys.key_fn2) {
                    mode = MODE_MENU;
                }
                canvas.repaint();
                break;

            default:
                break;
        }
    }

    public void keyReleased(int keyCode) {
    }

    public void pointerDragged(int iX, int iY) {
        switch (mode) {
            case MODE_INSTRUCTIONS:
                // Repaints only when dragText returns true.
                if (Resources.dragText(iY)) {
                    canvas.repaint();
                }
                break;
            default:
                break;
        }
    }

    public void pointerPressed(int iX, int iY) {
        switch (mode) {
            case MODE_INSTRUCTIONS:
                // In other modes a press does nothing; list actions happen on release.
                Resources.pickText(iY);
                break;
            default:
                break;
        }
    }

    public void pointerReleased(int iX, int iY) {
        // Soft buttons are tested first, so a tap on one never selects a row. Each flag is set
        // only around the keyPressed call and cleared afterwards, so it does not stay set for
        // later key events.
        if (Resources.isLeftSoftButton(iX, iY)) {
            Keys.key_fn1 = true;
            keyPressed(Keys.iLeftKey);
            Keys.key_fn1 = false;
        } else if (Resources.isRightSoftButton(iX, iY)) {
            Keys.key_fn2 = true;
            keyPressed(Keys.iRightKey);
            Keys.key_fn2 = false;
        } else {
            switch (mode) {
                case MODE_MENU:
                    pressButton(getSelectedMenuItem(iX, iY));
                    break;
                case MODE_CONTINUE_QUICK:
                    pressButton(getSelectedMenuItem(iX, iY));
                    break;
                case MODE_CONTINUE_CAREER:
                    pressButton(getSelectedMenuItem(iX, iY));
                    break;
                case MODE_OPTIONS:
                    pressButton(getSelectedMenuItem(iX, iY));
                    break;
                default:
                    break;
            }
        }
    }

    public int getSelectedMenuItem(int iX, int iY) {
        int iMenuY1 = iMenuPosY;
        // The hit area runs from the top of row 0 to the end of the gap after the last row. With
        // top 20, height 20, spacing 32 and six rows, that is 20 to 332.
        int iMenuY2 = iMenuPosY + iMenuSize * (Resources.iMiddleSizeH + iMenuSpcY);
        int iSelectedItem = -1;

        if (iY > iMenuY1 && iY < iMenuY2) {
            // Touches in the gap below a row map to that row. For example, y 130 gives (130 - 20)
            // / 52 = 2, the instructions row. The x coordinate is not used, and the bounds are
            // strict, so y equal to 20 returns -1.
            iSelectedItem = (iY - iMenuY1) / (Resources.iMiddleSizeH + iMenuSpcY);
        }
        return iSelectedItem;
    }

    /**
     * A value of -1 means the touch missed every row and is ignored. The first tap on a row only
     * highlights it and records it in iOldItem. A second tap on the same row fires it through
     * keyPressed, which may replace this screen.
     */
    public void pressButton(int id) {
        if (id == -1) {
            return;
        }

        iMenuItemIdx = id;

        if (id == iOldItem) {
            Keys.key_fire = true;
            keyPressed(Canvas.FIRE);
            Keys.key_fire = false;
        } else {
            iOldItem = id;
        }
    }
}
