package app.ui;

/**
 * Plain record of a labelled resource's size and flag bytes.
 */
public final class ResourceEntry
{
  public String label;
  public int width;
  public int height;
  public byte kind;
  public byte flagA;
  public byte flagB;
}
