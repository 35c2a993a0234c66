/*
 * Calls MainMenuScreen.instance.onShow(); the level screen argument is ignored.
 */
package app.ui;

public final class ReturnToMainAction implements Action
{
    ReturnToMainAction(LevelSelectScreen2 level2Screen) {}

    public final void run()
    {
        MainMenuScreen.instance.onShow();
    }
}
