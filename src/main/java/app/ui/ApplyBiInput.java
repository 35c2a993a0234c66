/*
 * Applies the options dialog's value to Combatant.trailStart, closes the popup and saves settings.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class ApplyBiInput implements Action {

	ApplyBiInput(FrameLimitAction parent) {
	}

	public final void run() {
		short s;
		try {
			s = Short.parseShort(GameCanvas.options.input.getText());
		} catch (Exception e) {
			// Text that is not a number or exceeds short range becomes 100.
			s = 100;
		}
		Combatant.trailStart = s;
		GameCanvas.closePopup();
		Combatant.saveSettings();
	}
}
