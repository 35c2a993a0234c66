/*
 * Re-runs onShow on the screen that MenuScreen.enter placed beneath the list panel.
 */
package app.ui;

public final class RefreshAction2 implements Action {
    private MenuScreen screen;

    RefreshAction2(MenuScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        this.screen.current.onShow();
    }
}
