/*
 * When the player's coins cover costs at the selected card, reports a type-0 upgrade for
 * selectedIndex minus stride and shows success. Otherwise it shows a shortage message. With
 * selectedIndex 5 and stride 3, index 2 is reported.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;
import app.ui.coreLG.TerrainMidlet;

public final class UpgradeFirstStatAction implements Action {
    UpgradeFirstStatAction(final BuyFirstStatAction buyFirstStatAction) {
    }
    
    @Override
    public final void run() {
      if (TerrainMidlet.player.coins >= UpgradeScreen.costs[UpgradeScreen.selectedIndex]) {
        Analytics.getInstance().upgradeStat((byte)(UpgradeScreen.selectedIndex - UpgradeScreen.stride),(byte)0);
        GameCanvas.showInfoDialog(Strings.purchaseSuccess());
      } else {
        GameCanvas.showMessage(Strings.notEnoughGold());
      }
    }
}
