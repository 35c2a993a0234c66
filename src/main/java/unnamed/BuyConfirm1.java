/*
 * Buys the selected unit with coins (currency code 1) if coins cover costB[selected]; otherwise
 * shows the not-enough message.
 */
package unnamed;

import coreLG.GameCanvas;
import coreLG.TerrainMidlet;

public final class BuyConfirm1 implements Callback {
	
	BuyConfirm1(BuyAction1 action) {
		
	}
	
	public final void run() {
         if (TerrainMidlet.player.coins >= UnitShopScreen.costB[UnitShopScreen.selected]) {
        	// The unit index is sent relative to typeBase: selected 5 with typeBase 3 sends 2.
        	Cache.getInstance().buyUnit( (byte) (UnitShopScreen.selected-UnitShopScreen.typeBase), (byte) 1);
         	 GameCanvas.showNotice(Strings.getSuccessMessage());
         } else {
         	GameCanvas.showMessage(Strings.getNotEnoughMessage());
         }
	}
}
