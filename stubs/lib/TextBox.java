/*
 * Stand-in for the runtime layer "lib": MIDP's TextBox, the native text editor.
 */
package lib;

public class TextBox extends javax.microedition.lcdui.TextBox {

    public TextBox(String title, String text, int maxSize, int constraints) {
        super(title, text, maxSize, constraints);
    }
}
