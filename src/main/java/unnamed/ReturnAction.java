package unnamed;

import coreLG.GameCanvas;

/**
 * Evento de retroceso
 */
public final class ReturnAction implements Callback
{

	/**
	 * Instancia la acción
	 * @param screen 
	 */
	ReturnAction(ServerScreen screen) {
	}


	/**
	 * Ejecuta el retroceso
	 */
	public final void run() {
            GameCanvas.closeDialog();
	}
        
        
}
