/*
 * When the detail screen is confirmed, shows a waiting message and requests the player's user
 * info; otherwise returns straight to the main menu.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;
import app.ui.coreLG.TerrainMidlet;

public final class ExitToMenuAction implements Action {

    ExitToMenuAction(LevelDetailScreen screen) {
    }

    public void run() {
        if (LevelDetailScreen.confirmed) {
            GameCanvas.showMessage(Strings.waitingText());
            Analytics.getInstance().requestUserInfo(TerrainMidlet.player.id);
            // Resetting this makes a later BackAction5 run go to the main menu instead of the
            // detail screen.
            LevelDetailScreen.cancelled = false;

        } else {
            MainMenuScreen.instance.onShow();
        }
    }
}
