/*
 * Stand-in for the runtime layer "lib": hands on to MIDP's Display.
 */
package lib;

import javax.microedition.midlet.MIDlet;

public final class Display {

    private Display() {
    }

    public static javax.microedition.lcdui.Display getDisplay(MIDlet midlet) {
        return javax.microedition.lcdui.Display.getDisplay(midlet);
    }
}
