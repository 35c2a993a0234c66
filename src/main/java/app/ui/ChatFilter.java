package app.ui;

/**
 * Flood filter over the messages shown in popups: a message equal to the last one let through
 * within the last second is flagged.
 */
public final class ChatFilter {
    private static ChatFilter instance;
    private String lastText;
    private long lastTime;

    static {
        Static.regClass(62);
        cinitclone();
    }

    public static void cinitclone() {
    }

    public static ChatFilter getInstance() {
        if (instance == null) {
            instance = new ChatFilter();
        }
        return instance;
    }

    /** True when text repeats the last message within a second; otherwise it is remembered. */
    public final boolean bchat(String text) {
        long now = System.currentTimeMillis();
        // The window is strictly under 1000 ms, and a blocked repeat does not refresh lastTime. A
        // message sent every 500 ms therefore passes once per second.
        if (text.equals(this.lastText) && now - this.lastTime < 1000L) {
            return true;
        }
        this.lastText = text;
        this.lastTime = now;
        return false;
    }

    public static void clears() {
        instance = null;
    }
}
