/*
 * Simulates and draws a field of falling particles in two modes: mode 0 is a slow, dense field
 * partly drawn from an image, mode 1 a faster field of short slanted strokes. setMode must run
 * first, since it sizes and fills the parallel per-particle arrays that update and the paint
 * methods walk. update moves each particle by its speed and the battle wind, and respawns any that
 * leave the area, spawning an effect where one drops below the horizon band. The paint methods
 * split particles by kind: paint draws kind 2, paintSmallFlakes the others, paintWindStreaks every
 * particle in mode 1.
 */
package app.ui;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Snowfall {

    /**
     * Subtracted from the screen height when setMode picks starting y positions.
     */
    public int yOffset = 0;
    /**
     * Parallel arrays indexed by particle, each allocated with length count in setMode.
     */
    private int[] xs, ys, windDrift, fallSpeed, kinds;
    private boolean[] bigFlake;
    private int mode, count;
    private static Image snowImage;
    /**
     * Count range, used only when setMode is given mode 1.
     */
    public int minCount = 99;
    public int maxCount = 100;
    /**
     * Per-particle fall speed range, used only in mode 1.
     */
    public int minSpeed = 15;
    public int maxSpeed = 20;
    /**
     * Sideways step per update in mode 1 when the wind is nonzero; zero wind gives a drift of 1.
     */
    public int windLimit = 7;

    static {
        Static.regClass(57);
        cinitclone();
    }

    public void setMode(int fog) {
        mode = fog;
        // A mode other than 0 or 1 leaves count as it was, so the arrays are rebuilt at the
        // previous size.
        if (mode == 0) {
            count = MathUtil.randomRange(150, 200);
        }
        if (mode == 1) {
            count = MathUtil.randomRange(minCount, maxCount);
        }
        // The image is static and loaded only while null; if loading throws, it stays null and
        // setMode carries on.
        if (snowImage == null) {
            try {
                snowImage = Image.createImage("/tuyet.png");
            } catch (IOException e) {
            }
        }
        xs = new int[count];
        ys = new int[count];
        windDrift = new int[count];
        fallSpeed = new int[count];
        kinds = new int[count];
        bigFlake = new boolean[count];
        for (int i = 0; i < count; i++) {
            xs[i] = MathUtil.randomRange(-10, Language.width);
            ys[i] = MathUtil.randomRange(-100, Language.height - yOffset);
            windDrift[i] = 0;
            if (mode == 0) {
                fallSpeed[i] = MathUtil.randomRange(1, 3);
            }
            if (mode == 1) {
                fallSpeed[i] = MathUtil.randomRange(minSpeed, maxSpeed);
            }
            kinds[i] = MathUtil.randomRange(1, 3);

            // Only even-indexed kind-2 particles are marked big.
            if (kinds[i] == 2 && i % 2 == 0) {
                bigFlake[i] = true;
            }
        }
    }

    public void update() {
        for (int i = 0; i < count; i++) {
            ys[i] += fallSpeed[i];
            if (mode == 0) {
                // The shift divides the wind by 16, rounding down: windX 40 gives 2 pixels per
                // update, windX -40 gives -3.
                windDrift[i] = BattleScreen.windX >> 4;
            }
            if (mode == 1) {
                // Only the wind's sign matters here: windX -5 gives -windLimit, -7 with the
                // default.
                windDrift[i] = BattleScreen.windX == 0 ? 1 : (BattleScreen.windX > 0 ? windLimit : -windLimit);
            }
            xs[i] += windDrift[i];
            // A particle is recycled once it is above -200, below the horizon band, right of the
            // screen or left of -10.
            if (ys[i] < -200 || ys[i] > Background.horizonY+40 || xs[i] > Language.width || xs[i] < -10) {
                if (ys[i] > Background.horizonY+40) {
                    // Only particles that fall through the horizon band spawn an effect; ones
                    // blown off the sides do not.
                    new Effect(xs[i], ys[i], (byte) 6);
                }
                xs[i] = MathUtil.randomRange(-10, Language.width);
                // Respawn height is bounded by the horizon band rather than the screen height used
                // in setMode.
                ys[i] = MathUtil.randomRange(-100, Background.horizonY+40);
            }
        }
    }

    public void paint(Graphics g) {
        for (int i = 0; i < count; i++) {
            // Only kind 2 is drawn here; other kinds go through paintSmallFlakes.
            if (kinds[i] == 2) {
                if (mode == 0) {
                    g.drawImage(snowImage, xs[i], ys[i], Graphics.TOP | Graphics.LEFT);
                }
                if (mode == 1) {
                    g.setColor(0xf3f3f3);
                    int strength = Math.abs(BattleScreen.windX);
                    int wind = BattleScreen.windX;
                    if (strength == 0) {
                        // Without wind the stroke leans one pixel right; with wind, two strokes
                        // lean 4 and 3 pixels toward the wind's direction and 4 down.
                        g.drawLine(xs[i], ys[i], xs[i] + 1, ys[i] + 4);
                    }
                    if (strength > 0) {
                        g.drawLine(xs[i], ys[i], xs[i] + (wind > 0 ? 4 : -4), ys[i] + 4);
                        g.drawLine(xs[i], ys[i], xs[i] + (wind > 0 ? 3 : -3), ys[i] + 4);
                    }
                }
            }
        }
    }

    public void paintWindStreaks(Graphics g) {
        for (int i = 0; i < count; i++) {
            // In mode 0 this loop draws nothing.
            if (mode == 1) {
                g.setColor(0xa6a6a6);
                int strength = Math.abs(BattleScreen.windX);
                int wind = BattleScreen.windX;
                if (strength == 0) {
                    g.drawLine(xs[i], ys[i], xs[i] + 1, ys[i] + 2);
                }
                if (strength > 0) {
                    g.drawLine(xs[i], ys[i], xs[i] + (wind > 0 ? 2 : -2), ys[i] + 2);
                }
            }
        }
    }

    public void paintSmallFlakes(Graphics g) {
        // This colour serves the mode 0 squares; mode 1 sets its own colour per particle.
        g.setColor(0xa3ebcb);
        for (int i = 0; i < count; i++) {
           
            if (kinds[i] != 2) {
                if (mode == 0) {
                    g.fillRect(xs[i], ys[i], 2, 2);
                }
                if (mode == 1) {
                    g.setColor(0xb5b6b6);
                    int strength = Math.abs(BattleScreen.windX);
                    int wind = BattleScreen.windX;
                    if (strength == 0) {
                        g.drawLine(xs[i], ys[i], xs[i] + 1, ys[i] + 2);
                    }
                    if (strength > 0) {
                        g.drawLine(xs[i], ys[i], xs[i] + (wind > 0 ? 2 : -2), ys[i] + 2);
                    }
                }
            }
        }
    }


	public static void cinitclone(){	
	}	
	public static void clears(){ 
		// Dropping the static image makes the next setMode load it again.
		snowImage = null;
	}
}
