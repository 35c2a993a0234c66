/*
 * Only closes the current popup and leaves every setting unchanged.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class ReturnToMenu implements Action {

	ReturnToMenu(FrameLimitAction parent) {
	}

	public final void run() {
		GameCanvas.closePopup();
	}
}
