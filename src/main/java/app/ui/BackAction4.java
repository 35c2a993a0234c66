/*
 * Back command action that reopens the main menu, ignoring the screen passed in.
 */
package app.ui;

public final class BackAction4 implements Action {

    BackAction4(AchievementScreen achievementScreen) {
    }

    public final void run() {
        MainMenuScreen.instance.onShow();
    }
}
