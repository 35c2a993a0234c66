/*
 * Bound to ListScreen's next item; it requests the following page through ListScreen.activate.
 */
package unnamed;

public final class ScreenAction
implements Callback {
    private ListScreen screen;

    ScreenAction(ListScreen listScreen) {
        this.screen = listScreen;
    }

    public final void run() {
        this.screen.activate();
    }
}
