/*
 * Loads three WAV clips into prefetched players once and replays one on request. init fills
 * players and marks the manager ready. play rewinds the chosen player and starts it at a level
 * derived from volume, and setVolume sets that level, with 0 muting all playback. clears drops the
 * players so that init can load them again.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final  class SoundManager
{

    private static SoundManager instance;

    private static boolean ready;

    private static int volume;

    private static Player players[];

    private static int currentIndex = -1;

    public  SoundManager()
    {
    }

    public static void init()
    {
        // instance serves as the loaded flag, so repeat calls do nothing until clears resets it.
        if(instance != null)
            return;
        players = new Player[3];
        try
        {
            // Any failure leaves the remaining players null, yet ready is still set; play then
            // skips those entries.
            players[0] = Manager.createPlayer(("").getClass().getResourceAsStream("/fire.wav"), "audio/x-wav");
            players[0].prefetch();
            players[1] = Manager.createPlayer(("").getClass().getResourceAsStream("/shoot.wav"), "audio/x-wav");
            players[1].prefetch();
            players[2] = Manager.createPlayer(("").getClass().getResourceAsStream("/item.wav"), "audio/x-wav");
            players[2].prefetch();
        }
        catch(Exception _ex) { }
        instance = new SoundManager();
        ready = true;
    }

    public static void play(int soundId)
    {
        // soundId indexes players, so it must be 0, 1 or 2; an index outside that range throws
        // before the try. currentIndex is updated even when playback is skipped.
        currentIndex = soundId;
        if(!ready || volume == 0 || players[currentIndex] == null)
            return;
        try
        {
            ((VolumeControl)players[currentIndex].getControl("VolumeControl")).setLevel(volume * 20);
            // Rewinding to 0 restarts a clip that has already played or is still playing.
            players[currentIndex].setMediaTime(0L);
            players[currentIndex].start();
        }
        catch(MediaException _ex) { }
    }

    public static void setVolume(int volume)
    {
        SoundManager.volume = volume;
    }

    public static void clears()
    {
        instance = null;
        ready = false;
        volume = 0;
        players = null;
        // clears leaves currentIndex at 0, while cinitclone sets it to -1.
        currentIndex = 0;
    }

    static
    {
        Static.regClass(40);
        cinitclone();
    }

    public static void cinitclone()
    {
        currentIndex = -1;
    }
}
