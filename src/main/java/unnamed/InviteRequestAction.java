/*
 * Opens a text input for a message to the selected ListScreen player, with InviteSubmitAction to
 * send it and CancelAction to close it.
 */
package unnamed;

import coreLG.GameCanvas;

public final class InviteRequestAction
implements Callback {
    /**
     * Kept package-visible so InviteSubmitAction can read the list and selection when the text is
     * submitted.
     */
    final ListScreen owner;

    InviteRequestAction(ListScreen listScreen) {
        this.owner = listScreen;
    }

    public final void run() {
        // Ignores the call when no valid row is selected.
        if (owner.selectedIndex < 0 || owner.selectedIndex >= owner.items.size()) return;
        // While GameCanvas.messageCooldown is positive, a notice appears and the input stays
        // closed.
        if (GameCanvas.messageCooldown > 0) {
            GameCanvas.showMessage(Strings.messageBlockedText());
            return;
        }
        PlayerSlot playerSlot = (PlayerSlot)owner.items.elementAt(owner.selectedIndex);
        GameCanvas.inputDialog.show(String.valueOf(Strings.messagePrompt()) + playerSlot.name + ":", new InviteSubmitAction(this), new CancelAction(this), 0);
        GameCanvas.activeDialog = GameCanvas.inputDialog;
    }
}
