/*
 * Fills a rectangle by repeating one image in a 120 by 40 grid, clipped to the intersection of the
 * rectangle and the caller's clip, which is restored afterwards.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TiledBackground {

    private static Image tileImage;

    static {
        Static.regClass(56);
        cinitclone();
    }

    /**
     * Captures the world's image when the class loads; after clears it stays null until this runs
     * again.
     */
    public static void cinitclone() {
        tileImage = GameWorld.transparentImage;
    }

    public static void drawTiled(Graphics g, int x, int y, int width, int height) {
        int oldClipX = g.getClipX();
        int oldClipY = g.getClipY();
        int oldClipWidth = g.getClipWidth();
        int oldClipHeight = g.getClipHeight();

        // Áp dụng vùng clip
        int newClipX = Math.max(x, oldClipX);
        int newClipY = Math.max(y, oldClipY);
        int newClipWidth = Math.min(x + width, oldClipX + oldClipWidth) - newClipX;
        int newClipHeight = Math.min(y + height, oldClipY + oldClipHeight) - newClipY;

        // An empty intersection returns before setClip, so the caller's clip is left untouched.
        if (newClipWidth <= 0 || newClipHeight <= 0) {
            return;
        }

        g.setClip(newClipX, newClipY, newClipWidth, newClipHeight);

        int tileWidth = 120;
        int tileHeight = 40;
        // One extra tile per axis covers the remainder: width 250 gives 3 columns spanning 360
        // pixels, and the clip cuts the overflow.
        int tilesX = width / tileWidth + 1;
        int tilesY = height / tileHeight + 1;

        // Vẽ lặp tile theo grid
        for (int i = 0; i < tilesX; i++) {
            for (int j = 0; j < tilesY; j++) {
                int drawX = x + i * tileWidth;
                int drawY = y + j * tileHeight;
                g.drawImage(tileImage, drawX, drawY, 0);
            }
        }

        // Khôi phục vùng clipping
        g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
    }

    public static void clears() {
        tileImage = null;
    }
}
