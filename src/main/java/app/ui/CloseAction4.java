/*
 * Returns to the main menu by calling onShow on its shared instance.
 */
package app.ui;

public final class CloseAction4 implements Action {
    CloseAction4(PaymentScreen owner) {
    }

    public final void run() {
        MainMenuScreen.instance.onShow();
    }
}
