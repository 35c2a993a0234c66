/*
 * Confirm step of a coin purchase: shows the done message, zeroes the item's count, then sends
 * currency code 1, the item id and multiplier to Cache.
 */
package unnamed;

import coreLG.GameCanvas;

public final class PriceBConfirm implements Callback {
    private PriceBPrompt prompt;

    PriceBConfirm(PriceBPrompt prompt) {
        this.prompt = prompt;
    }

    public final void run() {
    	GameCanvas.showMessage(Strings.getDoneMessage());
        prompt.screen.getCurrentItem().count = 0;
        Cache.getInstance().sendPurchase( (byte) 1,  (byte) 1,
                (byte) (prompt.screen.getCurrentItem().id),
                (byte) (prompt.screen.multiplier));
    }
}
