/*
 * Re-requests the page the ListScreen is already showing and picks the request by the screen's
 * mode; ListScreen binds it to refreshItem.
 */
package unnamed;

import coreLG.GameCanvas;

public final class BackAction
implements Callback {
    private ListScreen screen;

    BackAction(ListScreen listScreen) {
        this.screen = listScreen;
    }

    public final void run() {
        // Clearing resetScroll makes ListScreen.enter keep the selection and scroll offset instead
        // of zeroing them.
        this.screen.resetScroll = false;
        if (this.screen.mode <= 0) {
            // Rank pages store their category as the negated mode, e.g. mode -2 asks for category
            // 2, and show no waiting dialog.
            Cache.getInstance().requestRankPage((byte)(-this.screen.mode), this.screen.depth);
            return;
        }
        if (this.screen.mode == 3) {
            Cache.getInstance().requestInvite(true, -1);
            GameCanvas.showWaiting(Strings.loadingText());
            return;
        }
        if (this.screen.mode == 5) {
            Cache.getInstance().requestGroupPage((byte)this.screen.depth, ListScreen2.pending.group.id);
            GameCanvas.showWaiting(Strings.loadingText());
            return;
        }
        Cache.getInstance().requestFriendPage(this.screen.depth);
        GameCanvas.showWaiting(Strings.loadingText());
    }
}
