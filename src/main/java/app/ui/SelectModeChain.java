/*
 * First of two OK prompts; the second, SelectModeChainAlt, sets turnPhase to 2 when confirmed.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class SelectModeChain implements Action {

	SelectModeChain(BattleScreen parent) {
	}

	public final void run() {
		GameCanvas.showOkDialog(Strings.modeTwoPrompt(), new SelectModeChainAlt(this));
	}
}
