/*
 * Clears the wheel's choiceMade so holding input charges power again.
 */
package app.ui;

public final class ResetChoiceAction implements Action
{
    private LuckyWheel owner;

    ResetChoiceAction(LuckyWheel owner)
    {
        this.owner = owner;
    }

    public final void run()
    {
        this.owner.choiceMade = false;
    }
}
