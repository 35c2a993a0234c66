/*
 * Keeps a static list of IconEntry pairs and finds images by id with a linear scan. add appends
 * without checking for duplicates, so has and get stop at the earliest entry added for an id.
 */
package app.ui;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class IconRegistry {
    private static Vector entries;

    static {
        Static.regClass(30);
        cinitclone();
    }

    public static void cinitclone() {
        // Replaces the list, dropping every earlier entry.
        IconRegistry.entries = new Vector();
    }

    public static void add(final IconEntry iconEntry) {
        IconRegistry.entries.addElement(iconEntry);
    }

    public static boolean has(final int n) {
        for (int i = 0; i < IconRegistry.entries.size(); ++i) {
            if (((IconEntry) IconRegistry.entries.elementAt(i)).id == n) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when no entry carries the id.
     */
    public static Image get(final int n) {
        for (int i = 0; i < IconRegistry.entries.size(); ++i) {
            if (((IconEntry) IconRegistry.entries.elementAt(i)).id == n) {
                return ((IconEntry) IconRegistry.entries.elementAt(i)).icon;
            }
        }
        return null;
    }

    /**
     * After this, add and lookups need cinitclone first.
     */
    public static void clears() {
        IconRegistry.entries = null;
    }
}
