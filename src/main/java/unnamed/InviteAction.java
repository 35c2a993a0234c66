/*
 * Sends an invite to the player in the selected ListScreen row and shows a notice that it was
 * sent. ListScreen uses it as the action command over GameScreen2 and in openList.
 */
package unnamed;

import coreLG.GameCanvas;

public final class InviteAction
implements Callback {
    private ListScreen screen;

    InviteAction(ListScreen listScreen) {
        this.screen = listScreen;
    }

    public final void run() {
        PlayerSlot playerSlot;
        // Does nothing when there is no list or the index is at or past its end.
        if (this.screen.items == null || this.screen.items.size() <= this.screen.selectedIndex) {
            return;
        }
        if ((playerSlot = (PlayerSlot)this.screen.items.elementAt(this.screen.selectedIndex)) == null) {
            return;
        }
        Cache.getInstance().requestInvite(false, playerSlot.playerId);
        GameCanvas.showMessage(Strings.inviteSentText());
    }
}
