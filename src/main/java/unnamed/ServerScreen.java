/*
 * Opens the shared dialog screen with save and return actions, setting it up before making it the
 * current screen.
 */
package unnamed;

import coreLG.GameCanvas;

public final class ServerScreen implements Action {
    ServerScreen(NetworkScreen guimenu3) {
    }

    public final void perform() {
        GameCanvas.dialogScreen.setup(Strings.serverTitle(), new SlotSaveAction(this), new ReturnAction(this), 1);
        GameCanvas.currentScreen = GameCanvas.dialogScreen;
    }
}
