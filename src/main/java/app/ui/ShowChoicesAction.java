/*
 * Opens GameCanvas.scrollList with the two commands given at construction, in that order;
 * UpgradeScreen passes its two buy commands here so the player can pick one.
 */
package app.ui;

import java.util.Vector;

import app.ui.coreLG.GameCanvas;

public final class ShowChoicesAction implements Action {
  private final MenuCommand firstCommand;
  private final MenuCommand secondCommand;

  ShowChoicesAction(UpgradeScreen upgradeScreen, MenuCommand firstCommand, MenuCommand secondCommand) {
    this.firstCommand = firstCommand;
    this.secondCommand = secondCommand;
  }

  public final void run() {
    Vector choices = new Vector();
    choices.addElement(this.firstCommand);
    choices.addElement(this.secondCommand);
    GameCanvas.scrollList.open(choices,2);
  }
}
