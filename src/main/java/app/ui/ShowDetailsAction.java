package app.ui;

/**
 * Shows the description of the item selected in the equipment screen.
 */
public final class ShowDetailsAction implements Action {
    private EquipMenu owner;

    ShowDetailsAction(EquipMenu owner) {
        this.owner = owner;
    }

    /**
     * Keeps no selection of its own; it shows whatever the screen has selected when run.
     */
    public final void run() {
        this.owner.showDescription();
    }
}
