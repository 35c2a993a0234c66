/*
 * Reloads the owner's current page: it clears busy so onEnter keeps the scroll and selection, then
 * asks Analytics for the same depth by mode.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class ConfirmUseAction2 implements Action {

    private ItemListScreen2 owner;

    ConfirmUseAction2(ItemListScreen2 screen) {
        owner = screen;
    }

    public final void run() {
        owner.busy = false;
        if (owner.mode <= 0) {
            // Ranking requests (mode 0 or below) pass -mode as the ranking kind, so mode -2 asks
            // for kind 2, and they show no loading dialog.
            Analytics.getInstance().requestRanking(
                    (byte) (-owner.mode), owner.depth);
        } else if (owner.mode == 3) {
            // Mode 3 sends an invite with flag true and id -1 instead of reloading.
            Analytics.getInstance().sendInvite(true, -1);
            GameCanvas.showCancelDialog(Strings.loadingMessage());
        } else if (owner.mode == 5) {
            Analytics.getInstance().requestGroupMembers((byte) owner.depth,
                    LevelDetailScreen.secondInstance.selectedItem.typeId);
            GameCanvas.showCancelDialog(Strings.loadingMessage());
        } else {
            Analytics.getInstance().requestFriends(owner.depth);
            GameCanvas.showCancelDialog(Strings.loadingMessage());
        }
    }
}
