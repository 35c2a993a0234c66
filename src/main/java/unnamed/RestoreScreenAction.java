/*
 * Makes the shared input screen current again, so after the warning about an empty second input it
 * can be retyped.
 */
package unnamed;

import coreLG.GameCanvas;

public final  class RestoreScreenAction implements Callback
{

    RestoreScreenAction(CardSubmitAction _this1)
    {
    }

    public final void run()
    {
        GameCanvas.currentScreen = GameCanvas.inputScreen;
    }
}
