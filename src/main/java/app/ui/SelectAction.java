/*
 * Passes run on to the owning level screen's handleAction.
 */
package app.ui;

public final class SelectAction implements Action {
  private LevelSelectScreen owner;
  
  SelectAction(LevelSelectScreen screen) {
    this.owner = screen;
  }

  public final void run() {
    owner.handleAction();
  }
}
