/*
 * Builds the popup menu for the list's detail view. Reset and confirm always appear, and the
 * server dialog and input entries are added when the entry belongs to the local player. Child
 * actions receive this object and reach the list through its owner field.
 */
package unnamed;

import coreLG.GameCanvas;
import coreLG.TerrainMidlet;

import java.util.Vector;

public final class NetworkScreen implements Action { 
    final ListScreen2 owner;

    NetworkScreen(ListScreen2 parent) { 
        owner = parent;
    }

    public final void perform() {
        Vector vector;
        (vector = new Vector()). addElement(new MenuCommand(Strings.resetLabel(), new ResetSelectionAction(this)));
        vector. addElement(new MenuCommand(Strings.confirmLabel(), new ConfirmSelectionAction(this)));
        // extra entries only when the owner id matches the local player's id
        if(owner.detail.ownerId == TerrainMidlet.myInfo.id) {
            vector. addElement(new MenuCommand(Strings.serverLabel(), new ServerScreen(this)));
            vector. addElement(new MenuCommand(Strings.inputLabel(), new OpenInputDialogAction(this)));
        }
        GameCanvas.popupMenu.show(vector, 0);
    }
}
