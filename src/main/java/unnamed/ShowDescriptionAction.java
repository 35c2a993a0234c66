/*
 * Forwards the menu choice to the equip screen's showDescription, which pops up the text last set
 * by updateDescription.
 */
package unnamed;

public final class ShowDescriptionAction implements Callback {
    private EquipMenuAction owner;

    ShowDescriptionAction(EquipMenuAction owner) {
        this.owner = owner;
    }

    public final void execute() {
        EquipMenuAction menu;
        (menu = this.owner).screen.showDescription();
    }
}
