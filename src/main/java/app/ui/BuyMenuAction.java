/*
 * Opens a two-entry price menu for a LuckyWheel; each entry runs an action that sets the wheel's
 * price to its low or high value.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

import java.util.Vector;

public final class BuyMenuAction implements Action
{
    final LuckyWheel owner;

    BuyMenuAction(LuckyWheel owner)
    {
        this.owner = owner;
    }

    public final void run()
    {
        Vector options = new Vector();
        options.addElement(new MenuCommand("1000 " + Strings.coinText(), new SelectLowPriceAction(this)));
        options.addElement(new MenuCommand("1 "+Strings.gemText(), new SelectHighPriceAction(this)));
        GameCanvas.scrollList.open(options, 0);
    }
}
