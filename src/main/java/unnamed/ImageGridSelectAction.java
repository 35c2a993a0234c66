/*
 * Menu action that calls its owning grid's confirmSelection.
 */
package unnamed;

public final class ImageGridSelectAction implements Callback {
  private ImageGridScreen owner;
  
  ImageGridSelectAction(ImageGridScreen _owner) {
    owner = _owner;
  }
  
  public final void run() {
    owner.confirmSelection();
  }
}
