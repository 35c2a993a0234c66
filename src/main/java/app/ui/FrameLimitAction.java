/*
 * Opens the options popup as an input prefilled with Combatant.trailStart and makes it the active
 * popup, passing ApplyBiInput and ReturnToMenu as its two actions.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

public final class FrameLimitAction implements Action
{
    FrameLimitAction(final MenuBuilderAction menuBuilderAction) {
    }
    
    public final void run() {
        GameCanvas.options.show("S\u1ed1 frame max(-1 \u0111\u1ec3 v\u1ebd full map)", new ApplyBiInput(this), new ReturnToMenu(this), 1);
        GameCanvas.options.input.setText(String.valueOf(Combatant.trailStart));
        GameCanvas.popup = GameCanvas.options;
    }
    
}
