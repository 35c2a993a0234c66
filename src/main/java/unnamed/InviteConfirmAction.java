/*
 * Handles the add-by-name input. Text under four characters, e.g. "abc", only shows a too-short
 * message; otherwise a waiting dialog appears and Cache is asked to add that name.
 */
package unnamed;

import coreLG.GameCanvas;

public final class InviteConfirmAction
implements Callback {
    InviteConfirmAction(InviteSendAction sendAction) {
    }

    public final void run() {
        if (GameCanvas.inputDialog.textField.getText().length() < 4) {
            GameCanvas.showMessage(Strings.nameTooShort());
            return;
        }
        GameCanvas.showWaiting(Strings.addingText());
        Cache.getInstance().addFriend(GameCanvas.inputDialog.textField.getText());
    }
}
