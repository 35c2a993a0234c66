/*
 * When run, shows the main menu screen; the owner is ignored.
 */
package app.ui;

public final class OpenTextAction implements Action
{
    OpenTextAction(TextScreen owner) {}

    public final void run()
    {
        MainMenuScreen.instance.onShow();
    }
}
