package app.ui;

/**
 * Forwards the action to the owning text box's refresh.
 */
public final class RefreshAction3 implements Action
{
    private TextBox2 owner;

    RefreshAction3(TextBox2 textBox2)
    {
        this.owner = textBox2;
    }

    public final void run()
    {
        this.owner.refresh();
    }
}
