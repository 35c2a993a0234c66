package app.ui;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.ui.coreLG.TerrainMidlet;

/**
 * The stat icon sheet (a strip of 16x16 icons, one row per stat) and the level progress bar shown
 * under the player's level.
 */
public final class StatusBar {
    public static Image sheet;

    static {
        try {
            // If loading fails, sheet stays null.
            sheet = Image.createImage("/staticons.png");
        } catch (IOException e) {
        }
    }

    /**
     * Draws a 102 pixel wide bar at x, y filled one pixel per percent of the player's level
     * progress.
     */
    public static void drawAt(Graphics g, int x, int y) {
        // A 102x10 frame around a 100x8 track, so a percent of 0 to 100 fills it exactly: 45 fills
        // 45 pixels.
        g.setColor(1521982);
        g.fillRect(x, y, 102, 10);
        g.setColor(2378093);
        g.fillRect(x + 1, y + 1, 100, 8);
        g.setColor(16767817);
        g.fillRect(x + 1, y + 1, TerrainMidlet.player.percent, 8);
    }
}
