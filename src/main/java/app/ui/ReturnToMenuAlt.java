/*
 * Cancel handler for the trailStep dialog in ShowFrameTwoDialog; it only closes the popup.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class ReturnToMenuAlt implements Action {

	ReturnToMenuAlt(ShowFrameTwoDialog parent) {
	}

	public final void run() {
		GameCanvas.closePopup();
	}
}
