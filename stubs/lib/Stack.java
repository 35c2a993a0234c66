/*
 * Stand-in for the runtime layer "lib": the base of the class registry. Each registered class
 * adds its index at class load; the registry runs the static setup, or the reset, of every
 * registered class by that index.
 */
package lib;

import java.util.Vector;

public abstract class Stack {

    private final Vector ids;

    protected Stack(Vector ids) {
        this.ids = ids;
    }

    public abstract void cinitclones(int index);

    public abstract void clears(int index);

    /** Resets the static state of every registered class, then runs each one's static setup again. */
    public final void reset() {
        Object[] registered = new Object[ids.size()];
        ids.copyInto(registered);
        for (int i = 0; i < registered.length; i++) {
            clears(((Integer) registered[i]).intValue());
        }
        for (int i = 0; i < registered.length; i++) {
            cinitclones(((Integer) registered[i]).intValue());
        }
    }
}
