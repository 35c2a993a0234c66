package app.ui;

import app.ui.coreLG.GameCanvas;
import app.ui.coreLG.TerrainMidlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;

/**
 * One-line text field drawn on the canvas. Typing happens in the native text editor; its OK
 * copies the text back (TextBoxListener) and returns to the canvas.
 */
public final class TextBox2 {
    public static MIDlet midlet;
    public static Canvas form;
    public int x;
    public int y;
    public int width;
    public int height;
    public boolean focused;
    public boolean bordered;
    /** The lobby's chat line sets its style here; it is drawn like any other field. */
    public int inputType;
    /** Set by setMaxLength: 0 text, 1 number, 2 password, 3 name. */
    private int type;
    /** Soft key that opens the editor. */
    public MenuCommand command;
    private String text = "";
    private int caretTick;

    static {
        Static.regClass(53);
        cinitclone();
    }

    public TextBox2() {
        this.command = new MenuCommand(Strings.inputLabel(), new RefreshAction3(this));
    }

    public final String getText() {
        return this.text;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final void setMaxLength(int inputType) {
        this.type = inputType;
    }

    /**
     * Shows the native editor with the current text.
     */
    public final void open() {
        // The editor holds at most 100 characters. Type 1 gives a numeric editor and type 2 a
        // masked one; every other type, 0 and 3 included, gives plain text.
        TextBox box = new TextBox("", this.text, 100, this.type == 1 ? TextField.NUMERIC
                : this.type == 2 ? TextField.ANY | TextField.PASSWORD : TextField.ANY);
        box.addCommand(new Command("OK", Command.OK, 1));
        box.addCommand(new Command(Strings.cancelLabel(), Command.CANCEL, 2));
        // The listener gets both this field and the box, so on OK it can copy the box's text back
        // into this field.
        box.setCommandListener(new TextBoxListener(this, box));
        Display.getDisplay(midlet).setCurrent(box);
    }

    /**
     * A digit key on the focused field opens the editor.
     */
    public final void handleKey(int keyCode) {
        // Only key codes '0'..'9' (48..57) open the editor, and only while the field is focused;
        // every other key is ignored here.
        if (this.focused && keyCode >= '0' && keyCode <= '9') {
            this.open();
        }
    }

    public final void update() {
        // While focused the tick runs 0..15 and wraps. Losing focus resets it to 0, so the caret
        // shows at once when focus returns and then blinks 8 updates on, 8 off.
        this.caretTick = this.focused ? (this.caretTick + 1) % 16 : 0;
    }

    /**
     * Leaves the clip on the field.
     */
    public final void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(this.x, this.y, this.width, this.height);
        if (this.bordered) {
            g.setColor(this.focused ? 0xFF6600 : 0);
            g.drawRect(this.x, this.y, this.width, this.height);
        }
        // The text is clipped to the box; the caller's clip comes back afterwards, so what it
        // draws next (the server picker over the login form) is not cut to the box.
        int clipX = g.getClipX(), clipY = g.getClipY(), clipWidth = g.getClipWidth(), clipHeight = g.getClipHeight();
        // One pixel is taken off each side, so long text stops short of the border instead of
        // drawing over it.
        g.setClip(this.x + 1, this.y, this.width - 2, this.height);
        // A password is drawn as one star per character.
        String shown = this.text;
        if (this.type == 2) {
            StringBuffer stars = new StringBuffer();
            for (int i = 0; i < this.text.length(); i++) {
                stars.append('*');
            }
            shown = stars.toString();
        }
        TextRenderer.font.drawString(g, shown, this.x + 3, this.y + 2, 0);
        if (this.focused && this.caretTick < 8) {
            // The text starts at x + 3, so the caret sits one pixel past its end. For a password
            // the width of the stars is used, not of the hidden text.
            int caretX = this.x + 4 + TextRenderer.font.getWidth(shown);
            g.setColor(0);
            g.drawLine(caretX, this.y + 2, caretX, this.y + this.height - 2);
        }
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    public static void cinitclone() {
        midlet = TerrainMidlet.instance;
        form = GameCanvas.instance;
    }

    public static void clears() {
        midlet = null;
        form = null;
    }
}
