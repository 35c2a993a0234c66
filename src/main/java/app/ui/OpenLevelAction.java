/*
 * Asks the confirm question in a yes/no dialog, handing over ConfirmOpenLevelAction, which reads
 * this action's screen to find the selected level.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class OpenLevelAction implements Action
{
    final LevelSelectScreen2 screen;

    OpenLevelAction(LevelSelectScreen2 level2Screen)
    {
        this.screen = level2Screen;
    }

    public final void run()
    {
        GameCanvas.instance.showYesNoDialog(Strings.confirmQuestion(), new ConfirmOpenLevelAction(this));
    }
}
