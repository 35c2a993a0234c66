package app.ui;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * A cache for the images used in game.
 *
 */
public final class ImageCache
{
  private Vector images;

  /**
   * Holds at most 20 entries.
   */
  public ImageCache()
  {
    images = new Vector();
  }

  /**
   * Add an image to the cache.
   *
   * @param entry the data to add
   */
  public final void add(ItemData entry)
  {
    // if theres table space, put it there
    if ( this.images.size() < 20 )
    {
      this.images.addElement(entry);
    }
    // otherwise drop the last entry and put the new one at the front of the list
    else
    {
      this.images.removeElementAt(19);
      this.images.insertElementAt(entry, 0);
    }
  }

  /**
   * Verify if an image is already cached.
   * @param typeId the unique id of the image
   * @return <code>true</code> if image exists in cache, otherwise <code>false</code>
   */
  public final boolean has(int typeId)
  {
    if ( this.images.size() == 0 )
    {
      return false;
    }

    //for each image cached, find the one with the correct Id
    for(int i = 0; i < this.images.size(); i++)
    {
      if ( ((ItemData)this.images.elementAt(i)).typeId == typeId )
      {
        return true;
      }
    }

    return false;
  }

  /**
   * Retrieve a cached image
   * @param typeId the unique id of the image
   * @return the image, or null if not found
   */
  public final Image get(int typeId)
  {
    // iterate throught the cache to find image with given id
    for(int i = 0; i < this.images.size(); i++)
    {
      ItemData entry = (ItemData)this.images.elementAt(i);
      if ( entry.typeId == typeId )
      {
        return entry.icon;
      }
    }

    return null;
  }
}
