package app.ui;

import app.ui.coreLG.GameCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The backdrop of the menus and the level background of a battle: the sky, a far layer (topImage)
 * and a near layer (bottomImage) stacked at the bottom of the level, and the shared menu art.
 */
public final class Background {
    public static Image splashImage;
    public static Image cloudImage;
    public static Image sunImage;
    public static Image hoverImage;
    public static Image topImage;
    public static Image bottomImage;
    public static Image hillImage;
    public static Image canopyImage;
    public static Image hintImage;
    public static Image columnImage;
    public static Image baseImage;
    /** World y of the water line; Language sets it from the level height and the two layers. */
    public static int horizonY;
    /** Sky colour by background kind. */
    private static final int[] SKY_COLORS = {0x77D2FF, 0xF0B870, 0x35507A};

    private final byte kind;
    /** Start offsets of the far layer, from the level record. */
    public int scrollX;
    public int scrollY;
    /** Drift of the far layer, one pixel per update. */
    private int drift;

    static {
        Static.regClass(6);
        cinitclone();
    }

    public static void cinitclone() {
        splashImage = Screen.loadImage("/bg/splash.png");
        cloudImage = Screen.loadImage("/bg/cloud.png");
        sunImage = Screen.loadImage("/bg/sun.png");
        hoverImage = Screen.loadImage("/bg/hover.png");
        topImage = Screen.loadImage("/bg/top.png");
        bottomImage = Screen.loadImage("/bg/bottom.png");
        hillImage = Screen.loadImage("/bg/hill.png");
        canopyImage = Screen.loadImage("/bg/canopy.png");
        hintImage = Screen.loadImage("/bg/hint.png");
        columnImage = Screen.loadImage("/bg/column.png");
        baseImage = Screen.loadImage("/bg/base.png");
    }

    public Background(byte kind) {
        this.kind = kind;
    }

    /** The menu backdrop: the sky over the whole screen. */
    public static void draw(Graphics g) {
        g.setColor(SKY_COLORS[0]);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    /** The ground strip along the bottom of a menu screen. */
    public static void drawForeground(Graphics g) {
        // Pinned to the screen bottom and tiled from x 0, so it does not move with the camera.
        tile(g, bottomImage, 0, GameCanvas.screenHeight - bottomImage.getHeight());
    }

    private static void tile(Graphics g, Image image, int x, int y) {
        int width = image.getWidth();
        // This brings x into (-width, 0] so the first copy covers the left edge. Width 64 and x
        // 100 give 36, then -28. Java's % keeps the sign, so x -100 gives -36 and stays.
        x %= width;
        if (x > 0) {
            x -= width;
        }
        for (; x < GameCanvas.screenWidth; x += width) {
            g.drawImage(image, x, y, 0);
        }
    }

    public final void reset() {
        // Wraps at the far layer's width, so drift stays in 0..width-1 and the offset in paint
        // never grows without bound.
        if (++drift >= topImage.getWidth()) {
            drift = 0;
        }
    }

    /**
     * Drawn in screen coordinates before the camera is applied: the far layer moves at half the
     * camera speed, the near layer with the camera.
     */
    public final void paint(Graphics g) {
        // The & 0xFF turns a negative kind into 0..255 before the modulo. Kind -1 gives 255 % 3 =
        // 0.
        g.setColor(SKY_COLORS[(kind & 0xFF) % SKY_COLORS.length]);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        int top = horizonY - 37 - Model.cameraY;
        tile(g, topImage, scrollX - drift - (Model.cameraX >> 1), top + scrollY);
        // The near layer starts exactly where the far layer's image ends, so the two stack without
        // a gap.
        tile(g, bottomImage, -Model.cameraX, top + topImage.getHeight());
    }

    public static void clears() {
        splashImage = null;
        cloudImage = null;
        sunImage = null;
        hoverImage = null;
        topImage = null;
        bottomImage = null;
        hillImage = null;
        canopyImage = null;
        hintImage = null;
        columnImage = null;
        baseImage = null;
        horizonY = 0;
    }
}
