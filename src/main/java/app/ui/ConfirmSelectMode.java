/*
 * Shows the mode-one prompt; confirming runs SetModeOne, which sets BattleScreen.turnPhase to 1.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class ConfirmSelectMode implements Action {

	ConfirmSelectMode(BattleScreen parent) {
	}

	public final void run() {
		GameCanvas.showOkDialog(Strings.modeOnePrompt(), new SetModeOne(this));
	}
}
