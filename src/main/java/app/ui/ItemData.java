package app.ui;

import javax.microedition.lcdui.Image;

/**
 * Plain data holder for one clan: a list row (116) or the detail view (117).
 */
public final class ItemData
{
  public short typeId;
  public int cup;
  public Image icon;
  public String subtitle;
  public String owner;
  public int xu;
  public int luong;
  public String createdDate;
  public String[] bonusNames;
  public int[] bonusDurations;
  public String name;
  public int level;
  public int levelPercent;
  public int exp;
  public int nextExp;
  public byte memberCount;
  public byte maxMembers;
}
