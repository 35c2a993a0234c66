package app.ui.coreLG;

import app.ui.Action;
import app.ui.Captions;
import app.ui.Launcher;
import app.ui.MathUtil;
import app.ui.Session;
import app.ui.Static;
import app.ui.Unit;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

import javax.microedition.lcdui.Display;

/**
 * The MIDlet: shows the game canvas and holds the logged-in player, the chosen server and the
 * background sound.
 */
public final class TerrainMidlet extends MIDlet {
    public static TerrainMidlet instance;
    /** The logged-in player, replaced by each login reply. */
    public static Captions player;
    /** Per character slot: true when the slot carries its alternate item set. */
    public static boolean[] teamFlags;
    public static String serverIp;
    public static short serverPort;
    /** Provider index sent with each connect; -1 until the server has named one. */
    public static byte serverIndex;
    private static Player sound;
    private static int volume;

    static {
        Static.regClass(12);
        cinitclone();
    }

    public TerrainMidlet() {
        // Set before startApp, so the static helpers below can reach the MIDlet.
        instance = this;
    }

    /**
     * Builds the canvas on the first start only; a resume after pauseApp keeps the running game.
     */
    protected final void startApp() {
        // startApp runs again after every pauseApp. The null check keeps a resume from building a
        // second canvas.
        if (GameCanvas.instance == null) {
            // The cast keeps only the low 8 bits of the stored value.
            serverIndex = (byte) MathUtil.readRecordByte("provider");
            Display.getDisplay(this).setCurrent(new GameCanvas());
        }
    }

    protected final void pauseApp() {
        stopSound();
    }

    protected final void destroyApp(boolean unconditional) {
        stopSound();
    }

    public static void quit() {
        // notifyDestroyed does not call destroyApp, so quit calls it first to stop the sound.
        instance.destroyApp(true);
        instance.notifyDestroyed();
    }

    /**
     * Makes the game canvas the current displayable again, e.g. after the native text editor.
     */
    public static void onScreenChange() {
        Display.getDisplay(instance).setCurrent(GameCanvas.instance);
    }

    /**
     * The rank table has (re)loaded: recomputes the player's rank step from it.
     */
    public final void reload() {
        player.recalc();
    }

    /**
     * Fetches the server address ("host:port") and lists the stored one as the only server. The
     * fetch also connects; the list only names the server, picking one connects to it
     * (LoginScreen.startConnection), so that connection is closed again.
     */
    public static void loadServerList() {
        Launcher.getInstance().downloadServerList();
        Session.getInstance().close();
        String stored = Launcher.loadStoredHost();
        if (stored != null) {
            // The stored host must contain ':'. Without it marker is -1 and substring(0, -1)
            // throws.
            int marker = stored.indexOf(":");
            Unit.stringCache = new String[] {stored};
            Unit.stringTable = new String[] {stored.substring(0, marker)};
            // A port above 32767 does not fit a short, and parseShort throws
            // NumberFormatException.
            Unit.shortTable = new short[] {Short.parseShort(stored.substring(marker + 1).trim())};
        }
    }

    public static void sendSms(String text, String address, Action onSent, Action onFailed) {
        // Sending runs on its own thread, so onSent or onFailed are called from that thread, not
        // the caller's.
        new Thread(new SmsSender(address, text, onSent, onFailed)).start();
    }

    /**
     * Starts the looping background sound at the last volume (0..100).
     */
    public static void playSound() {
        try {
            if (sound == null) {
                sound = Manager.createPlayer("".getClass().getResourceAsStream("/music.wav"), "audio/x-wav");
                // A loop count of -1 repeats the sound until it is stopped.
                sound.setLoopCount(-1);
                sound.realize();
            }
            ((VolumeControl) sound.getControl("VolumeControl")).setLevel(volume);
            sound.start();
        } catch (Exception e) {
        }
    }

    public static void stopSound() {
        try {
            if (sound != null) {
                sound.stop();
            }
        } catch (Exception e) {
        }
    }

    public static void setVolume(int level) {
        // The new level only takes effect at the next playSound.
        volume = level;
    }

    public static void cinitclone() {
        teamFlags = new boolean[10];
    }

    public static void clears() {
        player = null;
        teamFlags = null;
        serverIp = null;
        serverPort = 0;
        serverIndex = 0;
        volume = 0;
        if (sound != null) {
            // Closing frees the player, so the next playSound creates and realizes a new one.
            sound.close();
        }
        sound = null;
    }
}
