/*
 * Reports a quit to analytics, then shows the quit notice through showCancelDialog.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class ResetToMainMenu implements Action {

	ResetToMainMenu(BattleScreen parent) {
	}

	public final void run() {
		Analytics.getInstance().sendQuit();
		GameCanvas.showCancelDialog(Strings.quitNotice());
	}
}
