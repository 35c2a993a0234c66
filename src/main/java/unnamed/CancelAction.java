/*
 * Closes the active dialog; this is the cancel handler of InviteRequestAction's message input.
 */
package unnamed;

import coreLG.GameCanvas;

public final class CancelAction
implements Callback {
    CancelAction(InviteRequestAction inviteRequestAction) {
    }

    public final void run() {
        GameCanvas.closeDialog();
    }
}
