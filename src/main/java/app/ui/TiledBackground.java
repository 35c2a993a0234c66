/*
 * Fills a rectangle with copies of a shared tile image laid on a 120 by 40 grid, clipped to where
 * the rectangle overlaps the caller's clip. The tile comes from BattleScreen when the class
 * initialises, and clears drops it.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TiledBackground {

    private static Image tile;

    static {
        Static.regClass(56);
        cinitclone();
    }

    public static void cinitclone() {
        tile = BattleScreen.transparentImage;
    }

    public static void fillTiled(Graphics g, int x, int y, int width, int height) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        // The intersection of the target rectangle and the current clip; e.g. a clip starting at x
        // 50 and a rectangle at x 0 give x0 50.
        int x0 = Math.max(x, clipX);
        int y0 = Math.max(y, clipY);
        int x1 = Math.min(x + width, clipX + clipW);
        int y1 = Math.min(y + height, clipY + clipH);
        int w = x1 - x0;
        int h = y1 - y0;
        // An empty intersection means nothing is drawn and the clip is left as it was.
        if (w > 0 && h > 0) {
            g.setClip(x0, y0, w, h);
            // The extra column and row cover any remainder: width 250 gives 3 columns at x, x+120
            // and x+240.
            int cols = width / 120 + 1;
            int rows = height / 40 + 1;
            for (int i = 0; i < cols; i++) {
                for (int j = 0; j < rows; j++) {
                    g.drawImage(tile, x + i * 120, y + j * 40, Graphics.TOP | Graphics.LEFT);
                }
            }
            // Restores the caller's clip so later drawing is not confined to this rectangle.
            g.setClip(clipX, clipY, clipW, clipH);
        }
    }

    public static void clears(){
        tile =null;
    }
}
