/*
 * Menu choice that buys the chosen quantity of the current item with currency code 0, priced by
 * posX.
 */
package app.ui;

public final class PayPrimaryAction implements Action {
    private BuyListener owner;

    PayPrimaryAction(BuyListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.owner.buy((byte)0, ShopScreen.getCurrentItem().kind, (byte)ShopScreen.quantity);
    }
}
