/*
 * Opens the canvas scroll list with the two given commands, the first on top, passing 2 to open;
 * the screen argument is not kept.
 */
package app.ui;

import java.util.Vector;

import app.ui.coreLG.GameCanvas;

public final class LevelChoiceAction implements Action
{
    private final MenuCommand firstCommand;
    private final MenuCommand secondCommand;

    LevelChoiceAction(LevelSelectScreen2 level2Screen, MenuCommand command1, MenuCommand command2)
    {
        this.firstCommand = command1;
        this.secondCommand = command2;
    }

    public final void run()
    {
        Vector items = new Vector();
        items.addElement(this.firstCommand);
        items.addElement(this.secondCommand);
        GameCanvas.instance.scrollList.open(items, 2);
    }
}
