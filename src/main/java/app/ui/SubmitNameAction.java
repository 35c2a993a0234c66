/*
 * Submit action for the name prompt; it sends a friend request with the typed name.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class SubmitNameAction implements Action {

    SubmitNameAction(InviteFriendAction inviteFriend) {
    }

    public final void run() {
        String s2 = GameCanvas.options.input.getText();
        // A name under 4 characters is refused with a message and nothing is sent.
        if (s2.length() < 4) {
            GameCanvas.showMessage(Strings.nameTooShortMessage());
            return;
        } else {
            // The sending dialog is shown before the request, which reads the input text again.
            GameCanvas.showCancelDialog(Strings.sendingMessage());
            Analytics.getInstance().addFriend(GameCanvas.options.input.getText());
            return;
        }
    }
}
