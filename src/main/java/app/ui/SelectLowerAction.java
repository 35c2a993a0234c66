package app.ui;

import app.ui.coreLG.GameCanvas;

public final class SelectLowerAction implements Action {

    private OptionMenuAction parent;

    SelectLowerAction(OptionMenuAction action) {
        parent = action;
    }

    public void run() {
        Analytics.getInstance().requestPage(parent.owner.itemType);
        GameCanvas.showMessage(Strings.loadingText());
    }
}
