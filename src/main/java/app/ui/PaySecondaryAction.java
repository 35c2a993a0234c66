/*
 * Menu choice that buys the chosen quantity of the current item with currency code 1, priced by
 * posY.
 */
package app.ui;

public final class PaySecondaryAction implements Action {
    private BuyListener owner;

    PaySecondaryAction(BuyListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.owner.buy((byte)1, ShopScreen.getCurrentItem().kind, (byte)ShopScreen.quantity);
    }
}
