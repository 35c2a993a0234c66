/*
 * Flips Combatant.showDebug, then calls Combatant.saveSettings.
 */
package app.ui;

public final class ToggleAction implements Action
{
    ToggleAction(final MenuBuilderAction menuBuilderAction) {
    }
    
    public final void run() {
        Combatant.showDebug = !Combatant.showDebug;
        Combatant.saveSettings();
    }
}
