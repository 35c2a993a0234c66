/*
 * Menu action that resets GameScreen2's shared state.
 */
package unnamed;

public final class ImageGridRefreshAction implements Callback {
  ImageGridRefreshAction(ImageGridScreen _owner) {}
  
  public final void run() {
    GameScreen2.instance.resetState();
  }
}
