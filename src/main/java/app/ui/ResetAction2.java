/*
 * When run, calls the equip menu's equipSelected.
 */
package app.ui;

public final class ResetAction2 implements Action {
    private EquipMenu target;
    ResetAction2(final EquipMenu target) {
        this.target = target;
    }
    
    public final void run() {
        this.target.equipSelected();
    }
}
