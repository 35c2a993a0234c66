/*
 * Same as the connect action but sends with first argument 1: numeric text is sent and the popup
 * closes; null or empty text does nothing.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class NetworkOkAction implements Action
{
    NetworkOkAction(NetworkSetupAction networkSetupAction) {}

    public final void run()
    {
        if (GameCanvas.instance.options.input.getText() != null && !"".equals(GameCanvas.instance.options.input.getText()))
        {
            try
            {
                // Integer.parseInt also rejects values outside the int range.
                Analytics.getInstance().sendValue((byte)1, Integer.parseInt(GameCanvas.instance.options.input.getText()));
                GameCanvas.instance.closePopup();
            }
            catch (NumberFormatException e)
            {
                // Input rejected; the dialog stays open.
            }
        }
    }
}
