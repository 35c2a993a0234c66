/*
 * Shows a confirm prompt with the player's current gold, passing a BuyConfirm0 that makes the gold
 * purchase as its callback.
 */
package unnamed;

import coreLG.GameCanvas;
import coreLG.TerrainMidlet;

public final class BuyAction0 implements Callback {
	
	BuyAction0(UnitShopScreen screen) {
		
	}
	
	public final void run() {
		final String message = Strings.getBuyConfirmPrefix() + TerrainMidlet.player.gold + Strings.getGoldLabel();
        GameCanvas.showConfirm(message, new BuyConfirm0(this));
	}
}
