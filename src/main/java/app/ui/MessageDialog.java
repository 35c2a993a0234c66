/*
 * Popup that shows a wrapped message above a one-line TextBox2 input, with Cancel on the left soft
 * key and OK on the right. show must be called before paint, since it fills lines and the
 * commands; each call also empties the input. Keys go to the input before the base popup handling,
 * and on pointer devices a tap inside the input opens its editor.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

import javax.microedition.lcdui.Graphics;

public final class MessageDialog extends Popup
{
    public TextBox2 input;
    private String[] lines;
    private Action okAction;
    private Action cancelAction;
    private int offsetY = 0;

    public MessageDialog()
    {
        // On pointer devices the whole dialog sits 15 pixels higher.
        this.offsetY = GameCanvas.instance.hasPointer ? 15 : 0;
        this.input = new TextBox2();
        this.input.x = 20;
        this.input.y = GameCanvas.instance.screenHeight - Screen.lineHeight - 48 - this.offsetY;
        this.input.width = GameCanvas.instance.screenWidth - 40;
        this.input.height = Screen.lineHeight + 2;
        this.input.focused = true;
        this.contentHeight = this.input.height;
    }

    public final void show(String message, Action okAction, Action cancelAction, int inputType)
    {
        // Each call clears earlier input and sets the input type.
        this.input.setText("");
        this.input.setMaxLength(inputType);
        this.lines = TextRenderer.normal.wrap(message, GameCanvas.instance.screenWidth - 40);
        this.okAction = okAction;
        this.cancelAction = cancelAction;
        this.leftCommand = new MenuCommand(Strings.cancel(), this.cancelAction);
        this.rightCommand = new MenuCommand("OK", this.okAction);
    }

    public final void paint(Graphics g)
    {
        Screen.drawPanel(8, GameCanvas.instance.screenHeight - 102 - this.offsetY, GameCanvas.instance.screenWidth - 16, 69, g);

        // Centres the text block on a fixed line: for example 3 lines at height 15 start at
        // screenHeight - 85 - 15, since 3 >> 1 is 1.
        int y = GameCanvas.instance.screenHeight - 35 - 50 - (this.lines.length >> 1) * TextRenderer.normal.getHeight();
        for (int i = 0; i < this.lines.length; ++i)
        {
            TextRenderer.normal.drawString(g, this.lines[i], GameCanvas.instance.halfWidth, y - this.offsetY, 2);
            y += TextRenderer.normal.getHeight();
        }

        this.input.paint(g);
        super.paint(g);
    }

    public final void handleKey(int keyCode)
    {
        this.input.handleKey(keyCode);
        super.handleKey(keyCode);
    }

    public final void update()
    {
        this.input.update();
        // A pointer release inside the input's rectangle opens the editor, then base popup
        // updating runs.
        if (GameCanvas.instance.hasPointer && GameCanvas.instance.pointerReleased && GameCanvas.instance.pointerInRect(this.input.x, this.input.y, this.input.width, this.input.height))
        {
            this.input.open();
        }

        super.update();
    }
}
