/*
 * Builds and opens the popup command list for the list screen, choosing entries by the owner's
 * mode and selection.
 */
package app.ui;

import java.util.Vector;

import app.ui.coreLG.GameCanvas;

public final class BuildMenuAction implements Action {

    private ItemListScreen2 owner;

    BuildMenuAction(ItemListScreen2 owner) {
        this.owner = owner;
    }

    public final void run() {
        Vector pagedCommands = new Vector();
        // For a valid selection, mode 2 offers inviteButton (only over ImageBank2) and sellButton,
        // and always adds confirmButton; other modes get backButton and cancelButton.
        if (owner.mode == 2) {
            if (owner.selected >= 0 && owner.selected < owner.entries.size()) {
                if (owner.previousScreen == ImageBank2.instance) {
                    pagedCommands.addElement(owner.inviteButton);
                }
                pagedCommands.addElement(owner.sellButton);
            }
            pagedCommands.addElement(owner.confirmButton);
        } else {
            pagedCommands.addElement(owner.backButton);
            pagedCommands.addElement(owner.cancelButton);
        }
        GameCanvas.scrollList.open(pagedCommands, 0);
    }
}
