package app.ui;

/**
 * Names of the graphics modes (BattleScreen.gameMode): 0 full, 1 fewer effects, 2 no background.
 */
public final class ServerNames {
    public static String[] names;

    static {
        Static.regClass(1);
        cinitclone();
    }

    public static void cinitclone() {
        // The index is the graphics mode, so the order must stay 0 High, 1 Medium, 2 Low.
        names = new String[] {"High", "Medium", "Low"};
    }

    public static void clears() {
        names = null;
    }
}
