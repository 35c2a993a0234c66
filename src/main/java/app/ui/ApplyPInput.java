/*
 * Stores the options dialog's integer as Combatant.markStep and closes the popup without saving
 * settings; unparsable text gives 30.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class ApplyPInput implements Action {

	ApplyPInput(ApplyRemainingTimeInput parent) {
	}

	public final void run() {
		int i;
		try {
			i = Integer.parseInt(GameCanvas.options.input.getText());
		} catch (Exception e) {
			i = 30;
		}
		Combatant.markStep = i;
		GameCanvas.closePopup();
	}
}
