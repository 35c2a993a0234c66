/*
 * Flips Combatant.showHpText and saves it with Combatant.saveSettings each time it runs.
 */
package app.ui;

public final class ToggleTwoAction implements Action {
    ToggleTwoAction(MenuBuilderAction menu) {
    }

    @Override
    public final void run() {
        Combatant.showHpText = !Combatant.showHpText;
        Combatant.saveSettings();
    }
}
