package app.ui;

/**
 * Ignores its owner argument and only brings up the main menu.
 */
public final class CommandHandler implements Action {

    CommandHandler(final Screen object) {
    }

    @Override
    public final void run() {
        MainMenuScreen.instance.onShow();
    }
}
