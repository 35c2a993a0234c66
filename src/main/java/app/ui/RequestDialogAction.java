/*
 * Opens the shared text-input popup to message the selected entry, titled with the prompt and the
 * entry's name; owner is read by InviteReplyAction.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class RequestDialogAction implements Action {

    final ItemListScreen2 owner;

    RequestDialogAction(ItemListScreen2 screen) {
        owner = screen;
    }

    public final void run() {
        // A selection outside the list does nothing.
        if (owner.selected >= 0 && owner.selected < owner.entries.size()) {
            // While GameCanvas.delayTicks is positive, a wait message is shown instead of the
            // dialog.
            if (GameCanvas.delayTicks > 0) {
                GameCanvas.showMessage(Strings.waitMessage());
            } else {
                Captions d = (Captions) owner.entries.elementAt(owner.selected);
                GameCanvas.options.show(new StringBuffer(
                        String.valueOf(Strings.messagePrompt())).append(d.name).append(":").toString(), new InviteReplyAction(this),
                        new ReturnToMenuAction(this), 0);
                GameCanvas.popup = GameCanvas.options;
            }
        }
    }
}
