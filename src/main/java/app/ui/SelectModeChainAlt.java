/*
 * Second OK prompt in the mode-two chain; confirming runs SetModeTwo, which sets turnPhase to 2.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class SelectModeChainAlt implements Action {

	SelectModeChainAlt(SelectModeChain parent) {
	}

	public final void run() {
		GameCanvas.showOkDialog(Strings.modeTwoConfirm(), new SetModeTwo(this));
	}
}
