/*
 * Builds a two-entry popup whose items send either the list's current tab or the next tab as the
 * option. Both actions reach the list through this object's menu field.
 */
package unnamed;

import coreLG.GameCanvas;

import java.util.Vector;

public final class OptionsMenu implements Action { 
    final ListScreen2 menu;

    OptionsMenu(ListScreen2 menu1) {
        menu = menu1;
    }

    public final void perform() {
        Vector vector;
        (vector = new Vector()).addElement(new MenuCommand(Strings.currentOptionLabel(), new DecreaseOptionAction(this)));
        vector.addElement(new MenuCommand(Strings.nextOptionLabel(), new IncreaseOptionAction(this)));
        GameCanvas.popupMenu.show(vector, 0);
    }
}
