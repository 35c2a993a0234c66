package unnamed;

import coreLG.GameCanvas;

/**
 * The dialog argument is not kept; running only closes the dialog.
 */
public final class CloseAction implements Callback
{


    /**
     * Instancia el evento de cerrado de diálogo
     * @param dialog
     */
    CloseAction(OpenInputDialogAction dialog) {
    }


    /* (non-Javadoc)
     * @see Callback#run()
     */
    public final void run() {
        GameCanvas.closeDialog();
    }
}
