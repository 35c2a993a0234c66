/*
 * Action that closes the owning GameState and then closes the GameCanvas popup.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class ReturnToMenuTask implements Action {
    private GameState owner;

    ReturnToMenuTask(GameState state) {
        this.owner = state;
    }

    public final void run() {
        this.owner.close();
        GameCanvas.closePopup();
    }
}
