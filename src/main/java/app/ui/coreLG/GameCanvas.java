/*
 * Runs the game's main loop on its own thread and holds the state that every screen shares: screen
 * size, key and pointer flags, the current scene and the one popup. Each 50 ms frame does these
 * steps in order. It updates the registered updatables, eases the scroll list or item menu, and
 * updates the scene. Then it sends input to the open overlay, else to the popup, else to the
 * scene, and repaints. Key and pointer callbacks only set flags that the loop reads and clears.
 * The class also decodes stored records into game tables and offers image helpers and dialog
 * helpers that set popup. clears() resets every static.
 */
package app.ui.coreLG;

import app.ui.Action;
import app.ui.Analytics;
import app.ui.AchievementScreen;
import app.ui.BattleScreen;
import app.ui.ImageBank2;
import app.ui.Captions;
import app.ui.Combatant;
import app.ui.EquipMenu;
import app.ui.GameScene;
import app.ui.GiftScreen;
import app.ui.Frame;
import app.ui.HomeScreen;
import app.ui.ImageCache;
import app.ui.Init;
import app.ui.ItemBank;
import app.ui.ItemGridScreen;
import app.ui.ItemGroup;
import app.ui.ItemGroup2;
import app.ui.ItemListScreen;
import app.ui.ItemListScreen2;
import app.ui.ItemSlot;
import app.ui.Language;
import app.ui.LevelDetailScreen;
import app.ui.ListMenu;
import app.ui.LoginScreen;
import app.ui.MathUtil;
import app.ui.MenuCommand;
import app.ui.MenuScreen;
import app.ui.MessageDialog;
import app.ui.Popup;
import app.ui.Screen;
import app.ui.ScrollMenu;
import app.ui.ServerMessageHandler;
import app.ui.ShopScreen;
import app.ui.SplashScreen;
import app.ui.Static;
import app.ui.Strings;
import app.ui.TextPopup;
import app.ui.TextRenderer;
import app.ui.ToastMessage;
import app.ui.Updatable;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import javax.microedition.lcdui.Canvas;

public final class GameCanvas extends Canvas implements Runnable {
    private Thread loopThread;
    public static GameCanvas instance;
    /**
     * Counts frames from 0 up to 10000; run() sets it back to 0 on the frame that would make it
     * 10001.
     */
    public static int frameTick;
    public static int screenWidth;
    public static int screenHeight;
    public static int halfWidth;
    public static int halfHeight;
    /**
     * The current screen; run() and paint() call it every frame with no null check, so it has to
     * be set before the loop thread's first frame.
     */
    public static Screen scene;
    /**
     * True when getKeyCode for game action 8 (FIRE) returns -20; key events are then decoded
     * through getGameAction first.
     */
    private static boolean useGameActions;
    public static boolean isRim;
    /**
     * Objects updated at the start of each frame and painted after everything else, so they are
     * drawn on top.
     */
    public static Vector updatables;
    /**
     * Per-slot press flags for the current frame; keyPressed sets them and keyReleased never
     * clears them.
     */
    public static boolean[] keyDown;
    /**
     * Per-slot flags that stay true from keyPressed until keyReleased for the same slot.
     */
    public static boolean[] keyHeld;
    public static int pointerX;
    public static int pointerY;
    /**
     * Y of the last press; unlike pointerY, dragging does not change it.
     */
    public static int pointerStartY;
    public static boolean pointerDown;
    /**
     * Set by a release and cleared by run() at the end of a frame; pointerInRect accepts it like a
     * held pointer, so taps can be hit-tested on release.
     */
    public static boolean pointerReleased;
    public static boolean hasPointer;
    public static ImageCache loader;
    public static int bigImageCount;
    public static boolean saving;
    public static int savingTicks;
    /**
     * Version bytes of the stored records; loadSaveData reads five of them, and dataVersion is not
     * among them.
     */
    public static byte dataVersion;
    public static byte iconVersion;
    public static byte valuesVersion;
    public static byte playerVersion;
    public static byte equipVersion;
    public static byte levelCVersion;
    /**
     * run() only counts this down, by one per frame, and never below 0.
     */
    public static int delayTicks;
    /**
     * The single TextPopup that every show* helper reuses, so opening a dialog replaces the text
     * and commands of any dialog already shown.
     */
    public static TextPopup dialog;
    /**
     * When non-null, run() calls its update() instead of scene.handleInput(), keyPressed passes it
     * the key before the scene gets it, and paint() draws it over the scene.
     */
    public static Popup popup;
    public static HomeScreen menuScreen;
    public static ToastMessage panel;
    /**
     * itemMenu and scrollList are overlays; run() and paint() test scrollList.active first, so an
     * active scroll list hides an open item menu from both input and drawing.
     */
    public static ListMenu itemMenu;
    public static MessageDialog options;
    public static ScrollMenu scrollList;

    static {
        Static.regClass(63);
        // cinitclone() allocates the vector and the key arrays; calling it again after clears()
        // restores them, since run() and the key handlers index them with no null checks.
        cinitclone();
    }

