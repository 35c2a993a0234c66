/*
 * Opens the scroll list with the two given purchase commands, in order, so the player picks which
 * currency to pay with.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

import java.util.Vector;

public final class MenuOpenAction implements Action {
    private final MenuCommand yesOption;
    private final MenuCommand noOption;
    
    MenuOpenAction(final GameScene gameScene, final MenuCommand yesOption, final MenuCommand noOption) {
        this.yesOption = yesOption;
        this.noOption = noOption;
    }
    
    @Override
    public final void run() {
        final Vector vector = new Vector();
        vector.addElement(this.yesOption);
        vector.addElement(this.noOption);
        GameCanvas.scrollList.open(vector, 0);
    }
}
