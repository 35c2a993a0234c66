/*
 * Confirm step of a gold purchase: shows the done message, zeroes the item's count, then sends
 * currency code 0, the item id and multiplier to Cache.
 */
package unnamed;

import coreLG.GameCanvas;

public final class PriceAConfirm implements Callback {
    private PriceAPrompt prompt;

    PriceAConfirm(PriceAPrompt prompt) {
        this.prompt = prompt;
    }

    public final void run() {

    	GameCanvas.showMessage(Strings.getDoneMessage());
        prompt.screen.getCurrentItem().count = 0;
        Cache.getInstance().sendPurchase( (byte) 1,  (byte) 0,
                (byte) (prompt.screen.getCurrentItem().id),
                (byte) (prompt.screen.multiplier));
    }
}
