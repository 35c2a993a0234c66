/*
 * Closes the open dialog without submitting; the owner argument is ignored.
 */
package unnamed;

public final class QueueCancelAction implements Callback {
  QueueCancelAction(ItemListScreen _owner) {}
  
  public final void run() {
    GameCore.canvas.closeDialog();
  }
}
