package app.ui;

/**
 * Registered class 38; nothing in the client reads or writes its state.
 */
public final class DataStore {

    static {
        // Runs once, on first use of the class; cinitclone then sets the statics, which here are
        // none.
        Static.regClass(38);
        cinitclone();
    }

    public static void cinitclone() {
    }

    public static void clears() {
    }
}
