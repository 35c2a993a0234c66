/*
 * Draws and animates a family of special units built on Soldier, choosing behaviour by gunType 11
 * to 26. draw picks a per-type path of sheet regions, images and sprite frames, usually finished
 * by drawHpBar. update first runs Soldier.update, then advances per-type counters, jumps, flights,
 * drops and bobbing that draw reads on the next frame. The static images, floatOffset, playerX and
 * sinkOffset are shared by every instance: a type 17 object sets floatOffset and repositions
 * players of types 18 to 21 relative to itself. Types 23, 24, 25 and 26 notify
 * MessageDispatcher.lock when their drop, rise or attack sequence ends, waking any thread waiting
 * on it.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpecialObject extends Soldier {

    /**
     * Screen positions of the type 22 items. Six are generated in the constructor, but draw paints
     * only the first three.
     */
    private int[] itemX = new int[6];
    private int[] itemY = new int[6];
    /**
     * Set only for type 12 while it is shooting, and cleared whenever the object is not shooting.
     * While set, the idle animation is replaced by sprite frame 4.
     */
    private boolean attackReady = false;
    /**
     * Type 23 drop state: false while the box is still falling toward posY, true once it has
     * passed posY or was placed directly in game mode 7 during battle.
     */
    private boolean droppedDown = false;
    /**
     * Type 24 rise state. Once settled, bobUp and bobDown take turns so bounceY swings around
     * posY.
     */
    private boolean settled = false;
    private boolean bobUp = true;
    private boolean bobDown = false;
    /**
     * Type 23 draw height. It starts at 0, falls with growing speed and is clamped to posY once it
     * passes it.
     */
    private int dropY = 0;
    /**
     * Type 24 draw height. It starts 30 px below the level's bottom edge and rises 9 px per update
     * until it reaches posY.
     */
    private int bounceY = Level.height + 30;
    /**
     * Grows by 1 before each addition to dropY, so after n updates the box has fallen n(n+1)/2 px,
     * e.g. 55 px after 10 updates.
     */
    private int dropSpeed;
    /**
     * Type 24 balloon row (0 or 1), switched by animTick24 on a 10-draw cycle.
     */
    private int animFrame;
    private int animTick24;
    public static Image boxImage;
    private static Image box2Image;
    private static Image bongbongImage;
    /**
     * Type 17 flap row, flipped between 0 and 1 on every draw.
     */
    private int flapFrame;
    /**
     * Static and shared by all instances. Type 17's update sets it from Team.bobOffset, or to 0
     * while aiming, and types 17 to 21 add it when drawing so attached parts bob together.
     */
    private static int floatOffset;
    /**
     * Static x that type 18's draw compares against its own posX to choose frame and facing. This
     * class only reads and clears it.
     */
    public static int playerX;
    /**
     * Type 16 hover wobble, added to every type 16 draw coordinate and to its HP bar. shakeTick20
     * and shakeTick10 drive the two triangle waves.
     */
    private int shakeX;
    private int shakeY;
    private int shakeTick20;
    private int shakeTick10;
    /**
     * Type 16 beam width, swinging between 8 and 0. While stripeShrinking is false the width
     * decreases; while it is true the width grows.
     */
    private int stripeWidth;
    private boolean stripeShrinking;
    /**
     * One-pixel bob for types 13 and 15: hopTick counts 0 to 9, and hopOffset is 1 from tick 5 to
     * 9 and 0 from tick 0 to 4.
     */
    private int hopOffset;
    private int hopTick;
    /**
     * Type 13 sprite offset relative to the body, chosen in draw from facing and spriteFrame.
     */
    private int offsetX2;
    private int offsetY2;
    /**
     * Type 13 horizontal shift of the top sheet: +4 or -4 depending on facing.
     */
    private int bodyOffsetX;
    /**
     * Row of the type 25/26 sheet. frameTick drives the idle 0/1 cycle, and frameTick2 times the
     * attack sequence.
     */
    private int frameIndex2;
    private int frameTick;
    private int frameTick2;
    /**
     * Flame flicker for types 14 and 15. flickerTick counts 0 to 9; frame 0 covers ticks 0 to 5
     * (six draws) and frame 1 covers ticks 6 to 9 (four draws).
     */
    private int flickerFrame;
    private int flickerTick;
    /**
     * Counter shared by clampAngle, the type 11/12 idle cycle and the type 22 aiming cycle. Each
     * path wraps it at its own length, 10 or 4.
     */
    private int stateTick;
    /**
     * Upward speed for type 14 and 15 jumps, starting at 18 and dropping by 1 per update.
     */
    private int jumpVelocity;
    /**
     * Static downward camera offset for a type 17 that is aiming with gunSlot 43. It grows 2 px
     * per update and resets to 0 whenever that object is not aiming.
     */
    public static int sinkOffset;
    /**
     * Makes types 23 and 24 spawn their destruction sprite only once, even though state 5 persists
     * across updates.
     */
    private boolean effectSpawned;

    static {
        // Runs on first class initialization: calls Static.regClass(13), then loads the shared
        // images before any instance is drawn.
        Static.regClass(13);
        cinitclone();
    }

    /**
     * Releases the shared images and resets the static offsets. cinitclone has to run again before
     * a type 23 or 24 object is drawn.
     */
    public static void clears() {
        boxImage = null;
        box2Image = null;
        bongbongImage = null;
        floatOffset = 0;
        playerX = 0;
        sinkOffset = 0;
    }

    /**
     * Loads box, then bongbong, then box2. An IOException is swallowed, so the image that failed
     * and any after it are not assigned by this call.
     */
    public static void cinitclone() {

        try {
            boxImage = Image.createImage("/item/box.png");
            bongbongImage = Image.createImage("/item/bongbong.png");
            box2Image = Image.createImage("/item/box2.png");
        } catch (IOException e) {
        }
    }

    /**
     * Hands every argument to Soldier first. Each branch below tests gunType, which therefore must
     * already be set by that call.
     */
    public SpecialObject(int id, byte gunslot, int x, int y, boolean auto, int locktyle, byte b, int sx) {
        super(id, gunslot, x, y, auto, locktyle, b, null, sx);
        this.offsetX2 = 0;
        this.offsetY2 = 0;
        this.bodyOffsetX = 0;
        this.stripeWidth = 8;
        this.jumpVelocity = 18;

        // Types 11, 25 and 26 spawn a Sprite at the spawn point. Type 23 spawns one at dropY,
        // which is still 0 at this point.
        if (gunType == 11) {
            new Sprite(posX, posY, (byte) 1);
        }
        if (gunType == 13 || gunType == 14) {
            this.locked = true;
        }
        if (gunType == 16 || gunType == 17 || gunType == 19 || gunType == 18 || gunType == 21 || gunType == 20 || gunType == 22 || gunType == 24 || gunType == 25 || gunType == 26) {
            this.destroyed = true;
        }
        // The first x lies between 20 and a third of the screen width. Each later x is 25 px right
        // of the previous one plus a random gap of up to Level.width/3 - 20, e.g. 0 to 80 for a
        // width of 300. Every y lies within 44 px above posY.
        if (gunType == 22) {
            for (int idx = 0; idx < 6; idx++) {
                if (idx == 0) {
                    itemX[idx] = MathUtil.randomRange(20, coreLG.instance.width / 3);
                    itemY[idx] = MathUtil.randomRange(this.posY - 44, this.posY);
                } else {
                    itemX[idx] = itemX[idx - 1] + 25 + MathUtil.randomRange(0, Level.width / 3 - 20);
                    itemY[idx] = MathUtil.randomRange(this.posY - 44, this.posY);
                }
            }
        }
        if (gunType == 23) {
            new Sprite(posX, dropY, (byte) 1);
        }
        if (gunType == 25 || gunType == 26) {
            new Sprite(posX, posY, (byte) 1);
        }
    }

    /**
     * Draws a 25 px bar whose top edge sits at posY + 5 - y, so a larger y lifts it higher. HP
     * text is drawn 23 px above the bar. Nothing is drawn once the object is destroyed (state 5)
     * or hp is 0 or less.
     */
    private void drawHpBar(Graphics g, int y) {
        if (this.state == 5 || this.hp <= 0) {
            return;
        }
        g.setColor(16777215);
        g.fillRect(this.posX - 15 + this.shakeX, this.posY + 5 - y + this.shakeY, 25, 4);
        // The fill colour is chosen from hpBar: above 16 the first colour, 9 to 16 the second, 8
        // or less the third.
        if (this.hpBar > 16) {
            g.setColor(65280);
        } else if (this.hpBar > 8) {
            g.setColor(16744512);
        } else {
            g.setColor(16711680);
        }
        // Clamped after the colour is picked so the fill never runs past the 25 px frame.
        if (this.hpBar > 25) {
            this.hpBar = 25;
        }
        g.fillRect(this.posX - 15 + this.shakeX, this.posY + 5 - y + this.shakeY, this.hpBar, 4);
        g.setColor(0);
        g.drawRect(this.posX - 15 + this.shakeX, this.posY + 5 - y + this.shakeY, 25, 4);
        Fonts.normal.drawString(g, new StringBuffer().append("HP: ").append(this.hp).append("/").append(this.maxHp).toString(), this.posX, this.posY + 5 - y - 23, 2);
    }

    /**
     * Draw a 32px-tall body frame by type (0=variant A, else variant B).
     */
    private void drawBodyFrame(Graphics g, int type) {
        Image img = type != 0 ? type26Sheet : type25Sheet;
        // frameIndex2 << 5 selects a 32 px row, e.g. frame 3 starts at y 96. facing is passed as
        // the drawRegion transform, and anchor 33 is bottom centre.
        g.drawRegion(img, 0, this.frameIndex2 << 5, 35, 32, this.facing, this.posX, this.posY, 33);
    }

    /**
     * Each gunType branch draws its own parts and returns. Type 14 goes on to super.draw, as do
     * types 11, 12 and any other type with no branch.
     */
    public final void draw(Graphics g) {
        if (!this.alive) {
            return;
        }
        if (this.gunType == 13) {
            int transFlag;

            // Facing 2 draws untransformed and any other facing mirrored (transform 2). offsetX2
            // and offsetY2 move the sprite only for frames 1 to 3 and keep their last values for
            // other frames.
            if (this.facing == 2) {
                transFlag = 0;
                if (this.spriteFrame == 1) {
                    this.offsetX2 = 15;
                    this.offsetY2 = 0;
                }
                if (this.spriteFrame == 2) {
                    this.offsetX2 = 15;
                    this.offsetY2 = -5;
                }
                if (this.spriteFrame == 3) {
                    this.offsetX2 = 7;
                    this.offsetY2 = -12;
                }
                this.bodyOffsetX = 4;
            } else {
                transFlag = 2;
                if (this.spriteFrame == 1) {
                    this.offsetX2 = -15;
                    this.offsetY2 = 0;
                }
                if (this.spriteFrame == 2) {
                    this.offsetX2 = -15;
                    this.offsetY2 = -5;
                }
                if (this.spriteFrame == 3) {
                    this.offsetX2 = -7;
                    this.offsetY2 = -12;
                }
                this.bodyOffsetX = -4;
            }
            if (this.facing == 0) {
                this.wanderX = -this.wanderX;
            }
            // Recoil offsets from update: wanderX shifts frames 1 and 2 horizontally and wanderY
            // shifts frames 2 and 3 vertically, so frame 2 moves on both axes.
            int bx1 = this.posX - this.bodyOffsetX + (this.spriteFrame == 1 || this.spriteFrame == 2 ? this.wanderX : 0);
            int by1 = this.posY - 10 + this.hopOffset + (this.spriteFrame == 2 || this.spriteFrame == 3 ? this.wanderY : 0);
            int bx2 = this.posX + this.offsetX2 + (this.spriteFrame == 1 || this.spriteFrame == 2 ? this.wanderX : 0);
            int by2 = this.posY - 15 + this.hopOffset + this.offsetY2 + (this.spriteFrame == 2 || this.spriteFrame == 3 ? this.wanderY : 0);

            // angleOffset picks a 30 px row of the top sheet and frame picks a 25 px row of the
            // base sheet.
            g.drawRegion(type13TopSheet, 0, this.angleOffset * 30, 42, 30, transFlag, bx1, by1, 33);
            g.drawRegion(type13BaseSheet, 0, this.frame * 25, 44, 25, transFlag, this.posX, this.posY, 33);
            // Frames 0 and 6 are replaced by frame 1 before drawing, and the stored value stays
            // changed.
            if (this.spriteFrame == 0 || this.spriteFrame == 6) {
                this.spriteFrame = 1;
            }
            this.sprite.drawFrame(this.spriteFrame, bx2, by2, this.facing, 33, g);
            drawHpBar(g, 50);
            drawHpText(g);
            return;
        }
        if (this.gunType == 15) {
            if (this.state == 5) {
                g.drawImage(type15DeadImage, this.posX, this.posY, 33);
            } else {
                // Values above 3 restart at 1. Frame 3 is anchored at bottom centre (33), the
                // others at centre (3).
                if (this.spriteFrame > 3) {
                    this.spriteFrame = 1;
                }
                g.drawImage(type15Image, this.posX, this.posY, 33);
                byte spriteAnchor = (byte) (this.spriteFrame == 3 ? 33 : 3);
                if (this.spriteFrame == 2 || this.spriteFrame == 3) {
                    offsetX2 = -15;
                } else {
                    offsetX2 = -20;
                }
                // Layer order: base image, offset sprite copy, top image, then the centred sprite
                // copy, so the last copy covers the top image.
                this.sprite.drawFrame(this.spriteFrame, this.posX + this.offsetX2, this.posY - 22 + this.hopOffset, 0, spriteAnchor, g);
                g.drawImage(type15TopImage, this.posX - 1, this.posY - 10 + this.hopOffset, 33);
                this.sprite.drawFrame(this.spriteFrame, this.posX, this.posY - 20 + this.hopOffset, 0, spriteAnchor, g);
                // While isSpecial, four flames are drawn below the body at ±10 and ±15 px, all
                // using the same flicker frame.
                if (this.isSpecial) {
                    this.flickerTick++;
                    if (this.flickerTick == 10) {
                        this.flickerTick = 0;
                    }
                    if (this.flickerTick <= 5) {
                        this.flickerFrame = 0;
                    } else {
                        this.flickerFrame = 1;
                    }
                    g.drawRegion(flameSheet, 0, 10 * this.flickerFrame, 5, 10, 0, this.posX - 10, this.posY, 17);
                    g.drawRegion(flameSheet, 0, 10 * this.flickerFrame, 5, 10, 0, this.posX + 10, this.posY, 17);
                    g.drawRegion(flameSheet, 0, 10 * this.flickerFrame, 5, 10, 0, this.posX - 15, this.posY, 17);
                    g.drawRegion(flameSheet, 0, 10 * this.flickerFrame, 5, 10, 0, this.posX + 15, this.posY, 17);
                }
            }
            drawHpBar(g, 60);
            drawHpText(g);
            return;
        }
        if (this.gunType == 16) {
            // Rows of 46 px: row 0 for normal states, 46 for state 8 and 92 for state 5.
            if (this.state == 8) {
                g.drawRegion(type16Sheet, 0, 46, 51, 46, 0, this.posX + this.shakeX, this.posY + this.shakeY, 33);
            } else if (this.state == 5) {
                g.drawRegion(type16Sheet, 0, 92, 51, 46, 0, this.posX + this.shakeX, this.posY + this.shakeY, 33);
            } else {
                g.drawRegion(type16Sheet, 0, 0, 51, 46, 0, this.posX + this.shakeX, this.posY + this.shakeY, 33);
            }
            if (this.state != 5) {
                // The propeller uses row 0 on ticks divisible by 3 and row 11 on the other two of
                // every three ticks.
                if (coreLG.instance.tick % 3 == 0) {
                    g.drawRegion(type16PropSheet, 0, 0, 16, 11, 0, this.posX + this.shakeX, this.posY + this.shakeY - 5, 17);
                } else {
                    g.drawRegion(type16PropSheet, 0, 11, 16, 11, 0, this.posX + this.shakeX, this.posY + this.shakeY - 5, 17);
                }
                // Once arrived, draws stripeWidth vertical lines from the body down to scanY,
                // centred on posX. Lines strictly within a third of the width of the centre are
                // white. With width 8, 8/2 = 4 and 8/3 = 2, so w 3 to 5 are white and w 0 to 2, 6
                // and 7 take the edge colour.
                if (this.arrived) {
                    g.setColor(149905);
                    for (int w = 0; w < this.stripeWidth; w++) {
                        if (w < this.stripeWidth / 2 + this.stripeWidth / 3 && w > this.stripeWidth / 2 - this.stripeWidth / 3) {
                            g.setColor(16777215);
                        } else {
                            g.setColor(5880763);
                        }
                        g.drawLine(this.posX - this.stripeWidth / 2 + w + this.shakeX, this.posY + this.shakeY, this.posX - this.stripeWidth / 2 + w + this.shakeX, this.scanY);
                    }
                    // Direction flips at 0 and 8. The width steps only when draw runs on an even
                    // tick, so a full 8 to 0 to 8 swing takes 16 steps.
                    if (this.stripeWidth == 0) {
                        this.stripeShrinking = true;
                    }
                    if (this.stripeWidth == 8) {
                        this.stripeShrinking = false;
                    }
                    if (coreLG.instance.tick % 2 == 0) {
                        if (!this.stripeShrinking) {
                            this.stripeWidth--;
                        } else {
                            this.stripeWidth++;
                        }
                    }
                }
            }
            drawHpBar(g, 55);
            drawHpText(g);
            return;
        }
        if (this.gunType == 17) {
            // Type 17 draws no HP bar. Its body, flaps, lights and top all shift by the shared
            // floatOffset.
            g.drawImage(type17Image, this.posX, this.posY + floatOffset, 33);
            g.drawRegion(type17FlapSheet, 0, flapFrame * 23, 4, 23, 0, this.posX - 8, this.posY - 18 + floatOffset, 33);
            if (flapFrame == 0) {
                flapFrame = 1;
            } else if (flapFrame == 1) {
                flapFrame = 0;
            }
            // The two lights show only on even ticks, which makes them blink.
            if (coreLG.instance.tick % 2 == 0) {
                g.drawImage(type17LightImage, this.posX + 10, this.posY - 35 + floatOffset, 33);
                g.drawImage(type17LightImage, this.posX + 34, this.posY - 35 + floatOffset, 33);
            }
            g.drawImage(type17TopImage, this.posX - 5, this.posY - 43 + floatOffset, 33);
            g.drawRegion(type17FlapSheet, 0, flapFrame * 23, 4, 23, 0, this.posX, this.posY - 46 + floatOffset, 33);
            int[] fx = {this.posX, this.posX - 30, this.posX + 20};
            int[] fy = {this.posY - 20, this.posY - 35, this.posY - 25};
            // When destroyed, three 12 px debris rows are drawn at fixed offsets around the body.
            if (this.state == 5) {
                for (int k = 0; k < 3; k++) {
                    g.drawRegion(debrisSheet, 0, k * 12, 14, 12, 0, fx[k], fy[k] + floatOffset, 0);
                }
            }
            return;
        }
        if (this.gunType == 18) {
            // Turns toward playerX: within 50 px on either side it shows frame 1; farther right it
            // shows frame 0 with facing 0, farther left frame 0 with facing 2. Example: posX 100
            // and playerX 170 gives 170 > 150, so frame 0 and facing 0.
            if (playerX <= this.posX + 50 && playerX >= this.posX - 50) {
                this.spriteFrame = 1;
            } else if (playerX > this.posX + 50) {
                this.spriteFrame = 0;
                this.facing = 0;
            } else if (playerX < this.posX - 50) {
                this.spriteFrame = 0;
                this.facing = 2;
            }
            if (this.spriteFrame > 1) {
                this.spriteFrame = 0;
            }
            int bx = 0;
            // A destroyed part (state 5) ignores the shared floatOffset and stays at its own posY.
            if (this.state != 5) {
                bx = floatOffset;
            }
            g.drawImage(type18Image, this.posX, this.posY - 7 + bx, 33);
            this.sprite.drawFrame(this.spriteFrame, this.posX + 2, this.posY + bx - 7, this.facing, 3, g);
            drawHpBar(g, -7);
            drawHpText(g);
            return;
        }
        if (this.gunType == 21) {
            // Destroyed shows frame 2; otherwise frames 0 and 1 alternate by tick parity.
            if (this.state == 5) {
                this.sprite.drawFrame(2, this.posX + 2, this.posY + floatOffset - 1, 0, 33, g);
            } else if (coreLG.instance.tick % 2 == 0) {
                this.sprite.drawFrame(0, this.posX + 2, this.posY + floatOffset - 1, 0, 33, g);
            } else {
                this.sprite.drawFrame(1, this.posX + 2, this.posY + floatOffset - 1, 0, 33, g);
            }
            drawHpBar(g, 15);
            drawHpText(g);
            return;
        }
        if (this.gunType == 19) {
            int bx = 0;
            if (this.state != 5) {
                bx = floatOffset;
            }
            g.drawImage(type19Image, this.posX, this.posY + bx, 33);
            drawHpBar(g, -7);
            drawHpText(g);
            return;
        }
        if (this.gunType == 20) {
            int bx = 0;
            if (this.state != 5) {
                bx = floatOffset;
            }
            g.drawImage(type20Image, this.posX, this.posY + bx, 33);
            drawHpBar(g, 30);
            drawHpText(g);
            return;
        }
        if (this.gunType == 22) {
            g.setColor(8026746);
            for (int x = 0; x < 3; x++) {
                g.drawLine(0, this.startY + x * 22 - 44, Level.width, this.startY + x * 22 - 44);
            }
            // Only items 0 to 2 are painted, although six positions exist.
            for (int w = 0; w < 3; w++) {
                g.drawImage(type22ItemImage, itemX[w], itemY[w], 3);
            }
            // pose selects the drawRegion transforms for the two 22 px halves. Poses 0 and 1 stack
            // the halves vertically with bottom-centre anchor; poses 2 and 3 place them side by
            // side 22 px apart using the 90/270 transforms and anchor 40 (right, bottom).
            if (this.pose == 0) {
                g.drawRegion(type22Sheet, 0, this.spare * 22, 41, 22, 1, this.posX + 1, this.posY, 33);
                g.drawRegion(type22Sheet, 0, this.spare * 22, 41, 22, 0, this.posX, this.posY - 22, 33);
            }
            if (this.pose == 1) {
                g.drawRegion(type22Sheet, 0, this.spare * 22, 41, 22, 3, this.posX, this.posY, 33);
                g.drawRegion(type22Sheet, 0, this.spare * 22, 41, 22, 2, this.posX, this.posY - 22, 33);
            }

            if (this.pose == 2) {
                g.drawRegion(type22Sheet, 0, this.spare * 22, 41, 22, 4, this.posX, this.posY, 40);
                g.drawRegion(type22Sheet, 0, this.spare * 22, 41, 22, 5, this.posX + 22, this.posY, 40);
            }
            if (this.pose == 3) {
                g.drawRegion(type22Sheet, 0, this.spare * 22, 41, 22, 6, this.posX, this.posY, 40);
                g.drawRegion(type22Sheet, 0, this.spare * 22, 41, 22, 7, this.posX + 22, this.posY, 40);
            }
            // While dropping, a 1 px line runs down from startX, startY - 41, with height posY -
            // startY.
            if (this.dropping) {
                g.setColor(5395026);
                g.fillRect(this.startX, this.startY - 41, 1, this.posY - this.startY);
            }
            drawHpBar(g, 48);
            drawHpText(g);
            return;
        }
        // Type 14 does not return here: it falls through to super.draw, so the two flames are
        // painted first and the body is drawn over them.
        if (this.gunType == 14 && (this.paused || this.isSpecial)) {
            this.flickerTick++;
            if (this.flickerTick == 10) {
                this.flickerTick = 0;
            }
            if (this.flickerTick <= 5) {
                this.flickerFrame = 0;
            } else {
                this.flickerFrame = 1;
            }
            g.drawRegion(flameSheet, 0, 10 * this.flickerFrame, 5, 10, 0, this.posX - 5, this.posY + 2, 17);
            g.drawRegion(flameSheet, 0, 10 * this.flickerFrame, 5, 10, 0, this.posX + 5, this.posY + 2, 17);
        }
        if (this.gunType == 25) {
            drawBodyFrame(g, 0);
            drawHpBar(g, 40);
            drawHpText(g);
            return;
        }
        if (this.gunType == 26) {
            drawBodyFrame(g, 1);
            drawHpBar(g, 40);
            drawHpText(g);
            return;
        }
        if (this.gunType == 23) {
            // The box is drawn at dropY rather than posY so the fall is visible. Nothing is drawn
            // once the box is destroyed or at zero hp.
            if (this.state != 5 && this.hp > 0) {
                g.drawImage(boxImage, this.posX, this.dropY, 33);
            }
            return;
        }
        if (this.gunType == 24) {
            // The box hangs 8 px above the balloon, and both follow bounceY. animTick24 gives
            // balloon frame 0 for five draws, then frame 1 for five.
            if (this.state != 5) {
                this.animTick24++;
                if (this.animTick24 == 10) {
                    this.animTick24 = 0;
                }
                if (this.animTick24 < 5) {
                    this.animFrame = 0;
                } else {
                    this.animFrame = 1;
                }
                g.drawImage(box2Image, this.posX, this.bounceY - 8, 33);
                g.drawRegion(bongbongImage, 0, this.animFrame * 35, 35, 35, 0, this.posX, this.bounceY, 33);
            }
            return;
        }
        // Types 11, 12 and 14, and any type without its own branch, use the Soldier drawing.
        super.draw(g);
    }

    /**
     * Despite its name, it only alternates spriteFrame between 1 and 2, five calls each, using the
     * shared stateTick.
     */
    private void clampAngle() {
        this.stateTick++;
        if (this.stateTick == 10) {
            this.stateTick = 0;
        }
        if (this.stateTick < 5) {
            this.spriteFrame = 1;
        } else {
            this.spriteFrame = 2;
        }
    }

    /**
     * Soldier.update runs first, so the per-type code below works on positions and states it has
     * already advanced. Types outside 11 to 26 get nothing extra.
     */
    public final void update() {
        super.update();
        switch (this.gunType) {
            case 11:
            case 12: {
                // Types 11 and 12 hold sprite frame 3 while destroyed and skip everything else.
                if (this.state == 5) {
                    this.spriteFrame = 3;
                    return;
                }

                // An autonomous, unlocked walker takes one move step per update toward targetX,
                // then returns, so the shooting and idle frame logic below is skipped on that
                // update.
                if (this.autonomous && !this.locked) {
                    if (this.targetX < this.posX && !this.moving) {
                        this.move(false);
                        clampAngle();
                        return;
                    }
                    if (this.targetX > this.posX && !this.moving) {
                        this.move(true);
                        clampAngle();
                        return;
                    }
                    // Once x matches, a different targetY is applied at once, but only in state 0
                    // while not moving.
                    if (this.targetX == this.posX && this.targetY != this.posY && this.state == 0 && !this.moving) {
                        this.posY = this.targetY;
                    }
                }
                // Only type 12 can enter the attack frame; type 11 always runs the idle 0/1 cycle.
                if (this.shooting) {
                    if (this.gunType == 12) {
                        attackReady = true;
                    }
                } else {
                    attackReady = false;
                }
                if (attackReady) {
                    this.spriteFrame = 4;
                } else {
                    this.stateTick++;
                    if (this.stateTick == 10) {
                        this.stateTick = 0;
                    }
                    if (this.stateTick < 5) {
                        this.spriteFrame = 0;
                    } else {
                        this.spriteFrame = 1;
                    }
                }
                return;
            }
            case 13: {
                // Destroyed pose: base frame 2, top row 1 and sprite frame 0.
                if (this.state == 5) {
                    this.frame = 2;
                    this.angleOffset = 1;
                    this.spriteFrame = 0;
                    return;
                }
                // Recoil decays each update: negative wanderX rises by 2 and any positive value is
                // clamped to 0, while wanderY falls by 1 down to 0. Example: wanderX -5 becomes
                // -3, then -1, then 1, which is clamped to 0.
                if (this.wanderX < 0) {
                    this.wanderX += 2;
                }
                if (this.wanderX > 0) {
                    this.wanderX = 0;
                }
                if (this.wanderY > 0) {
                    --this.wanderY;
                }
                if (this.wanderY < 0) {
                    this.wanderY = 0;
                }
                // The hop cycle runs except in state 4, which also pins it to 0.
                if (this.state != 4) {
                    ++this.hopTick;
                    if (this.hopTick == 10) {
                        this.hopTick = 0;
                    }
                    if (this.hopTick == 5) {
                        this.hopOffset = 1;
                    }
                    if (this.hopTick == 0) {
                        this.hopOffset = 0;
                    }
                }
                if (this.state == 4) {
                    this.hopTick = 0;
                    this.hopOffset = 0;
                }
                // When frame is not 0, the object faces count: facing 2 if posX is less than
                // count, else facing 0. Frame 0 keeps its current facing.
                if (this.frame != 0) {
                    if (this.posX < count) {
                        this.facing = 2;
                        return;
                    }
                    this.facing = 0;
                    return;
                }
                break;
            }
            case 14: {
                // The jump rises by jumpVelocity and then slows by 1 each update, so from 18 it
                // climbs 18 + 17 + ... + 1 = 171 px over 18 updates. It ends when velocity reaches
                // 0, and velocity resets to 18 for the next jump.
                if (this.isSpecial) {
                    this.posY -= this.jumpVelocity;
                    --this.jumpVelocity;
                    if (this.jumpVelocity == 0) {
                        this.isSpecial = false;
                        this.jumpVelocity = 18;
                        this.moving = true;
                        return;
                    }
                }
                break;
            }
            case 15: {
                // Type 15 uses the same one-pixel hop as type 13.
                if (this.state != 4) {
                    ++this.hopTick;
                    if (this.hopTick == 10) {
                        this.hopTick = 0;
                    }
                    if (this.hopTick == 5) {
                        this.hopOffset = 1;
                    }
                    if (this.hopTick == 0) {
                        this.hopOffset = 0;
                    }
                }

                // Unlike type 14, velocity keeps falling below 0, so after the peak the object
                // descends. moving is set only in the one update where velocity is exactly 0.
                if (this.isSpecial) {
                    this.posY -= this.jumpVelocity;
                    --this.jumpVelocity;
                    if (this.jumpVelocity == 0) {
                        this.moving = true;
                    }
                }
                // The jump ends only on reaching solid ground at posX, posY, which also resets
                // velocity for the next jump.
                if (this.isSpecial) {
                    if (Level.isSolid(this.posX, this.posY)) {
                        this.landed = true;
                        this.jumpVelocity = 18;
                        this.isSpecial = false;
                    }
                }
                // landed is cleared first so the landing burst happens once. Eight particles go
                // out in pairs 20 px apart on each side, with speeds scaled by chargeTime/3, and
                // camera shake type 3 is set.
                if (this.landed) {
                    this.landed = false;
                    for (int i = 0; i < 4; i++) {
                        GameScreen.hud.addParticle(this.posX - i * 20, this.posY, MathUtil.randomInt(4 + this.chargeTime / 3), MathUtil.randomRange(-8 - this.chargeTime / 3, -5 - this.chargeTime / 3), (byte) 3);
                        GameScreen.hud.addParticle(this.posX + i * 20, this.posY, MathUtil.randomInt(4 + this.chargeTime / 3), MathUtil.randomRange(-8 - this.chargeTime / 3, -5 - this.chargeTime / 3), (byte) 3);
                    }
                    Camera.shakeType = 3;
                    return;
                }
                break;
            }
            case 16: {
                // While aiming, flight is stepped with 10 and the wobble is frozen at its current
                // offsets.
                if (this.aiming) {
                    stepFlight(10);
                    return;
                }
                if (this.state != 4 && this.state != 5) {
                    // Runs only on even ticks. shakeX rises for ten steps and falls for ten;
                    // shakeY falls for five and rises for five. Each cycle ends where it began, so
                    // the wobble does not drift.
                    if (coreLG.instance.tick % 2 == 0) {
                        this.shakeTick20++;
                        if (this.shakeTick20 == 20) {
                            this.shakeTick20 = 0;
                        }
                        if (this.shakeTick20 < 10) {
                            this.shakeX++;
                        } else {
                            this.shakeX--;
                        }
                        this.shakeTick10++;
                        if (this.shakeTick10 == 10) {
                            this.shakeTick10 = 0;
                        }
                        if (this.shakeTick10 < 5) {
                            this.shakeY--;
                        } else {
                            this.shakeY++;
                        }
                        return;
                    }
                    break;
                }
                // States 4 and 5 snap the body back to its unshifted position.
                this.shakeX = 0;
                this.shakeY = 0;
                return;
            }
            case 17: {
                // A destroyed type 17 sinks 1 px per update and spawns a Sprite every fifth tick,
                // within 50 px horizontally and 40 px above posY.
                if (this.state == 5) {
                    this.posY++;
                    this.moving = false;
                    if (coreLG.instance.tick % 5 == 0) {
                        new Sprite(MathUtil.randomRange(this.posX - 50, this.posX + 50), MathUtil.randomRange(this.posY - 40, this.posY), (byte) 0);
                    }
                }
                // While aiming, flight is stepped with 10 and the bob is cut to 0. With gunSlot 43
                // the camera also follows a point sinking 2 px further each update.
                if (this.aiming) {
                    stepFlight(10);
                    floatOffset = 0;
                    if (this.gunSlot == 43) {
                        sinkOffset += 2;
                        GameScreen.camera.focusOn(this.posX, this.posY + sinkOffset);
                    }
                } else {
                    sinkOffset = 0;
                    floatOffset = Team.bobOffset;
                }
                // Attached parts follow this object's position
                for (int idx = 0; idx < Team.players.length; idx++) {
                    if (Team.players[idx] != null) {
                        if (Team.players[idx].state != 5) {
                            if (Team.players[idx].gunType == 18) {
                                Team.players[idx].posX = this.posX + 51;
                                Team.players[idx].posY = this.posY + 10;
                            }
                            if (Team.players[idx].gunType == 19) {
                                Team.players[idx].posX = this.posX - 10;
                                Team.players[idx].posY = this.posY + 30;
                            }
                            if (Team.players[idx].gunType == 20) {
                                Team.players[idx].posX = this.posX - 60;
                                Team.players[idx].posY = this.posY - 13;
                            }
                        }
                        // Type 21 is repositioned even when destroyed, whereas types 18 to 20 stop
                        // following once they reach state 5.
                        if (Team.players[idx].gunType == 21) {
                            Team.players[idx].posX = this.posX + 53;
                            Team.players[idx].posY = this.posY - 24;
                        }
                    }
                }
                return;
            }
            case 22: {
                // moveSpeed is forced to 5 on every update, whatever was set before.
                this.moveSpeed = 5;
                // spare is the type 22 sheet row: aiming alternates rows 0 and 1 every two
                // updates, destroyed uses 3, state 8 uses 2, and anything else uses 0.
                if (this.aiming) {
                    ++this.stateTick;
                    if (this.stateTick == 4) {
                        this.stateTick = 0;
                    }
                    if (this.stateTick >= 2) {
                        this.spare = 1;
                    } else {
                        this.spare = 0;
                    }
                } else if (this.state == 5) {
                    this.spare = 3;
                } else if (this.state == 8) {
                    this.spare = 2;
                } else {
                    this.spare = 0;
                }
                if (this.aiming) {
                    stepFlight(8);
                }
                if (this.dropping) {
                    updateDrop();
                }
                break;
            }
            case 23: {
                // In game mode 7 during battle the fall is skipped: the box is placed at posY and
                // the lock is notified on every update while this holds. Because droppedDown is
                // already true, the landing effects below do not run.
                if (GameScreen2.gameMode == 7 && MessageDispatcher.inBattle) {
                    this.dropY = this.posY;
                    this.droppedDown = true;
                    synchronized (MessageDispatcher.lock) {
                        MessageDispatcher.lock.notify();
                    }
                }
                // An accelerating fall with the camera following. On passing posY, dropY is
                // clamped, overlay.counter grows by 2 and the core effect restarts from tick 0.
                if (!this.droppedDown) {
                    ++this.dropSpeed;
                    this.dropY += this.dropSpeed;
                    GameScreen.camera.focusOn(this.posX, this.dropY);
                    if (this.dropY > this.posY) {
                        this.droppedDown = true;
                        this.dropY = this.posY;
                        GameScreen.overlay.counter += 2;
                        coreLG.instance.effectTick = 0;
                        coreLG.instance.effectActive = true;
                    }
                }
                // State 5 persists across updates, so effectSpawned limits the destruction Sprite
                // to one.
                if (this.state == 5 && !this.effectSpawned) {
                    this.effectSpawned = true;
                    new Sprite(this.posX, this.posY, (byte) 1);
                    return;
                }
                break;
            }
            case 24: {
                // Battle mode 7 skips the rise the same way as type 23, notifying the lock on
                // every update while it holds.
                if (GameScreen2.gameMode == 7 && MessageDispatcher.inBattle) {
                    this.bounceY = this.posY;
                    this.settled = true;
                    synchronized (MessageDispatcher.lock) {
                        MessageDispatcher.lock.notify();
                    }
                }
                // Rises 9 px per update. Example: Level.height 240 and posY 200 start it at 270,
                // and after 8 updates it reaches 198, which is below posY and clamped to 200.
                if (!this.settled) {
                    this.bounceY -= 9;
                    GameScreen.camera.focusOn(this.posX, this.bounceY);
                    if (this.bounceY < this.posY) {
                        this.settled = true;
                        this.bounceY = this.posY;
                        GameScreen.overlay.counter += 2;
                        coreLG.instance.effectTick = 0;
                        coreLG.instance.effectActive = true;
                    }
                } else {
                    // The settled balloon moves 1 px per update and reverses after passing posY -
                    // 3 or posY + 3, so it swings between posY - 4 and posY + 4.
                    if (this.bobUp) {
                        --this.bounceY;
                    }
                    if (this.bobDown) {
                        ++this.bounceY;
                    }
                    if (this.bounceY < this.posY - 3) {
                        this.bobDown = true;
                        this.bobUp = false;
                    }
                    if (this.bounceY > this.posY + 3) {
                        this.bobDown = false;
                        this.bobUp = true;
                    }
                }
                if (this.state == 5 && !this.effectSpawned) {
                    this.effectSpawned = true;
                    new Sprite(this.posX, this.posY, (byte) 1);
                    return;
                }
                break;
            }
            case 25:
            case 26: {
                // Idle: frames 0 and 1 alternate every five updates, and the attack timer is held
                // at 0.
                if (!this.hasMove) {
                    this.frameTick++;
                    if (this.frameTick == 10) {
                        this.frameTick = 0;
                    }
                    if (this.frameTick < 5) {
                        this.frameIndex2 = 0;
                    } else {
                        this.frameIndex2 = 1;
                    }
                    this.frameTick2 = 0;

                } else {
                    // Attack sequence: frame 2 at update 5, then at update 10 frame 3 hits
                    // Team.players[targetIndex] and spawns effect 22 there. At update 18 hasMove
                    // is cleared and the lock is notified, so the waiting thread resumes after the
                    // animation.
                    this.frameTick2++;
                    if (this.frameTick2 == 5) {
                        this.frameIndex2 = 2;
                    }
                    if (this.frameTick2 == 10) {
                        this.frameIndex2 = 3;
                        // startWait gets 0 when facing is 2 and 2 for any other facing.
                        Team.players[this.targetIndex].startWait(this.facing != 2 ? 2 : 0);
                        GameScreen.hud.addEffect(Team.players[this.targetIndex].posX, Team.players[this.targetIndex].posY, (byte) 22);
                    }
                    if (this.frameTick2 == 18) {
                        this.hasMove = false;
                        synchronized (MessageDispatcher.lock) {
                            MessageDispatcher.lock.notify();
                        }

                    }
                }
                // Aiming types 25 and 26 step their flight with 10 after the frame logic above.
                if (this.aiming) {
                    stepFlight(10);
                    return;
                }
                break;
            }
            // Other types get no extra update beyond Soldier.update.
            default:
                return;
        }
    }
}
