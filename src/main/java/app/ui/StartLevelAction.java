package app.ui;

/**
 * Back command; it only reloads ImageBank2.
 */
public final class StartLevelAction implements Action {
  StartLevelAction(LevelSelectScreen instance2) {
  }

  public final void run() {
    ImageBank2.instance.reload();
  }
}
