/*
 * Handed to the yes/no dialog by OpenLevelAction; when run, sends 1, 0 and the kind of the level
 * selected at that moment.
 */
package app.ui;

public final class ConfirmOpenLevelAction implements Action
{

    private OpenLevelAction action;

    ConfirmOpenLevelAction(OpenLevelAction openLevelAction)
    {
        this.action = openLevelAction;
    }

    public final void run()
    {
        Analytics.getInstance().sendLevelRequest((byte)1, (byte)0, this.action.screen.getSelectedLevel().kind);
    }
}
