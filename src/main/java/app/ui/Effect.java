package app.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A short animation at a point (explosion, smoke, splash, sparks... by type) that adds itself to
 * BattleScreen.sprites and removes itself when its frames are played. An effect given an item
 * shows that item's icon rising instead.
 */
public final class Effect {
    /** Bubble drawn over a unit that is typing. */
    public static Image bubbleImage;
    /** One row of FRAMES 32x32 frames per type. */
    private static Image sheet;
    /**
     * An effect lives FRAMES * TICKS_PER_FRAME = 8 updates, with each sheet frame held for 2.
     */
    private static final int FRAMES = 4;
    private static final int TICKS_PER_FRAME = 2;

    private int x;
    private int y;
    private final byte type;
    private final byte itemId;
    private int tick;

    static {
        Static.regClass(7);
        cinitclone();
    }

    public static void cinitclone() {
        bubbleImage = Screen.loadImage("/fx/bubble.png");
        sheet = Screen.loadImage("/fx/effects.png");
    }

    public Effect(int x, int y, byte type) {
        // Item -1 means no item, so the sheet animation for type is drawn instead of a rising
        // icon.
        this(x, y, type, (byte) 0, (byte) -1);
    }

    public Effect(int x, int y, byte type, byte team, byte itemId) {
        this.x = x;
        this.y = y;
        this.type = type;
        this.itemId = itemId;
        // Constructing an effect is enough to show it, because it adds itself to the sprite list
        // here.
        BattleScreen.sprites.addElement(this);
    }

    public final void update() {
        if (this.itemId >= 0) {
            // Item icons rise 2 pixels per update, so 16 pixels over the 8-update life.
            this.y -= 2;
        }

        if (++this.tick >= FRAMES * TICKS_PER_FRAME) {
            // Removed on the 8th update, so the timing assumes update runs once per frame.
            BattleScreen.sprites.removeElement(this);
        }
    }

    public final void paint(Graphics g) {
        if (this.itemId >= 0) {
            UnitIcon.drawIconAt(g, this.itemId, this.x - 8, this.y - 8);
        } else {
            // The column is tick / 2 (0..3) and the row is type, centred on (x, y). Example: tick
            // 5 and type 1 read the 32x32 cell at (64, 32).
            g.drawRegion(sheet, this.tick / TICKS_PER_FRAME * 32, this.type * 32, 32, 32, 0, this.x, this.y, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    public static void clears() {
        bubbleImage = null;
        sheet = null;
    }
}
