package app.ui;

/**
 * Back command; it only reloads BattleScreen2.
 */
public final class StartLevelAction implements Action {
  StartLevelAction(LevelSelectScreen instance2) {
  }

  public final void run() {
    BattleScreen2.instance.reload();
  }
}
