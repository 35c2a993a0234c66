/*
 * Pairs a loaded image with the id used to find it in Language's image cache.
 */
package app.ui;

import javax.microedition.lcdui.Image;

public final class ImageCacheEntry {
    public Image image;
    public int id;

    public ImageCacheEntry(Image image, int n) {
        this.image = image;
        this.id = n;
    }
}
