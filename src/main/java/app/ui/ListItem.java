package app.ui;

/**
 * One inbox message: sender id, title, content, and whether it was answered.
 */
public final class ListItem {
   public int id;
   public String title;
   public String content;
   public boolean named;
}
