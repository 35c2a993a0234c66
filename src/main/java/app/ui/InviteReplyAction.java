/*
 * Sends the text typed in the shared input popup as a message to the entry selected in the list
 * that opened the dialog.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class InviteReplyAction implements Action {

    private RequestDialogAction owner;

    InviteReplyAction(RequestDialogAction requestDialog) {
        owner = requestDialog;
    }

    public final void run() {
        Captions d1 = (Captions) owner.owner.entries.elementAt(owner.owner.selected);
        String s2 = GameCanvas.options.input.getText();
        // Empty input sends nothing and shows no confirmation.
        if (s2.length() != 0) {
            Analytics.getInstance().sendMessage(d1.id, s2);
            GameCanvas.showMessage(Strings.messageSentMessage());
        }
    }
}
