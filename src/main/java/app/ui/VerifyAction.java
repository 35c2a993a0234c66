/*
 * Compares equippedIds with equipIds over equipIds' length. At the first difference it asks
 * whether to sync (SyncAction) or close (CancelAction3); if none differ, it closes directly.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class VerifyAction implements Action {
    final EquipMenu owner;

    VerifyAction(final EquipMenu owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        for (int i = 0; i < this.owner.equipIds.length; ++i) {
            if (this.owner.equippedIds[i] != this.owner.equipIds[i]) {
                GameCanvas.showConfirmDialog(Strings.unsavedChangesPrompt(), new SyncAction(this), new CancelAction3(this));
                return;
            }
        }
        this.owner.close();
    }
}
