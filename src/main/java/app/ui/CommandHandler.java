package app.ui;

/**
 * Ignores its owner argument and only brings up the shared target screen.
 */
public final class CommandHandler implements Action {

    CommandHandler(final Owner object) {
    }

    @Override
    public final void run() {
        TargetScreen.instance.show();
    }
}
