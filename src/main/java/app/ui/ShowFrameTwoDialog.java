/*
 * Opens the shared options dialog prefilled with Combatant.trailStep; OK applies the value through
 * ApplyBjInput, and cancel closes it through ReturnToMenuAlt.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class ShowFrameTwoDialog implements Action {

	ShowFrameTwoDialog(MenuBuilderAction parent) {
	}

	public final void run() {
		GameCanvas.options.show(
				"Số frame 2(số frame để vẽ số)", new ApplyBjInput(this),
				new ReturnToMenuAlt(this), 1);
		GameCanvas.options.input.setText(String.valueOf(Combatant.trailStep));
		GameCanvas.popup = GameCanvas.options;
	}
}
