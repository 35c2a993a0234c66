package app.ui;

/**
 * One clan shop entry (-12): kind, label, the two prices (-1 when absent), days and level.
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
