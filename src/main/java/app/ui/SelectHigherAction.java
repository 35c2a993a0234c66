/*
 * Requests the page one above the owning screen's item type, then shows a loading message.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class SelectHigherAction implements Action {

    private OptionMenuAction parent;

    SelectHigherAction(OptionMenuAction action) {
        parent = action;
    }

    public void run() {
        // The sum is cast to byte, so item type 3 requests page 4.
        Analytics.getInstance().requestPage((byte)(parent.owner.itemType+1));
        GameCanvas.showMessage(Strings.loadingText());
    }
}
