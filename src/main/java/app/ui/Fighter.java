/*
 * Draws and animates one combatant whose look and per-tick behaviour are chosen by gunType,
 * layering type-specific sprites, a health bar and damage text, and falling back to the Combatant
 * base for types without a branch. The constructor sets per-type flags, start positions and start
 * effects. update runs the base update first and then advances each type's timers, frames, poses
 * and offsets, which draw reads later, so the two methods share state through these fields. Static
 * fields carry state between instances: hoverOffset and dropOffset are written by the gunType 17
 * update and read by other types, and playerX steers the gunType 18 facing. Some branches also
 * move other players, pan the camera, add score or notify ServerMessageHandler.waitLock.
 */
package app.ui;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.ui.coreLG.GameCanvas;

public final class Fighter extends Combatant {

    /**
     * X positions of the gunType 22 decorations, filled in the constructor; draw reads the first
     * three entries.
     */
    private int[] frameIndices;
    /**
     * Y positions paired with frameIndices, each set between posY - 44 and posY at construction.
     */
    private int[] decorY;
    /**
     * Set while gunType 12 has fired; update holds frame 4 until fired turns false.
     */
    private boolean attacking;
    /**
     * For gunType 23, true once the falling box has settled at posY; the fall step stops running
     * after that.
     */
    private boolean dropping;
    /**
     * Same role for gunType 24: false while bongY climbs, true once it has reached posY and starts
     * bobbing.
     */
    private boolean rising;
    /**
     * moveUp and moveDown pick the one-pixel bob direction of bongY after rising; they start
     * opposite and are always switched together, so exactly one is true.
     */
    private boolean moveUp;
    private boolean moveDown;
    /**
     * Drawn y of the gunType 23 box; it starts at 0 and grows by fallSpeed each tick.
     */
    private int dropY;
    /**
     * Drawn y of the gunType 24 sprite; it starts at Language.height + 30 and moves up 9 per tick.
     */
    private int bongY;
    /**
     * Grows by 1 on each tick of the gunType 23 fall, so the fall speeds up.
     */
    private int fallSpeed;
    private int bongFrame;
    /**
     * bongTimer cycles through 0..9 to switch bongFrame every five ticks.
     */
    private int bongTimer;
    /**
     * The three item images are static and shared by every instance; cinitclone loads them and
     * clears sets them to null.
     */
    public static Image boxImage;
    private static Image box2Image;
    private static Image bongImage;
    /**
     * Alternates between 0 and 1 on each gunType 17 draw to pick a 23-pixel fan row.
     */
    private int fanFrame;
    /**
     * Vertical offset shared by all instances: the gunType 17 update sets it from
     * Player.phaseCount, or to 0 while moving, and types 17 to 21 add it when drawn (18 to 20 only
     * outside state 5), so they hover together.
     */
    private static int hoverOffset;
    /**
     * Compared against posX by the gunType 18 draw to choose frame and facing.
     */
    public static int playerX;
    /**
     * shakeX and shakeY offset the gunType 16 sprite and its health bar; update moves them back
     * and forth and zeroes them in states 4 and 5.
     */
    private int shakeX;
    private int shakeY;
    private int shakeTimer;
    private int shakeTick;
    /**
     * Width in lines of the gunType 16 beam; draw walks it between 8 and 0, and useFrame2 records
     * the direction, true while it grows.
     */
    private int viewAngle;
    private boolean useFrame2;
    /**
     * bobOffset switches between 0 and 1 on a ten-tick bobTimer cycle and shifts the gunType 13
     * and 15 body and gun.
     */
    private int bobOffset;
    private int bobTimer;
    /**
     * deltaX and deltaY place the gunType 13 gun relative to posX by frame; startPoint shifts the
     * body 4 pixels, with its sign set by facing.
     */
    private int deltaX;
    private int deltaY;
    private int startPoint;
    /**
     * actFrame selects the 32-pixel row drawn by drawFrame for gunTypes 25 and 26; idleTimer and
     * timer2 drive it in update.
     */
    private int actFrame;
    private int idleTimer;
    private int timer2;
    /**
     * flameTimer cycles through 0..9 and fireFrame picks one of two 10-pixel flame rows from it.
     */
    private int fireFrame;
    private int flameTimer;
    /**
     * timer3 is shared by the gunType 11/12 idle cycle, clampAngleRange and the gunType 22 walk
     * cycle; each of these wraps it at its own limit.
     */
    private int timer3;
    /**
     * Per-tick lift for gunTypes 14 and 15; it starts at 18 and drops by 1 on each tick while
     * stuck.
     */
    private int liftSpeed;
    /**
     * Extra camera offset for gunType 17 with weaponId 43: it grows by 2 per tick while moving and
     * is reset to 0 otherwise.
     */
    public static int dropOffset;
    /**
     * Makes sure the gunType 23 or 24 state 5 Effect is spawned only once.
     */
    private boolean ballSpawned;

    static {
        Static.regClass(13);
        // Loads the item images when the class initialises; cinitclone can load them again after
        // clears has set them to null.
        Fighter.cinitclone();
    }

