/*
 * Opens a two-entry paging menu, previous and next, each moving from the owning screen's item type
 * by one.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

import java.util.Vector;

public final class OptionMenuAction implements Action {

    /**
     * Read by SelectLowerAction and SelectHigherAction to work out the adjacent page number.
     */
    final LevelDetailScreen owner;

    OptionMenuAction(LevelDetailScreen screen) {
        owner = screen;
    }

    public void run() {
        Vector cmds = new Vector();
        cmds.addElement(new MenuCommand(Strings.previousText(), new SelectLowerAction(this)));
        cmds.addElement(new MenuCommand(Strings.nextText(), new SelectHigherAction(this)));
        GameCanvas.scrollList.open(cmds, 0);
    }
}
