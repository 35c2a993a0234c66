/*
 * Back action of a list opened with ListScreen.openList: it clears the current screen and
 * re-enters the parent.
 */
package unnamed;

public final class ExitAction
implements Callback {
    private ListScreen screen;

    ExitAction(ListScreen listScreen) {
        this.screen = listScreen;
    }

    public final void run() {
        ListScreen.leave(this.screen);
    }
}
