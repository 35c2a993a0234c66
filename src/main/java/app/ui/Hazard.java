package app.ui;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One piece of the battle map: an image placed at (x, y) whose opaque pixels are solid ground.
 * Explosions clear pixels; the pixels are kept in frames (ARGB, row by row).
 */
public final class Hazard {
    /** Draw the pixels with drawRGB instead of rebuilding an image after each hit. */
    public static boolean drawRgb;
    /** Image of the web a web shot leaves on the map. */
    public static Image defaultKind;
    public int id;
    public int x, y, width, height;
    public int[] frames;
    /** Only active pieces can be destroyed. */
    public boolean active;
    private Image image;
    private boolean dirty;

    static {
        Static.regClass(28);
        cinitclone();
    }

    public static void cinitclone() {
        try {
            // If the resource cannot be loaded, the exception is swallowed and defaultKind stays
            // null.
            defaultKind = Image.createImage("/map/web.png");
        } catch (IOException e) {
        }
    }

    public Hazard(int id, int x, int y, Image image, boolean active) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.active = active;
        // A null image leaves frames null, which pixelAt, carve and paint treat as an empty piece.
        if (image != null) {
            this.setImage(image);
        }
    }

    public final void setImage(Image image) {
        this.image = image;
        this.width = image.getWidth();
        this.height = image.getHeight();
        this.frames = new int[this.width * this.height];
        // The pixels are copied into frames so carving can change them. The image keeps being
        // drawn until an update after a hit rebuilds it.
        image.getRGB(this.frames, 0, this.width, 0, 0, this.width, this.height);
    }

    public final int pixelAt(int localX, int localY) {
        if (this.frames == null || localX < 0 || localY < 0 || localX >= this.width || localY >= this.height) {
            // Points outside the piece, or in a piece with no pixels, read as 0, the same as a
            // cleared pixel.
            return 0;
        }
        return this.frames[localY * this.width + localX];
    }

    /** Blast box of a shot type: big shells blow larger holes. */
    public static int widthOf(byte type) {
        // Example: type 3 gives a 60 x 48 box, types 4, 5, 16 and 36 give 50 x 40, and all others
        // 36 x 28.
        return type == 3 ? 60 : (type == 4 || type == 5 || type == 16 || type == 36 ? 50 : 36);
    }

    public static int heightOf(byte type) {
        return widthOf(type) * 4 / 5;
    }

    public final void hit(int centerX, int centerY, byte type) {
        this.carve(centerX, centerY, widthOf(type), heightOf(type));
    }

    /** Clears the ellipse of size w x h centred on the world point (centerX, centerY). */
    public final void carve(int centerX, int centerY, int w, int h) {
        if (this.frames == null || w <= 0 || h <= 0) {
            return;
        }
        int rx = w / 2, ry = h / 2;
        // Only the part of the blast box that lies inside this piece is visited, in local pixel
        // coordinates.
        for (int py = Math.max(0, centerY - ry - this.y); py < Math.min(this.height, centerY + ry - this.y); py++) {
            int dy = py + this.y - centerY;
            for (int px = Math.max(0, centerX - rx - this.x); px < Math.min(this.width, centerX + rx - this.x); px++) {
                int dx = px + this.x - centerX;
                // Ellipse test (dx/rx)^2 + (dy/ry)^2 <= 1, multiplied out to avoid division. For
                // rx 30 and ry 24 the right side is 518400.
                if (dx * dx * ry * ry + dy * dy * rx * rx <= rx * rx * ry * ry) {
                    this.frames[py * this.width + px] = 0;
                }
            }
        }
        // Marked dirty even when no pixel fell inside the ellipse.
        this.dirty = true;
    }

    public final void update() {
        if (this.dirty && !drawRgb) {
            // Rebuilt at most once per update, however many hits landed. With drawRgb the array is
            // drawn directly and no image is built.
            this.image = Image.createRGBImage(this.frames, this.width, this.height, true);
        }
        this.dirty = false;
    }

    public final void paint(Graphics g) {
        if (this.frames == null) {
            return;
        }
        if (drawRgb) {
            g.drawRGB(this.frames, 0, this.width, this.x, this.y, this.width, this.height, true);
        } else {
            g.drawImage(this.image, this.x, this.y, 0);
        }
    }

    public static void clears() {
        // Resets the drawing mode to images for the next session.
        drawRgb = false;
        defaultKind = null;
    }
}
