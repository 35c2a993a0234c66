/*
 * When run, dismisses the open dialog through GameCanvas.closeDialog.
 */
package unnamed;

import coreLG.GameCanvas;

public final  class RefreshAction implements Callback
{

    RefreshAction(GiftCodeAction _this1)
    {
    }

    public final void run()
    {
        GameCanvas.closeDialog();
    }
}
