/*
 * Simulates falling particles over the level in two modes: mode 0 has slow particles drifting with
 * the wind, and mode 1 has fast ones pushed sideways at a fixed step. reset must run before update
 * or any render method, because it sizes the per-particle arrays by count. update moves and
 * respawns particles. The three render methods draw subsets chosen by kind and mode and read the
 * current wind on each call.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SnowEffect {
    /**
     * Subtracted from the level height when initial y positions are picked.
     */
    public int topOffset;
    /**
     * Mode 1 particle count range with an exclusive upper bound, so the defaults always give 99.
     */
    public int minCount;
    public int maxCount;
    public int minSpeed;
    public int maxSpeed;
    /**
     * Sideways step per update in mode 1 when the wind is non-zero.
     */
    public int swaySpeed;

    /**
     * Shared by all instances and loaded on the first reset; it stays null if loading fails.
     */
    private static Image flakeImage;

    /**
     * Randomly 1 or 2; 2 selects the flake drawing, and any other value the dot drawing.
     */
    private int[] kind;
    private boolean[] isLarge;

    private int mode;

    private int count;

    private int[] xPos;
    private int[] yPos;

    private int[] sway;
    private int[] fallSpeed;

    static {
        Static.regClass(57);
        cinitclone();
    }

    public SnowEffect() {
        topOffset = 0;
        minCount = 99;
        maxCount = 100;
        minSpeed = 15;
        maxSpeed = 20;
        swaySpeed = 7;
    }

    /**
     * Types other than 0 and 1 keep the previous count and leave every fall speed at zero.
     */
    public final void reset(int type) {
        mode = type;

        if(mode == 0) {
            // Gives 150 to 199 particles, because the upper bound is exclusive.
            count = MathUtil.randomRange(150, 200);
        }
        if(mode == 1) {
            count = MathUtil.randomRange(minCount, maxCount);
        }

        if(flakeImage == null) try {
              flakeImage = Image.createImage("/tuyet.png");   
        } catch(IOException ioexception) {
        }

        xPos = new int[count];
        yPos = new int[count];

        sway = new int[count];
        fallSpeed = new int[count];

        kind = new int[count];
        isLarge = new boolean[count];

        for(int i = 0; i < count; i++) {
            xPos[i] = MathUtil.randomRange(-10, Level.width);
            yPos[i] = MathUtil.randomRange(-100, Level.height - topOffset);
            sway[i] = 0;

            if(mode == 0) {
                fallSpeed[i] = MathUtil.randomRange(1, 3);
            }
            if(mode == 1) {
                fallSpeed[i] = MathUtil.randomRange(minSpeed, maxSpeed);
            }

            kind[i] = MathUtil.randomRange(1, 3);

            if(kind[i] == 2 && i % 2 == 0)
                isLarge[i] = true;
        }
    }

    public final void update() {
        for(int i = 0; i < count; i++) {
            yPos[i] += fallSpeed[i];

            if(mode == 0) {
                // An arithmetic shift divides by 16 rounding down: windX 40 gives 2, and -40 gives
                // -3.
                sway[i] = GameWorld.windX >> 4;
            }
            // In mode 1 sway follows the wind direction; every mode then drifts sideways and wraps.
            if(mode == 1) {
                sway[i] = (GameWorld.windX == 0 ? 1 : (GameWorld.windX > 0 ? swaySpeed : -swaySpeed));
            }
            xPos[i] += sway[i];

            // A particle that leaves the vertical band or the horizontal range respawns. Only one
            // that fell past the bottom spawns an effect at its last position.
            if(yPos[i] < -200 || yPos[i] > (ImageBank.bottomY + 40) || xPos[i] > Level.width || xPos[i] < -10) {
                if (yPos[i] > (ImageBank.bottomY + 40)){

                        new Effect(xPos[i], yPos[i], (byte) 6);
                }
                xPos[i] = MathUtil.randomRange(-10, Level.width);
                // The respawn height uses ImageBank.bottomY, not the level height that reset uses.
                yPos[i] = MathUtil.randomRange(-100, ImageBank.bottomY + 40);
            }

        }
    }

    public final void renderFlakes(Graphics g) {
        for(int i = 0; i < count; i++) {
            if(kind[i] == 2) {
                if(mode == 0) {
                    g.drawImage(flakeImage, xPos[i], yPos[i], 0);
                }
                if(mode == 1) {
                    g.setColor(0xf3f3f3);
                    int absWindX = Math.abs(GameWorld.windX);
                    int windDirection = GameWorld.windX;

                    if(absWindX == 0) {
                        g.drawLine(xPos[i], yPos[i], xPos[i] + 1, yPos[i] + 4);
                    }

                    if(absWindX > 0) {
                        // Two lines, one pixel apart at their ends, slant toward the wind and form
                        // a thicker streak.
                        g.drawLine(xPos[i], yPos[i], xPos[i] + (windDirection > 0 ? 4 : -4), yPos[i] + 4);
                        g.drawLine(xPos[i], yPos[i], xPos[i] + (windDirection > 0 ? 3 : -3), yPos[i] + 4);
                    }
                }
            }
        }
    }

    /**
     * Draws every particle in mode 1 whatever its kind, and nothing in mode 0.
     */
    public final void renderStreaks(Graphics g) {
        for(int i = 0; i < count; i++) {
            if(mode == 1) {
                g.setColor(0xa6a6a6);
                int absWindX = Math.abs(GameWorld.windX);
                int windDirection = GameWorld.windX;

                if(absWindX == 0) {
                    g.drawLine(xPos[i], yPos[i], xPos[i] + 1, yPos[i] + 2);
                }

                if(absWindX > 0) {
                    g.drawLine(xPos[i], yPos[i], xPos[i] + (windDirection > 0 ? 2 : -2), yPos[i] + 2);
                }
            }
        }
    }

    public final void renderDots(Graphics g) {
        // This color applies only in mode 0; mode 1 switches to gray for each particle.
        g.setColor(0xa3ebcb);

        for(int i = 0; i < count; i++) {
            if(kind[i] != 2) {
                if(mode == 0) {
                    g.fillRect(xPos[i], yPos[i], 2, 2);
                }
                if(mode == 1) {
                    g.setColor(0xb6b6b6);
                    int absWindX = Math.abs(GameWorld.windX);
                    int windDirection = GameWorld.windX;

                    if(absWindX == 0) {
                        g.drawLine(xPos[i], yPos[i], xPos[i] + 1, yPos[i] + 2);
                    }

                    if(absWindX > 0) {
                        g.drawLine(xPos[i], yPos[i], xPos[i] + (windDirection > 0 ? 2 : -2), yPos[i] + 2);
                    }
                }
            }
        }
    }

    public static void cinitclone() {
    }

    /**
     * Drops the shared image so that the next reset loads it again.
     */
    public static void clears() {
        flakeImage = null;
    }
}
