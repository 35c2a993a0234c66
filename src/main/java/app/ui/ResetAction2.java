package app.ui;

public final class ResetAction2 implements Action {
    private GameState target;
    ResetAction2(final GameState target) {
        this.target = target;
    }
    
    /**
     * Passes straight through to equipSelected on the target given at construction.
     */
    public final void run() {
        this.target.equipSelected();
    }
}
