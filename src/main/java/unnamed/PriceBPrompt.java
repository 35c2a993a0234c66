/*
 * Asks the player to confirm a coin purchase of the screen's current item, chaining a
 * PriceBConfirm. For canBuy items the price is scaled by multiplier: priceB 20 with multiplier 3
 * shows 60.
 */
package unnamed;

import coreLG.GameCanvas;

public final class PriceBPrompt implements Callback {
    final ItemListScreen3 screen;

    PriceBPrompt(ItemListScreen3 screen) {
        this.screen = screen;
    }

    public final void run() {
        String message;

        if (screen.getCurrentItem().canBuy)
            message = Strings.getPurchasePrefix() + (screen.currentItem.priceB) * (screen.multiplier)
                        + " " + Strings.getCoinLabel();
        else
            message = Strings.getPurchasePrefix() + (screen.currentItem.priceB)
                    + " " + Strings.getCoinLabel();

        GameCanvas.showConfirm(message, new PriceBConfirm(this));
    }
}
