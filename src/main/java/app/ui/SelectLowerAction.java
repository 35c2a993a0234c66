/*
 * Requests the page one below the owning screen's item type, then shows a loading message.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class SelectLowerAction implements Action {

    private OptionMenuAction parent;

    SelectLowerAction(OptionMenuAction action) {
        parent = action;
    }

    public void run() {
        // The difference is cast to byte, so item type 3 requests page 2.
        Analytics.getInstance().requestPage((byte)(parent.owner.itemType-1));
        GameCanvas.showMessage(Strings.loadingText());
    }
}
