package app.ui;

import javax.microedition.lcdui.Graphics;

/**
 * Popup showing a wrapped message above a one-line text input field, with cancel and OK commands.
 */
public final class MessageDialog extends Popup
{
    public TextBox2 levelPanel;
    private String[] lines;
    private Action okAction;
    private Action cancelAction;
    private int offsetY = 0;

    public MessageDialog()
    {
        // Touch devices get a 15-pixel upward shift of the dialog content.
        this.offsetY = GameCanvas.instance.hasPointer ? 15 : 0;
        this.levelPanel = new TextBox2();
        this.levelPanel.x = 20;
        this.levelPanel.y = GameCanvas.instance.screenHeight - Screen.headerHeight - 48 - this.offsetY;
        this.levelPanel.width = GameCanvas.instance.screenWidth - 40;
        this.levelPanel.height = Screen.headerHeight + 2;
        this.levelPanel.active = true;
        this.contentHeight = this.levelPanel.contentHeight;
    }

    public final void showDialog(String message, Action okAction, Action cancelAction, int maxInputLength)
    {
        // Each call clears earlier input and sets the input length limit.
        this.levelPanel.setText("");
        this.levelPanel.setMaxLength(maxInputLength);
        // Wrapped to the screen width minus 40, matching the input field's width.
        this.lines = TextRenderer.normal.wrapText(message, GameCanvas.instance.screenWidth - 40);
        this.okAction = okAction;
        this.cancelAction = cancelAction;
        this.leftCommand = new MenuCommand(Strings.cancel(), this.cancelAction);
        this.rightCommand = new MenuCommand("OK", this.okAction);
    }

    public final void paint(Graphics g)
    {
        Screen.drawPanel(8, GameCanvas.instance.screenHeight - 102 - this.offsetY, GameCanvas.instance.screenWidth - 16, 69, g);

        // Centres the wrapped block vertically: half the line count times line height is
        // subtracted from the start.
        int y = GameCanvas.instance.screenHeight - 35 - 50 - (this.lines.length >> 1) * TextRenderer.normal.getHeight();
        for (int i = 0; i < this.lines.length; ++i)
        {
            TextRenderer.normal.drawString(g, this.lines[i], GameCanvas.instance.halfWidth, y - this.offsetY, 2);
            y += TextRenderer.normal.getHeight();
        }

        this.levelPanel.paint(g);
        super.paint(g);
    }

    public final void handleKey(int keyCode)
    {
        this.levelPanel.handleKey(keyCode);
        super.handleKey(keyCode);
    }

    public final void update()
    {
        this.levelPanel.update();
        // Tapping inside the field opens the editor; key input goes to the field in handleKey.
        if (GameCanvas.instance.hasPointer && GameCanvas.instance.pointerReleased && GameCanvas.instance.pointerInRect(this.levelPanel.x, this.levelPanel.y, this.levelPanel.width, this.levelPanel.height))
        {
            this.levelPanel.openEditor();
        }

        super.update();
    }
}
