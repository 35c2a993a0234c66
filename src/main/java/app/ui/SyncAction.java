/*
 * Shows a cancelable wait dialog, then sends the equip menu's equippedIds through Analytics.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class SyncAction implements Action {
    private VerifyAction owner;
    
    SyncAction(final VerifyAction owner) {
        this.owner = owner;
    }
    
    public final void run() {
        GameCanvas.showCancelDialog(Strings.pleaseWaitMessage());
        Analytics.getInstance().sendEquippedIds(owner.owner.equippedIds);
    }
}
