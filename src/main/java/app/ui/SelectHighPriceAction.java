/*
 * Menu action that sets the wheel's price to its highPrice, reached through the BuyMenuAction's
 * owner.
 */
package app.ui;

public final class SelectHighPriceAction implements Action
{
    private BuyMenuAction owner;

    SelectHighPriceAction(BuyMenuAction owner)
    {
        this.owner = owner;
    }

    public final void run()
    {
        this.owner.owner.price = this.owner.owner.highPrice;
    }
}
