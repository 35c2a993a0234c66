/*
 * Back-command action that calls handleAction, which shows the parent screen again.
 */
package app.ui;

public final class UpgradeScreenAction implements Action {
  private UpgradeScreen screen;

  UpgradeScreenAction(UpgradeScreen screen) {
    this.screen = screen;
  }

  public final void run() {
    screen.handleAction();
  }
}
