package unnamed;

import coreLG.GameCanvas;

public final class OpenInputDialogAction implements Callback
{


    /**
     * Instancia el evento de diálogo
     * @param menu
     */
    OpenInputDialogAction(GameMenu menu) {
    }


    /* (non-Javadoc)
     * @see Callback#run()
     */
    public final void run() {

        // Opens the shared input dialog, loading on confirm and closing on cancel, then marks it
        // active.
        GameCanvas.inputDialog.open(Strings.getInputTitle(), new SlotLoadAction(this), new CloseAction(this), 1);

        GameCanvas.activeDialog = GameCanvas.inputDialog;

    }
}
