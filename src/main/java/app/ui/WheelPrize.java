/*
 * Holds one wheel prize and builds its result text when constructed: an item count with the slot's
 * name, a coin amount, an XP amount, or the empty-prize text.
 */
package app.ui;

public final class WheelPrize
{
    byte type;
    byte slot;
    int amount;
    public String description;

    // type: 0 item, 1 coins, 2 XP, 3 nothing
    public WheelPrize(byte type, byte slot, int amount)
    {
        this.type = type;
        this.slot = slot;
        this.amount = amount;

        // Any type outside 0 to 3 leaves description null; e.g. type 1 with 500 gives the prefix,
        // 500, the coin text and a period.
        if(type == 0)
        {
            description = Strings.prizePrefix() + amount + " item " + UnitIcon.names[slot] + ".";
        }

        if(type == 1)
        {
            description = Strings.prizePrefix() + amount + Strings.coinText() + ".";
        }

        if(type == 2)
        {
            description = Strings.prizePrefix() + amount + "XP.";
        }

        if(type == 3)
        {
            description = Strings.emptyPrizeText();
        }
    }
}
