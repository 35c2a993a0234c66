package app.ui;

/**
 * Opens the owning text box's editor.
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
        this.owner.open();
    }
}
