/*
 * Mutable box of position and size values; each constructor fills only its own fields and leaves
 * the rest at zero.
 */
package app.ui;

public final class Bounds {

    public int x;
    public int y;
    public int width;
    public int height;
    public int fillWidth;
    public int fillHeight;

    public Bounds(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public Bounds(int width, int height, int fillWidth, int fillHeight) {
        this.width = width;
        this.height = height;
        this.fillWidth = fillWidth;
        this.fillHeight = fillHeight;
    }
}
