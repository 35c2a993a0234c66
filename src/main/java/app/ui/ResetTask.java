/*
 * Action that closes the owning GameState, writes zero into counters[0] and then sets resetDone to
 * true.
 */
package app.ui;

public final class ResetTask implements Action {
    private GameState owner;

    ResetTask(GameState state) {
        this.owner = state;
    }

    public final void run() {
        this.owner.close();
        GameState state = this.owner;
        for (int i = 0; i < 5; i++) {
            state.counters[0] = 0;
            state.counters[0] = 0;
        }
        this.owner.resetDone = true;
    }
}
