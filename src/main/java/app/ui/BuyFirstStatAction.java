/*
 * Shows a yes/no dialog whose text embeds the player's current coins and passes the dialog an
 * UpgradeFirstStatAction.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;
import app.ui.coreLG.TerrainMidlet;

public final class BuyFirstStatAction implements Action {
    BuyFirstStatAction(final UpgradeScreen upgradeScreen) {
    }
    
    @Override
    public final void run() {
      GameCanvas.showYesNoDialog(Strings.confirmPrefix() + TerrainMidlet.player.coins + Strings.getPrimarySuffix(),
                                  new UpgradeFirstStatAction(this));
    }
}