    public static void cinitclone() {
        try {
            // Loading stops at the first IOException, so every image after the one that throws
            // also stays null.
            Fighter.boxImage = Image.createImage("/item/box.png");
            Fighter.bongImage = Image.createImage("/item/bongbong.png");
            Fighter.box2Image = Image.createImage("/item/box2.png");
        } catch (IOException e) {
            // images that fail to load stay null
        }
    }

    /**
     * Passes null for the base constructor's eighth argument, then reads gunType as the base
     * constructor left it to set per-type flags, positions and start effects.
     */
    public Fighter(
            final int id,
            final byte team,
            final int x,
            final int y,
            final boolean npc,
            final int health,
            final byte kind,
            final int extra
    ) {
        super(id, team, x, y, npc, health, kind, null, extra);
        this.frameIndices = new int[6];
        this.decorY = new int[6];
        this.attacking = false;
        this.dropping = false;
        this.rising = false;
        this.moveUp = true;
        this.moveDown = false;
        this.dropY = 0;
        // The gunType 24 sprite starts 30 pixels past Language.height and climbs from there in
        // update.
        this.bongY = Language.height + 30;
        this.viewAngle = 8;
        this.deltaX = 0;
        this.deltaY = 0;
        this.startPoint = 0;
        this.liftSpeed = 18;
        // Start Effects: types 11, 25 and 26 get one at posX, posY, and type 23 gets one at posX,
        // dropY, where dropY is still 0.
        if (gunType == 11) {
            new Effect(posX, posY, (byte) 1);
        }
        if (gunType == 13 || gunType == 14) {
            blocked = true;
        }
        // Ten types are marked grounded: 16 to 22 and 24 to 26.
        if (gunType == 16 || gunType == 17 || gunType == 19 || gunType == 18
                || gunType == 21 || gunType == 20 || gunType == 22 || gunType == 24
                || gunType == 25 || gunType == 26) {
            grounded = true;
        }
        // The first decoration x lies between 20 and screenWidth / 3, and each later one is at
        // least 25 pixels right of the previous; with Language.width 240 each gap is 25 plus up to
        // 60.
        if (gunType == 22) {
            for (int i = 0; i < 6; ++i) {
                if (i == 0) {
                    this.frameIndices[i] = MathUtil.randomRange(20, GameCanvas.screenWidth / 3);
                    this.decorY[i] = MathUtil.randomRange(posY - 44, posY);
                } else {
                    this.frameIndices[i] = this.frameIndices[i - 1] + 25 + MathUtil.randomRange(0, Language.width / 3 - 20);
                    this.decorY[i] = MathUtil.randomRange(posY - 44, posY);
                }
            }
        }
        if (gunType == 23) {
            new Effect(posX, this.dropY, (byte) 1);
        }
        if (gunType == 25 || gunType == 26) {
            new Effect(posX, posY, (byte) 1);
        }
    }

    /**
     * Draws a 25-by-4 bar whose top sits n - 5 pixels above posY, plus the HP text 23 pixels
     * higher, so n = 50 puts the bar at posY - 45 and the text at posY - 68. The bar follows
     * shakeX and shakeY, and nothing is drawn in state 5 or when hp is zero or below.
     */
    private void drawHealthBar(final Graphics graphics, final int n) {
        if (state != 5 && hp > 0) {
            graphics.setColor(16777215);
            graphics.fillRect(posX - 15 + shakeX, posY + 5 - n + shakeY, 25, 4);
            // The fill colour is picked by width band: above 16, above 8, or 8 and below.
            if (hpBarWidth > 16) {
                graphics.setColor(65280);
            } else if (hpBarWidth > 8) {
                graphics.setColor(16744512);
            } else {
                graphics.setColor(16711680);
            }
            // Caps the stored hpBarWidth field itself at 25, not just this drawing.
            if (hpBarWidth > 25) {
                hpBarWidth = 25;
            }
            graphics.fillRect(posX - 15 + shakeX, posY + 5 - n + shakeY, hpBarWidth, 4);
            graphics.setColor(0);
            graphics.drawRect(posX - 15 + shakeX, posY + 5 - n + shakeY, 25, 4);
            TextRenderer.instance.drawString(graphics, "HP: " + hp + "/" + maxHp, posX, posY + 5 - n - 23, 2);
        }
    }

    /**
     * Draws a 35-by-32 cell from row actFrame times 32 (actFrame 3 reads from y 96), taken from
     * ma2Image when n is non-zero and from maImage otherwise, with facing as the transform and
     * bottom-centre anchor 33.
     */
    private void drawFrame(final Graphics graphics, final int n) {
        graphics.drawRegion(
                n != 0 ? Combatant.ma2Image : Combatant.maImage,
                0,
                this.actFrame << 5,
                35,
                32,
                this.facing,
                posX,
                posY,
                33
        );
    }

