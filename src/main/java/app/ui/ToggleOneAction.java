/*
 * Flips Combatant.showTrajectory and saves it with Combatant.saveSettings each time it runs.
 */
package app.ui;

public final class ToggleOneAction implements Action {
    ToggleOneAction(MenuBuilderAction menu) {
    }

    @Override
    public final void run() {
        Combatant.showTrajectory = !Combatant.showTrajectory;
        Combatant.saveSettings();
    }
}
