/*
 * Builds the in-game options menu each time it runs and hands it to coreLG.instance.menu.show,
 * with one Callback per item. There are three toggle items whose labels come from the current
 * Soldier flags, frame-count items, a time item and a back item.
 */
package unnamed;

import java.util.Vector;

public final class OptionsMenuAction implements Callback {

    OptionsMenuAction(GameScreen mainGameScreen) {
    }

    public final void run() {
        Vector vector;
        (vector = new Vector()).addElement(new MenuItem(new StringBuffer().append(!Soldier.showPath ? "BẬT" : "TẮT").append(" VẼ CĂN GÓC").toString(), new ToggleFirstOptionAction(this)));
        vector.addElement(new MenuItem(new StringBuffer().append(!Soldier.showHp ? "BẬT" : "TẮT").append(" VẼ HP").toString(), new ToggleSecondOptionAction(this)));
        vector.addElement(new MenuItem(new StringBuffer().append(!Soldier.showDebugInfo ? "BẬT" : "TẮT").append(" NHẬN LOA LỚN").toString(), new ToggleThirdOptionAction(this)));
        vector.addElement(new MenuItem("CÀI SỐ FRAME", new SetFrameCountAction(this)));
        Soldier mobile;
        // The second frame setting is offered only when the current player's gunType is 6 or 8.
        if ((mobile = Team.players[GameScreen.currentPlayer]).gunType == 6 || mobile.gunType == 8) {
            vector.addElement(new MenuItem("CÀI FRAME 2", new SetFrame2Action(this)));
        }
        vector.addElement(new MenuItem("XEM GIỜ", new ShowTimeAction(this)));
        vector.addElement(new MenuItem("TRỞ LẠI", new BackAction(this)));
        coreLG.instance.menu.show(vector);
    }
}