    /**
     * Every gunType with its own branch returns after drawing. gunType 14 only adds flames and
     * then reaches the final else, which hands it and every unlisted type to Combatant.draw.
     */
    @Override
    public final void draw(final Graphics graphics) {
        if (!visible) {
            return;
        }
        // gunType 13 is drawn in body, leg and gun layers; frame picks the gun offsets and decides
        // whether the offsets extraX and extraY apply.
        if (gunType == 13) {
            int transform;
            // Facing 2 draws unflipped; any other facing uses TRANS_MIRROR with the gun offsets
            // negated to match. Frames outside 1..3 keep the previous offsets.
            if (facing == 2) {
                transform = 0;
                if (frame == 1) {
                    this.deltaX = 15;
                    this.deltaY = 0;
                }
                if (frame == 2) {
                    this.deltaX = 15;
                    this.deltaY = -5;
                }
                if (frame == 3) {
                    this.deltaX = 7;
                    this.deltaY = -12;
                }
                this.startPoint = 4;
            } else {
                transform = 2;
                if (frame == 1) {
                    this.deltaX = -15;
                    this.deltaY = 0;
                }
                if (frame == 2) {
                    this.deltaX = -15;
                    this.deltaY = -5;
                }
                if (frame == 3) {
                    this.deltaX = -7;
                    this.deltaY = -12;
                }
                this.startPoint = -4;
            }
            if (this.facing == 0) {
                this.extraX = -this.extraX;
            }
            // extraX applies only in frames 1 and 2, and extraY only in frames 2 and 3. For
            // example, in frame 1 with facing 2 the gun sits at posX + 15 + extraX, posY - 15 +
            // bobOffset.
            final int bodyX = posX - this.startPoint + ((frame != 1 && frame != 2) ? 0 : this.extraX);
            final int bodyY = posY - 10 + this.bobOffset + ((frame != 2 && frame != 3) ? 0 : this.extraY);
            final int gunX = posX + this.deltaX + ((frame != 1 && frame != 2) ? 0 : this.extraX);
            final int gunY = posY - 15 + this.bobOffset + this.deltaY + ((frame != 2 && frame != 3) ? 0 : this.extraY);
            // Body rows are 30 pixels tall and chosen by angleOffset; leg rows are 25 pixels tall
            // and chosen by angle.
            graphics.drawRegion(Combatant.bugBodyImage, 0, 30 * this.angleOffset, 42, 30, transform, bodyX, bodyY, 33);
            graphics.drawRegion(Combatant.bugLegImage, 0, 25 * this.angle, 44, 25, transform, posX, posY, 33);
            // Frames 0 and 6 are written back to the field as 1 before the gun is drawn.
            if (frame == 0 || frame == 6) {
                frame = 1;
            }
            this.animation.draw(frame, gunX, gunY, this.facing, 33, graphics);
            this.drawHealthBar(graphics, 50);
            this.drawDamageText(graphics);
            return;
        }
        if (gunType == 15) {
            if (state == 5) {
                graphics.drawImage(Combatant.injuredBodyImage, posX, posY, 33);
            } else {
                // Frames above 3 wrap to 1. Frame 3 draws the gun with bottom-centre anchor 33 and
                // the others use centre anchor 3.
                if (frame > 3) {
                    frame = 1;
                }
                graphics.drawImage(Combatant.legImage, posX, posY, 33);
                final byte anchor = (byte) ((frame == 3) ? 33 : 3);
                if (frame == 2 || frame == 3) {
                    this.deltaX = -15;
                } else {
                    this.deltaX = -20;
                }
                // The gun animation is drawn twice: once 15 or 20 pixels left of posX behind the
                // body, and once at posX over it.
                this.animation.draw(frame, posX + this.deltaX, posY - 22 + this.bobOffset, 0, anchor, graphics);
                graphics.drawImage(Combatant.bodyImage, posX - 1, posY - 10 + this.bobOffset, 33);
                this.animation.draw(frame, posX, posY - 20 + this.bobOffset, 0, anchor, graphics);
                // The flame timer is incremented before it wraps, so fireFrame is 0 for six ticks
                // (timer 0 to 5) and 1 for four (6 to 9); the four flames sit 10 and 15 pixels
                // either side of posX.
                if (this.stuck) {
                    this.flameTimer++;
                    if (this.flameTimer == 10) {
                        this.flameTimer = 0;
                    }
                    if (this.flameTimer <= 5) {
                        this.fireFrame = 0;
                    } else {
                        this.fireFrame = 1;
                    }
                    graphics.drawRegion(Combatant.fireImage, 0, 10 * this.fireFrame, 5, 10, 0, posX - 10, posY, 17);
                    graphics.drawRegion(Combatant.fireImage, 0, 10 * this.fireFrame, 5, 10, 0, posX + 10, posY, 17);
                    graphics.drawRegion(Combatant.fireImage, 0, 10 * this.fireFrame, 5, 10, 0, posX - 15, posY, 17);
                    graphics.drawRegion(Combatant.fireImage, 0, 10 * this.fireFrame, 5, 10, 0, posX + 15, posY, 17);
                }
            }
            this.drawHealthBar(graphics, 60);
            this.drawDamageText(graphics);
            return;
        }
        // The 51-by-46 sprite row follows state: y 46 for state 8, y 92 for state 5, and y 0
        // otherwise.
        if (gunType == 16) {
            if (state == 8) {
                graphics.drawRegion(Combatant.ufoImage, 0, 46, 51, 46, 0, posX + shakeX, posY + shakeY, 33);
            } else if (state == 5) {
                graphics.drawRegion(Combatant.ufoImage, 0, 92, 51, 46, 0, posX + shakeX, posY + shakeY, 33);
            } else {
                graphics.drawRegion(Combatant.ufoImage, 0, 0, 51, 46, 0, posX + shakeX, posY + shakeY, 33);
            }
            if (state != 5) {
                // The exhaust uses its first row on one tick in three and its second row on the
                // others.
                if (GameCanvas.frameTick % 3 == 0) {
                    graphics.drawRegion(Combatant.ufoFireImage, 0, 0, 16, 11, 0, posX + shakeX, posY + shakeY - 5, 17);
                } else {
                    graphics.drawRegion(Combatant.ufoFireImage, 0, 11, 16, 11, 0, posX + shakeX, posY + shakeY - 5, 17);
                }
                // Once arrived, draws viewAngle vertical lines centred on posX, running from posY
                // to scanY. Lines strictly between viewAngle/2 - viewAngle/3 and viewAngle/2 +
                // viewAngle/3 get the highlight colour; with viewAngle 8 those are i = 3, 4 and 5
                // of 0 to 7.
                if (arrived) {
                    graphics.setColor(149905);
                    for (int i = 0; i < this.viewAngle; ++i) {
                        if (i < this.viewAngle / 2 + this.viewAngle / 3 && i > this.viewAngle / 2 - this.viewAngle / 3) {
                            graphics.setColor(16777215);
                        } else {
                            graphics.setColor(5880763);
                        }
                        graphics.drawLine(posX - this.viewAngle / 2 + i + shakeX, posY + shakeY, posX - this.viewAngle / 2 + i + shakeX, scanY);
                    }
                    // viewAngle reverses at 0 and 8 and steps by one on each draw with an even
                    // tick, so the beam narrows and widens while it is shown.
                    if (this.viewAngle == 0) {
                        this.useFrame2 = true;
                    }
                    if (this.viewAngle == 8) {
                        this.useFrame2 = false;
                    }
                    if (GameCanvas.frameTick % 2 == 0) {
                        if (!this.useFrame2) {
                            --this.viewAngle;
                        } else {
                            ++this.viewAngle;
                        }
                    }
                }
            }
            this.drawHealthBar(graphics, 55);
            this.drawDamageText(graphics);
            return;
        }
        // fanFrame changes on every draw call, not on every tick; this type draws no health bar or
        // damage text.
        if (gunType == 17) {
            graphics.drawImage(Combatant.khicauImage, posX, posY + Fighter.hoverOffset, 33);
            graphics.drawRegion(Combatant.fan1Image, 0, this.fanFrame * 23, 4, 23, 0, posX - 8, posY - 18 + Fighter.hoverOffset, 33);
            if (this.fanFrame == 0) {
                this.fanFrame = 1;
            } else if (this.fanFrame == 1) {
                this.fanFrame = 0;
            }
            // The two rear fans are drawn only on even ticks, so they flicker.
            if (GameCanvas.frameTick % 2 == 0) {
                graphics.drawImage(Combatant.fan2Image, posX + 10, posY - 35 + Fighter.hoverOffset, 33);
                graphics.drawImage(Combatant.fan2Image, posX + 34, posY - 35 + Fighter.hoverOffset, 33);
            }
            graphics.drawImage(Combatant.frontFanImage, posX - 5, posY - 43 + Fighter.hoverOffset, 33);
            graphics.drawRegion(Combatant.fan1Image, 0, this.fanFrame * 23, 4, 23, 0, posX, posY - 46 + Fighter.hoverOffset, 33);
            // Three fixed points for the state 5 overlay, each drawing its own 12-pixel row of
            // injuredImage.
            final int[] array = {posX, posX - 30, posX + 20};
            final int[] array2 = {posY - 20, posY - 35, posY - 25};
            if (state == 5) {
                for (int j = 0; j < 3; ++j) {
                    graphics.drawRegion(Combatant.injuredImage, 0, j * 12, 14, 12, 0, array[j], array2[j] + Fighter.hoverOffset, 0);
                }
            }
            return;
        }
        if (gunType == 18) {
            // Within 50 pixels of playerX the gun uses frame 1. Outside that range it uses frame 0
            // and faces the player: facing 0 to the right, facing 2 to the left.
            if (Fighter.playerX <= posX + 50 && Fighter.playerX >= posX - 50) {
                frame = 1;
            } else if (Fighter.playerX > posX + 50) {
                frame = 0;
                facing = 0;
            } else if (Fighter.playerX < posX - 50) {
                frame = 0;
                facing = 2;
            }
            if (frame > 1) {
                frame = 0;
            }
            // The part hovers with hoverOffset except in state 5, where it sits at its base y.
            final int offsetY = (state != 5) ? Fighter.hoverOffset : 0;
            graphics.drawImage(Combatant.gunImage, posX, posY - 7 + offsetY, 33);
            // The gun animation uses the facing chosen above and centre anchor 3, 7 pixels above
            // posY like the base image.
            this.animation.draw(frame, posX + 2, posY + offsetY - 7, facing, 3, graphics);
            this.drawHealthBar(graphics, -7);
            this.drawDamageText(graphics);
            return;
        }
        // State 5 holds frame 2; otherwise frames 0 and 1 alternate on each tick.
        if (gunType == 21) {
            if (state == 5) {
                this.animation.draw(2, posX + 2, posY + Fighter.hoverOffset - 1, 0, 33, graphics);
            } else if (GameCanvas.frameTick % 2 == 0) {
                this.animation.draw(0, posX + 2, posY + Fighter.hoverOffset - 1, 0, 33, graphics);
            } else {
                this.animation.draw(1, posX + 2, posY + Fighter.hoverOffset - 1, 0, 33, graphics);
            }
            this.drawHealthBar(graphics, 15);
            this.drawDamageText(graphics);
            return;
        }
        if (gunType == 19) {
            final int offsetY2 = (state != 5) ? Fighter.hoverOffset : 0;
            graphics.drawImage(Combatant.gunBigImage, posX, posY + offsetY2, 33);
            this.drawHealthBar(graphics, -7);
            this.drawDamageText(graphics);
            return;
        }
        if (gunType == 20) {
            final int offsetY3 = (state != 5) ? Fighter.hoverOffset : 0;
            graphics.drawImage(Combatant.backFanImage, posX, posY + offsetY3, 33);
            this.drawHealthBar(graphics, 30);
            this.drawDamageText(graphics);
            return;
        }
        if (gunType == 22) {
            graphics.setColor(8026746);
            for (int k = 0; k < 3; ++k) {
                graphics.drawLine(0, this.startY + k * 22 - 44, Language.width, this.startY + k * 22 - 44);
            }
            for (int l = 0; l < 3; ++l) {
                graphics.drawImage(Combatant.blankImage, this.frameIndices[l], this.decorY[l], 3);
            }
            // Each pose draws the same 22-pixel row, picked by pose, twice with different
            // transforms.
            if (pose == 0) {
                graphics.drawRegion(Combatant.spiderImage, 0, pose * 22, 41, 22, 1, posX + 1, posY, 33);
                graphics.drawRegion(Combatant.spiderImage, 0, pose * 22, 41, 22, 0, posX, posY - 22, 33);
            }
            if (pose == 1) {
                graphics.drawRegion(Combatant.spiderImage, 0, pose * 22, 41, 22, 3, posX, posY, 33);
                graphics.drawRegion(Combatant.spiderImage, 0, pose * 22, 41, 22, 2, posX, posY - 22, 33);
            }
            if (pose == 2) {
                // Poses 2 and 3 use right-bottom anchor 40 and place the second copy 22 pixels to
                // the right.
                graphics.drawRegion(Combatant.spiderImage, 0, pose * 22, 41, 22, 4, posX, posY, 40);
                graphics.drawRegion(Combatant.spiderImage, 0, pose * 22, 41, 22, 5, posX + 22, posY, 40);
            }
            if (pose == 3) {
                graphics.drawRegion(Combatant.spiderImage, 0, pose * 22, 41, 22, 6, posX, posY, 40);
                graphics.drawRegion(Combatant.spiderImage, 0, pose * 22, 41, 22, 7, posX + 22, posY, 40);
            }
            // While dying, a 1-pixel-wide rectangle starts at startX, startY - 41 and is posY -
            // startY pixels tall.
            if (dying) {
                graphics.setColor(5395026);
                graphics.fillRect(startX, startY - 41, 1, posY - startY);
            }
            this.drawHealthBar(graphics, 48);
            this.drawDamageText(graphics);
            return;
        }
        // gunType 14 draws its two flames here and then continues, so Combatant.draw in the final
        // else renders the body over them.
        if (gunType == 14 && (paused || stuck)) {
            this.flameTimer++;
            if (this.flameTimer == 10) {
                this.flameTimer = 0;
            }
            if (this.flameTimer <= 5) {
                this.fireFrame = 0;
            } else {
                this.fireFrame = 1;
            }
            graphics.drawRegion(Combatant.fireImage, 0, 10 * this.fireFrame, 5, 10, 0, posX - 5, posY + 2, 17);
            graphics.drawRegion(Combatant.fireImage, 0, 10 * this.fireFrame, 5, 10, 0, posX + 5, posY + 2, 17);
        }
        // gunTypes 25 and 26 share the same layout and differ only in which image drawFrame uses.
        if (gunType == 25) {
            this.drawFrame(graphics, 0);
            this.drawHealthBar(graphics, 40);
            this.drawDamageText(graphics);
            return;
        }
        if (gunType == 26) {
            this.drawFrame(graphics, 1);
            this.drawHealthBar(graphics, 40);
            this.drawDamageText(graphics);
            return;
        }
        // The box is drawn at dropY rather than posY, so it shows the falling height until it
        // lands; no health bar is drawn.
        if (gunType == 23) {
            if (state != 5 && hp > 0) {
                graphics.drawImage(Fighter.boxImage, posX, this.dropY, 33);
            }
            return;
        }
        // bongFrame switches every five ticks. box2Image sits 8 pixels above the 35-by-35 bong
        // cell, and both follow bongY.
        if (gunType == 24) {
            if (state != 5) {
                ++this.bongTimer;
                if (this.bongTimer == 10) {
                    this.bongTimer = 0;
                }
                if (this.bongTimer < 5) {
                    this.bongFrame = 0;
                } else {
                    this.bongFrame = 1;
                }
                graphics.drawImage(Fighter.box2Image, posX, this.bongY - 8, 33);
                graphics.drawRegion(Fighter.bongImage, 0, this.bongFrame * 35, 35, 35, 0, posX, this.bongY, 33);
            }
        } else {
            super.draw(graphics);
        }
    }

