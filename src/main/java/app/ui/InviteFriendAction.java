/*
 * Opens the shared text-input popup asking for a name, wired to SubmitNameAction and
 * CancelNameAction.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class InviteFriendAction implements Action {

    InviteFriendAction(ItemListScreen2 screen) {
    }

    public final void run() {
        GameCanvas.options.show(Strings.enterNamePrompt(),
                new SubmitNameAction(this),
                new CancelNameAction(this), 3);
        // Making options the popup is what routes input to it.
        GameCanvas.popup = GameCanvas.options;
    }
}
