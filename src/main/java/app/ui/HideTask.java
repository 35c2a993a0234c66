/*
 * Action that closes the owning GameState and then turns off GameCanvas.scrollList by clearing its
 * active flag.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class HideTask implements Action {
    private GameState owner;

    HideTask(GameState state) {
        this.owner = state;
    }

    public final void run() {
        this.owner.close();
        GameCanvas.scrollList.active = false;
    }
}
