/*
 * Plays three prefetched WAV sound effects, all held in static state. init loads them once,
 * guarded by instance. play picks a player by index and restarts it at the stored volume. clears
 * drops everything, so a later init loads again.
 */
package app.ui;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class Init {
    private static Init instance;
    private static boolean enabled;
    /**
     * Times 20 this gives the VolumeControl level; zero skips play entirely.
     */
    private static int volume;
    private static Player[] players;
    private static int currentIndex;

    static {
        Static.regClass(40);
        cinitclone();
    }

    public static void cinitclone() {
        // -1 marks that no effect has been chosen yet.
        Init.currentIndex = -1;
    }

    /**
     * Sound is enabled only when all three effects loaded; a loading error leaves it off.
     */
    public static void init() {
        // A repeat call does nothing until clears resets instance.
        if (Init.instance != null) {
            return;
        }
        Init.players = new Player[3];
        try {
            // Each effect is read from the jar root and prefetched now, so the players are ready
            // before the first start.
            Init.players[0] = Manager.createPlayer("".getClass().getResourceAsStream("/fire.wav"), "audio/x-wav");
            Init.players[0].prefetch();
            Init.players[1] = Manager.createPlayer("".getClass().getResourceAsStream("/shoot.wav"), "audio/x-wav");
            Init.players[1].prefetch();
            Init.players[2] = Manager.createPlayer("".getClass().getResourceAsStream("/item.wav"), "audio/x-wav");
            Init.players[2].prefetch();
            Init.enabled = true;
        } catch (Exception ex) {
        }
        // This runs even after a loading failure, so init does not try again.
        Init.instance = new Init();
    }

    public static void play(final int index) {
        // The index is recorded even when sound is off or muted.
        Init.currentIndex = index;
        if (!Init.enabled || Init.volume == 0) {
            return;
        }
        try {
            final VolumeControl vc = (VolumeControl) Init.players[Init.currentIndex].getControl("VolumeControl");
            // Example: volume 3 gives level 60, and volume 5 gives 100, the top of the
            // VolumeControl range.
            vc.setLevel(Init.volume * 20);
            // Rewinding to zero makes a repeated effect start from its beginning.
            Init.players[Init.currentIndex].setMediaTime(0L);
            Init.players[Init.currentIndex].start();
        } catch (MediaException ex) {
        }
    }

    public static void setVolume(final int volume) {
        Init.volume = volume;
    }

    public static void clears() {
        Init.instance = null;
        Init.enabled = false;
        Init.volume = 0;
        Init.players = null;
        Init.currentIndex = 0;
    }
}
