/*
 * Closes the current dialog by calling GameCanvas.closeDialog when run.
 */
package unnamed;

import coreLG.GameCanvas;

public final  class ReloadAction implements Callback
{

    ReloadAction(Store _this1)
    {
    }

    public final void run()
    {
        GameCanvas.closeDialog();
    }
}
