/*
 * Returns to the main menu by calling show on MainMenuScreen.instance.
 */
package unnamed;

public final  class CloseAction2 implements Callback
{

    CloseAction2(Store _this1)
    {
    }

    public final void run()
    {
        MainMenuScreen.instance.show();
    }
}
