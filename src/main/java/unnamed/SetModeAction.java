/*
 * Callback that applies a stored mode: it writes the mode into GameScreen2.score, updates the item
 * list status with the sub-mode and text, and sends both through Cache with an empty string.
 */
package unnamed;

public final class SetModeAction implements Callback
{
    private final byte mode;
    private final byte subMode;
    private final String text;
    
    SetModeAction(MessageDispatcher dispatcher, byte mode, byte subMode, String text)
    {
        this.mode = mode;
        this.subMode = subMode;
        this.text = text;
    }
    
    public final void execute()
    {
        GameScreen2.score = mode;
        ItemListScreen.setStatus(subMode, text);
        Cache.getInstance().sendMode(mode, subMode, "");
    }
}
