/*
 * Action that asks for confirmation through GameCanvas.showConfirmDialog, handing it a
 * StartGameTask and a ReturnToMenuTask that share this task's GameState.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class LoadTask implements Action {
    private GameState owner;

    LoadTask(GameState state) {
        this.owner = state;
    }

    public final void run() {
        GameState state = this.owner;
        GameCanvas.showConfirmDialog(Strings.confirmText(), new StartGameTask(state), new ReturnToMenuTask(state));
    }
}
