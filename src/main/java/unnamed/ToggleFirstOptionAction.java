/*
 * Menu callback that flips Soldier.showPath and then saves settings through Soldier.saveData.
 */
package unnamed;

public final class ToggleFirstOptionAction implements Callback {

    ToggleFirstOptionAction(OptionsMenuAction mainGameMenu) {
    }

    public final void run() {
        Soldier.showPath = !Soldier.showPath;
        Soldier.saveData();
    }
}