    public static void cinitclone() {
        updatables = new Vector();
        // Fourteen key slots; keyPressed uses slots 2, 4, 5, 6, 8, 10, 11, 12 and 13.
        keyDown = new boolean[14];
        keyHeld = new boolean[14];
    }

    /**
     * Startup order matters: screen size and the pointer offset are set before Init.init() and the
     * popups are built, and the loop thread starts last, once dialog, itemMenu and scrollList
     * exist for run() and paint() to read.
     */
    public GameCanvas() {
        instance = this;
        useGameActions = this.getKeyCode(8) == -20;
        // True only when the platform property starts with RIM, not when RIM appears later in the
        // string.
        isRim = System.getProperty("microedition.platform").indexOf("RIM") == 0;
        setFullScreenMode(true);
        screenWidth = this.getWidth();
        screenHeight = this.getHeight();
        // Integer halves, so an odd width of 241 gives halfWidth 120.
        halfWidth = screenWidth / 2;
        halfHeight = screenHeight / 2;
        SplashScreen.instance.onShow();
        if (hasPointerEvents()) {
            hasPointer = true;
            // hasPointer also switches paint() to taller rows (30 instead of 24 in the item menu)
            // and to a larger bottom margin for the soft-key labels.
            Screen.pointerOffset = 35;
        } else {
            hasPointer = false;
        }
        Init.init();
        dialog = new TextPopup();
        itemMenu = new ListMenu();
        scrollList = new ScrollMenu();
        (loopThread = new Thread(this)).start();
    }

    /**
     * Creates fresh shared screens and helper objects on each call, replacing any earlier ones;
     * the two LevelDetailScreen instances differ only in the 0 or 1 passed in.
     */
    public static void initSingletons() {
        GameScene.instance = new GameScene();
        ShopScreen.instance = new ShopScreen();
        ItemGridScreen.instance = new ItemGridScreen();
        ItemListScreen2.instance = new ItemListScreen2();
        MenuScreen.instance = new MenuScreen();
        panel = new ToastMessage();
        ImageBank2.instance = new ImageBank2();
        options = new MessageDialog();
        menuScreen = new HomeScreen();
        LevelDetailScreen.instance = new LevelDetailScreen(0);
        LevelDetailScreen.secondInstance = new LevelDetailScreen(1);
        LoginScreen.instance = new LoginScreen();
        GiftScreen.instance = new GiftScreen();
        ItemListScreen.instance = new ItemListScreen();
        AchievementScreen.instance = new AchievementScreen();
        BattleScreen.world = new Language();
        loader = new ImageCache();
    }

