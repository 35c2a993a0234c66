/*
 * StatsScreen's back handler; it re-enters MainMenuScreen.instance through onEnter.
 */
package unnamed;

public final class StatsRefreshAction
implements Callback {
    public final void run() {
        MainMenuScreen.instance.onEnter();
    }

    StatsRefreshAction(StatsScreen statsScreen) {
    }
}
