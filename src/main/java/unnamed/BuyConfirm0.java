/*
 * Buys the selected unit with gold (currency code 0) if gold covers costA[selected]; otherwise
 * shows the not-enough message.
 */
package unnamed;

import coreLG.GameCanvas;
import coreLG.TerrainMidlet;

public final class BuyConfirm0 implements Callback {
	
	BuyConfirm0(BuyAction0 action) {
	
	}
	public final void run() {
		 if (TerrainMidlet.player.gold >= UnitShopScreen.costA[UnitShopScreen.selected]) {
         	// The unit index is sent relative to typeBase: selected 5 with typeBase 3 sends 2.
         	Cache.getInstance().buyUnit( (byte) (UnitShopScreen.selected - UnitShopScreen.typeBase), (byte) 0);
             GameCanvas.showNotice(Strings.getSuccessMessage());
         } else {
         	GameCanvas.showMessage(Strings.getNotEnoughMessage());
         }
	}

}
