/*
 * Sets the shop scene's sliding flag; GameScene uses this as its close command.
 */
package app.ui;

public final class RefreshAction4 implements Action {
    private GameScene owner;
    RefreshAction4(final GameScene owner) {
        this.owner = owner;
    }
    
    public final void run() {
        this.owner.sliding = true;
    }
}
