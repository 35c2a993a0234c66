package unnamed;

import coreLG.GameCanvas;

/**
 * Evento de guardado
 */
public final class SlotSaveAction implements Callback
{

	/**
	 * Instancia la acción
	 * @param screen 
	 */
	SlotSaveAction(ServerScreen screen) {
	}


	/**
	 * Envía la solicitud con el número ingresado
	 */
	public final void run() {
		if(GameCanvas.inputDialog.field.getText() != null && !GameCanvas.inputDialog.field.getText().equals("")) {
			try {
				Cache.getInstance().request((byte)0, Integer.parseInt(GameCanvas.inputDialog.field.getText()));
				GameCanvas.closeDialog();
			} catch (NumberFormatException e) {
				// Input rejected; the dialog stays open.
			}
		}
	}
        
        
}
