/*
 * Popup entry that sends the list's current tab unchanged as the option value, then shows a
 * confirmation message.
 */
package unnamed;

import coreLG.GameCanvas;

public final class DecreaseOptionAction implements Action {
    private OptionsMenu owner;


    DecreaseOptionAction(OptionsMenu parent) {
        owner = parent;
    }

    public final void perform() {
        NetManager.getInstance().setOption(owner.menu.tab);
        GameCanvas.showInfo(Strings.optionSentMessage());
    }
}
