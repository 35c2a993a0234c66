/*
 * Menu action that sets the wheel's price to its lowPrice, reached through the BuyMenuAction's
 * owner.
 */
package app.ui;

public final class SelectLowPriceAction implements Action
{
    private BuyMenuAction owner;

    SelectLowPriceAction(BuyMenuAction owner)
    {
        this.owner = owner;
    }

    public final void run()
    {
        this.owner.owner.price = this.owner.owner.lowPrice;
    }
}
