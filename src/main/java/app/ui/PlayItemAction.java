/*
 * Requests the item on the screen's selected row, shows a request-sent message and sets
 * LevelDetailScreen.cancelled; selectedIndex must be within items when run.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class PlayItemAction implements Action
{
    private LevelDetailScreen screen;

    PlayItemAction(LevelDetailScreen levelDetailScreen)
    {
        this.screen = levelDetailScreen;
    }

    public final void run()
    {
        Analytics.getInstance().requestItemAction(((ItemData)this.screen.items.elementAt(this.screen.selectedIndex)).typeId);
        GameCanvas.instance.showMessage(Strings.requestSent());
        LevelDetailScreen.cancelled = true;
    }
}
