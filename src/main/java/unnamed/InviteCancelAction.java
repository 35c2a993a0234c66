/*
 * Closes the active dialog; this is the cancel handler of the add-by-name input opened by
 * InviteSendAction.
 */
package unnamed;

import coreLG.GameCanvas;

public final class InviteCancelAction
implements Callback {
    public final void run() {
        GameCanvas.closeDialog();
    }

    InviteCancelAction(InviteSendAction inviteSendAction) {
    }
}
