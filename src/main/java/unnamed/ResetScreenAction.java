/*
 * Makes the shared input screen current again, so after the empty-input warning the first value
 * can be typed again.
 */
package unnamed;

import coreLG.GameCanvas;

public final  class ResetScreenAction implements Callback
{

    ResetScreenAction(GiftCodeAction _this1)
    {
    }

    public final void run()
    {
        GameCanvas.currentScreen = GameCanvas.inputScreen;
    }
}
