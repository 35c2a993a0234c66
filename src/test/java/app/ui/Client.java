package app.ui;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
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
        // Only the first call starts anything. A later call, even one with different extras such
        // as another JAD, returns here and its arguments are ignored.
        if (loader != null) {
            return;
        }
        // Five device arguments, then the extra ones, then the MIDlet class name last. For
        // example, with "--propertiesjad" and a path, the array holds 8 entries and the class name
        // is at index 7.
        String[] args = new String[extra.length + 6];
        String[] device = {"--device", "org/microemu/device/resizable/device.xml", "--resizableDevice", "240", "320"};
        System.arraycopy(device, 0, args, 0, device.length);
        System.arraycopy(extra, 0, args, device.length, extra.length);
        args[args.length - 1] = "app.ui.coreLG.TerrainMidlet";
        Headless.main(args);
        awaitStart();
    }

    /**
     * Starts the MIDlet again, as a user does after leaving it: new classes and statics, the same
     * (in-memory) record stores.
     */
    public static synchronized void restart() throws Exception {
        // Clearing the cached loader makes type() take the new MIDlet's class loader. Without
        // this, lookups would keep reading the old classes and statics.
        loader = null;
        ((org.microemu.app.Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        awaitStart();
    }

    private static void awaitStart() throws Exception {
        if (!waitFor(new Callable<Boolean>() {
            public Boolean call() {
                MIDlet midlet = MIDletBridge.getCurrentMIDlet();
                // The canvas instance must exist too, since key() and tap() send input to it.
                return midlet != null && midlet.getClass().getName().equals("app.ui.coreLG.TerrainMidlet")
                        && get("app.ui.coreLG.GameCanvas", "instance") != null;
            }
        }, 20000)) {
            throw new IllegalStateException("the MIDlet did not start");
        }
    }

    public static Class type(String name) {
        try {
            // The loader is cached on the first lookup. Before any MIDlet exists this returns
            // null, which get() passes on, so awaitStart keeps polling instead of failing.
            if (loader == null) {
                MIDlet midlet = MIDletBridge.getCurrentMIDlet();
                if (midlet == null) {
                    return null;
                }
                loader = midlet.getClass().getClassLoader();
            }
            // initialize is true, so the game's static initializers run in the MIDlet's loader.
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
            // Walks up the superclasses so private and inherited fields are found. A String owner
            // reads a static field with a null receiver.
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
                // Matches by name and argument count only. The first such method found is called,
                // and overloads of equal arity are not told apart.
                if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                    m.setAccessible(true);
                    // A method handle: after some calls Method.invoke defines an accessor class in
                    // the MIDlet's class loader, which cannot load the JDK's internal base class.
                    MethodHandle h = MethodHandles.lookup().unreflect(m);
                    try {
                        // invokeWithArguments unboxes the boxed arguments, for example Integer to
                        // an int parameter.
                        return owner instanceof String ? h.invokeWithArguments(args) : h.bindTo(owner).invokeWithArguments(args);
                    } catch (Throwable t) {
                        // Checked and unchecked exceptions pass through unchanged. Only Errors and
                        // other Throwables are wrapped.
                        throw t instanceof Exception ? (Exception) t : new IllegalStateException(t);
                    }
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
        // Polls every 20 ms. With millis of zero or less the condition is never called and the
        // result is false. An exception from the condition propagates.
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
        call(canvas, "keyPressed", Integer.valueOf(keyCode));
        // The pause between press and release gives the game's loop time to see the key while it
        // is down.
        Thread.sleep(60);
        call(canvas, "keyReleased", Integer.valueOf(keyCode));
        Thread.sleep(60);
    }

    /**
     * Presses a key until the condition holds (at most five presses): the loop clears key flags at
     * the end of each frame, so a press that lands just before that clearing is not seen.
     */
    public static boolean keyUntil(int keyCode, Callable<Boolean> condition) throws Exception {
        // In the worst case this takes five rounds of 120 ms of key pauses plus a 1500 ms wait,
        // about 8.1 s.
        for (int i = 0; i < 5; i++) {
            key(keyCode);
            if (waitFor(condition, 1500)) {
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
        // Every command labelled "OK" is fired. If there is none, nothing confirms the editor and
        // the wait below just runs out.
        for (Object command : (java.util.Vector) call(box, "getCommands")) {
            if (((javax.microedition.lcdui.Command) command).getLabel().equals("OK")) {
                ((javax.microedition.lcdui.CommandListener) call(box, "getCommandListener"))
                        .commandAction((javax.microedition.lcdui.Command) command, box);
            }
        }
        // The result is not checked, so an editor that stays open is noticed only by later steps.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return display.getCurrent() == get("app.ui.coreLG.GameCanvas", "instance");
            }
        }, 5000);
        Thread.sleep(100);
    }

    /**
     * Starts the game server stand-in on loopback and the MIDlet pointed at it by a temporary JAD
     * holding the server-list setting. Returns the server (its stop() ends it).
     */
    public static Object startWithServer(int gamePort, int httpPort) throws Exception {
        // Loaded through the test's own class path, not the MIDlet's loader.
        Object server = Class.forName("server.GameServer").getMethod("start", int.class, int.class)
                .invoke(null, gamePort, httpPort);
        java.io.File jad = java.io.File.createTempFile("program", ".jad");
        jad.deleteOnExit();
        java.io.FileWriter w = new java.io.FileWriter(jad);
        w.write("server-list-url: http://127.0.0.1:" + httpPort + "/srvip/server.txt\n");
        w.close();
        // The JAD only takes effect if the MIDlet has not yet been started in this JVM.
        start("--propertiesjad", jad.getPath());
        return server;
    }

    /**
     * From the start to the main menu, as a user goes: graphics kept, sound off, user and
     * password typed, registered through the login menu, then logged in on the first server.
     */
    public static void registerAndLogIn(String user, String pass) throws Exception {
        if (!waitForScene("app.ui.LoginScreen", 20000)) {
            throw new IllegalStateException("no login screen");
        }
        final Object login = scene();
        key(-6);
        key(-5);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((Number) get(login, "state")).intValue() == 2 && Boolean.FALSE.equals(get(login, "running"));
            }
        }, 20000);
        key(-5);
        enterText(user);
        keyUntil(-2, new Callable<Boolean>() {
            public Boolean call() {
                return ((Number) get(login, "focus")).intValue() == 1;
            }
        });
        key(-5);
        enterText(pass);
        // the login menu's first entry registers; its dialog asks for the password again
        key(-7);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Boolean.TRUE.equals(get(get("app.ui.coreLG.GameCanvas", "scrollList"), "active"));
            }
        }, 2000);
        key(-5);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return get("app.ui.coreLG.GameCanvas", "popup") != null;
            }
        }, 5000);
        // '1' is 49, the MIDP key code for the 1 key.
        key('1');
        enterText(pass);
        key(-5);
        // the stand-in's answer, with OK (a wait dialog before it has Cancel)
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Object popup = get("app.ui.coreLG.GameCanvas", "popup");
                // OK only counts when the popup is the dialog and its right command reads "OK".
                // The wait dialog's Cancel does not match.
                Object ok = popup == get("app.ui.coreLG.GameCanvas", "dialog") ? get(popup, "rightCommand") : null;
                return ok != null && "OK".equals(get(ok, "label"));
            }
        }, 10000);
        keyUntil(-5, new Callable<Boolean>() {
            public Boolean call() {
                return get("app.ui.coreLG.GameCanvas", "popup") == null;
            }
        });
        // log in: the server picker, then its first server
        keyUntil(-6, new Callable<Boolean>() {
            public Boolean call() {
                return ((Number) get(login, "state")).intValue() == 3 && get("app.ui.coreLG.GameCanvas", "popup") == null;
            }
        });
        // The second press picks the first server. Either leaving state 3 or a popup appearing
        // ends the loop.
        keyUntil(-6, new Callable<Boolean>() {
            public Boolean call() {
                return ((Number) get(login, "state")).intValue() != 3 || get("app.ui.coreLG.GameCanvas", "popup") != null;
            }
        });
        if (!waitForScene("app.ui.MainMenuScreen", 20000)) {
            Object popup = get("app.ui.coreLG.GameCanvas", "popup");
            throw new IllegalStateException("no main menu: " + scene() + ", state " + get(login, "state")
                    + (popup == null ? "" : ", popup " + java.util.Arrays.toString((String[]) get(popup, "lines"))));
        }
    }

    /** True while the native text editor is open. */
    public static boolean editing() {
        return javax.microedition.lcdui.Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent()
                instanceof javax.microedition.lcdui.TextBox;
    }

    /** The open native editor's constraints (TextField.ANY, NUMERIC, PASSWORD and so on). */
    public static int editorConstraints() {
        return ((javax.microedition.lcdui.TextBox) javax.microedition.lcdui.Display.getDisplay(
                MIDletBridge.getCurrentMIDlet()).getCurrent()).getConstraints();
    }

    /**
     * A Vector, because the emulator's listener adds to it while the test thread reads it.
     */
    private static java.util.List<String> requests;

    /**
     * What the MIDlet has asked the device to open with platformRequest since the first call
     * (MicroEmulator reports each request as an info message).
     */
    public static synchronized java.util.List<String> platformRequests() {
        // The listener is registered once, on the first call. Messages reported before that are
        // not recorded.
        if (requests == null) {
            requests = new java.util.Vector<String>();
            // Every message text is recorded, whatever its level, not only platform requests.
            org.microemu.app.ui.Message.addListener(new org.microemu.app.ui.MessageListener() {
                public void showMessage(int level, String title, String text, Throwable throwable) {
                    requests.add(text);
                }
            });
        }
        return requests;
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
