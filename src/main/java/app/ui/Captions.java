package app.ui;

import javax.microedition.lcdui.Image;

/**
 * One player: the account (TerrainMidlet.player), a lobby seat or a list row. Holds stats, the
 * equipment of each character, per-slot frames and hit timers, and the level thresholds of the
 * rank captions.
 */
public final class Captions {
    public String name;
    public String label;
    public String imagePath;
    public String soundPath;
    public byte kind;
    public byte group;
    public boolean visible;
    public int width;
    public int height;
    public boolean active;
    public int level;
    /** Progress to the next level, 0..100. */
    public int percent;
    /** Ability points not yet spent. */
    public int levelPoints;
    public int coins;
    public int gems;
    /** Item id that EquipMenu shows and toggles as the active skill. */
    public static short activeSkill;
    public short speed;
    public int power;
    public int score;
    public int maxHp;
    public int hitPoints;
    public int[] dbKeys = new int[5];
    public int timer;
    public int currentStep;
    public static String[] names;
    public static int[] thresholds;
    public static int loadedCount;
    /**
     * Indexed by kind, so kind must be 0..9 when building paths.
     */
    public short[][] attackFrames = new short[10][5];
    public short[][] defenseFrames = new short[10][5];
    public int cooldown;
    public ItemBank attackPath;
    public ItemBank defensePath;
    public Image image;
    public short[] baseFrames = new short[5];
    public short[] currentFrames = new short[5];
    public byte[] animState = new byte[5];
    public byte[] animTick = new byte[5];
    public int[] hitTimes = new int[5];
    public int[] lastHit = new int[5];
    public int id;
    public int stage;
    public short clanId;
    public int expPoints, expTotal, cup, wins, losses;
    public byte pendingMatch;
    public boolean ready;
    public String note, infoLine, detailLine, username;

    static {
        Static.regClass(60);
        cinitclone();
    }

    /**
     * id -1 marks an empty seat.
     */
    public Captions() {
        this.id = -1;
    }

    public final void resetFrames() {
        for (int i = 0; i < this.baseFrames.length; i++) {
            this.currentFrames[i] = this.baseFrames[i];
            this.hitTimes[i] = 0;
            this.lastHit[i] = 0;
        }
    }

    /**
     * Each path entry is {kind, slot index, frame} for the five slots.
     */
    public final void refreshItems() {
        short[][] arr = new short[5][];
        arr[0] = new short[]{this.kind, 0, this.attackFrames[this.kind][0]};
        arr[1] = new short[]{this.kind, 1, this.attackFrames[this.kind][1]};
        arr[2] = new short[]{this.kind, 2, this.attackFrames[this.kind][2]};
        arr[3] = new short[]{this.kind, 3, this.attackFrames[this.kind][3]};
        arr[4] = new short[]{this.kind, 4, this.attackFrames[this.kind][4]};
        this.attackPath = new ItemBank(arr);
    }

    public final void refreshAltItems() {
        short[][] arr = new short[5][];
        arr[0] = new short[]{this.kind, 0, this.defenseFrames[this.kind][0]};
        arr[1] = new short[]{this.kind, 1, this.defenseFrames[this.kind][1]};
        arr[2] = new short[]{this.kind, 2, this.defenseFrames[this.kind][2]};
        arr[3] = new short[]{this.kind, 3, this.defenseFrames[this.kind][3]};
        arr[4] = new short[]{this.kind, 4, this.defenseFrames[this.kind][4]};
        this.defensePath = new ItemBank(arr);
    }

    public final void resetHits() {
        for (int i = 0; i < 5; i++) {
            this.hitTimes[i] = 0;
            this.lastHit[i] = 0;
        }
    }

    public final void resetAnimState() {
        for (int i = 0; i < 5; i++) {
            this.hitTimes[i] = 0;
            this.lastHit[i] = 0;
            this.animState[i] = 0;
            this.animTick[i] = 0;
        }
    }

    /**
     * Takes the first threshold the level reaches, so thresholds must be in descending order;
     * currentStep is unchanged if none match.
     */
    public final void recalc() {
        for (int i = 0; i < thresholds.length; i++) {
            if (this.level >= thresholds[i]) {
                this.currentStep = i;
                return;
            }
        }
    }

    public static void cinitclone() {}

    public static void clears() {
        names = null;
        thresholds = null;
        loadedCount = 0;
    }
}
