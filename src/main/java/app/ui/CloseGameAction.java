/*
 * Closes the canvas's current popup; the constructor argument is ignored.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class CloseGameAction implements Action
{
    CloseGameAction(ConfirmDialogAction confirmDialogAction) {}

    public final void run()
    {
        GameCanvas.instance.closePopup();
    }
}
