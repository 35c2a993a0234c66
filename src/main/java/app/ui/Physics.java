package app.ui;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One particle of BattleScreen.particleSystem: a spark, puff, splash or piece of debris. The
 * three-value form stays in place and fades; the velocity form flies and falls, except kind 0,
 * which flies straight (a trail).
 */
public final class Physics {
    public static Image trailImage;
    private static final int[] COLORS = {16777215, 16768000, 9136404, 16744448, 16776960, 8421504, 3368703, 16737792, 10066329,
            13421772, 16777088, 16711680, 6710886, 16777215, 16729344, 16764057, 10079487, 16711935, 8947848, 16777164, 16763904,
            13434879, 16772829};
    private int x, y, vx, vy;
    private int kind;
    private int life;
    private boolean falls;

    static {
        Static.regClass(24);
        cinitclone();
    }

    public static void cinitclone() {
        // A missing image leaves trailImage null.
        try {
            trailImage = Image.createImage("/effect/sight.png");
        } catch (IOException e) {
        }
    }

    /**
     * Stays in place, except smoke, which drifts up 1 pixel a frame; smoke lives 30 frames, others
     * 10.
     */
    public Physics(int x, int y, byte kind) {
        this.x = x;
        this.y = y;
        this.kind = kind;
        // smoke (5) rises slowly and lasts longer
        this.vy = kind == 5 ? -1 : 0;
        this.life = kind == 5 ? 30 : 10;
    }

    public Physics(int x, int y, int vx, int vy, int kind) {
        this.x = x;
        this.y = y;
        this.vx = vx;
        this.vy = vy;
        this.kind = kind;
        // Kind 0 flies straight for 10 frames; other kinds gain 1 downward speed per frame for up
        // to 40 frames.
        this.falls = kind != 0;
        this.life = kind != 0 ? 40 : 10;
    }

    public final void update() {
        this.x += this.vx;
        this.y += this.vy;
        if (this.falls) {
            this.vy++;
        }
        // Removed once its life runs out or it has fallen 100 pixels below Language.height.
        if (--this.life <= 0 || this.y > Language.height + 100) {
            BattleScreen.particleSystem.remove(this);
        }
    }

    public final void paint(Graphics g) {
        g.setColor(COLORS[this.kind % COLORS.length]);
        // Smoke grows as it ages: life 30 gives 4 pixels, life 5 gives 9.
        int size = this.kind == 5 ? 4 + (30 - this.life) / 5 : 2;
        g.fillRect(this.x - size / 2, this.y - size / 2, size, size);
    }

    /**
     * Main direction from (x, y) to (toX, toY): 0 left, 1 up, 2 right, 3 down.
     */
    public static int directionTo(int x, int y, int toX, int toY) {
        int dx = toX - x, dy = toY - y;
        // Ties go horizontal, so two equal points give 2.
        if (Math.abs(dx) >= Math.abs(dy)) {
            return dx < 0 ? 0 : 2;
        }
        return dy < 0 ? 1 : 3;
    }

    public static void clears() {
        trailImage = null;
    }
}
