/*
 * With no equipment, shows a message; otherwise starts the owner's slide and enters ItemMenu,
 * passing MainMenuScreen as the previous screen.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class StateAction implements Action {
    private EquipMenuHandler state;
    StateAction(final EquipMenuHandler state) {
        this.state = state;
    }
    
    @Override
    public final void run() {
        if (EquipMenu.allEquips.size() == 0) {
            GameCanvas.showMessage(Strings.noEquipmentMessage());
        }
        else {
            this.state.owner.sliding = true;
            ItemMenu.instance.onEnter(MainMenuScreen.instance);
        }
    }
}
