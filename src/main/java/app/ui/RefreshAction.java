/*
 * Back command for the wheel: run shows the main menu screen.
 */
package app.ui;

public final class RefreshAction implements Action
{
    RefreshAction(LuckyWheel owner) {}

    public final void run()
    {
        MainMenuScreen.instance.onShow();
    }
}
