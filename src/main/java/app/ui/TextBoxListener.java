/*
 * Handles the native TextBox that edits a TextBox2: a command labelled OK copies the typed string
 * back to the owner, any other command discards it, and either way the display returns to
 * TextBox2.form in full-screen mode.
 */
package app.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;

public final class TextBoxListener implements CommandListener
{
    private TextBox2 owner;
    private final TextBox textBox;

    TextBoxListener(TextBox2 textBox2, TextBox textBox)
    {
        this.owner = textBox2;
        this.textBox = textBox;
    }

    public final void commandAction(Command command, Displayable displayable)
    {
        // The label match is exact and case-sensitive.
        if (command.getLabel().equals("OK"))
        {
            this.owner.setText(this.textBox.getString());
        }

        Display.getDisplay(TextBox2.midlet).setCurrent(TextBox2.form);
        TextBox2.form.setFullScreenMode(true);
    }
}
