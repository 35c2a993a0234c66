/*
 * Cancel handler for the markStep dialog chained from ApplyRemainingTimeInput; it only closes the
 * popup.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class CloseDialog implements Action {

	CloseDialog(ApplyRemainingTimeInput parent) {
	}

	public final void run() {
		GameCanvas.closePopup();
	}
}
