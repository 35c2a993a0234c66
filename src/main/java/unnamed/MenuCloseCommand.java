/*
 * Callback that sends its main menu screen back through onBack.
 */
package unnamed;

public final class MenuCloseCommand implements Callback {

   private MainMenuScreen owner;

   MenuCloseCommand(MainMenuScreen owner) {
      this.owner = owner;
   }

   public final void run() {
      this.owner.onBack();
   }
}
