/*
 * Shows a cancel dialog with a wait message and reports a stats reset for UpgradeScreen's selected
 * card to Analytics.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class ResetAndBackAction implements Action {
    ResetAndBackAction(final UpgradeScreen upgradeScreen) {
    }
    
    @Override
    public final void run() {
        GameCanvas.showCancelDialog(Strings.waitMessage());
        Analytics.getInstance().resetStats((byte)UpgradeScreen.selectedIndex);
    }
}
