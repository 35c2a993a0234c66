/*
 * Builds and shows the ListScreen popup menu. In mode 2 it offers message, only when the parent is
 * GameScreen2.instance, and delete when a valid row is selected, and add in every case. Other
 * modes get refresh and next.
 */
package unnamed;

import java.util.Vector;

import coreLG.GameCanvas;

public final class MenuAction2
implements Callback {
    private ListScreen screen;

    MenuAction2(ListScreen listScreen) {
        this.screen = listScreen;
    }

    public final void run() {
        Vector vector = new Vector();
        if (screen.mode == 2) {
            // Message and delete need a selected row inside the list; add is offered even for an
            // empty list.
            if (screen.selectedIndex >= 0 && screen.selectedIndex < screen.items.size()) {
                if (screen.parentScreen == GameScreen2.instance) {
                    vector.addElement(screen.messageItem);
                }
                vector.addElement(screen.deleteItem);
            }
            vector.addElement(screen.sendItem);
        } else {
            vector.addElement(screen.refreshItem);
            vector.addElement(screen.nextItem);
        }
        GameCanvas.popupMenu.show(vector, 0);
    }
}
