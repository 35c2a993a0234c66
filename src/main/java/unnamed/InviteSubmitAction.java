/*
 * Sends the text typed into the message input to the player selected in the owning ListScreen,
 * then shows a notice that it was sent.
 */
package unnamed;

import coreLG.GameCanvas;

public final class InviteSubmitAction
implements Callback {
    private InviteRequestAction owner;

    InviteSubmitAction(InviteRequestAction inviteRequestAction) {
        this.owner = inviteRequestAction;
    }

    public final void run() {
        // Looks up the row through the chain InviteRequestAction to ListScreen at submit time, so
        // it needs selectedIndex to still be inside items.
        PlayerSlot playerSlot = (PlayerSlot)this.owner.owner.items.elementAt(this.owner.owner.selectedIndex);
        String string = GameCanvas.inputDialog.textField.getText();
        // Empty text sends nothing and shows no notice.
        if (string.length() != 0) {
            Cache.getInstance().sendMessage(playerSlot.playerId, string);
            GameCanvas.showMessage(Strings.messageSentText());
        }
    }
}
