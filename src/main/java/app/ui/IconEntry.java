/*
 * Pairs an integer id with an image for lookup by IconRegistry.
 */
package app.ui;

import javax.microedition.lcdui.Image;

public final class IconEntry {
    public Image icon;
    public int id;

    public IconEntry(final int id, final Image icon) {
        this.id = id;
        this.icon = icon;
    }
}