    /**
     * Alternates frame between 1 and 2, five ticks each, using timer3, which is incremented and
     * then wrapped at 10.
     */
    private void clampAngleRange() {
        ++this.timer3;
        if (this.timer3 == 10) {
            this.timer3 = 0;
        }
        if (this.timer3 < 5) {
            this.frame = 1;
        } else {
            this.frame = 2;
        }
    }

    /**
     * Runs the base update first and then the step for the current gunType; types without a case
     * do nothing more.
     */
    @Override
    public final void update() {
        super.update();
        switch (gunType) {
            case 11:
            case 12: {
                // State 5 pins frame 3 and skips movement and animation.
                if (state == 5) {
                    this.frame = 3;
                    return;
                }
                // An NPC that is not blocked calls walk toward targetX (true means rightward)
                // while not moving, shows walk frames and returns early. Once x matches, posY
                // snaps to targetY, but only in state 0 and while not moving.
                if (isNpc && !blocked) {
                    if (targetX < posX && !moving) {
                        this.walk(false);
                        this.clampAngleRange();
                        return;
                    }
                    if (targetX > posX && !moving) {
                        this.walk(true);
                        this.clampAngleRange();
                        return;
                    }
                    if (targetX == posX && targetY != posY && state == 0 && !moving) {
                        posY = targetY;
                    }
                }
                // Of these two types only 12 enters the attack pose; it keeps frame 4 until fired
                // turns false, which clears attacking.
                if (fired) {
                    if (gunType == 12) {
                        this.attacking = true;
                    }
                } else {
                    this.attacking = false;
                }
                if (this.attacking) {
                    this.frame = 4;
                    return;
                }
                // Idle cycle: frame 0 for five ticks, then frame 1 for five.
                ++this.timer3;
                if (this.timer3 == 10) {
                    this.timer3 = 0;
                }
                if (this.timer3 < 5) {
                    this.frame = 0;
                } else {
                    this.frame = 1;
                }
                return;
            }
            case 13: {
                // State 5 fixes the pose: leg row 2, body row 1, frame 0.
                if (state == 5) {
                    this.angle = 2;
                    this.angleOffset = 1;
                    this.frame = 0;
                    return;
                }
                // extraX eases back to 0 by 2 per tick from below, and extraY by 1 per tick from
                // above. A value that crosses 0 is snapped to 0, so extraX -5 goes to -3, then -1,
                // then +1, which is clamped to 0.
                if (this.extraX < 0) {
                    this.extraX += 2;
                }
                if (this.extraX > 0) {
                    this.extraX = 0;
                }
                if (this.extraY > 0) {
                    --this.extraY;
                }
                if (this.extraY < 0) {
                    this.extraY = 0;
                }
                // bobOffset is 1 while the timer is 5 to 9 and 0 while it is 0 to 4, giving a
                // ten-tick bob; state 4 holds it at 0.
                if (state != 4) {
                    ++this.bobTimer;
                    if (this.bobTimer == 10) {
                        this.bobTimer = 0;
                    }
                    if (this.bobTimer == 5) {
                        this.bobOffset = 1;
                    }
                    if (this.bobTimer == 0) {
                        this.bobOffset = 0;
                    }
                }
                if (state == 4) {
                    this.bobTimer = 0;
                    this.bobOffset = 0;
                }
                // With a non-zero angle the body faces toward targetX, using facing 2 when posX is left
                // of it.
                if (this.angle != 0) {
                    if (posX < targetX) {
                        facing = 2;
                        return;
                    }
                    facing = 0;
                    return;
                }
                break;
            }
            case 14: {
                // While stuck the unit rises 18, 17, ... 1 pixels on successive ticks, 171 in
                // total over 18 ticks. When the lift reaches zero it unsticks, restores 18 and
                // sets moving.
                if (this.stuck) {
                    posY -= this.liftSpeed;
                    --this.liftSpeed;
                    if (this.liftSpeed == 0) {
                        this.stuck = false;
                        this.liftSpeed = 18;
                        moving = true;
                        return;
                    }
                }
                break;
            }
            case 15: {
                if (state != 4) {
                    ++this.bobTimer;
                    if (this.bobTimer == 10) {
                        this.bobTimer = 0;
                    }
                    if (this.bobTimer == 5) {
                        this.bobOffset = 1;
                    }
                    if (this.bobTimer == 0) {
                        this.bobOffset = 0;
                    }
                }
                // Unlike gunType 14, the lift keeps decreasing past zero, so after the same
                // 171-pixel rise liftSpeed turns negative and posY grows again each tick, falling
                // faster until isSolidAt reports ground.
                if (this.stuck) {
                    posY -= this.liftSpeed;
                    --this.liftSpeed;
                    if (this.liftSpeed == 0) {
                        moving = true;
                    }
                }
                if (this.stuck) {
                    // Reaching solid ground while stuck ends the lift and sets dropped for the
                    // landing step below.
                    if (BattleScreen.world.isSolidAt(posX, posY)) {
                        this.dropped = true;
                        this.liftSpeed = 18;
                        this.stuck = false;
                    }
                }
                // The landing emits 8 particles in mirrored pairs at 0, 20, 40 and 60 pixels
                // either side, sets shakeType 3 and clears dropped so it runs once. The third emit
                // argument uses randomUpTo(4 + chargeTime / 3) and the fourth a range shifted down
                // by chargeTime / 3; at chargeTime 9 these are 7 and -11 to -8.
                if (this.dropped) {
                    this.dropped = false;
                    for (int i = 0; i < 4; ++i) {
                        BattleScreen.particleSystem.emit(posX - i * 20, posY, MathUtil.randomUpTo(4 + chargeTime / 3), MathUtil.randomRange(-8 - chargeTime / 3, -5 - chargeTime / 3), (byte) 3);
                        BattleScreen.particleSystem.emit(posX + i * 20, posY, MathUtil.randomUpTo(4 + chargeTime / 3), MathUtil.randomRange(-8 - chargeTime / 3, -5 - chargeTime / 3), (byte) 3);
                    }
                    Model.shakeType = 3;
                    return;
                }
                break;
            }
            case 16: {
                // While movingToTarget, moveProjectile(10) runs instead of the shake step.
                if (this.movingToTarget) {
                    this.moveProjectile(10);
                    return;
                }
                // States 4 and 5 zero the shake offsets so the sprite rests at posX, posY.
                if (state == 4 || state == 5) {
                    this.shakeX = 0;
                    this.shakeY = 0;
                    return;
                }
                // On even ticks shakeX rises for ten steps and falls for ten, and shakeY falls for
                // five and rises for five. Each cycle is balanced, so both offsets return to where
                // they started.
                if (GameCanvas.frameTick % 2 == 0) {
                    ++this.shakeTimer;
                    if (this.shakeTimer == 20) {
                        this.shakeTimer = 0;
                    }
                    if (this.shakeTimer < 10) {
                        ++this.shakeX;
                    } else {
                        --this.shakeX;
                    }
                    ++this.shakeTick;
                    if (this.shakeTick == 10) {
                        this.shakeTick = 0;
                    }
                    if (this.shakeTick < 5) {
                        --this.shakeY;
                        return;
                    }
                    ++this.shakeY;
                    return;
                }
                break;
            }
            case 17: {
                // In state 5 the body sinks one pixel per tick, stops moving, and on every fifth
                // tick places an Effect within 50 pixels horizontally and up to 40 above.
                if (state == 5) {
                    ++posY;
                    moving = false;
                    if (GameCanvas.frameTick % 5 == 0) {
                        new Effect(MathUtil.randomRange(posX - 50, posX + 50), MathUtil.randomRange(posY - 40, posY), (byte) 0);
                    }
                }
                // While moving, the hover is cleared; with weaponId 43 the camera also pans to
                // dropOffset below posY, 2 pixels further on each tick.
                if (this.movingToTarget) {
                    this.moveProjectile(10);
                    Fighter.hoverOffset = 0;
                    if (weaponId == 43) {
                        Fighter.dropOffset += 2;
                        BattleScreen.camera.panTo(posX, posY + Fighter.dropOffset);
                    }
                } else {
                    Fighter.dropOffset = 0;
                    Fighter.hoverOffset = Player.phaseCount;
                }
                // Moves each non-null player of gunType 18, 19 or 20 to a fixed offset from this
                // body unless that player is in state 5, while gunType 21 is moved even in state
                // 5; for example gunType 18 goes to posX + 51, posY + 10.
                for (int j = 0; j < Player.players.length; ++j) {
                    if (Player.players[j] != null) {
                        if (Player.players[j].state != 5) {
                            if (Player.players[j].gunType == 18) {
                                Player.players[j].posX = posX + 51;
                                Player.players[j].posY = posY + 10;
                            }
                            if (Player.players[j].gunType == 19) {
                                Player.players[j].posX = posX - 10;
                                Player.players[j].posY = posY + 30;
                            }
                            if (Player.players[j].gunType == 20) {
                                Player.players[j].posX = posX - 60;
                                Player.players[j].posY = posY - 13;
                            }
                        }
                        if (Player.players[j].gunType == 21) {
                            Player.players[j].posX = posX + 53;
                            Player.players[j].posY = posY - 24;
                        }
                    }
                }
                return;
            }
            case 22: {
                // Speed is forced every tick. While moving, pose alternates 0 and 1 every two
                // ticks; otherwise it is 3 in state 5, 2 in state 8 and 0 in any other state.
                this.defaultSpeed = 5;
                if (this.movingToTarget) {
                    ++this.timer3;
                    if (this.timer3 == 4) {
                        this.timer3 = 0;
                    }
                    if (this.timer3 >= 2) {
                        pose = 1;
                    } else {
                        pose = 0;
                    }
                } else if (state == 5) {
                    pose = 3;
                } else if (state == 8) {
                    pose = 2;
                } else {
                    pose = 0;
                }
                if (this.movingToTarget) {
                    this.moveProjectile(8);
                }
                if (this.dying) {
                    this.animateRetreat();
                }
                break;
            }
            case 23: {
                // In stage 7 with roundActive the fall is skipped: the box is placed at posY, and
                // one thread waiting on waitLock is woken. notify sits inside synchronized because
                // Java requires the caller to hold the monitor.
                if (ImageBank2.stage == 7 && ServerMessageHandler.roundActive) {
                    this.dropY = posY;
                    this.dropping = true;
                    synchronized (ServerMessageHandler.waitLock) {
                        ServerMessageHandler.waitLock.notify();
                    }
                }
                // The fall speeds up, so after n ticks dropY is n(n+1)/2. With posY 300 the box
                // passes it on tick 25 (325), is snapped back to 300, adds 2 to the score and sets
                // GameCanvas.saving with savingTicks reset.
                if (!this.dropping) {
                    ++this.fallSpeed;
                    this.dropY += this.fallSpeed;
                    BattleScreen.camera.panTo(posX, this.dropY);
                    if (this.dropY > posY) {
                        this.dropping = true;
                        this.dropY = posY;
                        final StatusBarHud statusBar = BattleScreen.statusBar;
                        statusBar.score += 2;
                        GameCanvas.savingTicks = 0;
                        GameCanvas.saving = true;
                    }
                }
                // State 5 spawns a single Effect, guarded by ballSpawned.
                if (state == 5 && !this.ballSpawned) {
                    this.ballSpawned = true;
                    new Effect(posX, posY, (byte) 1);
                    return;
                }
                break;
            }
            case 24: {
                // Same skip as gunType 23: bongY jumps to posY and waitLock is notified.
                if (ImageBank2.stage == 7 && ServerMessageHandler.roundActive) {
                    this.bongY = posY;
                    this.rising = true;
                    synchronized (ServerMessageHandler.waitLock) {
                        ServerMessageHandler.waitLock.notify();
                    }
                }
                // Climbs 9 pixels per tick with the camera following. From 350 to a posY of 200 it
                // takes 17 ticks (197), then it snaps to 200 and adds 2 to the score.
                if (!this.rising) {
                    this.bongY -= 9;
                    BattleScreen.camera.panTo(posX, this.bongY);
                    if (this.bongY < posY) {
                        this.rising = true;
                        this.bongY = posY;
                        final StatusBarHud statusBar2 = BattleScreen.statusBar;
                        statusBar2.score += 2;
                        GameCanvas.savingTicks = 0;
                        GameCanvas.saving = true;
                    }
                } else {
                    // After rising, bongY bobs one pixel per tick and reverses once it passes 3
                    // pixels from posY, so it moves between posY - 4 and posY + 4.
                    if (this.moveUp) {
                        --this.bongY;
                    }
                    if (this.moveDown) {
                        ++this.bongY;
                    }
                    if (this.bongY < posY - 3) {
                        this.moveDown = true;
                        this.moveUp = false;
                    }
                    if (this.bongY > posY + 3) {
                        this.moveDown = false;
                        this.moveUp = true;
                    }
                }
                if (state == 5 && !this.ballSpawned) {
                    this.ballSpawned = true;
                    new Effect(posX, posY, (byte) 1);
                    return;
                }
                break;
            }
            case 25:
            case 26: {
                // Without a target, actFrame alternates between 0 and 1 every five ticks and
                // timer2 is reset.
                if (!this.hasTarget) {
                    ++this.idleTimer;
                    if (this.idleTimer == 10) {
                        this.idleTimer = 0;
                    }
                    if (this.idleTimer < 5) {
                        this.actFrame = 0;
                    } else {
                        this.actFrame = 1;
                    }
                    this.timer2 = 0;
                } else {
                    // With a target, timer2 counts ticks: at 5 actFrame becomes 2, at 10 it
                    // becomes 3 and Player.players[power] is acted on, and at 18 the target is
                    // dropped and waitLock is notified.
                    ++this.timer2;
                    if (this.timer2 == 5) {
                        this.actFrame = 2;
                    }
                    if (this.timer2 == 10) {
                        this.actFrame = 3;
                        // The player gets action 2 unless this unit faces 2, which gives 0, and a
                        // type 22 particle is emitted at its position.
                        Player.players[power].setAction((this.facing != 2) ? 2 : 0);
                        BattleScreen.particleSystem.emit(Player.players[power].posX, Player.players[power].posY, (byte) 22);
                    }
                    if (this.timer2 == 18) {
                        this.hasTarget = false;
                        synchronized (ServerMessageHandler.waitLock) {
                            ServerMessageHandler.waitLock.notify();
                        }
                    }
                }
                // Movement runs after the action timers, so both advance on the same tick.
                if (this.movingToTarget) {
                    this.moveProjectile(10);
                    return;
                }
                break;
            }
            default:
                return;
        }
    }

    /**
     * Resets the shared statics and sets the item images to null; cinitclone loads them again.
     */
    public static void clears() {
        Fighter.boxImage = null;
        Fighter.box2Image = null;
        Fighter.bongImage = null;
        Fighter.hoverOffset = 0;
        Fighter.playerX = 0;
        Fighter.dropOffset = 0;
    }
}
