/*
 * Sends an invite to the entry selected in the owner's list and shows a confirmation.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class InviteAction implements Action {

    private ItemListScreen2 owner;

    InviteAction(ItemListScreen2 screen) {
        owner = screen;
    }

    public final void run() {
        // Returns quietly when there is no list or the selection lies past its end.
        if (owner.entries == null || owner.entries.size() <= owner.selected) {
            return;
        }
        Captions d = (Captions) owner.entries.elementAt(owner.selected);
        if (d == null) {
            return;
        }
        Analytics.getInstance().sendInvite(false, d.id);
        GameCanvas.showMessage(Strings.inviteSentMessage());
    }
}
