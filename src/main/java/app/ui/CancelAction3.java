/*
 * Closes the equip menu without syncing; VerifyAction offers it as the alternative to SyncAction.
 */
package app.ui;

public final class CancelAction3 implements Action {
    private VerifyAction owner;
    
    CancelAction3(final VerifyAction owner) {
        this.owner = owner;
    }
    
    public final void run() {
        this.owner.owner.close();
    }
}
