package app.ui;

import app.ui.coreLG.GameCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Base of every screen: the canvas paints the current scene, runs update() every frame and
 * handleInput() when no popup or menu is open. Holds the three soft keys (left, center on fire,
 * right) and the shared layout sizes and drawing helpers.
 */
public class Screen {
    /** Height of one text row. */
    public static int lineHeight;
    /** Height of the soft-key bar at the bottom of the screen. */
    public static int commandBarHeight;
    /** Offset of pointer positions on touch devices; GameCanvas sets it. */
    public static int pointerOffset;
    public static Image coinIcon;
    public static Image honorIcon;
    public static Image completeIcon;
    public static Image incompleteIcon;

    public MenuCommand leftCommand;
    public MenuCommand centerCommand;
    public MenuCommand rightCommand;
    /** The screen this one was entered from. */
    public Screen previousScreen;
    /** True while a chosen menu action has taken over and the menu stays hidden. */
    public boolean inAction;

    static {
        Static.regClass(2);
        cinitclone();
    }

    public static void cinitclone() {
        // Rows get four pixels of padding and the bar six more: font height 12 gives rows of 16
        // and a bar of 22.
        lineHeight = Font.getDefaultFont().getHeight() + 4;
        commandBarHeight = lineHeight + 6;
        coinIcon = loadImage("/ui/coin.png");
        honorIcon = loadImage("/ui/honor.png");
        completeIcon = loadImage("/ui/complete.png");
        incompleteIcon = loadImage("/ui/incomplete.png");
    }

    /**
     * Any failure yields null, so each icon may be null and drawing code must allow for that.
     */
    static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (Exception e) {
            return null;
        }
    }

    /** Makes this screen the one the canvas paints and updates. */
    public void onShow() {
        GameCanvas.scene = this;
    }

    /** Shows this screen and remembers the one it was entered from. */
    public void onEnter(Screen previous) {
        // Set before onShow, so a subclass's onShow can already read it.
        previousScreen = previous;
        onShow();
    }

    /** True while this screen is the one the canvas shows. */
    public boolean isActive() {
        return GameCanvas.scene == this;
    }

    /** Runs every frame, also while a popup is open. */
    public void update() {
    }

    /** Runs the soft keys: key press or a tap on their area at the bottom. */
    public void handleInput() {
        // Left, center, right, in that order. Each flag is cleared before its action, so one press
        // fires once, and a later check sees any keys an earlier action cleared.
        if (GameCanvas.keyDown[12] || isPressed((byte) 0)) {
            GameCanvas.keyDown[12] = false;
            run(leftCommand);
        }

        if (GameCanvas.keyDown[5] || isPressed((byte) 2)) {
            GameCanvas.keyDown[5] = false;
            run(centerCommand);
        }

        if (GameCanvas.keyDown[13] || isPressed((byte) 1)) {
            GameCanvas.keyDown[13] = false;
            run(rightCommand);
        }
    }

    private static void run(MenuCommand command) {
        if (command != null && command.action != null) {
            command.action.run();
        }
    }

    /** Raw key code, before it is mapped to a key slot. */
    public void handleKey(int keyCode) {
    }

    /** Draws the soft-key labels. */
    public void paint(Graphics g) {
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // Only the scene draws soft keys, not a screen drawn under it; and while a popup, the menu
        // list or the item menu is up, only its own soft keys are drawn.
        if (this != GameCanvas.scene || GameCanvas.popup != null || GameCanvas.scrollList.active || GameCanvas.itemMenu.open) {
            return;
        }
        // Same bottom margin as Popup: 10 on touch screens, 3 otherwise.
        int y = GameCanvas.screenHeight - TextRenderer.instance.getHeight() - (GameCanvas.hasPointer ? 10 : 3);
        if (leftCommand != null) {
            TextRenderer.instance.drawString(g, leftCommand.label, 5, y, 0);
        }

        if (centerCommand != null) {
            TextRenderer.instance.drawString(g, centerCommand.label, GameCanvas.halfWidth, y, 2);
        }

        if (rightCommand != null) {
            TextRenderer.instance.drawString(g, rightCommand.label, GameCanvas.screenWidth - 5, y, 1);
        }
    }

    /**
     * True when the pointer was released this frame on a soft-key area: 0 left, 1 right, 2 center
     * (each a third of the bar).
     */
    public static boolean isPressed(byte area) {
        if (!GameCanvas.pointerReleased) {
            return false;
        }

        // Integer thirds: width 240 gives left 0 to 79, center 80 to 159 and right 160 to 239.
        int width = GameCanvas.screenWidth / 3;
        // Any area code other than 0 or 1 falls to center.
        int x = area == 0 ? 0 : (area == 1 ? GameCanvas.screenWidth - width : width);
        return GameCanvas.pointerInRect(x, GameCanvas.screenHeight - commandBarHeight, width, commandBarHeight);
    }

    /** Clears every key press of this frame. */
    public static void resetKeys() {
        for (int i = 0; i < GameCanvas.keyDown.length; ++i) {
            GameCanvas.keyDown[i] = false;
        }
    }

    public static void playClick() {
        Init.play(2);
    }

    /** Framed panel. */
    public static void drawPanel(int x, int y, int width, int height, Graphics g) {
        g.setColor(0xFFF4D6);
        g.fillRoundRect(x, y, width, height, 8, 8);
        g.setColor(0x17393E);
        g.drawRoundRect(x, y, width, height, 8, 8);
    }

    /**
     * Panel centred across the screen, (size << 5) + 56 pixels wide, with the title at its top.
     */
    public static void drawBox(Graphics g, int y, int size, int height, String title) {
        // Grows 32 pixels per size step on a base of 56: size 2 gives 120.
        int width = (size << 5) + 56;
        drawPanel(GameCanvas.halfWidth - width / 2, y, width, height, g);
        if (title != null && title.length() > 0) {
            TextRenderer.instance.drawString(g, title, GameCanvas.halfWidth, y + 4, 2);
        }
    }

    /** Panel behind the centred setting drawn over the backdrop. */
    public static void drawBackground(Graphics g) {
        // A 140 by 96 panel centred on the screen.
        drawPanel(GameCanvas.halfWidth - 70, GameCanvas.halfHeight - 48, 140, 96, g);
    }

    /**
     * Zeroes the sizes and drops the icons. cinitclone must run again before any layout, since row
     * math divides by lineHeight.
     */
    public static void clears() {
        lineHeight = 0;
        commandBarHeight = 0;
        pointerOffset = 0;
        coinIcon = null;
        honorIcon = null;
        completeIcon = null;
        incompleteIcon = null;
    }
}
