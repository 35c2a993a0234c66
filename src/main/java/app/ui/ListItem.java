package app.ui;

/**
 * Data for one row of a list: id, label, text, enabled flag.
 */
public final class ListItem {
   public int id;
   public String label;
   public String text;
   public boolean enabled;
}
