package app.ui;

import java.util.Vector;

/**
 * The items of one equip slot inside an ItemGroup2; ItemBank.findItem matches id against the slot.
 */
public final class ItemGroup {
    public byte id;
    /**
     * Not set by the constructor, so it is null until assigned.
     */
    public Vector items;

    public ItemGroup(byte id) {
        this.id = id;
    }
}
