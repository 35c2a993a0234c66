/*
 * Shows a confirm prompt with the player's current coins, passing a BuyConfirm1 that makes the
 * coin purchase as its callback.
 */
package unnamed;

import coreLG.GameCanvas;
import coreLG.TerrainMidlet;

public final class BuyAction1 implements Callback {
	
	BuyAction1(UnitShopScreen screen) {
		
	}
	
	public final void run() {
		final String message = Strings.getBuyConfirmPrefix() + TerrainMidlet.player.coins + Strings.getCoinLabel();
            GameCanvas.showConfirm(message, new BuyConfirm1(this));	
	}
}
