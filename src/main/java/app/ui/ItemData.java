package app.ui;

import javax.microedition.lcdui.Image;

/**
 * Plain data holder for an item definition.
 */
public final class ItemData
{
  public short typeId;
  public int count;
  public Image icon;
  public String description;
  public String hint;
  public int weight;
  public int value;
  public String shortName;
  public String[] options;
  public int[] optionValues;
  public String name;
  public int level;
  public int minLevel;
  public int maxLevel;
  public int flags;
  public byte category;
  public byte rarity;
}
