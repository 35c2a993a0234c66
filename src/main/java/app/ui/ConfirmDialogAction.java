/*
 * Opens the shared options popup with a confirmation question, wiring its two answers to
 * ConnectAction and CloseGameAction.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class ConfirmDialogAction implements Action {

    ConfirmDialogAction(MainMenuAction2 action) {
    }

    public void run() {
        GameCanvas.options.show(Strings.confirmQuestionText(), new ConnectAction(this), new CloseGameAction(this), 1);
        GameCanvas.popup = GameCanvas.options;
    }
}
