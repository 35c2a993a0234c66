/*
 * Handed to the yes/no dialog by RetryLevelAction; it matches the open confirmation except that
 * sendLevelRequest's second argument is 1.
 */
package app.ui;

public final class ConfirmRetryLevelAction implements Action
{

    private RetryLevelAction action;

    ConfirmRetryLevelAction(RetryLevelAction retryLevelAction)
    {
        this.action = retryLevelAction;
    }

    public final void run()
    {
        Analytics.getInstance().sendLevelRequest((byte)1, (byte)1, this.action.screen.getSelectedLevel().kind);
    }
}
