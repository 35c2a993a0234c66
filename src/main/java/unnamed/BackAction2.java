/*
 * Going back from the second list screen either reopens the main menu or, when the list came from
 * the menu, requests data by the local player's id and hides the list.
 */
package unnamed;

import coreLG.GameCanvas;
import coreLG.TerrainMidlet;


public final class BackAction2 implements Action {
    BackAction2(ListScreen2 menu1) {
    }

    public final void perform() {
        if(ListScreen2.isFromMenu) {
            GameCanvas.showInfo(Strings.resumeMessage());
            NetManager.getInstance().requestById(TerrainMidlet.myInfo.id);
             ListScreen2.isShowing = false;
            return;
        }
        MainMenuScreen.instance.open();
    }
}
