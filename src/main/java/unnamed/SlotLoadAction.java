package unnamed;

import coreLG.GameCanvas;

public final class SlotLoadAction implements Callback
{


    /**
     * Instancia la acción
     * @param dialog 
     */
    SlotLoadAction(OpenInputDialogAction dialog) {
    }


    /* (non-Javadoc)
     * @see Callback#run()
     */
    public final void run() {
        // Empty or non-numeric input keeps the dialog open. A parsed number is sent with request
        // byte 1, then the dialog closes.
        if (GameCanvas.inputDialog.field.getText() != null && !GameCanvas.inputDialog.field.getText().equals("")) {
            try {
                Cache.getInstance().request((byte) 1, Integer.parseInt(GameCanvas.inputDialog.field.getText()));
                GameCanvas.closeDialog();
            } catch (NumberFormatException e) {
                // Input rejected; the dialog stays open.
            }
        }

    }
}
