/*
 * Asks the player to confirm a gold purchase of the screen's current item, chaining a
 * PriceAConfirm. For canBuy items the price is scaled by multiplier: priceA 50 with multiplier 3
 * shows 150.
 */
package unnamed;

import coreLG.GameCanvas;

public final class PriceAPrompt implements Callback {
    final ItemListScreen3 screen;

    PriceAPrompt(ItemListScreen3 screen) {
        this.screen = screen;
    }

    public final void run() {
        String message;

        if (screen.getCurrentItem().canBuy)
            message = Strings.getPurchasePrefix() + (screen.currentItem.priceA) * (screen.multiplier)
                        + " " + Strings.getGoldLabel();
        else
            message = Strings.getPurchasePrefix() + (screen.currentItem.priceA)
                    + " " + Strings.getGoldLabel();

        GameCanvas.showConfirm(message, new PriceAConfirm(this));
    }
}
