/*
 * Menu callback that flips Soldier.showHp and then saves settings through Soldier.saveData.
 */
package unnamed;

public final class ToggleSecondOptionAction implements Callback {

    ToggleSecondOptionAction(OptionsMenuAction mainGameMenu) {
    }

    public final void run() {
        Soldier.showHp = !Soldier.showHp;
        Soldier.saveData();
    }
}
