package app.ui;

import javax.microedition.lcdui.Image;

/**
 * One crafting formula shown by ItemListScreen: the product, the equip it needs and the material
 * rows. The material arrays are parallel, one entry per material.
 */
public final class ItemEntry {
    public int formulaId;
    public ItemSlot product;
    /**
     * Shown against the player's level as level/required on the detail screen.
     */
    public int levelRequired;
    public ItemSlot requiredEquip;
    /**
     * Shown as 1/1 when true and 0/1 otherwise.
     */
    public boolean hasEquip;
    /** True when every requirement is met, so the formula can be made. */
    public boolean finished;
    public Image[] materialIcons;
    public String[] materialCounts;
    public String[] materialNames;
    public int[] materialIds;
    public String[] details;
    /** Height of the detail lines, 18 pixels each; rows below them move down by it. */
    public int detailHeight;
}
