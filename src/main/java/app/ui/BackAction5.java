/*
 * Shows the main menu, or the detail screen again when its static cancelled flag is set.
 */
package app.ui;

public final class BackAction5 implements Action {

    BackAction5(LevelDetailScreen screen) {
    }

    public void run() {
        if (!LevelDetailScreen.cancelled) {
            MainMenuScreen.instance.onShow();
        } else {
            LevelDetailScreen.instance.onShow();
        }
    }
}
