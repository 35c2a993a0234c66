/*
 * Popup entry that sends the list's tab plus one as the option value; the byte cast wraps a tab of
 * 127 to -128.
 */
package unnamed;

import coreLG.GameCanvas;

public final class IncreaseOptionAction implements Action { 
    private OptionsMenu owner;

    IncreaseOptionAction(OptionsMenu parent) {
        owner = parent;
    }

    public final void perform() {
        NetManager.getInstance().setOption( (byte) (owner.menu.tab + 1) );
        GameCanvas.showInfo(Strings.optionSentMessage());
    }
}
