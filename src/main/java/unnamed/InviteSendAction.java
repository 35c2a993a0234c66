/*
 * Opens the add-by-name input with InviteConfirmAction and InviteCancelAction as its handlers and
 * makes it the active dialog.
 */
package unnamed;

import coreLG.GameCanvas;

public final class InviteSendAction implements Callback {
    InviteSendAction(ListScreen screen) {
    }

    public final void run() {
        GameCanvas.inputDialog.show(Strings.addPrompt(), new InviteConfirmAction(this), new InviteCancelAction(this), 3);
        GameCanvas.activeDialog = GameCanvas.inputDialog;
    }
}
