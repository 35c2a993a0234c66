/*
 * Removes the player in the selected ListScreen row through Cache, then shows a waiting dialog.
 */
package unnamed;

import coreLG.GameCanvas;

public final class DeleteAction
implements Callback {
    private ListScreen screen;

    DeleteAction(ListScreen listScreen) {
        this.screen = listScreen;
    }

    public final void run() {
        // Expects selectedIndex to be inside items, because elementAt throws otherwise.
        int n = ((PlayerSlot)this.screen.items.elementAt(this.screen.selectedIndex)).playerId;
        Cache.getInstance().removeFriend(n);
        GameCanvas.showWaiting(Strings.deletingText());
    }
}
