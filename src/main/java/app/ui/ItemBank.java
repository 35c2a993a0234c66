/*
 * Holds the static item catalog and builds a character's five equipment slots from it. The catalog
 * is a Vector of ItemGroup2 set by setGroups. findGroup and findItem walk group type, subgroup id
 * and item id in turn, and copyItem turns a catalog hit into a fresh ItemSlot. draw layers those
 * slots around a body frame taken from Combatant.sprites. The static block registers the class,
 * cinitclone allocates the image arrays, and clears releases all static state.
 */
package app.ui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemBank {

    /**
     * Catalog of ItemGroup2; it must be set through setGroups before any lookup, since findGroup
     * iterates it directly.
     */
    public static Vector groups;
    public ItemSlot[] slots;
    public static Image[] glyphImages;
    public static Image[] statusImages;

    static {
        Static.regClass(41);
        cinitclone();
    }

    public static void cinitclone() {
        glyphImages = new Image[10];
        statusImages = new Image[10];
    }

    public ItemBank() {
        slots = new ItemSlot[5];
    }

    /**
     * Each row of equipMap holds group type, subgroup id and item id, and the first two are
     * narrowed to byte. The map needs at least five rows, and a row with no catalog match leaves
     * its slot null.
     */
    public ItemBank(short[][] equipMap) {
        slots = new ItemSlot[5];
        slots[0] = copyItem((byte) equipMap[0][0], (byte) equipMap[0][1], equipMap[0][2]);
        slots[1] = copyItem((byte) equipMap[1][0], (byte) equipMap[1][1], equipMap[1][2]);
        slots[2] = copyItem((byte) equipMap[2][0], (byte) equipMap[2][1], equipMap[2][2]);
        slots[3] = copyItem((byte) equipMap[3][0], (byte) equipMap[3][1], equipMap[3][2]);
        slots[4] = copyItem((byte) equipMap[4][0], (byte) equipMap[4][1], equipMap[4][2]);
    }

    public static void setGroups(Vector groups) {
        ItemBank.groups = groups;
    }

    /**
     * Linear scan that returns the first group with a matching type, or null; null elements are
     * skipped.
     */
    public static ItemGroup2 findGroup(byte groupType) {
        ItemGroup2 group = null;
        for (int i = 0; i < groups.size(); i++) {
            group = (ItemGroup2) groups.elementAt(i);
            if (group != null && group.type == groupType) {
                return group;
            }
        }
        return null;
    }

    /**
     * On a hit, the catalog item's own category is overwritten with groupType before it is
     * returned, so copyItem copies that value.
     */
    public static ItemSlot findItem(byte groupType, byte index, short type) {
        ItemGroup2 group = findGroup(groupType);
        ItemSlot item = null;
        if (group == null) {
            return null;
        }
        ItemGroup nGroup = null;
        for (int i = 0; i < group.subgroups.size(); i++) {
            nGroup = (ItemGroup) group.subgroups.elementAt(i);
            if (nGroup != null && nGroup.id == index) {
                for (int j = 0; j < nGroup.items.size(); j++) {
                    item = (ItemSlot) nGroup.items.elementAt(j);
                    if (item != null && item.id == type) {
                        item.category = groupType;
                        return item;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Builds a new slot from the catalog entry's fields; name, description and the frame arrays are
     * shared by reference, not duplicated.
     */
    public static ItemSlot copyItem(byte groupType, byte b, short type) {
        ItemSlot item = new ItemSlot();
        ItemSlot instance = findItem(groupType, b, type);
        if (instance != null) {
            item.category = instance.category;
            item.slot = instance.slot;
            item.id = instance.id;
            item.name = instance.name;
            item.description = instance.description;
            item.copyBonusesFrom(instance);
            item.level = instance.level;
            item.price = instance.price;

            item.rentPrice = instance.rentPrice;
            item.offsetX = instance.offsetX;
            item.offsetY = instance.offsetY;
            item.frameX = instance.frameX;
            item.frameY = instance.frameY;
            item.frameW = instance.frameW;
            item.frameH = instance.frameH;
            item.iconId = instance.iconId;
            item.expireDays = instance.expireDays;
            return item;
        } else {
            return null;
        }
    }

    public final void draw(Graphics g, int dir, int stage, int x, int y) {
        // Any exception thrown while drawing is swallowed, which leaves the remaining layers of
        // that call undrawn.
        try {
            // Layer order is slot 0, slot 4, the body frame, then slots 1 to 3, so later slots
            // appear on top.
            if (slots[0] != null) {
                slots[0].draw(g, dir, stage, x, y);
            }
            if (slots[4] != null) {
                slots[4].draw(g, dir, stage, x, y);
            }
            // the body frame is drawn between the back layers and the front layers
            Image img = Combatant.sprites[slots[0].category];
            // The sheet holds ten equal frames stacked vertically: with a sheet 400 pixels tall
            // each frame is 40 high, and stage 3 starts at y 120.
            int w = img.getWidth();
            int h = img.getHeight() / 10;
            // The frame is anchored bottom centre, so x, y marks its bottom middle; dir is passed
            // as the region transform.
            g.drawRegion(img, 0, stage * h, w, h, dir, x, y, Graphics.BOTTOM | Graphics.HCENTER);
            if (slots[1] != null) {
                slots[1].draw(g, dir, stage, x, y);
            }
            if (slots[2] != null) {
                slots[2].draw(g, dir, stage, x, y);
            }
            if (slots[3] != null) {
                slots[3].draw(g, dir, stage, x, y);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Drops the catalog and the image arrays; cinitclone must run again before the arrays are
     * used.
     */
    public static void clears() {
        groups = null;
        glyphImages = null;
        statusImages = null;
    }
}
