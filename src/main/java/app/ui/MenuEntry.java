package app.ui;

/**
 * Pairs an icon index with a number of an entry
 *
 */
public final class MenuEntry
{
  public byte number;
  public byte status;
  public byte iconIndex;
  public String customTitle;

  /**
   * Used for category headers: number -1 marks a header row.
   */
  public MenuEntry(byte iconIndex)
  {
    this.customTitle = "";
    this.number = -1;
    this.status = 0;
    this.iconIndex = iconIndex;
  }

  public MenuEntry()
  {
    this.customTitle = "";
  }
}
