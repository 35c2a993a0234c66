package app.ui;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test harness: starts the MIDlet in this JVM on MicroEmulator's headless device (240x320, touch,
 * records in memory) and drives it through GameCanvas's key and pointer input. The emulator loads
 * the game with its own MIDlet class loader (which serves the game's resources), so the game's
 * classes and statics are reached by name, by reflection.
 */
public final class Client {
    private static ClassLoader loader;

    private Client() {
    }

    /** Starts the MIDlet once per JVM; extra arguments go to the emulator (e.g. --propertiesjad). */
    public static synchronized void start(String... extra) throws Exception {
        if (loader != null) {
            return;
        }
        String[] args = new String[extra.length + 6];
        String[] device = {"--device", "org/microemu/device/resizable/device.xml", "--resizableDevice", "240", "320"};
        System.arraycopy(device, 0, args, 0, device.length);
        System.arraycopy(extra, 0, args, device.length, extra.length);
        args[args.length - 1] = "app.ui.coreLG.TerrainMidlet";
        Headless.main(args);
        if (!waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return MIDletBridge.getCurrentMIDlet() != null && get("app.ui.coreLG.GameCanvas", "instance") != null;
            }
        }, 20000)) {
            throw new IllegalStateException("the MIDlet did not start");
        }
    }

    public static Class type(String name) {
        try {
            if (loader == null) {
                MIDlet midlet = MIDletBridge.getCurrentMIDlet();
                if (midlet == null) {
                    return null;
                }
                loader = midlet.getClass().getClassLoader();
            }
            return Class.forName(name, true, loader);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(name);
        }
    }

    /** A static field of a game class, or a field of a game object. */
    public static Object get(Object owner, String name) {
        try {
            Class c = owner instanceof String ? type((String) owner) : owner.getClass();
            if (c == null) {
                return null;
            }
            while (true) {
                try {
                    Field f = c.getDeclaredField(name);
                    f.setAccessible(true);
                    return f.get(owner instanceof String ? null : owner);
                } catch (NoSuchFieldException e) {
                    if ((c = c.getSuperclass()) == null) {
                        throw new IllegalArgumentException(name);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Calls a method of a game object (or a static one, owner given by class name) by name. */
    public static Object call(Object owner, String name, Object... args) throws Exception {
        Class c = owner instanceof String ? type((String) owner) : owner.getClass();
        for (; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                    m.setAccessible(true);
                    return m.invoke(owner instanceof String ? null : owner, args);
                }
            }
        }
        throw new IllegalArgumentException(name);
    }

    public static Object scene() {
        return get("app.ui.coreLG.GameCanvas", "scene");
    }

    public static boolean isScene(String name) {
        return type(name).isInstance(scene());
    }

    public static boolean waitFor(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            if (Boolean.TRUE.equals(condition.call())) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    public static boolean waitForScene(final String name, long millis) throws Exception {
        return waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return isScene(name);
            }
        }, millis);
    }

    /** Presses and releases a key (MIDP key code, e.g. -6 left soft, -7 right soft, -5 fire). */
    public static void key(int keyCode) throws Exception {
        Object canvas = get("app.ui.coreLG.GameCanvas", "instance");
        call(canvas, "leyPressed", Integer.valueOf(keyCode));
        Thread.sleep(60);
        call(canvas, "leyReleased", Integer.valueOf(keyCode));
        Thread.sleep(60);
    }

    /**
     * Presses a key until the condition holds (at most five presses): the loop clears key flags at
     * the end of each frame, so a press that lands just before that clearing is not seen.
     */
    public static boolean keyUntil(int keyCode, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 5; i++) {
            key(keyCode);
            if (waitFor(condition, 300)) {
                // the frame that met the condition clears the key flags at its end: let it finish
                Thread.sleep(100);
                return true;
            }
        }
        return false;
    }

    /**
     * Types into the open native text editor and confirms it with its OK command, as a user would.
     */
    public static void enterText(String text) throws Exception {
        final javax.microedition.lcdui.Display display = javax.microedition.lcdui.Display.getDisplay(MIDletBridge.getCurrentMIDlet());
        if (!waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return display.getCurrent() instanceof javax.microedition.lcdui.TextBox;
            }
        }, 5000)) {
            throw new IllegalStateException("no text editor open");
        }
        javax.microedition.lcdui.TextBox box = (javax.microedition.lcdui.TextBox) display.getCurrent();
        box.setString(text);
        for (Object command : (java.util.Vector) call(box, "getCommands")) {
            if (((javax.microedition.lcdui.Command) command).getLabel().equals("OK")) {
                ((javax.microedition.lcdui.CommandListener) call(box, "getCommandListener"))
                        .commandAction((javax.microedition.lcdui.Command) command, box);
            }
        }
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return display.getCurrent() == get("app.ui.coreLG.GameCanvas", "instance");
            }
        }, 5000);
        Thread.sleep(100);
    }

    /** Touches and releases the screen at (x, y). */
    public static void tap(int x, int y) throws Exception {
        Object canvas = get("app.ui.coreLG.GameCanvas", "instance");
        call(canvas, "pointerPressed", Integer.valueOf(x), Integer.valueOf(y));
        Thread.sleep(60);
        call(canvas, "pointerReleased", Integer.valueOf(x), Integer.valueOf(y));
        Thread.sleep(60);
    }
}
