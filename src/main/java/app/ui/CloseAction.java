/*
 * The first press leaves the quantity dialog; a press outside the dialog sets the screen's sliding
 * flag.
 */
package app.ui;

public final class CloseAction implements Action {
    private ShopScreen owner;

    CloseAction(ShopScreen owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if(this.owner.confirming) {
            this.owner.confirming = false;
        } else {
            this.owner.sliding = true;
        }

    }
}
