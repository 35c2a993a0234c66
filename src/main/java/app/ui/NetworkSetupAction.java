/*
 * Fills the shared options dialog with the input prompt, OK and cancel actions and input type 1,
 * then makes it the current popup.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class NetworkSetupAction implements Action
{
    NetworkSetupAction(MainMenuAction2 mainMenuAction) {}

    public final void run()
    {
        GameCanvas.instance.options.show(Strings.inputPrompt(), new NetworkOkAction(this), new ReturnToMainAction2(this), 1);
        GameCanvas.instance.popup = GameCanvas.instance.options;
    }
}
