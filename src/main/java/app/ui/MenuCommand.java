package app.ui;

/**
 * A labelled entry of a soft key, menu or dialog, and the action it runs.
 */
public class MenuCommand {
    /**
     * The action may be null; screens and popups then just consume the press.
     */
    public String label;
    public Action action;

    public MenuCommand(String label, Action action) {
        this.label = label;
        this.action = action;
    }
}
