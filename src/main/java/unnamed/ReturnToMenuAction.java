/*
 * Shows MainMenuScreen.instance; MissionScreen uses it as its back command.
 */
package unnamed;

public final  class ReturnToMenuAction implements Callback
{

    ReturnToMenuAction(MissionScreen _this1)
    {
    }

    public final void run()
    {
        MainMenuScreen.instance.show();
    }
}
