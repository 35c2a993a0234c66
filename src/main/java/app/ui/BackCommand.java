/*
 * Returns to the main menu by calling onShow on its shared instance.
 */
package app.ui;

public final class BackCommand implements Action {
    BackCommand(QuestListScreen owner) {
    }

    public final void run() {
        MainMenuScreen.instance.onShow();
    }
}
