/*
 * Builds the four-command options list for MenuScreen's center command and opens it in
 * GameCanvas.scrollList. Each action receives this object, through which DeleteItemAction reaches
 * screen and its current selection.
 */
package app.ui;

import java.util.Vector;

import app.ui.coreLG.GameCanvas;

public final class OptionsMenuAction implements Action {
    final MenuScreen screen;

    OptionsMenuAction(MenuScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        Vector commands = new Vector();
        commands.addElement(new MenuCommand(Strings.sort(), new ListTrimTask(this)));
        commands.addElement(new MenuCommand(Strings.filter(), new ListClearTask(this)));
        commands.addElement(new MenuCommand(Strings.back(), new BackAction3(this)));
        commands.addElement(new MenuCommand(Strings.delete(), new DeleteItemAction(this)));
        GameCanvas.scrollList.open(commands, 0);
    }
}
