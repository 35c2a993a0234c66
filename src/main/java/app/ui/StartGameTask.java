/*
 * Action that passes the owner's entries to Analytics, copies the player's unspent level points
 * into the GameState total, zeroes the counters and entries, and raises all five flags when points
 * remain, then closes the popup.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;
import app.ui.coreLG.TerrainMidlet;

public final class StartGameTask implements Action {
    private GameState owner;

    StartGameTask(GameState state) {
        this.owner = state;
    }

    public final void run() {
        Analytics.getInstance().record(GameState.getEntries(this.owner));
        GameState.setTotal(this.owner, TerrainMidlet.player.levelPoints);
        for (int i = 0; i < 5; i++) {
            this.owner.counters[i] = 0;
        }
        // With no points left, the flags keep their earlier values, because this step only sets
        // them and never clears them.
        if (TerrainMidlet.player.levelPoints > 0) {
            for (int i = 0; i < 5; i++) {
                this.owner.flags[i] = 1;
            }
        }
        for (int i = 0; i < 5; i++) {
            GameState.getEntries(this.owner)[i] = 0;
            this.owner.counters[i] = 0;
        }
        GameCanvas.closePopup();
    }
}
