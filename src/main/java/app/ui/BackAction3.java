/*
 * Shows the coming-soon message when chosen from the options list.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class BackAction3 implements Action {
    BackAction3(OptionsMenuAction options) {
    }

    public final void run() {
        GameCanvas.showMessage(Strings.comingSoon());
    }
}