    /**
     * Loops forever with no exit flag; InterruptedException from sleep is ignored, so interrupting
     * the thread only cuts one sleep short.
     */
    public final void run() {
        while (true) {
            ++frameTick;
            if (frameTick > 10000) {
                frameTick = 0;
            }

            // Taken after the counters and before any update, so the 50 ms budget covers updating,
            // painting and serviceRepaints.
            long frameStart = System.currentTimeMillis();
            if (delayTicks > 0) {
                --delayTicks;
            }

            int index;
            // size() is read on every pass, so an updatable appended during update() also updates
            // in this same frame.
            for (index = 0; index < updatables.size(); ++index) {
                ((Updatable) updatables.elementAt(index)).update();
            }

            int value;
            if (scrollList.active) {
                // ease the scroll position towards its target
                if (ScrollMenu.scrollPos != ScrollMenu.scrollTarget) {
                    // The shift applies to the whole difference. The position moves a quarter of
                    // the gap per frame, and a 4-bit fraction carries over in scrollVelocity. A
                    // gap of 100 gives 400, so the position gains 25 and the velocity keeps 400 &
                    // 15 = 0. A gap of 3 adds 12 and moves nothing; on the next frame 24 moves 1
                    // and keeps 8.
                    ScrollMenu.scrollDelta = ScrollMenu.scrollTarget - ScrollMenu.scrollPos << 2;
                    ScrollMenu.scrollVelocity += ScrollMenu.scrollDelta;
                    ScrollMenu.scrollPos += ScrollMenu.scrollVelocity >> 4;
                    // Negative gaps work the same way: >> rounds toward minus infinity, and & 0xF
                    // keeps the matching non-negative remainder.
                    ScrollMenu.scrollVelocity &= 0xF;
                }

                if (scrollList.offsetY > scrollList.restY) {
                    // The step is half the distance above restY, rounded down, but never less than
                    // 1: 7 above gives 3, and 1 above gives 1.
                    if ((value = scrollList.offsetY - scrollList.restY >> 1) <= 0) {
                        value = 1;
                    }

                    scrollList.offsetY -= value;
                }

                scrollList.offsetY = scrollList.restY;
                // Within 15 of the target while scrolled above the top, the target snaps to 0;
                // within 10 while past maxScroll, it snaps to maxScroll.
                if (Math.abs(ScrollMenu.scrollTarget - ScrollMenu.scrollPos) < 15 && ScrollMenu.scrollPos < 0) {
                    ScrollMenu.scrollTarget = 0;
                }

                if (Math.abs(ScrollMenu.scrollTarget - ScrollMenu.scrollPos) < 10 && ScrollMenu.scrollPos > ScrollMenu.maxScroll) {
                    ScrollMenu.scrollTarget = ScrollMenu.maxScroll;
                }
            } else if (itemMenu.open) {
                if (itemMenu.currentY > itemMenu.targetY) {
                    if ((value = itemMenu.currentY - itemMenu.targetY >> 1) <= 0) {
                        value = 1;
                    }

                    itemMenu.currentY -= value;
                }

                itemMenu.currentY = itemMenu.targetY;
            }

            // The scene updates after the overlays have moved but before this frame's input is
            // handled, so scene.update() sees input handled in the previous frame.
            scene.update();
            // after 20 ticks wake up the thread waiting on the server handler lock
            if (saving && ++savingTicks == 20) {
                savingTicks = 0;
                saving = false;
                // notify() needs the lock's monitor held and wakes only one thread waiting on it.
                synchronized (ServerMessageHandler.waitLock) {
                    ServerMessageHandler.waitLock.notify();
                }
            }

            // An active scroll list takes all input. Otherwise an open item menu handles keys
            // first and calls Screen.resetKeys(), and only then do the popup or scene get their
            // turn, so they do not act on the same key press.
            if (scrollList.active) {
                scrollList.update();
            } else {
                if (itemMenu.open) {
                    if (keyDown[2]) {
                        // Up (slot 2) and down (slot 8) wrap: with 3 items, up from 0 selects 2
                        // and down from 2 selects 0.
                        --itemMenu.selected;
                        if (itemMenu.selected < 0) {
                            itemMenu.selected = itemMenu.items.size() - 1;
                        }
                    } else if (keyDown[8]) {
                        ++itemMenu.selected;
                        if (itemMenu.selected > itemMenu.items.size() - 1) {
                            itemMenu.selected = 0;
                        }
                    } else if (keyDown[5] || keyDown[12] || keyDown[13] || Screen.isPressed((byte) 2) || Screen.isPressed((byte) 0) || Screen.isPressed((byte) 1)) {
                        itemMenu.open = false;
                        if (itemMenu.items.size() > 0) {
                            ((MenuCommand) itemMenu.items.elementAt(itemMenu.selected)).action.run();
                        }
                    }

                    if (pointerReleased && pointerInRect(0, itemMenu.targetY, screenWidth, itemMenu.height)) {
                        // Rows are 30 pixels from targetY, so a release at pointerY 165 with
                        // targetY 100 picks row 2. A first tap only selects a row; a second tap on
                        // the selected row runs its action.
                        value = (pointerY - itemMenu.targetY) / 30;
                        if (itemMenu.selected != value) {
                            itemMenu.selected = value;
                        } else {
                            itemMenu.open = false;
                            if (itemMenu.items.size() > 0) {
                                ((MenuCommand) itemMenu.items.elementAt(itemMenu.selected)).action.run();
                            }
                        }
                    }

                    Screen.resetKeys();
                }

                if (popup != null) {
                    // A shown popup is modal: the scene gets no handleInput() call while popup is
                    // set.
                    popup.update();
                } else {
                    // Both soft keys down in the same frame flush analytics, and the scene still
                    // handles the input afterwards.
                    if (keyDown[12] && keyDown[13]) {
                        Analytics.getInstance().flush();
                    }

                    scene.handleInput();
                }
            }

            // A release or a key press only counts for one frame, so it is cleared here after all
            // consumers have seen it.
            pointerReleased = false;
            Screen.resetKeys();
            // serviceRepaints() blocks until paint() has returned, so drawing finishes inside this
            // frame's timing and never overlaps the next update.
            this.repaint();
            this.serviceRepaints();
            // Requests a garbage collection whenever free heap drops below 100 KB (102400 bytes);
            // this is checked once per frame.
            if (Runtime.getRuntime().freeMemory() < 102400L) {
                System.gc();
            }

            // Each frame lasts 50 ms (20 frames a second): the loop sleeps what the frame did not
            // use, and 1 ms when the frame took longer.
            long elapsed = System.currentTimeMillis() - frameStart - 50L;
            try {
                Thread.sleep(elapsed < 0L ? 0L - elapsed : 1L);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Draws back to front in this order: scene, popup, at most one overlay (the scroll list before
     * the item menu), then updatables. Each overlay resets the translation first, since the
     * earlier painters may leave the Graphics translated.
     */
    protected final void paint(Graphics graphics) {
        scene.paint(graphics);
        if (popup != null) {
            popup.paint(graphics);
        }

        if (scrollList.active) {
            graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
            Screen.drawPanel(scrollList.x - 2, scrollList.restY - 6, scrollList.width, scrollList.height + 12, graphics);
            // After the panel, the origin moves to the list's content area and the clip confines
            // rows to the list box; the extra translate by -scrollPos scrolls the rows inside that
            // clip.
            graphics.translate(scrollList.x + 5, scrollList.offsetY + 2);
            graphics.setClip(-5, 0, scrollList.width, scrollList.height);
            graphics.translate(0, -ScrollMenu.scrollPos);

            // A row's y is row * (lineHeight + rowPad): with lineHeight 14 and rowPad 6, row 3
            // starts at 60 before scrolling, and touch layouts shift the text a further 5 down.
            for (int row = 0; row < scrollList.items.size(); ++row) {
                graphics.setColor(0);
                // The highlight and labels are drawn only when offsetY equals restY; otherwise
                // only the panel shows.
                if (row == scrollList.selected && scrollList.restY == scrollList.offsetY) {
                    graphics.setColor(16767817);
                    if (!hasPointer) {
                        graphics.fillRect(0, row * (Screen.lineHeight + scrollList.rowPad), scrollList.width - 14, Screen.lineHeight);
                    } else {
                        graphics.fillRect(0, row * (Screen.lineHeight + scrollList.rowPad) + 1, scrollList.width - 14, Screen.lineHeight + 8);
                    }
                }

                if (scrollList.restY == scrollList.offsetY) {
                    TextRenderer.smallFont.drawString(graphics, ((MenuCommand) scrollList.items.elementAt(row)).label, 5, 3 + row * (Screen.lineHeight + scrollList.rowPad) + (hasPointer ? 5 : 0), 0);
                }
            }

            graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
            // A wide clip for the two soft-key labels at the screen bottom, which lie outside the
            // list's clip.
            graphics.setClip(-1000, -1000, 2000, 2000);
            // Touch screens lift the labels 12 pixels from the bottom edge instead of 3.
            byte bottomMargin = (byte) (hasPointer ? 12 : 3);
            TextRenderer.smallFont.drawString(graphics, Strings.leftLabel(), 5, screenHeight - TextRenderer.smallFont.getHeight() - bottomMargin, 0);
            TextRenderer.smallFont.drawString(graphics, Strings.cancelLabel(), screenWidth - 5, screenHeight - TextRenderer.smallFont.getHeight() - bottomMargin, 1);
        } else if (itemMenu.open) {
            graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
            graphics.setClip(0, 0, screenWidth, screenHeight);
            // The box starts 25 pixels above targetY and is 25 pixels taller than the rows,
            // leaving a band above the first item.
            Screen.drawBox(graphics, itemMenu.targetY - 25, 4, itemMenu.height + 25, "");
            // Rows are 30 pixels apart with a pointer, matching the division by 30 in run()'s hit
            // test, and 24 apart without one.
            byte rowHeight = (byte) (hasPointer ? 30 : 24);

            for (int row = 0; row < itemMenu.items.size(); ++row) {
                graphics.setColor(0);
                if (row == itemMenu.selected) {
                    graphics.setColor(16767817);
                    // The highlight is a fixed 170-pixel bar centred on the screen, from halfWidth
                    // - 85, drawn one pixel above the row's text.
                    graphics.fillRect(screenWidth / 2 - 85, itemMenu.targetY + row * rowHeight - 1, 170, 24);
                }

                TextRenderer.largeFont.drawString(graphics, ((MenuCommand) itemMenu.items.elementAt(row)).label, halfWidth, itemMenu.targetY + row * rowHeight, 2);
            }
        }

        // setClip alone does not undo any translation that scene or popup painting left behind.
        graphics.setClip(0, 0, 1000, 1000);

        for (int index = 0; index < updatables.size(); ++index) {
            ((Updatable) updatables.elementAt(index)).paint(graphics);
        }
    }

    /**
     * Maps the device key to a fixed slot and sets both keyDown and keyHeld. Directions and fire
     * decoded through game actions or RIM codes return at once, so popup and scene handleKey never
     * see those codes. Every other key reaches popup.handleKey and scene.handleKey before the raw
     * key code switch.
     */
    public final void keyPressed(int keyCode) {
        if (useGameActions) {
            // MIDP game actions 1, 2, 5, 6 and 8 are UP, LEFT, RIGHT, DOWN and FIRE; they fill
            // slots 2, 4, 6, 8 and 5, laid out like a phone keypad.
            switch (this.getGameAction(keyCode)) {
                case 1:
                    keyHeld[2] = true;
                    keyDown[2] = true;
                    return;
                case 2:
                    keyHeld[4] = true;
                    keyDown[4] = true;
                    return;
                case 5:
                    keyHeld[6] = true;
                    keyDown[6] = true;
                    return;
                case 6:
                    keyHeld[8] = true;
                    keyDown[8] = true;
                    return;
                case 8:
                    keyHeld[5] = true;
                    keyDown[5] = true;
                    return;
                default:
                    // Unmatched keys fall through. -21 and -22 become -6 and -7, so the handlers
                    // receive the rewritten code and both pairs land in soft-key slots 12 and 13.
                    if (keyCode == -21) {
                        keyCode = -6;
                    } else if (keyCode == -22) {
                        keyCode = -7;
                    }
            }
        } else if (isRim) {
            // On RIM, the raw codes 1, 2, 5, 6 and -8 count as the same directions and fire
            // without a getGameAction call.
            switch (keyCode) {
                case 1:
                    keyHeld[2] = true;
                    keyDown[2] = true;
                    return;
                case 2:
                    keyHeld[4] = true;
                    keyDown[4] = true;
                    return;
                case 5:
                    keyHeld[6] = true;
                    keyDown[6] = true;
                    return;
                case 6:
                    keyHeld[8] = true;
                    keyDown[8] = true;
                    return;
                case -8:
                    keyHeld[5] = true;
                    keyDown[5] = true;
                    return;
                default:
            }
        }

        if (popup != null) {
            popup.handleKey(keyCode);
        }

        scene.handleKey(keyCode);
        // The slots are: -1/-38 go to 2, -2/-39 to 8, -3 to 4, -4 to 6, -5/10 to 5, -6/-21 to 12,
        // -7/-22 to 13, '#' (35) to 11 and '*' (42) to 10. Any other key sets nothing.
        switch (keyCode) {
            case -39:
            case -2:
                keyHeld[8] = true;
                keyDown[8] = true;
                return;
            case -38:
            case -1:
                keyHeld[2] = true;
                keyDown[2] = true;
                return;
            case -22:
            case -7:
                keyHeld[13] = true;
                keyDown[13] = true;
                return;
            case -21:
            case -6:
                keyHeld[12] = true;
                keyDown[12] = true;
                return;
            case -5:
            case 10:
                keyHeld[5] = true;
                keyDown[5] = true;
                return;
            case -4:
                keyHeld[6] = true;
                keyDown[6] = true;
                return;
            case -3:
                keyHeld[4] = true;
                keyDown[4] = true;
                return;
            case 35:
                keyHeld[11] = true;
                keyDown[11] = true;
                return;
            case 42:
                keyHeld[10] = true;
                keyDown[10] = true;
                return;
            default:
        }
    }

    /**
     * Mirrors keyPressed but clears only keyHeld; keyDown is left for the frame's reset, and no
     * handler is called, so the popup and scene never receive releases.
     */
    public final void keyReleased(int keyCode) {
        if (useGameActions) {
            switch (this.getGameAction(keyCode)) {
                case 1:
                    keyHeld[2] = false;
                    return;
                case 2:
                    keyHeld[4] = false;
                    return;
                case 5:
                    keyHeld[6] = false;
                    return;
                case 6:
                    keyHeld[8] = false;
                    return;
                case 8:
                    keyHeld[5] = false;
                    return;
                default:
                    if (keyCode == -21) {
                        keyCode = -6;
                    } else if (keyCode == -22) {
                        keyCode = -7;
                    }
            }
        } else if (isRim) {
            switch (keyCode) {
                case -8:
                    keyHeld[5] = false;
                    return;
                case 1:
                    keyHeld[2] = false;
                    return;
                case 2:
                    keyHeld[4] = false;
                    return;
                case 5:
                    keyHeld[6] = false;
                    return;
                case 6:
                    keyHeld[8] = false;
                    return;
                // 27 becomes -7 and falls through, with no break, to the shared switch, which
                // clears slot 13.
                case 27:
                    keyCode = -7;
                default:
            }
        }

        switch (keyCode) {
            case -39:
            case -2:
                keyHeld[8] = false;
                return;
            case -38:
            case -1:
                keyHeld[2] = false;
                return;
            case -22:
            case -7:
                keyHeld[13] = false;
                return;
            case -21:
            case -6:
                keyHeld[12] = false;
                return;
            case -5:
            case 10:
                keyHeld[5] = false;
                return;
            case -4:
                keyHeld[6] = false;
                return;
            case -3:
                keyHeld[4] = false;
                return;
            case 35:
                keyHeld[11] = false;
                return;
            case 42:
                keyHeld[10] = false;
                return;
            default:
        }
    }

    /**
     * Only moves the position; pointerDown and pointerReleased keep the values the press set.
     */
    protected final void pointerDragged(int x, int y) {
        pointerX = x;
        pointerY = y;
    }

    /**
     * Clearing pointerReleased means a release that no frame has processed yet does not count once
     * a new press begins.
     */
    protected final void pointerPressed(int x, int y) {
        pointerDown = true;
        pointerReleased = false;
        pointerX = x;
        pointerY = y;
        pointerStartY = y;
    }

    /**
     * pointerReleased stays true until run() clears it at the end of a frame.
     */
    protected final void pointerReleased(int x, int y) {
        pointerReleased = true;
        pointerDown = false;
        pointerX = x;
        pointerY = y;
    }

    /**
     * Restores the version bytes, then applies each stored data record only if it exists, choosing
     * the decoder by record name.
     */
    public static void loadSaveData() {
        iconVersion = (byte) MathUtil.readRecordByte("iconversion2");
        // Each version byte read as -1 becomes 0.
        if (iconVersion == -1)
            iconVersion = 0;

        valuesVersion = (byte) MathUtil.readRecordByte("valuesversion2");
        if (valuesVersion == -1)
            valuesVersion = 0;

        playerVersion = (byte) MathUtil.readRecordByte("playerVersion2");
        if (playerVersion == -1)
            playerVersion = 0;

        equipVersion = (byte) MathUtil.readRecordByte("equipVersion2");
        if (equipVersion == -1)
            equipVersion = 0;

        levelCVersion = (byte) MathUtil.readRecordByte("levelCVersion2");
        if (levelCVersion == -1)
            levelCVersion = 0;

        // The analytics request gets valuesVersion after the -1 mapping and before any record is
        // decoded.
        Analytics.getInstance().request((byte) 2, valuesVersion);

        // Without a values record, sound is switched on; when one exists, this method leaves
        // soundOn untouched.
        if (MathUtil.readRecord("valuesdata2") != null) {
            loadData(MathUtil.readRecord("valuesdata2"), (byte) 0);
        } else {
            LoginScreen.soundOn = true;
        }

        if (MathUtil.readRecord("icondata2") != null) {
            ImageBank2.loadMaps(MathUtil.readRecord("icondata2"));
        }

        if (MathUtil.readRecord("playerdata2") != null) {
            Combatant.loadImages(MathUtil.readRecord("playerdata2"));
        }

        if (MathUtil.readRecord("equipdata2") != null) {
            loadData(MathUtil.readRecord("equipdata2"), (byte) 1);
        }

        if (MathUtil.readRecord("levelCData2") != null) {
            loadData(MathUtil.readRecord("levelCData2"), (byte) 2);
        }
    }

    /**
     * Decodes one record with a DataInputStream, choosing the layout by whichData. Kind 0 builds
     * Language frames and names, 1 builds item groups and images, and 2 builds captions. Each case
     * stops at the first read failure without reporting it, and any other kind does nothing.
     */
    public static void loadData(byte[] incommingData, byte whichData) {
        ByteArrayInputStream byteStream = new ByteArrayInputStream(incommingData);
        DataInputStream input = new DataInputStream(byteStream);

        switch (whichData) {
            case 0:
                try {
                    // Each entry holds a type byte, a short length and that many bytes, five
                    // shorts, then two modified-UTF strings. The count is a signed byte, so there
                    // are at most 127 entries.
                    Language.names = new String[Language.count = input.readByte()];
                    Language.labels = new String[Language.count];

                    for (int j = 0; j < Language.count; ++j) {
                        byte frameType = input.readByte();
                        short length;
                        byte[] frameData = new byte[length = input.readShort()];
                        input.read(frameData, 0, length);

                        short[] frameValues = new short[5];
                        for (int end = 0; end < 5; ++end) {
                            frameValues[end] = input.readShort();
                        }

                        Language.names[j] = input.readUTF();
                        Language.labels[j] = input.readUTF();

                        Frame frame = new Frame(frameData, frameType, frameValues);
                        // Frames are appended, so calling this twice grows Language.records while
                        // names and descriptions are replaced.
                        Language.records.addElement(frame);
                    }
                } catch (Exception e) {
                }
                break;
            case 1:
                try {
                    // ItemBank.groups is emptied first, and the parsed groups go in through
                    // setGroups only after every group is read; a truncated record leaves it
                    // empty.
                    ItemBank.groups = new Vector();
                    Vector groups = new Vector();
                    // The group count is kept in bigImageCount, even if reading later fails.
                    bigImageCount = input.readByte();

                    for (int j = 0; j < bigImageCount; ++j) {
                        byte groupId = input.readByte();
                        ItemGroup2 group = new ItemGroup2(groupId);
                        group.level = input.readShort();
                        byte subgroupCount = input.readByte();
                        Vector subgroups = new Vector();

                        for (int sub = 0; sub < subgroupCount; ++sub) {
                            byte subtype = input.readByte();
                            ItemGroup subgroup = new ItemGroup(subtype);
                            Vector items = new Vector();
                            byte itemCount = input.readByte();

                            // Each item takes 63 bytes, or 64 when subtype is 0 and the flag byte
                            // is present. That is 2 for the id, 2 for the value, 1 for expiry, 6 ×
                            // 8 for stats and 10 level bytes.
                            for (int x = 0; x < itemCount; ++x) {
                                short itemId = input.readShort();
                                byte itemFlag = 0;
                                if (subtype == 0) {
                                    itemFlag = input.readByte();
                                }
                                short itemValue = input.readShort();
                                byte durability = input.readByte();

                                short[] firstStats = new short[6];
                                short[] secondStats = new short[6];
                                byte[] firstBytes = new byte[6];
                                byte[] secondBytes = new byte[6];
                                byte[] thirdBytes = new byte[6];
                                byte[] fourthBytes = new byte[6];

                                // The six stat records are interleaved: each t reads two shorts
                                // and then four bytes, not six of each array in turn.
                                for (int t = 0; t < 6; ++t) {
                                    firstStats[t] = input.readShort();
                                    secondStats[t] = input.readShort();
                                    firstBytes[t] = input.readByte();
                                    secondBytes[t] = input.readByte();
                                    thirdBytes[t] = input.readByte();
                                    fourthBytes[t] = input.readByte();
                                }

                                byte[] levelData = new byte[10];

                                for (int t = 0; t < 10; ++t) {
                                    levelData[t] = input.readByte();
                                }

                                ItemSlot slot = new ItemSlot(itemId, subtype, firstStats, secondStats, firstBytes, secondBytes, thirdBytes, fourthBytes, itemValue, itemFlag);
                                slot.expireDays = durability;
                                slot.clearBonuses();
                                slot.setAbilities(levelData);
                                // setAbilities and setFixedBonuses both read the same 10-byte block.
                                slot.setFixedBonuses(levelData);
                                items.addElement(slot);
                            }

                            subgroup.items = items;
                            subgroups.addElement(subgroup);
                        }

                        group.subgroups = subgroups;
                        groups.addElement(group);
                    }

                    ItemBank.setGroups(groups);
                    // After the groups come length-prefixed images: one for EquipMenu.itemImage,
                    // then exactly ten for ItemBank.statusImages, each a short length followed by
                    // encoded image bytes.
                    short iconLength = input.readShort();
                    byte[] iconData = new byte[iconLength];
                    input.read(iconData, 0, iconLength);
                    EquipMenu.itemImage = Image.createImage(iconData, 0, iconLength);

                    for (int j = 0; j < 10; ++j) {
                        short imageLength;
                        byte[] imageData = new byte[imageLength = input.readShort()];
                        input.read(imageData, 0, imageLength);
                        ItemBank.statusImages[j] = Image.createImage(imageData, 0, imageLength);
                    }
                } catch (IOException e) {
                }
                break;
            case 2:
                try {
                    byte captionCount;
                    // The layout is a count byte, then for each caption a modified-UTF name and an
                    // unsigned threshold byte, so thresholds range from 0 to 255.
                    Captions.names = new String[captionCount = input.readByte()];
                    Captions.thresholds = new int[captionCount];

                    for (int j = 0; j < captionCount; ++j) {
                        Captions.names[j] = input.readUTF();
                        Captions.thresholds[j] = input.readUnsignedByte();
                    }

                    // Runs only after every caption has been read; a read failure skips the reload
                    // and leaves names or thresholds partly filled.
                    TerrainMidlet.instance.reload();
                } catch (IOException e) {
                }
                break;
            default:
                break;
        }

        // Both streams are closed whichever case ran, the default included, and a close failure is
        // ignored.
        try {
            input.close();
            byteStream.close();
        } catch (IOException e) {
        }
    }

    /**
     * The argument order flips here: MathUtil.writeRecord takes the data first, then the record
     * name.
     */
    public static void saveRecord(String name, byte[] data) {
        MathUtil.writeRecord(data, name);
    }

    public static byte[] loadRecord(String name) {
        return MathUtil.readRecord(name);
    }

    /**
     * Stores the byte through MathUtil.saveInt, widened to an int.
     */
    public static void saveRecordByte(String name, byte value) {
        MathUtil.saveInt(name, value);
    }

    /**
     * Cuts frame n out of a vertical strip of square frames whose side is the image width, keeping
     * alpha: with width 32, frame 3 is the 32×32 block starting at y 96.
     */
    public static Image extractFrame(Image image, int frame) {
        int size;
        int[] pixels;
        image.getRGB(pixels = new int[(size = image.getWidth()) * size], 0, size, 0, frame * size, size, size);
        return Image.createRGBImage(pixels, size, size, true);
    }

    /**
     * The result keeps the source's width and height, so the rotated picture is cropped to the
     * original box. With drawDirectly it is drawn and null is returned; otherwise the new image is
     * returned.
     */
    public static Image drawRotated(Image image, int angle, Graphics graphics, int centerX, int centerY, boolean drawDirectly) {
        int width;
        int height;
        int[] source = new int[(width = image.getWidth()) * (height = image.getHeight())];
        image.getRGB(source, 0, width, 0, 0, width, height);
        int[] target = new int[width * height];
        // Each value is divided by 1000 and multiplied by 256, so 1000 becomes 256, which is 1.0
        // in 8-bit fixed point.
        int sin = 256 * MathUtil.sine(angle) / 1000;
        int cos = 256 * MathUtil.cosine(angle) / 1000;
        int rowOffset = height >> 1;

        // fixed-point (8 bit) inverse mapping of every target pixel onto the source
        for (int row = 0; row < height; ++row) {
            int targetIndex = row * width;
            // A row starts at the target point (column 0, row), taken relative to the centre,
            // rotated and moved back by the source centre. With sin 0 and cos 256 this gives x 0
            // and y row × 256, a plain copy.
            int sourceX = -rowOffset * sin - (width >> 1) * cos + (width >> 1 << 8);
            int sourceY = -rowOffset * cos + (width >> 1) * sin + (height >> 1 << 8);

            for (int column = 0; column < width; ++column) {
                int pixelX = sourceX >> 8;
                int pixelY = sourceY >> 8;
                // Coordinates outside the source clamp to the nearest edge, so uncovered target
                // pixels repeat border pixels rather than becoming transparent.
                if (pixelX < 0) {
                    pixelX = 0;
                }

                if (pixelY < 0) {
                    pixelY = 0;
                }

                if (pixelX > width - 1) {
                    pixelX = width - 1;
                }

                if (pixelY > height - 1) {
                    pixelY = height - 1;
                }

                target[targetIndex++] = source[pixelX + pixelY * width];
                // Each column step adds (cos, -sin), the rotated unit step in x, to the source
                // point.
                sourceX += cos;
                sourceY -= sin;
            }

            // rowOffset counts down from height / 2, so the row term follows the target row
            // relative to the centre.
            --rowOffset;
        }

        if (drawDirectly) {
            // In direct mode it draws centred at (centerX, centerY) and returns null. Drawn as an
            // image: MicroEmulator's drawRGB ignores the translation and the clip.
            graphics.drawImage(Image.createRGBImage(target, width, height, true), centerX, centerY, 3);
            return null;
        } else {
            return Image.createRGBImage(target, width, height, true);
        }
    }

    /**
     * Bounds are inclusive, so a rect at x 0 with width 10 accepts pointerX 0 through 10. When the
     * pointer is neither down nor just released, the result is false.
     */
    public static boolean pointerInRect(int x, int y, int width, int height) {
        return pointerDown || pointerReleased
                ? pointerX >= x && pointerX <= x + width && pointerY >= y && pointerY <= y + height
                : false;
    }

    public static void showMessage(String message) {
        // Only the second command slot is used, labelled with a fixed "OK" rather than
        // Strings.okLabel().
        dialog.setMessage(message, (MenuCommand) null, new MenuCommand("OK", new OkAction()), (MenuCommand) null);
        popup = dialog;
    }

    public static void showOkDialog(String message, Action action) {
        // ChainedAction clears the popup before running action, so action can open a new dialog in
        // the shared popup without that dialog being cleared afterwards.
        dialog.setMessage(message, (MenuCommand) null, new MenuCommand("OK", new ChainedAction(action)), (MenuCommand) null);
        popup = dialog;
    }

    public static void showYesNoDialog(String message, Action action) {
        // The unlabelled middle command runs the same action as OK, so both confirm; Cancel closes
        // through DismissAction.
        dialog.setMessage(message, new MenuCommand(Strings.okLabel(), action), new MenuCommand("", action),
                new MenuCommand(Strings.cancelLabel(), new DismissAction()));
        popup = dialog;
    }

    /**
     * Like showYesNoDialog, but cancel runs the caller's cancelAction instead of DismissAction.
     */
    public static void showConfirmDialog(String message, Action okAction, Action cancelAction) {
        dialog.setMessage(message, new MenuCommand(Strings.okLabel(), okAction), new MenuCommand("", okAction),
                new MenuCommand(Strings.cancelLabel(), cancelAction));
        popup = dialog;
    }

    public static void showCancelDialog(String message) {
        dialog.setMessage(message, (MenuCommand) null, new MenuCommand("Cancel", new CancelAction()), (MenuCommand) null);
        popup = dialog;
    }

    public static void showInfoDialog(String message) {
        // Passes no commands at all, unlike the other helpers; closePopup() clears it.
        dialog.setMessage(message, (MenuCommand) null, (MenuCommand) null, (MenuCommand) null);
        popup = dialog;
    }

    public static void closePopup() {
        popup = null;
    }

    /**
     * Resets every static to its default, nulling the collections, this class's singletons and the
     * current scene. cinitclone() has to run before the loop or the key handlers touch updatables
     * or the key arrays again.
     */
    public static void clears() {
        instance = null;
        frameTick = 0;
        screenWidth = 0;
        screenHeight = 0;
        halfWidth = 0;
        halfHeight = 0;
        scene = null;
        useGameActions = false;
        isRim = false;
        updatables = null;
        keyDown = null;
        keyHeld = null;
        pointerX = 0;
        pointerY = 0;
        pointerStartY = 0;
        pointerDown = false;
        pointerReleased = false;
        hasPointer = false;
        loader = null;
        bigImageCount = 0;
        saving = false;
        savingTicks = 0;
        dataVersion = 0;
        iconVersion = 0;
        valuesVersion = 0;
        playerVersion = 0;
        equipVersion = 0;
        levelCVersion = 0;
        delayTicks = 0;
        dialog = null;
        popup = null;
        menuScreen = null;
        panel = null;
        itemMenu = null;
        options = null;
        scrollList = null;
    }
}
