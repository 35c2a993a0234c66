/*
 * Applies the options dialog's value to Combatant.trailStep, closes the popup and saves settings.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class ApplyBjInput implements Action {

	ApplyBjInput(ShowFrameTwoDialog parent) {
	}

	public final void run() {
		short s;
		try {
			s = Short.parseShort(GameCanvas.options.input.getText());
		} catch (Exception e) {
			// Text that is not a number or exceeds short range becomes 100.
			s = 100;
		}
		Combatant.trailStep = s;
		GameCanvas.closePopup();
		Combatant.saveSettings();
	}
}
