/*
 * Its run does nothing, so it serves as an action with no effect.
 */
package app.ui;

public final class NoopAction implements Action
{
    NoopAction(final BattleScreen battleScreen) {
    }
    
    public final void run() {
    }
}
