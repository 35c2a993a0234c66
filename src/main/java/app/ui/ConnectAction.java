/*
 * Sends the options dialog's text, parsed as an int, through sendValue with first argument 0, then
 * closes the popup; null or empty text does nothing.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class ConnectAction implements Action
{
    ConnectAction(ConfirmDialogAction confirmDialogAction) {}

    public final void run()
    {
        if (GameCanvas.instance.options.input.getText() != null && !"".equals(GameCanvas.instance.options.input.getText()))
        {
            try
            {
                // Integer.parseInt rejects values outside the int range as well as non-digits, so
                // those also leave the popup open.
                Analytics.getInstance().sendValue((byte)0, Integer.parseInt(GameCanvas.instance.options.input.getText()));
                GameCanvas.instance.closePopup();
            }
            catch (NumberFormatException e)
            {
                // Input rejected; the dialog stays open.
            }
        }
    }
}
