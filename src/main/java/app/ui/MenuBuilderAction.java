/*
 * Builds the battle options menu as a list of MenuCommand entries and installs it with
 * GameCanvas.itemMenu.setItems. The first three labels begin with one of two prefixes chosen from
 * the current Combatant flag and are fixed when run builds them. Each entry's action receives this
 * builder.
 */
package app.ui;

import java.util.Vector;

import app.ui.coreLG.GameCanvas;

public final class MenuBuilderAction implements Action {

    /**
     * The argument is not kept.
     */
    MenuBuilderAction(BattleScreen world) {
    }

    public final void run() {
        Vector<MenuCommand> items;
        (items = new Vector<MenuCommand>()).addElement(new MenuCommand(
                new StringBuffer(String.valueOf(Combatant.showTrajectory ? "T\u1eaeT" : "B\u1eacT")).append(" V\u1ebc C\u0102N G\u00d3C").toString(),
                new ToggleOneAction(this)
        ));
        items.addElement(new MenuCommand(
                new StringBuffer(String.valueOf(Combatant.showHpText ? "T\u1eaeT" : "B\u1eacT")).append(" V\u1ebc HP").toString(),
                new ToggleTwoAction(this)));
        items.addElement(new MenuCommand(
                new StringBuffer(String.valueOf(Combatant.showDebug ? "T\u1eaeT" : "B\u1eacT")).append(" NH\u1eacN LOA L\u1edaN").toString(),
                new ToggleAction(this)
        ));
        items.addElement(new MenuCommand("C\u00c0I S\u1ed0 FRAME", new FrameLimitAction(this)));
        final Combatant player;
        // The extra frame entry is added only when the current player's gunType is 6 or 8.
        if ((player = Player.players[BattleScreen.currentPlayer]).gunType == 6 || player.gunType == 8) {
            items.addElement(new MenuCommand("C\u00c0I FRAME 2", new ShowFrameTwoDialog(this)));
        }
        items.addElement(new MenuCommand("XEM GI\u1edc", new ShowClockInfo(this)));
        items.addElement(new MenuCommand("TR\u1ede L\u1ea0I", new NoOpAction(this)));
        GameCanvas.itemMenu.setItems(items);
    }
}
