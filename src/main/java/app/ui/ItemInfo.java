/*
 * Plain mutable record of one item's kind, slot, count, tier, lock flag, price and name.
 */
package app.ui;

public final class ItemInfo {

    public byte kind;
    public byte slot;
    public byte count;
    public byte tier;
    public boolean locked;
    public int price;
    public String name;
}
