/*
 * Confirm handler for leaving from player state 5: leaves the battle, then closes the popup.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class ResetAndClose implements Action {

	ResetAndClose(HandleActionRequest parent) {
	}

	public final void run() {
		BattleScreen.leaveBattle();
		GameCanvas.closePopup();
	}
}
