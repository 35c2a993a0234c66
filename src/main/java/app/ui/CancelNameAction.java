/*
 * Cancel action for the name prompt; it closes the popup.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class CancelNameAction implements Action {

    CancelNameAction(InviteFriendAction inviteFriend) {
    }

    public final void run() {
        GameCanvas.closePopup();
    }
}
