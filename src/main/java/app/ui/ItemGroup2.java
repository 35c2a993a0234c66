/*
 * Catalog group matched by type in ItemBank.findGroup; subgroups holds the ItemGroup entries that
 * findItem searches.
 */
package app.ui;

import java.util.Vector;

public final class ItemGroup2 {

    public byte type;
    public Vector subgroups;
    public short level;

    public ItemGroup2(byte t) {
        this.type = t;

    }
}
