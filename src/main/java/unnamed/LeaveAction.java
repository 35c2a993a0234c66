/*
 * Back action of a list opened with ListScreen.open: it clears the current screen and re-enters
 * the parent.
 */
package unnamed;

public final class LeaveAction
implements Callback {
    private ListScreen screen;

    LeaveAction(ListScreen listScreen) {
        this.screen = listScreen;
    }

    public final void run() {
        ListScreen.leave(this.screen);
    }
}
