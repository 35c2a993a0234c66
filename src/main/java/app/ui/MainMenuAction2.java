/*
 * Builds the item context menu for a detail screen and opens it in the shared scroll list starting
 * at index 0.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;
import app.ui.coreLG.TerrainMidlet;

import java.util.Vector;

public final class MainMenuAction2 implements Action {

    /**
     * Shared with the child actions, which read the screen's item type and selected item through
     * it.
     */
    final LevelDetailScreen owner;

    MainMenuAction2(LevelDetailScreen screen) {
        owner = screen;
    }

    public void run() {
        Vector cmds = new Vector();
        cmds.addElement(new MenuCommand(Strings.firstPageText(), new SelectFirstAction(this)));
        cmds.addElement(new MenuCommand(Strings.detailText(), new ConfirmSelectAction(this)));
        // The last two entries are added only when the selected item's type id equals the player's
        // clan id.
        if (owner.selectedItem.typeId == TerrainMidlet.player.clanId) {
            cmds.addElement(new MenuCommand(Strings.giveXuText(), new ConfirmDialogAction(this)));
            cmds.addElement(new MenuCommand(Strings.setupText(), new NetworkSetupAction(this)));
        }
        GameCanvas.scrollList.open(cmds, 0);
    }
}
