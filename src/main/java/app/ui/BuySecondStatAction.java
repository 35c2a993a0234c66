/*
 * Shows a yes/no dialog whose text embeds the player's current gems and passes the dialog an
 * UpgradeSecondStatAction.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;
import app.ui.coreLG.TerrainMidlet;

public final class BuySecondStatAction implements Action {
  BuySecondStatAction(final UpgradeScreen upgradeScreen) {
  }
  
    @Override
    public final void run() {
      GameCanvas.showYesNoDialog(Strings.confirmPrefix() + TerrainMidlet.player.gems + Strings.getSecondarySuffix(),
                                    new UpgradeSecondStatAction(this));
    }
}
