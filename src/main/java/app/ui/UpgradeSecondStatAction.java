/*
 * When the player's gems cover secondaryCosts at the selected card, reports a type-1 upgrade for
 * selectedIndex minus stride and shows success. Otherwise it shows a shortage message. With
 * selectedIndex 5 and stride 3, index 2 is reported.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;
import app.ui.coreLG.TerrainMidlet;

public final class UpgradeSecondStatAction implements Action {
  UpgradeSecondStatAction(final BuySecondStatAction buySecondStatAction) {
  }
  
    @Override
    public final void run() {
      if (TerrainMidlet.player.gems >= UpgradeScreen.secondaryCosts[UpgradeScreen.selectedIndex]) {
        Analytics.getInstance().upgradeStat((byte)(UpgradeScreen.selectedIndex - UpgradeScreen.stride),(byte)1);
        GameCanvas.showInfoDialog(Strings.purchaseSuccess());
      } else {
        GameCanvas.showMessage(Strings.notEnoughGold());
      }
    }
}
