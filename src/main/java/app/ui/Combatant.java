/*
 * Represents one battle unit: its position, aim angle, hit points, animation state, and the
 * floating texts and markers drawn around it, plus static images and display settings that all
 * units share. Each frame, update advances timers and state animations, applies gravity and NPC
 * walking, and wakes a thread waiting on ServerMessageHandler.waitLock when a move, stun or death
 * completes. handleInput turns held keys into aiming, walking and charging, and fire reports the
 * shot through Analytics. draw renders the unit, its HP bar and labels, and on the owner's turn a
 * predicted path that drawTrail computes. minAngles and the images from loadImages must be in
 * place before units are built; cinitclone and saveSettings keep the display settings in the
 * record store, and clears drops the shared statics.
 */
package app.ui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.ui.coreLG.GameCanvas;

/**
 * Positions use lcdui screen coordinates, where y grows downward. angle is in degrees with y
 * pointing up: 0 aims right, 90 straight up and 180 left. That is why every offset built from
 * cosine and sine here subtracts the sine term from y. The ">> 10" after each product divides by
 * 1024, so MathUtil.cosine and MathUtil.sine are used as values scaled by 1024.
 */
public class Combatant {
    /**
     * Set once in the constructor from the stage and the team's parity, not from facing. draw
     * compares it between units to tell sides apart and uses it to pick teamFontA or teamFontB.
     */
    public boolean facingRight;
    private boolean touchedTrigger;
    /**
     * Shared by all units. fire and initLevel set it, and applyGravity clears it when a unit falls
     * off the bottom of the map.
     */
    public static boolean shooting;
    public boolean fired;
    public static boolean gunFired;
    public boolean showBubble;
    public boolean visible = true;
    public boolean paused = false;
    /**
     * grounded stops gravity in applyGravity, except for dead units, and stops the NPC walking in
     * update. applyGravity sets dropped on landing when the current player's gunType is 15.
     */
    public boolean stuck = false, grounded, dropped;
    public int level;
    private int bulletId;
    public boolean hasTarget;
    public boolean blocked;
    public int angleOffset = 0;
    public int shotCount = 0;
    public int posX, posY;
    public int lastX, lastY;
    public boolean moving;
    /**
     * Eight item slots. A request in useItem marks its slot -1, except in stage 7.
     */
    public int[] cooldowns;
    /**
     * Id of the item last applied by useItem, or -1. fire and drawTrajectory check it before the
     * gun type, and clampAngleForItem reads it while itemLocked is set.
     */
    public int item = -1;
    /**
     * itemLocked is set by an item request and makes clampAngleForItem apply the item's angle
     * limits. hurt is set or cleared by the applied item and decides, in handleInput, whether a
     * swing weapon charges in two phases.
     */
    public boolean itemLocked, hurt;
    /**
     * prevM and prevN hold the chargeTime and chargeExtra of the last shot sent. stepCount counts
     * a player's steps and caps them in walk.
     */
    public int prevM = 0, prevN = 0, stepCount = 0;
    public int unitType;
    public byte team;
    public byte gunType;
    /**
     * falling marks a move that should end in a landing, and landed records that it did.
     * pendingLand delays the fall until no bullet is active. canFall is one of the conditions for
     * reporting the landing position.
     */
    public boolean landed, falling, pendingLand, canFall;
    private boolean chargeDone = false;
    public boolean charging = false;
    /**
     * chargeTime counts frames while the fire key is held, up to maxCharge. chargeExtra counts the
     * second phase of a two-phase charge, up to markStep. Both are sent with the shot.
     */
    public byte chargeTime = 0;
    public byte chargeExtra = 0;
    /**
     * maxCharge caps the charge, and it is also the length of the aim cursor offset and of the
     * first step of every predicted path. markStep caps the second charge phase and is the step
     * where trail kinds 6 and 8 branch or highlight their label.
     */
    public static int maxCharge, markStep;
    /**
     * Aim angle in degrees. It is mirrored as 180 - angle when the unit turns, clamped by
     * clampAngleRange, and mapped to a facing and frame by updateFrame.
     */
    public int angle = 0;
    /**
     * aimSpeed is the step added per frame while an aim key is held. It grows by 2 up to 15 and
     * falls back to 1 on release. gunOffsetX and gunOffsetY place the aim cursor, with Y measured
     * upward.
     */
    private int aimSpeed = 0, gunOffsetX, gunOffsetY;
    /**
     * Row of the unit's sprite strip. updateFrame uses rows 0 to 3 for aim poses, walk cycles 4
     * and 5, setAction uses 6, die uses 7, and the hit animation cycles 8 and 9.
     */
    public int frame = 5;
    private int frameTimer;
    /**
     * 2 means the unit faces right and 0 that it faces left. walk(true) sets 2 and walk(false)
     * sets 0.
     */
    public int facing = 2;
    /**
     * Facing used by draw while state is 8. setAction sets it, so an action can show a direction
     * without changing facing.
     */
    private int actionFacing = facing;
    /**
     * Set by the code here to 1 while walking, 2 after a released shot, 3 while charging, 4 after
     * initLevel, 5 once dead, 7 for the hit animation and 8 for an action. 0 is idle.
     */
    public byte state = 0;
    public int tag, pose = 1;
    public boolean aiming = false;
    /**
     * Ensures a fall-out is reported only once for this unit.
     */
    private boolean sentHit = false;
    public int hp, maxHp;
    private String hitText, expText, gainText;
    public byte weaponId = 0;
    private byte shotPower;
    /**
     * hpPercent is the target set by setHpPercent. shownHp climbs toward it by 2 per frame in
     * update.
     */
    public byte hpPercent, shownHp;
    public boolean healthFull, shielded, frozen, hitFlash;
    public boolean stunned;
    private int stunTimer;
    public boolean isNpc;
    /**
     * X position at the last sendMove, so a walk that ends where it began is not reported.
     */
    public short prevX;
    public String name;
    /**
     * fallTimer grows by fallStep on each gravity frame, so each frame the fall covers one pixel
     * more than the frame before. A landing resets it to 0.
     */
    private int fallTimer = 0, fallStep = 1;
    /**
     * Position the unit should be at. NPC units walk toward targetX in update. Landing and most
     * moves copy the current position into it, so nothing else moves the unit.
     */
    public int targetX, targetY;
    /**
     * While set, update wakes the waiting thread once the walking unit reaches its target, or
     * forces arrival after 200 frames.
     */
    public boolean returning = false;
    /**
     * Lowest aim angle for each gunType when facing right. When facing left the limit is mirrored
     * as 180 - value. The constructor and update index it by gunType, so it must be assigned
     * before units are created.
     */
    public static short[] minAngles;
    private ItemBank sprite;
    /**
     * Frames until the next smoke puff of a dead unit. Counting down from 100 gives one puff every
     * 101 update calls.
     */
    private int smokeTimer = 100;
    public boolean dying = false;
    /**
     * Index into Player.players of the unit carried during the retreat animation.
     */
    private byte dropIndex = -1;
    private boolean lowering, rising;
    public int startX, startY;
    public int power;
    /**
     * tempX and tempY are the destination of moveProjectile. homeX and homeY are the position
     * where aimAt started, used as the destination after a wrap past the right edge.
     */
    private int tempX, tempY, homeX, homeY;
    public boolean movingToTarget = false;
    private int stepDx, stepDy;
    boolean arrived;
    /**
     * scanY is the first solid pixel below the arrival point of moveProjectile. returnTimer counts
     * frames while returning.
     */
    public int scanY, returnTimer, spawnX, spawnY, extraX, extraY;
    private short[][] pathX, pathY;
    /**
     * Map offsets passed in by initLevel and shared by all units.
     */
    public static int mapOffsetX, mapOffsetY;
    /**
     * Set once the charge fires by itself, and then handleInput ignores all input. clears resets
     * it.
     */
    public static boolean turnDone;
    private int blinkFrame;
    public static boolean flashing;
    private static int flashFrame;
    private int animTick2, animFrame;
    /**
     * Width in pixels of the HP bar fill, out of 25. takeDamage sets it, and draw caps it at 25
     * and picks green above 16, orange from 9 to 16 and red at 8 or below.
     */
    public int hpBarWidth = 25;
    private boolean showingHpText = false, showingExp = false, showingGain = false;
    /**
     * Each age starts at the value set by its show method and counts up by one per drawn frame.
     * The text is drawn that many pixels above the unit, so it floats upward until it expires.
     */
    private int hpTextAge, expTextAge, gainTextAge;
    public int coins;
    /** Chat line shown above the unit while messageTimer counts down. */
    public String message = "";
    /**
     * Counts down once per update; draw shows message while it is above 0.
     */
    public int messageTimer;
    public boolean ready;
    /** Counts down after the player left the battle; the unit is removed at 0. */
    public int leaveTimer;
    /**
     * Pixels moved per walk step, replaced by 2 while frozen.
     */
    public byte defaultSpeed = 1;
    /**
     * Shared bobbing counters for drawUnit. Every unit drawn through drawUnit advances the same
     * counter, so drawing two bobbing units in one frame advances it twice.
     */
    private static int spinOffset, spinFrame, armOffset, bobTick, bobOffset2;
    public RotatedSprite animation;
    public Image avatar;
    private static Image cursorImage, armImage;
    public static Image legImage;
    public static Image bodyImage;
    public static Image injuredBodyImage;
    public static Image khicauImage;
    public static Image gunImage;
    public static Image bombImage;
    public static Image fan1Image, fan2Image;
    public static Image gunBigImage;
    public static Image backFanImage;
    public static Image frontFanImage;
    public static Image injuredImage;
    public static Image maImage;
    public static Image ma2Image;
    public static Image fireImage;
    public static Image ufoImage;
    public static Image ufoFireImage;
    public static Image spiderImage;
    public static Image blankImage;
    private static Image sightImage;
    private static Image bugGunImage;
    public static Image bugBodyImage;
    public static Image bugLegImage;
    /**
     * Strip images indexed by gunType. Slots that loadImages leaves empty stay null.
     */
    public static Image[] sprites;
    public static boolean showHpText;
    public static boolean showTrajectory;
    public static boolean showDebug;
    /**
     * Step at which drawTrail stops, or -1 for no limit. With 0 no path is drawn, because the loop
     * starts at step 1.
     */
    public static short trailStart;
    /**
     * drawTrail labels every trailStep-th step for trail kinds 6 and 8.
     */
    public static short trailStep;
    
    static {
        // Registers the class with id 42, then applies the default and saved settings once at
        // class load.
        Static.regClass(42);
        cinitclone();
    }
    
    // Resets the static state and reads the saved display settings.
    public static void cinitclone() {
        Combatant.gunFired = false;
        Combatant.minAngles = null;
        Combatant.sprites = new Image[25];
        Combatant.showHpText = true;
        Combatant.showTrajectory = true;
        Combatant.showDebug = true;
        Combatant.trailStart = -1;
        Combatant.trailStep = 1;
        // Takes its image from Physics, so Physics must be initialised first or sightImage stays
        // null.
        Combatant.sightImage = Physics.trailImage;
        Combatant.maxCharge = 30;
        Combatant.markStep = 30;
        try {
            // A failed load is ignored and leaves blankImage null.
            Combatant.blankImage = Image.createImage("/blank.png");
        }
        catch (Exception ex) {}
        try {
            byte[] settings;
            // With no saved record the defaults set above stay in place.
            if ((settings = MathUtil.readRecord("V9Data")) == null) {
                return;
            }
            final ByteArrayInputStream stream = new ByteArrayInputStream(settings);
            DataInputStream inputStream;
            // The fields are read in the exact order saveSettings writes them: three booleans,
            // then two shorts. If a read fails midway, the fields read before the failure keep
            // their new values and the rest keep their defaults.
            Combatant.showHpText = (inputStream = new DataInputStream(stream)).readBoolean();
            Combatant.showTrajectory = inputStream.readBoolean();
            Combatant.showDebug = inputStream.readBoolean();
            Combatant.trailStart = inputStream.readShort();
            Combatant.trailStep = inputStream.readShort();
            inputStream.close();
            stream.close();
        }
        catch (Exception ex) {}
    }
    
    /**
     * Writes showHpText, showTrajectory, showDebug, trailStart and trailStep to the same record
     * that cinitclone reads. The order must match that reader. Any failure is swallowed and leaves
     * the stored record unchanged.
     */
    public static void saveSettings() {
        try {
            final ByteArrayOutputStream stream = new ByteArrayOutputStream();
            DataOutputStream outputStream;
            (outputStream = new DataOutputStream(stream)).writeBoolean(Combatant.showHpText);
            outputStream.writeBoolean(Combatant.showTrajectory);
            outputStream.writeBoolean(Combatant.showDebug);
            outputStream.writeShort(Combatant.trailStart);
            outputStream.writeShort(Combatant.trailStep);
            // Flushed so that every written byte is in the byte array before toByteArray is taken.
            outputStream.flush();
            MathUtil.writeRecord(stream.toByteArray(), "V9Data");
            outputStream.close();
            stream.close();
        }
        catch (Exception ex) {}
    }
    
    /**
     * RotatedSprite slots are indexed by gun type. Slots 13 and 15 reuse the bug gun and arm images, and
     * slots not filled here stay null. This must run before building units whose type gets an
     * animation.
     */
    public static void loadImages(final byte[] array) {
        // Each image is taken by name from an archive built over the given bytes.
        final XorImageArchive imageLoader = new XorImageArchive(array);
        // Uses BattleScreen's image, so it must be loaded before this call, or the aim cursor
        // draws from a null image.
        Combatant.cursorImage = BattleScreen.hongTamImage;
        Combatant.sprites[0] = imageLoader.getImage("yellowP.png");
        Combatant.sprites[1] = imageLoader.getImage("cuteGirl.png");
        Combatant.sprites[2] = imageLoader.getImage("greenP.png");
        Combatant.sprites[3] = imageLoader.getImage("conKhiP.png");
        Combatant.sprites[4] = imageLoader.getImage("rocketer.png");
        Combatant.sprites[5] = imageLoader.getImage("robot.png");
        Combatant.sprites[6] = imageLoader.getImage("ga.png");
        Combatant.sprites[7] = imageLoader.getImage("tazz.png");
        Combatant.sprites[8] = imageLoader.getImage("apache.png");
        Combatant.sprites[9] = imageLoader.getImage("cowg.png");
        Combatant.sprites[10] = imageLoader.getImage("magenta.png");
        Combatant.sprites[11] = imageLoader.getImage("bosssmall.png");
        Combatant.sprites[12] = imageLoader.getImage("bossbig.png");
        Combatant.bugGunImage = imageLoader.getImage("bug_gun.png");
        Combatant.bugBodyImage = imageLoader.getImage("bug_body.png");
        Combatant.bugLegImage = imageLoader.getImage("bug_leg.png");
        Combatant.fireImage = imageLoader.getImage("fire.png");
        Combatant.armImage = imageLoader.getImage("arm.png");
        Combatant.legImage = imageLoader.getImage("leg.png");
        Combatant.bodyImage = imageLoader.getImage("body.png");
        Combatant.injuredBodyImage = imageLoader.getImage("body_injured.png");
        Combatant.sprites[14] = imageLoader.getImage("bossrobot.png");
        Combatant.ufoImage = imageLoader.getImage("UFO.png");
        Combatant.ufoFireImage = imageLoader.getImage("UFOFire.png");
        Combatant.khicauImage = imageLoader.getImage("khicau.png");
        Combatant.gunImage = imageLoader.getImage("gun.png");
        Combatant.bombImage = imageLoader.getImage("bomb.png");
        Combatant.fan1Image = imageLoader.getImage("fan1.png");
        Combatant.fan2Image = imageLoader.getImage("fan2.png");
        Combatant.gunBigImage = imageLoader.getImage("gunbig.png");
        Combatant.maImage = imageLoader.getImage("ma.png");
        Combatant.ma2Image = imageLoader.getImage("ma2.png");
        Combatant.backFanImage = imageLoader.getImage("back_fan.png");
        Combatant.frontFanImage = imageLoader.getImage("front_fan.png");
        Combatant.injuredImage = imageLoader.getImage("injured.png");
        Combatant.spiderImage = imageLoader.getImage("spider.png");
        Combatant.sprites[18] = imageLoader.getImage("mainGun.png");
        Combatant.sprites[21] = imageLoader.getImage("eye.png");
        // These aliases let RotatedSprite and drawUnit address the bug gun and arm by gun type.
        // They must come after the images are loaded.
        Combatant.sprites[13] = Combatant.bugGunImage;
        Combatant.sprites[15] = Combatant.armImage;
    }
    
    public Combatant(final int unitType, final byte team, final int posX, final int posY, final boolean isNpc, final int facing, final byte gunType, final ItemBank sprite, final int initialHp) {
        this.unitType = unitType;
        this.team = team;
        this.isNpc = isNpc;
        this.facing = facing;
        this.gunType = gunType;
        this.sprite = sprite;
        // Only gun types below 11 start at their minimum angle. Facing right, a negative minimum
        // becomes 0; facing left, the minimum is mirrored. For example, with minAngles[3] = 20 a
        // right-facing unit starts at 20 and a left-facing one at 160, and a minimum of -10 facing
        // left gives 190. Gun types 11 and above start at 0.
        this.angle = ((gunType < 11) ? ((facing == 2) ? ((Combatant.minAngles[this.gunType] >= 0) ? Combatant.minAngles[this.gunType] : 0) : (180 - Combatant.minAngles[this.gunType])) : 0);
        // True only for even teams outside stage 5. In stage 5 every unit is false, so draw treats
        // all units as one side.
        this.facingRight = (ImageBank2.stage != 5 && team % 2 == 0);
        if (sprite != null) {
            // The first slot's id is passed on to projectiles.setup in initLevel. Without a sprite
            // it stays 0.
            this.bulletId = sprite.slots[0].id;
        }
        // Frame width and height of the strip for each gun type. Types 16, 17, 19, 20 and 22 to 26
        // get no RotatedSprite here.
        if (this.gunType == 3) {
            this.animation = new RotatedSprite(Combatant.sprites[this.gunType], 30, 32);
        }
        else if (this.gunType == 6) {
            this.animation = new RotatedSprite(Combatant.sprites[this.gunType], 29, 24);
        }
        else if (this.gunType == 7) {
            this.animation = new RotatedSprite(Combatant.sprites[this.gunType], 32, 32);
        }
        else if (this.gunType == 11) {
            this.animation = new RotatedSprite(Combatant.sprites[this.gunType], 18, 19);
        }
        else if (this.gunType == 12) {
            this.animation = new RotatedSprite(Combatant.sprites[this.gunType], 30, 28);
        }
        else if (this.gunType == 14) {
            this.animation = new RotatedSprite(Combatant.sprites[this.gunType], 24, 30);
        }
        else if (this.gunType == 13) {
            this.animation = new RotatedSprite(Combatant.sprites[this.gunType], 15, 15);
        }
        else if (this.gunType == 15) {
            this.animation = new RotatedSprite(Combatant.sprites[this.gunType], 35, 40);
        }
        else if (this.gunType == 9) {
            this.animation = new RotatedSprite(Combatant.sprites[this.gunType], 24, 24);
        }
        else if (this.gunType == 10) {
            this.animation = new RotatedSprite(Combatant.sprites[this.gunType], 32, 32);
        }
        else if (this.gunType == 16) {}
        else if (this.gunType == 18) {
            this.animation = new RotatedSprite(Combatant.sprites[this.gunType], 21, 20);
        }
        else if (this.gunType != 17 && this.gunType != 19) {
            if (this.gunType == 21) {
                this.animation = new RotatedSprite(Combatant.sprites[this.gunType], 12, 12);
            }
            else if (this.gunType != 20 && this.gunType != 22 && this.gunType != 23 && this.gunType != 24 && this.gunType != 25 && this.gunType != 26) {
                this.animation = new RotatedSprite(Combatant.sprites[this.gunType], 24, 24);
            }
        }
        // Starting with moving set makes the first update run applyGravity, which drops the unit
        // onto the ground below its spawn point.
        this.moving = true;
        this.pendingLand = false;
        this.canFall = true;
        this.posX = posX;
        this.posY = posY;
        this.startX = posX;
        this.startY = posY;
        // The target, last, start and previous positions all start at the spawn point, so an NPC
        // has nothing to walk toward and the first move report compares against the spawn x.
        this.targetX = posX;
        this.targetY = posY;
        this.lastX = posX;
        this.lastY = posY;
        this.prevX = (short)posX;
        this.item = -1;
        // Eight item cooldown slots, indexed by the slot argument of useItem.
        this.cooldowns = new int[8];
        this.maxHp = initialHp;
        this.hp = initialHp;
        this.hitFlash = false;
    }
    
    /**
     * Starts the carry animation that animateRetreat runs each frame. The current position is
     * saved as startY, the height the unit climbs back to. index selects the carried entry in
     * Player.players.
     */
    public final void startRetreat(final byte index) {
        this.dying = true;
        this.dropIndex = index;
        this.rising = true;
        this.startX = this.posX;
        this.startY = this.posY;
    }
    
    /**
     * Case 95: shows the effect on the unit and stuns it; the stun's end releases the waiting
     * handler.
     */
    public final void applyEffect(final byte effect) {
        new Effect(this.posX, this.posY - 12, effect);
        this.stunned = true;
    }

    public final void setPower(final int power) {
        this.hasTarget = true;
        this.power = power;
    }
    
    /**
     * Runs in two phases. While rising, posY grows by 6 per call (moving down the screen) until
     * the unit is 24 px above the carried player. While lowering, it moves up 6 per call and drags
     * that player along 24 px below, until it is back at startY. Both checks run in the same call,
     * so the frame that ends the first phase already takes the first upward step.
     */
    public final void animateRetreat() {
        if (this.dying) {
            this.moving = false;
            this.pose = 3;
            if (this.rising) {
                // Example: starting at y 50 over a player at y 200, the unit stops at 176 after 21
                // steps, since 50 + 21 × 6 = 176.
                this.posY += 6;
                if (this.posY >= Player.players[this.dropIndex].posY - 24) {
                    this.posY = Player.players[this.dropIndex].posY - 24;
                    this.rising = false;
                    this.lowering = true;
                }
            }
            if (this.lowering) {
                this.posY -= 6;
                // posY and targetY of the carried player are both set, so its own movement logic
                // does not pull it back.
                Player.players[this.dropIndex].posY = this.posY + 24;
                Player.players[this.dropIndex].targetY = this.posY + 24;
                if (this.posY <= this.startY) {
                    this.posY = this.startY;
                    this.targetY = this.startY;
                    this.lowering = false;
                    this.dying = false;
                    // Ends the animation and sets the shared saving flag, which the stun and
                    // arrival paths in this class also set.
                    GameCanvas.saving = true;
                }
            }
        }
    }
    
    /**
     * Begins a straight flight to (tempX, tempY) that moveProjectile carries out one call at a
     * time. The current position becomes home, the destination after a wrap past the right edge.
     * Pose and facing follow the direction of travel.
     */
    public final void aimAt(final int tempX, final int tempY) {
        this.movingToTarget = true;
        this.tempX = tempX;
        this.tempY = tempY;
        this.homeX = this.posX;
        this.homeY = this.posY;
        if (this.tempX > this.homeX) {
            this.pose = 1;
            this.facing = 2;
        }
        else {
            this.pose = 0;
            this.facing = 0;
        }
    }
    
    /**
     * Moves the unit speed pixels toward (tempX, tempY) on each call. The angle is found with y
     * flipped to point up; the step then flips it back to screen space, so a target above gives a
     * negative dy. It arrives when both coordinates lie within half a step of the target. For
     * speed 10 that means tempX - 5 <= posX < tempX + 5, and the same for y.
     */
    public final void moveProjectile(final int speed) {
        // Past the right edge of the world the unit reappears at x -100 and its destination
        // becomes home, so the rest of the flight comes in from the left toward the start.
        if (this.posX >= Language.width) {
            this.posX = -100;
            this.tempX = this.homeX;
            this.tempY = this.homeY;
            Fighter.dropOffset = 0;
        }
        final int angle = MathUtil.angle(this.tempX - this.posX, this.posY - this.tempY);
        final int dx = speed * MathUtil.cosine(angle) >> 10;
        final int dy = -(speed * MathUtil.sine(angle) >> 10);
        final Bounds bounds = new Bounds(dx, dy);
        this.stepDx = bounds.x;
        this.stepDy = bounds.y;
        this.posX += this.stepDx;
        this.posY += this.stepDy;
        // No early return here means the unit has arrived: it snaps exactly onto the target, so
        // rounding never leaves it a pixel off.
        if (this.posX >= this.tempX + speed / 2 || this.posX < this.tempX - speed / 2 || this.posY >= this.tempY + speed / 2 || this.posY < this.tempY - speed / 2) {
            return;
        }
        this.posX = this.tempX;
        this.posY = this.tempY;
        this.scanY = this.tempY;
        // Scans straight down from the arrival point to the first solid pixel or the bottom of the
        // world, storing the ground height in scanY.
        while (this.scanY < Language.height && !BattleScreen.world.isSolidAt(this.posX, this.scanY)) {
            ++this.scanY;
        }
        // Clears the weapon and movingToTarget so later calls stop moving the unit, and sets
        // arrived and saving.
        this.weaponId = -1;
        this.arrived = true;
        this.movingToTarget = false;
        GameCanvas.saving = true;
    }
    
    /**
     * Runs once per game frame for every unit, independent of drawing. The order matters: timers
     * first, then state animations, gun offset, NPC walking, the deferred fall, gravity, the angle
     * clamp, the stun and finally the release of the waiting thread.
     */
    public void update() {
        if (this.messageTimer > 0) {
            --this.messageTimer;
        }
        // When the countdown reaches 0, the Player.players entry indexed by this unit's team is
        // cleared.
        if (this.leaveTimer > 0 && --this.leaveTimer == 0) {
            Player.players[this.team] = null;
        }
        // The displayed HP only catches up while the two current-player indices agree. It climbs
        // by 2 and is clamped, so 97 toward 100 goes 99, then 101 clamped to 100. A value above
        // the target drops straight to it.
        if (Player.currentPlayer == BattleScreen.currentPlayer) {
            if (this.shownHp < this.hpPercent) {
                this.shownHp += 2;
            }
            if (this.shownHp > this.hpPercent) {
                this.shownHp = this.hpPercent;
            }
        }
        switch (this.state) {
            case 5: {
                // Dead units of gun types 23 to 26 never smoke.
                if (this.gunType != 23 && this.gunType != 24 && this.gunType != 25 && this.gunType != 26) {
                    if (this.smokeTimer <= 0) {
                        BattleScreen.particleSystem.emit(this.posX, this.posY - 8, (byte)5);
                        this.smokeTimer = 100;
                    }
                    else {
                        --this.smokeTimer;
                    }
                    break;
                }
                break;
            }
            case 7: {
                // frameTimer must exceed 4, so the frame advances every fifth call, alternating 8
                // and 9 (10 wraps back to 8).
                if (++this.frameTimer > 4) {
                    ++this.frame;
                    if (this.frame == 10) {
                        this.frame = 8;
                    }
                    this.frameTimer = 0;
                    break;
                }
                break;
            }
            case 8: {
                // After 26 calls the action ends. A living unit goes idle and updateFrame restores
                // the aim pose; a unit at 0 HP or less dies instead.
                if (++this.frameTimer > 25) {
                    if (this.hp > 0) {
                        this.state = 0;
                        this.updateFrame();
                        this.frameTimer = 0;
                        break;
                    }
                    this.die();
                    break;
                }
                break;
            }
        }
        // Cursor offset at distance maxCharge along the aim. For example, with maxCharge 30 at
        // angle 0 it is (30, 0), and at angle 90 it is (0, 30), which draw subtracts from y.
        this.gunOffsetX = Combatant.maxCharge * MathUtil.cosine(this.angle) >> 10;
        this.gunOffsetY = Combatant.maxCharge * MathUtil.sine(this.angle) >> 10;
        // An idle NPC takes one walk step per update toward targetX. Once x matches and the unit
        // is idle, any difference in height is closed by a jump straight to targetY.
        if (this.isNpc && !this.grounded && !this.blocked && !this.moving) {
            if (this.targetX < this.posX) {
                this.walk(false);
            }
            else if (this.targetX > this.posX) {
                this.walk(true);
            }
            if (this.targetX == this.posX && this.targetY != this.posY && this.state == 0) {
                this.posY = this.targetY;
            }
        }
        // A landing requested during a shot is held back until BulletController is no longer
        // active. Then falling is set so applyGravity records the landing.
        if (this.pendingLand && !BulletController.active) {
            this.moving = true;
            this.pendingLand = false;
            this.falling = true;
        }
        if (this.moving) {
            this.applyGravity();
        }
        // The lower bound alone is enforced every frame, so a minimum angle set from outside takes
        // hold even without aiming. Facing left, the cap is 180 - min; facing right, the floor is
        // min.
        if (!this.itemLocked && this.gunType <= 9 && this.gunType != 15 && this.gunType != 17) {
            if (this.facing == 0 && this.angle > 180 - Combatant.minAngles[this.gunType]) {
                this.angle = 180 - Combatant.minAngles[this.gunType];
            }
            if (this.facing == 2 && this.angle < Combatant.minAngles[this.gunType]) {
                this.angle = Combatant.minAngles[this.gunType];
            }
        }
        // The stun lasts 20 update calls and then sets saving. Sparks appear on even frame ticks,
        // at random points up to 10 px to each side and between 20 px above and 2 px below the
        // feet.
        if (this.stunned) {
            ++this.stunTimer;
            if (this.stunTimer == 20) {
                this.stunTimer = 0;
                this.stunned = false;
                GameCanvas.saving = true;
            }
            if (GameCanvas.frameTick % 2 == 0) {
                new Effect(MathUtil.randomRange(this.posX - 10, this.posX + 10), MathUtil.randomRange(this.posY - 20, this.posY + 2), (byte)10);
            }
        }
        // Another thread waits on ServerMessageHandler.waitLock until the unit reaches its target. notify must run inside
        // synchronized on that same object, or Java throws IllegalMonitorStateException.
        if (this.state == 1 && this.posX == this.targetX && this.posY == this.targetY && this.returning) {
            this.returning = false;
            synchronized (ServerMessageHandler.waitLock) {
                ServerMessageHandler.waitLock.notify();
            }
        }
        if (this.returning) {
            ++this.returnTimer;
            // If the target is not reached within 200 frames, the unit is placed there and
            // the waiter is released anyway.
            if (this.returnTimer == 200) {
                this.returnTimer = 0;
                this.posX = this.targetX;
                this.posY = this.targetY;
                this.returnTimer = 0;
                this.returning = false;
                synchronized (ServerMessageHandler.waitLock) {
                    ServerMessageHandler.waitLock.notify();
                }
            }
        }
    }
    
    /**
     * Keeps the barrel above horizontal on the facing side. Facing left the angle is held in [91,
     * 180 - min], and facing right in [min, 89]. With min 10 that is [91, 170] and [10, 89]. The
     * 91 and 89 bounds are applied last, so they win when the minimum would push past vertical.
     */
    private void clampAngleRange() {
        if (this.facing == 0) {
            if (this.angle > 180 - Combatant.minAngles[this.gunType]) {
                this.angle = 180 - Combatant.minAngles[this.gunType];
            }
            if (this.angle < 91) {
                this.angle = 91;
            }
        }
        if (this.facing == 2) {
            if (this.angle < Combatant.minAngles[this.gunType]) {
                this.angle = Combatant.minAngles[this.gunType];
            }
            if (this.angle > 89) {
                this.angle = 89;
            }
        }
    }
    
    /**
     * Only a locked item changes the limits; otherwise, and for items other than 20, 22 and 23,
     * the normal range applies. Item 20 allows only downward aim: [180, 225] facing left and [-45,
     * 0] facing right.
     */
    private void clampAngleForItem() {
        if (this.itemLocked) {
            if (this.facing == 0) {
                if (this.item == 20) {
                    if (this.angle > 225) {
                        this.angle = 225;
                    }
                    if (this.angle < 180) {
                        this.angle = 180;
                    }
                }
                else if (this.item == 22) {
                    // Item 22 fixes the aim almost vertical (91 or 89) and shows frame 3.
                    if (this.angle != 91) {
                        this.angle = 91;
                        this.frame = 3;
                    }
                }
                else if (this.item == 23) {
                    // Item 23 fixes the angle at -269 facing left and -89 facing right, whatever
                    // key is held.
                    this.angle = -269;
                }
                else {
                    this.clampAngleRange();
                }
            }
            if (this.facing == 2) {
                if (this.item == 20) {
                    if (this.angle > 0) {
                        this.angle = 0;
                    }
                    if (this.angle < -45) {
                        this.angle = -45;
                    }
                }
                else if (this.item == 22) {
                    if (this.angle != 89) {
                        this.angle = 89;
                        this.frame = 3;
                    }
                }
                else if (this.item == 23) {
                    this.angle = -89;
                }
                else {
                    this.clampAngleRange();
                }
            }
        }
        else {
            this.clampAngleRange();
        }
    }
    
    /**
     * Called each update while moving. Each call first checks for solid ground at the feet, then
     * moves down one pixel, repeating up to fallTimer + 1 times. The first call can drop 2 px, the
     * next 3 px, and so on, and the first solid pixel reached ends the fall. A unit below the
     * world's height + 200 is treated as fallen out.
     */
    private void applyGravity() {
        // Grounded or dying units stop here unless they are dead, so a dead unit keeps falling.
        // Types 25 and 26 always stop, and if dead they vanish behind effect 1.
        if (this.grounded || this.dying) {
            if (this.gunType == 25 || this.gunType == 26) {
                this.moving = false;
                this.falling = false;
                if (this.state == 5) {
                    new Effect(this.posX, this.posY, (byte)1);
                    this.visible = false;
                }
                return;
            }
            if (this.state != 5) {
                this.moving = false;
                this.falling = false;
                return;
            }
        }
        // The 200 px margin lets a unit fall well below the visible world before it counts as out.
        if (this.posY <= Language.height + 200) {
            this.fallTimer += this.fallStep;
            for (int abs = Math.abs(this.fallTimer), i = 0; i <= abs; ++i) {
                if (BattleScreen.world.isSolidAt(this.posX, this.posY)) {
                    this.fallTimer = 0;
                    this.moving = false;
                    // A landing is recorded only when falling was set, so units that were not
                    // walking or dropping do not report a landing.
                    if (this.falling) {
                        this.landed = true;
                        this.falling = false;
                        if (Player.current().gunType == 15) {
                            this.dropped = true;
                        }
                    }
                    // Copying the y into targetY keeps the NPC logic in update from snapping the
                    // unit back to an older target height.
                    this.targetY = this.posY;
                    // While walking (state 1) the last position is not updated, so it only changes
                    // once the unit is at rest.
                    if (this.state != 1) {
                        this.setLastPosition(this.posX, this.posY);
                    }
                    // The landing position is reported only for the unit of the player whose turn
                    // it is, not walking, with no bullet in flight, canFall set and item 23
                    // applied.
                    if (this.team == BattleScreen.currentPlayer && this.state != 1 && !BulletController.active && this.canFall && this.item == 23) {
                        Player.setPosition(this.team, (short)this.posX, (short)this.posY);
                    }
                    return;
                }
                ++this.posY;
            }
        }
        else {
            // Fallen out of the world: the shot in progress is cleared, and the owner reports the
            // fall once, guarded by sentHit, unless the unit was already dead.
            Combatant.shooting = false;
            if (this.falling) {
                this.landed = true;
                this.falling = false;
                if (this.state != 5 && BattleScreen.currentPlayer == this.team && !this.sentHit) {
                    Analytics.getInstance().sendFallOut((short)this.posX, (short)this.posY);
                    this.sentHit = true;
                }
                this.moving = false;
                // Observer mode ends with a status report once a fall-out lands.
                if (BattleScreen.observerMode) {
                    Analytics.getInstance().sendStatus((byte)1);
                    BattleScreen.observerMode = false;
                }
            }
            this.targetY = this.posY;
            if (this.state != 1) {
                this.setLastPosition(this.posX, this.posY);
            }
        }
        // Fires the map trigger with code 2 at most once in this unit's life, guarded by
        // touchedTrigger.
        if (Language.hasTrigger && !this.touchedTrigger && Language.fireAt(this.posX, this.posY, (byte)2)) {
            this.touchedTrigger = true;
        }
    }
    
    /**
     * Reads GameCanvas.keyHeld once per frame. Key 2 always turns the barrel toward vertical and
     * key 8 away from it: aimUp raises the angle, which points right-facing guns up, and aimDown
     * lowers it, which points left-facing guns up. Keys 4 and 6 walk left and right, and key 5
     * charges and fires. Nothing runs after the charge has fired by itself, while a popup is open,
     * or for a unit that is not aiming, unless in observer mode. Dead units are skipped.
     */
    public final void handleInput() {
        if (Combatant.turnDone) {
            return;
        }
        if (GameCanvas.popup != null) {
            return;
        }
        // The player's own unit reacts only while aiming is set; in observer mode any unit passed
        // in reacts.
        if ((!this.isNpc && this.aiming) || BattleScreen.observerMode) {
            if (this.state != 5) {
                if (!StatusBarHud.touchMode) {
                    // Aiming is blocked mid-fall or mid-step (moving set), so the angle cannot
                    // change while the body is in motion.
                    if (GameCanvas.keyHeld[2] && !this.moving) {
                        if (this.facing == 2) {
                            this.aimUp();
                        }
                        else {
                            this.aimDown();
                        }
                    }
                    else if (!GameCanvas.keyHeld[8]) {
                        // Releasing the aim keys resets the step to 1. Held, the steps run 1, 3, 5
                        // … 15, so the angle moves by 1, 4, 9, 16 … in total over successive
                        // frames.
                        this.aimSpeed = 1;
                    }
                }
                else if (!GameCanvas.keyHeld[8]) {
                    this.aimSpeed = 1;
                }
                if (!StatusBarHud.touchMode) {
                    if (GameCanvas.keyHeld[8] && !this.moving) {
                        if (this.facing == 0) {
                            this.aimUp();
                        }
                        else {
                            this.aimDown();
                        }
                    }
                    else if (!GameCanvas.keyHeld[2]) {
                        this.aimSpeed = 1;
                    }
                }
                else if (!GameCanvas.keyHeld[2]) {
                    this.aimSpeed = 1;
                }
                // With keys, a walk needs the other direction and fire to be released. In touch
                // mode those checks are skipped and the on-screen arrow's active flag is cleared
                // instead.
                if (!StatusBarHud.touchMode) {
                    if (GameCanvas.keyHeld[4] && !this.moving && !GameCanvas.keyHeld[6] && !GameCanvas.keyHeld[5]) {
                        this.walk(false);
                    }
                }
                else if (GameCanvas.keyHeld[4] && !this.moving) {
                    StatusBarHud.leftActive = false;
                    this.walk(false);
                }
                if (!StatusBarHud.touchMode) {
                    if (GameCanvas.keyHeld[6] && !this.moving && !GameCanvas.keyHeld[4] && !GameCanvas.keyHeld[5]) {
                        this.walk(true);
                    }
                }
                else if (GameCanvas.keyHeld[6] && !this.moving) {
                    StatusBarHud.rightActive = false;
                    this.walk(true);
                }
                // Fire is held: keyDown 12 and 13 are cleared every frame. The first two frames
                // only count chargeTime up to 2, and charging state 3 begins on the third frame.
                if (GameCanvas.keyHeld[5] && !this.moving && !GameCanvas.keyHeld[4] && !GameCanvas.keyHeld[6]) {
                    GameCanvas.keyDown[12] = (GameCanvas.keyDown[13] = false);
                    // On entering the charge, weaponId is mapped from gunType and the two-phase
                    // mode is chosen. A swing type is two-phase when no item is locked; with an
                    // item locked it is two-phase only if the item set hurt. Every other case is
                    // single-phase.
                    if (this.state != 3 && this.chargeTime > 1) {
                        this.state = 3;
                        this.weaponId = GameEntity.mapType(this.gunType);
                        if (GameEntity.isSwingType(this.weaponId) && !this.itemLocked) {
                            this.charging = true;
                        }
                        else if (this.hurt) {
                            this.charging = GameEntity.isSwingType(this.weaponId);
                        }
                        else {
                            this.charging = false;
                        }
                        BattleScreen.statusBar.showPowerBar();
                    }
                    else if (!this.charging) {
                        // Single-phase: reaching maxCharge fires at full power, locks further
                        // input through turnDone and clears the on-screen keys.
                        if (++this.chargeTime >= Combatant.maxCharge) {
                            this.fire();
                            if (GameEntity.isSwingType(this.weaponId)) {
                                this.charging = true;
                            }
                            StatusBarHud.resetKeys();
                            Combatant.turnDone = true;
                        }
                    }
                    else if (!this.chargeDone) {
                        // Two-phase, first press: chargeTime counts to maxCharge, then chargeDone
                        // moves on to counting chargeExtra.
                        if (++this.chargeTime >= Combatant.maxCharge) {
                            this.chargeDone = true;
                        }
                    }
                    else if (++this.chargeExtra >= Combatant.markStep) {
                        // Two-phase: chargeExtra reaching markStep fires and ends the turn. For
                        // example, with maxCharge 30 and markStep 30, holding fire throughout
                        // shoots after about 60 frames.
                        this.fire();
                        this.chargeDone = false;
                        StatusBarHud.resetKeys();
                        Combatant.turnDone = true;
                    }
                }
                else if (!this.charging) {
                    // Releasing a single-phase charge fires with whatever chargeTime was reached.
                    // A tap of at most two frames only resets the counter.
                    if (this.chargeTime > 1 && this.state == 3) {
                        this.state = 2;
                        this.fire();
                        StatusBarHud.resetKeys();
                    }
                    else {
                        this.chargeTime = 0;
                    }
                }
                else if (this.state == 3) {
                    // Releasing in the first phase fixes chargeTime and sets chargeDone. The
                    // player must press again to build chargeExtra, and a later release fires once
                    // chargeExtra exceeds 1. With chargeExtra at 1 or less nothing happens and the
                    // charge waits.
                    if (!this.chargeDone) {
                        this.chargeDone = true;
                    }
                    else if (this.chargeExtra > 1) {
                        this.state = 2;
                        this.fire();
                        this.chargeDone = false;
                        StatusBarHud.resetKeys();
                    }
                }
                else {
                    // In two-phase mode outside the charge state, both counters are cleared.
                    this.chargeTime = 0;
                    this.chargeExtra = 0;
                }
                // A walk ends when the key for the current facing is released. The unit goes idle,
                // updateFrame restores the aim pose, and the move is reported only if x changed
                // since the last report.
                if (this.state == 1 && ((!GameCanvas.keyHeld[4] && this.facing == 0) || (!GameCanvas.keyHeld[6] && this.facing == 2))) {
                    this.state = 0;
                    this.updateFrame();
                    if (this.prevX != this.posX) {
                        Analytics.getInstance().sendMove((short)this.posX, (short)this.posY);
                    }
                    this.prevX = (short)this.posX;
                }
            }
        }
    }
    
    /**
     * Marks the shot as started, then chooses what to send. Most items replace the gun's shot with
     * a fixed shot type at power 1. Item 2 doubles shotPower and falls through to the gun's own
     * weapon. With no item (-1), or any item not listed, the gun's weapon goes out at power 1.
     */
    private void fire() {
        this.aiming = false;
        Combatant.shooting = true;
        this.fired = true;
        this.shotPower = 1;
        Combatant.gunFired = true;
        this.weaponId = GameEntity.mapType(this.gunType);
        switch (this.item) {
            case 2: {
                // shotPower goes from 1 to 2 here.
                this.shotPower <<= 1;
                break;
            }
            case 1: {
                this.sendShot((byte)5, (byte)1);
                return;
            }
            case 9: {
                this.sendShot((byte)8, (byte)1);
                return;
            }
            case 7: {
                this.sendShot((byte)7, (byte)1);
                return;
            }
            case 6: {
                this.sendShot((byte)6, (byte)1);
                return;
            }
            case 8: {
                this.sendShot((byte)4, (byte)1);
                return;
            }
            case 11: {
                this.sendShot((byte)16, (byte)1);
                return;
            }
            case 16: {
                this.sendShot((byte)14, (byte)1);
                return;
            }
            case 17: {
                this.sendShot((byte)13, (byte)1);
                return;
            }
            case 18: {
                this.sendShot((byte)22, (byte)1);
                return;
            }
            case 19: {
                this.sendShot((byte)26, (byte)1);
                return;
            }
            case 20: {
                this.sendShot((byte)25, (byte)1);
                return;
            }
            case 21: {
                this.sendShot((byte)23, (byte)1);
                return;
            }
            case 22: {
                this.sendShot((byte)28, (byte)1);
                return;
            }
            case 23: {
                this.sendShot((byte)30, (byte)1);
                return;
            }
            case 24: {
                this.sendShot((byte)50, (byte)1);
                return;
            }
            case 25: {
                this.sendShot((byte)51, (byte)1);
                return;
            }
            case 26: {
                this.sendShot((byte)52, (byte)1);
                return;
            }
            case 27: {
                this.sendShot((byte)53, (byte)1);
                return;
            }
            case 28: {
                this.sendShot((byte)54, (byte)1);
                return;
            }
            case 29: {
                this.sendShot((byte)55, (byte)1);
                return;
            }
            case 30: {
                this.sendShot((byte)56, (byte)1);
                return;
            }
            case 31: {
                this.sendShot((byte)57, (byte)1);
                return;
            }
        }
        this.sendShot(this.weaponId, this.shotPower);
    }
    
    /**
     * Applies a shot given by the arguments. The unit is placed at (posX, posY) with its target
     * and last position equal, so nothing walks it elsewhere. projectiles.setup receives the
     * paths, and the unit enters state 4. Some weapon ids add their own extra steps.
     */
    public final void initLevel(final byte shotKind, final byte playerIndex, final short posX, final short posY, final byte weaponId, final short[][] pathX, final short[][] pathY, final byte flagA, final byte flagB, final short shotAngle, final short[][] secondX, final short[][] secondY, final int offsetX, final int offsetY) {
        this.fired = true;
        Combatant.shooting = true;
        this.arrived = false;
        // The local player stops aiming only when it is their turn and this unit belongs to the
        // current player.
        if (Player.isMyTurn() && this.team == BattleScreen.currentPlayer) {
            this.aiming = false;
        }
        this.prevX = posX;
        this.targetX = posX;
        this.posX = posX;
        this.targetY = posY;
        this.posY = posY;
        Combatant.mapOffsetX = offsetX;
        Combatant.mapOffsetY = offsetY;
        this.setLastPosition(posX, posY);
        // Facing follows the first path point: a point to the right faces the unit right. Weapon
        // 36 keeps its current facing.
        if (weaponId != 36) {
            if (pathX[0][0] > posX) {
                this.facing = 2;
            }
            else {
                this.facing = 0;
            }
        }
        this.weaponId = weaponId;
        this.angle = shotAngle;
        // updateFrame then derives both facing and frame from shotAngle, so the angle decides the
        // final facing.
        this.updateFrame();
        BattleScreen.projectiles.setup(shotKind, playerIndex, weaponId, pathX, pathY, flagA, flagB, secondX, secondY, this.bulletId);
        this.state = 4;
        if (weaponId == 35) {
            this.stuck = true;
        }
        // Weapon 43 keeps the paths and moves the player to 100 px past the world's right edge, at
        // the height of the first path point.
        if (weaponId == 43) {
            this.pathX = pathX;
            this.pathY = pathY;
            Player.movePlayer(playerIndex, (short)(Language.width + 100), pathY[0][0]);
        }
        if (weaponId == 44) {
            // Weapon 44 stores the last x of the first path in Fighter.playerX.
            Fighter.playerX = pathX[0][pathX[0].length - 1];
        }
        if (weaponId != 47) {
            return;
        }
        try {
            // Reads this.pathX and this.pathY, which only a weapon-43 call assigns, at index
            // [2][3]. Any exception leaves pose unchanged. Otherwise pose takes the direction
            // value 0 to 3.
            final int direction = Physics.directionTo(this.posX, this.posY, this.pathX[2][3], this.pathY[2][3]);
            switch (direction) {
                case 0: {
                    this.pose = 0;
                    return;
                }
                case 1: {
                    this.pose = 1;
                    return;
                }
                case 2: {
                    this.pose = 2;
                    return;
                }
                case 3: {
                    this.pose = 3;
                    return;
                }
            }
        }
        catch (Exception ex) {}
    }
    
    /**
     * Emits four particles from 12 px above the feet: two with positive x velocity and two with
     * negative, all with negative (upward) y velocity. Then it restarts the saving tick count.
     */
    public final void spawnSparks() {
        BattleScreen.particleSystem.emit(this.posX, this.posY - 12, MathUtil.randomUpTo(4), MathUtil.randomRange(-8, -5), (byte)20);
        BattleScreen.particleSystem.emit(this.posX, this.posY - 12, MathUtil.randomUpTo(3), MathUtil.randomRange(-8, -4), (byte)20);
        BattleScreen.particleSystem.emit(this.posX, this.posY - 12, -MathUtil.randomUpTo(4), MathUtil.randomRange(-8, -5), (byte)20);
        BattleScreen.particleSystem.emit(this.posX, this.posY - 12, -MathUtil.randomUpTo(3), MathUtil.randomRange(-8, -4), (byte)20);
        GameCanvas.savingTicks = 0;
        GameCanvas.saving = true;
    }
    
    /**
     * Reports the shot with the unit's position, angle and both charge counters. Observer mode
     * uses the observer variant. The counters are copied to prevM and prevN as the last values
     * sent.
     */
    private void sendShot(final byte shotType, final byte power) {
        if (BattleScreen.observerMode) {
            Analytics.getInstance().sendShotAsObserver(shotType, (short)this.posX, (short)this.posY, (short)this.angle, this.chargeTime, this.chargeExtra, power);
        }
        else {
            Analytics.getInstance().sendShot(shotType, (short)this.posX, (short)this.posY, (short)this.angle, this.chargeTime, this.chargeExtra, power);
        }
        this.prevM = this.chargeTime;
        this.prevN = this.chargeExtra;
    }
    
    /**
     * Has two steps. With apply false it is a request: ignored while an item is already locked,
     * otherwise reported, its cooldown slot used up (except in stage 7) and the unit locked. With
     * apply true the item takes effect: its effects are spawned, flags such as hurt, frozen and
     * shielded are set, and the angle may be fixed.
     */
    public final void useItem(final int itemId, final boolean apply, final int slot) {
        if (!apply) {
            if (this.itemLocked) {
                return;
            }
            Analytics.getInstance().sendUseItem((byte)itemId);
            if (ImageBank2.stage != 7) {
                this.cooldowns[slot] = -1;
            }
            this.itemLocked = true;
            return;
        }
        else {
            switch (itemId) {
                case 5: {
                    this.hurt = true;
                    new Effect(this.posX, this.posY - 12, (byte)5, this.team, (byte)itemId);
                    break;
                }
                // These items set hurt, which makes a swing weapon charge in two phases even with
                // the item locked.
                case 0:
                case 2:
                case 32:
                case 33: {
                    this.hurt = true;
                    new Effect(this.posX, this.posY - 12, (byte)5, this.team, (byte)itemId);
                    break;
                }
                // Freezing makes walk move 2 px per step. The extra effect at the feet is skipped
                // if the unit is already shielded.
                case 3: {
                    this.hurt = true;
                    this.frozen = true;
                    new Effect(this.posX, this.posY - 12, (byte)5, this.team, (byte)itemId);
                    if (!this.shielded) {
                        new Effect(this.posX, this.posY, (byte)4, this.team, (byte)itemId);
                        break;
                    }
                    break;
                }
                // These items clear hurt, so with the item locked a swing weapon fires in a single
                // phase.
                case 1:
                case 6:
                case 7:
                case 8:
                case 9:
                case 11:
                case 16:
                case 17:
                case 18:
                case 19:
                case 21:
                case 24:
                case 25:
                case 26:
                case 27:
                case 28:
                case 29:
                case 30: {
                    this.hurt = false;
                    new Effect(this.posX, this.posY - 12, (byte)5, this.team, (byte)itemId);
                    break;
                }
                // Items 4 and 34 set shielded, which also suppresses the common effect 3 below
                // and, in draw, hides the unit from the other side.
                case 4:
                case 34: {
                    this.hurt = true;
                    this.shielded = true;
                    new Effect(this.posX, this.posY - 12, (byte)5, this.team, (byte)itemId);
                    new Effect(this.posX, this.posY, (byte)4, this.team, (byte)itemId);
                    break;
                }
                case 35: {
                    this.hurt = true;
                    new Effect(this.posX, this.posY - 12, (byte)5, this.team, (byte)itemId);
                    new Effect(this.posX, this.posY, (byte)4, this.team, (byte)itemId);
                    break;
                }
                // Item 100 spawns effect 38 and touches no flags; it is also not taken from the
                // shop stock below.
                case 100: {
                    new Effect(this.posX, this.posY - 12, (byte)5, this.team, (byte)38);
                    break;
                }
                case 10: {
                    this.hurt = true;
                    new Effect(this.posX, this.posY - 12, (byte)5, this.team, (byte)itemId);
                    break;
                }
                // Item 20 levels the barrel first (0 facing right, 180 facing left), within the
                // downward range that clampAngleForItem then allows.
                case 20: {
                    if (this.facing == 2) {
                        this.angle = 0;
                    }
                    if (this.facing == 0) {
                        this.angle = 180;
                    }
                    this.hurt = false;
                    new Effect(this.posX, this.posY - 12, (byte)5, this.team, (byte)itemId);
                    break;
                }
                case 22: {
                    this.angle = 89;
                    this.hurt = false;
                    new Effect(this.posX, this.posY - 12, (byte)5, this.team, (byte)itemId);
                    break;
                }
                case 23: {
                    this.angle = -89;
                    this.hurt = false;
                    new Effect(this.posX, this.posY - 12, (byte)5, this.team, (byte)itemId);
                    break;
                }
            }
            // Any item, listed or not, returns the unit to idle with both charge counters cleared.
            this.item = itemId;
            this.state = 0;
            if (!this.shielded) {
                new Effect(this.posX, this.posY - 12, (byte)3, this.team, (byte)itemId);
            }
            // Only the current player's own unit takes one from the item's count in ShopScreen.
            if (this.team == BattleScreen.currentPlayer && itemId != 100) {
                ShopScreen.getItem(itemId).level--;
            }
            this.chargeTime = 0;
            this.chargeExtra = 0;
            // chargeDone is cleared so the next charge starts from its first phase, except for
            // item 100.
            if (this.item != 100 && this.chargeDone) {
                this.chargeDone = false;
            }
            return;
        }
    }
    
    /**
     * Draws in layers: first the off-screen marker or the unit body, then HP bar, name, coins,
     * chat, floating texts and aim cursor, and finally the bubble and the predicted path. The
     * frame counters of the sight ring, blink and floating texts advance only while drawn, so they
     * pause while the unit is hidden.
     */
    public void draw(final Graphics graphics) {
        if (!this.visible) {
            return;
        }
        // A unit counts as off-screen when its x is 75 px or more outside the camera's horizontal
        // span. An enemy hidden by cannotSee takes the same branch.
        if ((this.team != BattleScreen.currentPlayer && BattleScreen.cannotSee) || this.posX <= Model.cameraX - 75 || this.posX - 75 >= Model.cameraX + GameCanvas.screenWidth) {
            // Hidden or off-screen enemy: mark its position at the screen edge.
            if (this.team != Player.currentPlayer && Player.current().facingRight != this.facingRight) {
                int x = this.posX;
                int y = this.posY - 12;
                // The marker is drawn only when the point is outside the inner margins (5 px left,
                // 10 px right, 20 px top and 30 px bottom) and is then clamped onto that border.
                if (x <= Model.cameraX + 5 || x >= Model.cameraX + GameCanvas.screenWidth - 10 || y <= Model.cameraY + 20 || y >= Model.cameraY + GameCanvas.screenHeight - 30) {
                    if (x < Model.cameraX + 5) {
                        x = Model.cameraX + 5;
                    }
                    else if (x > Model.cameraX + GameCanvas.screenWidth - 10) {
                        x = Model.cameraX + GameCanvas.screenWidth - 10;
                    }
                    if (y < Model.cameraY + 20) {
                        y = Model.cameraY + 20;
                    }
                    else if (y > Model.cameraY + GameCanvas.screenHeight - 30) {
                        y = Model.cameraY + GameCanvas.screenHeight - 30;
                    }
                    // A red 2 × 2 dot, plus a 5 × 5 outline on frame ticks 6 to 9 of every 10, so
                    // the marker blinks.
                    graphics.setColor(16711680);
                    graphics.fillRect(x, y, 2, 2);
                    if (GameCanvas.frameTick % 10 > 5) {
                        graphics.drawRect(x - 2, y - 2, 5, 5);
                    }
                }
            }
        }
        else if (ImageBank2.stage != 7 || (ImageBank2.stage == 7 && this.state != 5 && this.hp != 0)) {
            // A shielded unit of the other side is hidden, with no body, bar or labels, unless a
            // battle message is showing. Its floating texts are still drawn below.
            if (!BattleScreen.message.equals("") || !this.shielded || this.team == BattleScreen.currentPlayer || this.facingRight == Player.players[BattleScreen.currentPlayer].facingRight) {
                // The sight ring shows only on living units of gun types below 11 at full health.
                // It has 4 frames of 41 × 47 px, each shown for 2 drawn frames, and anchor 33 is
                // HCENTER | BOTTOM at the feet.
                if (this.state != 5 && this.gunType < 11 && this.healthFull) {
                    ++this.animTick2;
                    if (this.animTick2 == 2) {
                        this.animTick2 = 0;
                        ++this.animFrame;
                        if (this.animFrame > 3) {
                            this.animFrame = 0;
                        }
                    }
                    graphics.drawRegion(Combatant.sightImage, 0, this.animFrame * 47, 41, 47, 0, this.posX, this.posY, 33);
                }
                // During an action (state 8) the body is drawn with actionFacing instead of
                // facing.
                int drawFacing = this.facing;
                if (this.state == 8) {
                    drawFacing = this.actionFacing;
                }
                // These gun types have no body drawn here, and the flash, spark and blink
                // bookkeeping is skipped for them as well.
                if (this.gunType != 15 && this.gunType != 16 && this.gunType != 17 && this.gunType != 19 && this.gunType != 21 && this.gunType != 22 && this.gunType != 23 && this.gunType != 24) {
                    if (ImageBank2.stage != 7 || (ImageBank2.stage == 7 && this.state != 5 && this.hp != 0)) {
                        // An ItemBank sprite takes priority. Without one, the RotatedSprite from
                        // the constructor draws the strip, so a gun type that got none would fail
                        // here.
                        if (this.sprite != null) {
                            this.sprite.draw(graphics, drawFacing, this.frame, this.posX, this.posY);
                        }
                        else {
                            this.animation.draw(this.frame, this.posX, this.posY, drawFacing, 33, graphics);
                        }
                        if (this.avatar != null && BattleScreen.battleStarted) {
                            // The avatar sits left of the name label: half the name's width in its
                            // team font, plus 5 px, left of centre and 37 px above the feet.
                            graphics.drawImage(this.avatar, this.posX - ((this.facingRight ? TextRenderer.teamFontA : TextRenderer.teamFontB).getWidth(this.name) >> 1) - 5, this.posY - 37, 33);
                        }
                    }
                    // flashing is shared by all units and cleared after the 10th counted frame, so
                    // it lasts 10 draws in total.
                    if (Combatant.flashing && ++Combatant.flashFrame == 10) {
                        Combatant.flashFrame = 0;
                        Combatant.flashing = false;
                    }
                    if (this.hitFlash && GameCanvas.frameTick % 5 == 0) {
                        new Effect(MathUtil.randomRange(this.posX - 10, this.posX + 10), MathUtil.randomRange(this.posY - 20, this.posY + 2), (byte)10);
                    }
                    // blinkFrame toggles between 0 and 1 every other tick only while no bullet is
                    // in flight and this unit belongs to the current player.
                    if (BattleScreen.projectiles.bulletCount == 0 && this.team == BattleScreen.currentPlayer && GameCanvas.frameTick % 2 == 0) {
                        ++this.blinkFrame;
                        if (this.blinkFrame == 2) {
                            this.blinkFrame = 0;
                        }
                    }
                }
                // The bar is hidden while a battle message shows and for dead or type 15 units.
                // Its top is 35 px above the feet, or 41 px for gun type 10, with a 25 × 4 white
                // background and a black outline.
                if (BattleScreen.message.equals("") && this.gunType != 15 && this.state != 5 && this.hp > 0) {
                    final byte barOffset = (byte)((this.gunType == 10) ? 46 : 40);
                    graphics.setColor(16777215);
                    graphics.fillRect(this.posX - 15, this.posY + 5 - barOffset, 25, 4);
                    // The colour is chosen from the unclamped width, which is then capped at 25 so
                    // the fill cannot overrun the outline.
                    if (this.hpBarWidth > 16) {
                        graphics.setColor(65280);
                    }
                    else if (this.hpBarWidth > 8) {
                        graphics.setColor(16744512);
                    }
                    else {
                        graphics.setColor(16711680);
                    }
                    if (this.hpBarWidth > 25) {
                        this.hpBarWidth = 25;
                    }
                    graphics.fillRect(this.posX - 15, this.posY + 5 - barOffset, this.hpBarWidth, 4);
                    graphics.setColor(0);
                    graphics.drawRect(this.posX - 15, this.posY + 5 - barOffset, 25, 4);
                    if (Combatant.showHpText) {
                        // Optional HP text, drawn 23 px above the bar.
                        TextRenderer.hpFont.drawString(graphics, new StringBuffer("HP: ").append(this.hp).append("/").append(this.maxHp).toString(), this.posX, this.posY + 5 - barOffset - 23, 2);
                    }
                }
                if (BattleScreen.message.equals("") && !(this instanceof Fighter)) {
                    // The current player's own name shows only on frame ticks 6 to 9 of every 10,
                    // so it blinks; other units' names stay steady. Fighter instances get no name
                    // or coin label.
                    if (Player.currentPlayer == this.team) {
                        if (GameCanvas.frameTick % 10 > 5) {
                            (this.facingRight ? TextRenderer.teamFontA : TextRenderer.teamFontB).drawString(graphics, this.name, this.posX, this.posY - 44, 2);
                        }
                    }
                    else {
                        (this.facingRight ? TextRenderer.teamFontA : TextRenderer.teamFontB).drawString(graphics, this.name, this.posX, this.posY - 44, 2);
                    }
                    final int captionOffset = (this.gunType == 10) ? 35 : 27;
                    // The coin icon sits 27 px above the feet, or 35 px for gun type 10.
                    ImageBank2.drawIcon(graphics, this.coins, this.posX, this.posY - (byte)captionOffset, 3);
                }
                // Chat text is drawn 58 px above the feet, above the name.
                if (this.messageTimer > 0) {
                    TextRenderer.font.drawString(graphics, this.message, this.posX, this.posY - 58, 2);
                }
            }
            // Floating texts are drawn even for a unit hidden by the shield rule above.
            this.drawDamageText(graphics);
            // The exp text starts 30 px up and rises 1 px per draw until its age passes 200, that
            // is about 171 frames.
            if (this.showingExp) {
                graphics.setColor(16711680);
                TextRenderer.rewardFont.drawString(graphics, this.expText, this.posX, this.posY - this.expTextAge, 3);
                ++this.expTextAge;
                if (this.expTextAge > 200) {
                    this.showingExp = false;
                    this.expText = "";
                }
            }
            // The gain text starts 35 px up, with a coin icon drawn 20 px to its right.
            if (this.showingGain) {
                TextRenderer.rewardFont.drawString(graphics, this.gainText, this.posX, this.posY - this.gainTextAge, 3);
                graphics.drawImage(Screen.coinIcon, this.posX + 20, this.posY - this.gainTextAge + 10, 3);
                ++this.gainTextAge;
                if (this.gainTextAge > 200) {
                    this.showingGain = false;
                    this.gainText = "";
                }
            }
            // The aim cursor sits at the gun offset from update, 11 px higher, and shows only for
            // the current player's unit on their turn, outside an action.
            if (Player.isMyTurn() && BattleScreen.currentPlayer == this.team && this.state != 8 && !(this instanceof Fighter)) {
                graphics.drawImage(Combatant.cursorImage, this.posX + this.gunOffsetX, this.posY - this.gunOffsetY - 11, 3);
            }
            graphics.setColor(0);
        }
        if (this.showBubble) {
            graphics.drawImage(Effect.bubbleImage, this.posX, this.posY - 12, 3);
        }
        // The predicted path is drawn for the current player's unit on that player's turn, even if
        // the unit is invisible.
        if (Player.isMyTurn() && Player.currentPlayer == this.team) {
            this.drawTrajectory(graphics);
        }
    }
    
    /**
     * Computes the start point 20 px from the body centre (12 px above the feet) along the aim,
     * and a first step of maxCharge along the same angle. For example, with maxCharge 30 at 45
     * degrees, cosine gives about 724/1024, so the step is (21, -21). Wind is passed as a
     * percentage of BattleScreen's wind, gravity in hundredths of a pixel per step.
     */
    private void drawTrajectory(final Graphics graphics) {
        // Only gun types up to 9 have a preview, and only while the setting is on.
        if (this.gunType <= 9 && Combatant.showTrajectory) {
            final int originX = this.posX + (20 * MathUtil.cosine(this.angle) >> 10);
            final int originY = this.posY - 12 - (20 * MathUtil.sine(this.angle) >> 10);
            int velX = Combatant.maxCharge * MathUtil.cosine(this.angle) >> 10;
            int velY = -(Combatant.maxCharge * MathUtil.sine(this.angle) >> 10);
            // A locked item listed below replaces the gun's preview with the item's. Items 18 and
            // 23 show none. Other items fall through to the gun's preview.
            if (this.itemLocked) {
                switch (this.item) {
                    case 1: {
                        this.drawTrail(graphics, 0, originX, originY, velX, velY, 0, 0, 80, 65280);
                        return;
                    }
                    case 6: {
                        this.drawTrail(graphics, 0, originX, originY, velX, velY, BattleScreen.windX * 70 / 100, BattleScreen.windY * 70 / 100, 90, 16711680);
                        return;
                    }
                    case 7: {
                        this.drawTrail(graphics, 0, originX, originY, velX, velY, BattleScreen.windX * 70 / 100, BattleScreen.windY * 70 / 100, 80, 16711680);
                        return;
                    }
                    case 8: {
                        this.drawTrail(graphics, 0, originX, originY, velX, velY, 0, 0, 80, 16711680);
                        return;
                    }
                    case 9: {
                        this.drawTrail(graphics, 0, originX, originY, velX, velY, BattleScreen.windX * 70 / 100, BattleScreen.windY * 70 / 100, 70, 16776960);
                        return;
                    }
                    case 11: {
                        this.drawTrail(graphics, 0, originX, originY, velX, velY, 0, 0, 100, 16711680);
                        return;
                    }
                    case 16: {
                        this.drawTrail(graphics, 0, originX, originY, velX, velY, BattleScreen.windX * 10 / 100, BattleScreen.windY * 10 / 100, 50, 16711680);
                        return;
                    }
                    case 17: {
                        this.drawTrail(graphics, 0, originX, originY, velX, velY, BattleScreen.windX * 50 / 100, BattleScreen.windY * 50 / 100, 120, 16776960);
                        return;
                    }
                    case 18: {
                        return;
                    }
                    case 19: {
                        this.drawTrail(graphics, 0, originX, originY, velX, velY, BattleScreen.windX * 30 / 100, BattleScreen.windY * 30 / 100, 60, 16776960);
                        return;
                    }
                    // Negative gravity bends the path upward for item 20's downward shots.
                    case 20: {
                        this.drawTrail(graphics, 0, originX, originY, velX, velY, 0, 0, -50, 16711680);
                        return;
                    }
                    case 21: {
                        this.drawTrail(graphics, 0, originX, originY, velX, velY, BattleScreen.windX * 20 / 100, BattleScreen.windY * 20 / 100, 100, 16776960);
                        return;
                    }
                    case 22: {
                        // Item 22 starts with half the vertical speed and only light gravity.
                        this.drawTrail(graphics, 0, originX, originY, velX, velY / 2, 0, 0, 20, 16776960);
                        return;
                    }
                    case 23: {
                        return;
                    }
                    case 25: {
                        this.drawTrail(graphics, 0, originX, originY, velX, velY, BattleScreen.windX * 5 / 100, BattleScreen.windY * 5 / 100, 60, 16776960);
                        return;
                    }
                    case 26: {
                        this.drawTrail(graphics, 0, originX, originY, velX, velY, BattleScreen.windX * 10 / 100, BattleScreen.windY * 10 / 100, 100, 16711680);
                        return;
                    }
                    case 28: {
                        this.drawTrail(graphics, 0, originX, originY, velX, velY, 0, 0, 80, 16776960);
                        return;
                    }
                    case 29: {
                        this.drawTrail(graphics, 0, originX, originY, velX, velY, BattleScreen.windX * 6 / 100, BattleScreen.windY * 6 / 100, 60, 16776960);
                        return;
                    }
                    // Three paths at angle - 5, angle and angle + 5, each starting at its own
                    // point on the 20 px circle.
                    case 30: {
                        final int windX = BattleScreen.windX * 70 / 100;
                        final int windY = BattleScreen.windY * 70 / 100;
                        for (int spread = this.angle - 5, i = 0; i < 3; ++i, spread += 5) {
                            this.drawTrail(graphics, 0, this.posX + (20 * MathUtil.cosine(spread) >> 10), this.posY - 12 - (20 * MathUtil.sine(spread) >> 10), Combatant.maxCharge * MathUtil.cosine(spread) >> 10, -(Combatant.maxCharge * MathUtil.sine(spread) >> 10), windX, windY, 70, 16776960);
                        }
                        return;
                    }
                    case 31: {
                        this.drawTrail(graphics, 0, originX, originY, velX, velY, 0, 0, 120, 16776960);
                        return;
                    }
                }
            }
            switch (this.gunType) {
                case 0: {
                    this.drawTrail(graphics, 0, originX, originY, velX, velY, BattleScreen.windX * 80 / 100, BattleScreen.windY * 80 / 100, 100, 255);
                    return;
                }
                case 1: {
                    this.drawTrail(graphics, 1, originX, originY, velX, velY, BattleScreen.windX * 50 / 100, BattleScreen.windY * 50 / 100, 50, 255);
                    return;
                }
                case 2: {
                    final int windX = BattleScreen.windX * 80 / 100;
                    final int windY = BattleScreen.windY * 80 / 100;
                    for (int spread = this.angle - 5, i = 0; i < 3; ++i, spread += 5) {
                        this.drawTrail(graphics, 2, this.posX + (20 * MathUtil.cosine(spread) >> 10), this.posY - 12 - (20 * MathUtil.sine(spread) >> 10), Combatant.maxCharge * MathUtil.cosine(spread) >> 10, -(Combatant.maxCharge * MathUtil.sine(spread) >> 10), windX, windY, 60, 255);
                    }
                    return;
                }
                // Four paths at angle - 6, - 2, + 2 and + 6.
                case 3: {
                    final int windX = BattleScreen.windX * 40 / 100;
                    final int windY = BattleScreen.windY * 40 / 100;
                    for (int spread = this.angle - 6, i = 0; i < 4; ++i, spread += 4) {
                        this.drawTrail(graphics, 3, this.posX + (20 * MathUtil.cosine(spread) >> 10), this.posY - 12 - (20 * MathUtil.sine(spread) >> 10), Combatant.maxCharge * MathUtil.cosine(spread) >> 10, -(Combatant.maxCharge * MathUtil.sine(spread) >> 10), windX, windY, 90, 255);
                    }
                    return;
                }
                case 4: {
                    this.drawTrail(graphics, 4, originX, originY, velX, velY, BattleScreen.windX * 50 / 100, BattleScreen.windY * 50 / 100, 80, 255);
                    return;
                }
                case 5: {
                    this.drawTrail(graphics, 5, originX, originY, velX, velY, BattleScreen.windX * 30 / 100, BattleScreen.windY * 30 / 100, 90, 255);
                    return;
                }
                case 6: {
                    this.drawTrail(graphics, 6, originX, originY, velX, velY, BattleScreen.windX * 20 / 100, BattleScreen.windY * 20 / 100, 50, 255);
                    return;
                }
                case 7: {
                    this.drawTrail(graphics, 7, originX, originY, velX, velY, BattleScreen.windX * 10 / 100, BattleScreen.windY * 10 / 100, 50, 255);
                    return;
                }
                case 8: {
                    this.drawTrail(graphics, 8, originX, originY, velX, velY, BattleScreen.windX * 30 / 100, BattleScreen.windY * 30 / 100, 100, 255);
                    return;
                }
                // Outside observer mode gun type 9 starts 5 faster than maxCharge. Its trail kind
                // then straightens at the apex in drawTrail.
                case 9: {
                    final int windX = BattleScreen.windX * 40 / 100;
                    final int windY = BattleScreen.windY * 40 / 100;
                    if (!BattleScreen.observerMode) {
                        velX = (Combatant.maxCharge + 5) * MathUtil.cosine(this.angle) >> 10;
                        velY = -((Combatant.maxCharge + 5) * MathUtil.sine(this.angle) >> 10);
                    }
                    this.drawTrail(graphics, 9, originX, originY, velX, velY, windX, windY, 70, 255);
                    break;
                }
                default: {
                }
            }
        }
    }
    
    // Draws the predicted flight path of a shot, step by step, with wind and gravity applied.
    private void drawTrail(final Graphics graphics, final int kind, final int fromX, final int fromY, int dx, int dy, int windX, int windY, int gravity, final int color) {
        // Velocity and position are whole pixels. Wind and gravity build up in hundredths:
        // whenever an accumulator reaches ±100 its whole part moves into dx or dy and the
        // remainder, sign included, carries on. With gravity 50, dy grows by 1 every second step;
        // with 100, every step. kind selects the extra behaviour for 6, 7, 8 and 9; other values
        // draw a plain arc.
        int x = fromX;
        int y = fromY;
        graphics.setColor(color);
        // Fixed from the first step so kind 7 keeps pushing against the original direction even
        // after dx changes sign.
        final boolean leftward = dx <= 0;
        // -1 until kind 7 or 9 reaches the apex, then 0 for the frame of the change and positive
        // after.
        byte phase = -1;
        int accX = 0;
        int accY = 0;
        int accGravity = 0;
        int step = 1;
        // Runs until the path falls below the screen, leaves the world by more than 100 px, or
        // reaches step trailStart when that is not negative.
        while (Combatant.trailStart < 0 || step < Combatant.trailStart) {
            final int nextX = x + dx;
            final int nextY = y + dy;
            graphics.drawLine(x, y, nextX, nextY);
            // Kinds 6 and 8 label steps 2 to 31 every trailStep steps with step - 1. The label
            // equal to markStep gets its own colour, and drawing colour is restored afterwards.
            if ((kind == 6 || kind == 8) && step > 1 && step <= 31 && step % Combatant.trailStep == 0) {
                if (step - 1 == Combatant.markStep) {
                    graphics.setColor(5592343);
                }
                else {
                    graphics.setColor(16711680);
                }
                graphics.drawString(String.valueOf(step - 1), x, y + 5, 65);
                graphics.setColor(color);
            }
            accX += windX;
            accY += windY;
            accGravity += gravity;
            if (Math.abs(accX) >= 100) {
                dx += accX / 100;
                accX %= 100;
            }
            if (Math.abs(accY) >= 100) {
                dy += accY / 100;
                accY %= 100;
            }
            if (Math.abs(accGravity) >= 100) {
                dy += accGravity / 100;
                accGravity %= 100;
            }
            // Stops once the path is moving down and below the camera's lower edge. A path still
            // climbing is not cut off here.
            if (dy > 0 && nextY > Model.cameraY + GameCanvas.screenHeight) {
                break;
            }
            if (nextX < -100 || nextX > Language.width + 100) {
                break;
            }
            // At markStep kind 6 draws a second path from 8 px lower, starting at rest, with half
            // the wind and gravity 30, then goes on with its own path.
            if (kind == 6) {
                if (step == Combatant.markStep) {
                    this.drawTrail(graphics, 0, nextX, nextY + 8, 0, 0, windX / 2, windY / 2, 30, 16776960);
                }
                graphics.setColor(color);
            }
            else if (kind == 7) {
                // After the apex (dy > 0) kind 7 brakes horizontally, by 1 on the first step and 2
                // on every step after. Its sideways motion then reverses back toward the shooter.
                if (phase == 0) {
                    if (leftward) {
                        ++dx;
                    }
                    else {
                        --dx;
                    }
                    ++phase;
                }
                else if (phase > 0) {
                    if (leftward) {
                        dx += 2;
                    }
                    else {
                        dx -= 2;
                    }
                }
                else if (dy > 0) {
                    ++phase;
                }
            }
            else if (kind == 8) {
                // At markStep kind 8 splits into three half-speed paths (>> 11 instead of >> 10)
                // 15 degrees apart, and the main path stops there.
                if (step == Combatant.markStep) {
                    // Direction is built from the aim angle and the angle from the current point
                    // back to the unit, then mirrored when aiming below 90.
                    int spread = this.angle + MathUtil.normalizeAngle(MathUtil.angle(this.posX - x, this.posY - y));
                    if (this.angle < 90) {
                        spread = 180 - spread;
                    }
                    spread -= 15;
                    for (int i = 0; i < 3; ++i, spread += 15) {
                        this.drawTrail(graphics, 0, x + (20 * MathUtil.cosine(spread) >> 10), y - 12 - (20 * MathUtil.sine(spread) >> 10), Combatant.maxCharge * MathUtil.cosine(spread) >> 11, -(Combatant.maxCharge * MathUtil.sine(spread) >> 11), windX, windY, gravity, 16776960);
                    }
                    return;
                }
            }
            else if (kind == 9 && phase < 0 && dy >= 0) {
                // At the first step that is no longer climbing, kind 9 takes the angle of the
                // straight line from its start to the current point.
                final int turn = MathUtil.angle(nextX - fromX, fromY - nextY);
                dx = Combatant.maxCharge * MathUtil.cosine(turn) >> 10;
                // The new velocity is maxCharge along that angle, and its y part is not negated as
                // it is at the start of the path.
                dy = Combatant.maxCharge * MathUtil.sine(turn) >> 10;
                // A non-zero dx is doubled, with dy, until |dx| reaches 15. For example, dx 7
                // becomes 14, then 28. A zero dx is left as it is.
                if (dx != 0) {
                    while (Math.abs(dx) < 15) {
                        dx += dx;
                        dy += dy;
                    }
                }
                windX = 0;
                windY = 0;
                gravity = 0;
                // Wind and gravity are turned off and the accumulators cleared, so the rest is a
                // straight line drawn in red. Setting phase to 0 makes the turn happen only once.
                accGravity = (accY = (accX = 0));
                graphics.setColor(-65536);
                phase = 0;
            }
            ++step;
            x = nextX;
            y = nextY;
        }
    }
    
    /**
     * healthFull is true only at exactly 100, which turns on the sight ring in draw.
     */
    public final void setHpPercent(final byte hpPercent) {
        this.hpPercent = hpPercent;
        if (this.hpPercent == 100) {
            this.healthFull = true;
        }
        if (this.hpPercent != 100) {
            this.healthFull = false;
        }
    }
    
    /**
     * hp is the new absolute value. The difference becomes "- n" for a loss and "+ n" otherwise.
     * For example, 80 going to 65 shows "- 15", and an unchanged value shows "+ 0". Only a loss
     * pans the camera and calls BattleScreen.waitForFrame. At 0 or less the unit dies.
     */
    public final void takeDamage(final int hp, final byte hpBarWidth) {
        boolean waitForFrame = true;
        this.showingHpText = true;
        this.hpBarWidth = hpBarWidth;
        if (hp < this.hp) {
            this.hitText = new StringBuffer("- ").append(this.hp - hp).toString();
            BattleScreen.camera.panTo(this.posX, this.posY);
        }
        else {
            this.hitText = new StringBuffer("+ ").append(hp - this.hp).toString();
            waitForFrame = false;
        }
        // The text starts 25 px above the feet and expires after its age passes 50, that is 26
        // frames.
        this.hpTextAge = 25;
        this.hp = hp;
        if (hp <= 0) {
            this.die();
        }
        if (waitForFrame) {
            BattleScreen.waitForFrame();
        }
    }
    
    /**
     * A negative amount brings its own minus sign, so -5 shows "exp: -5".
     */
    public final void showExpGain(final int amount) {
        this.showingExp = true;
        this.expTextAge = 30;
        if (amount >= 0) {
            this.expText = new StringBuffer("exp: +").append(amount).toString();
        }
        else {
            this.expText = new StringBuffer("exp: ").append(amount).toString();
        }
        BattleScreen.camera.panTo(this.posX, this.posY);
        BattleScreen.waitForFrame();
    }
    
    /**
     * The text starts with a space and its own sign, so 12 shows " +12" and -3 shows " -3".
     */
    public final void showGoldGain(final int amount) {
        this.showingGain = true;
        this.gainTextAge = 35;
        if (amount >= 0) {
            this.gainText = new StringBuffer(" +").append(amount).toString();
        }
        else {
            this.gainText = new StringBuffer(" ").append(amount).toString();
        }
        BattleScreen.camera.panTo(this.posX, this.posY);
        BattleScreen.waitForFrame();
    }
    
    /**
     * Marks the unit dead (state 5, frame 7) and wakes one waiter on ServerMessageHandler.waitLock. A grounded
     * unit starts falling again, but grounded types 21 and 17 return before the notify.
     */
    private void die() {
        // HP is forced to 0 so a negative value never reaches the HP text or bar checks.
        this.state = 5;
        this.hp = 0;
        this.frame = 7;
        if (this.shielded) {
            this.shielded = false;
        }
        if (this.frozen) {
            this.frozen = false;
        }
        // A grounded unit starts moving again so applyGravity can carry the dead body.
        if (this.grounded) {
            if (this.gunType == 21) {
                return;
            }
            if (this.gunType == 17) {
                return;
            }
            this.moving = true;
        }
        synchronized (ServerMessageHandler.waitLock) {
            ServerMessageHandler.waitLock.notify();
        }
    }
    
    /**
     * Draws the damage or heal text that takeDamage started. It rises 1 px per call.
     */
    protected final void drawDamageText(final Graphics graphics) {
        if (this.showingHpText) {
            graphics.setColor(16711680);
            TextRenderer.damageFont.drawString(graphics, this.hitText, this.posX, this.posY - this.hpTextAge, 3);
            ++this.hpTextAge;
            if (this.hpTextAge > 50) {
                this.showingHpText = false;
                this.hitText = "";
            }
        }
    }
    
    /**
     * Takes one step of defaultSpeed pixels, or 2 while frozen, and climbs slopes up to 4 px. A
     * blocked step is undone. A step into air leaves moving set, so applyGravity drops the unit.
     */
    public final void walk(final boolean right) {
        // Idle, just-fired and action states switch to walking at frame 4.
        if (this.state == 0 || this.state == 2 || this.state == 8) {
            this.state = 1;
            this.frame = 4;
        }
        // Turning mirrors the angle so the barrel keeps its elevation: 30 facing right becomes 150
        // facing left. No turn happens while charging.
        if (this.state != 3) {
            if (right) {
                if (this.facing != 2) {
                    this.angle = 180 - this.angle;
                }
                this.facing = 2;
            }
            else {
                if (this.facing != 0) {
                    this.angle = 180 - this.angle;
                }
                this.facing = 0;
            }
        }
        if (this.showBubble) {
            return;
        }
        // Only a unit in state 1 moves. A unit that is charging, dead, in a shot, or showing the
        // hit animation only turns.
        if (this.state != 1) {
            return;
        }
        // falling is set so that applyGravity records the landing once the step ends over ground.
        if (!this.falling) {
            this.falling = true;
        }
        // Fires the map trigger with code 0 on every step while BattleScreen has no sprites.
        if (Language.hasTrigger && BattleScreen.sprites.size() == 0) {
            Language.fireAt(this.posX, this.posY, (byte)0);
        }
        byte speed = this.defaultSpeed;
        if (this.frozen) {
            speed = 2;
        }
        // Players get at most 61 steps: stepCount 0 to 60 may step, and blocked steps are
        // refunded. NPCs have no limit.
        if (!this.isNpc) {
            if (this.stepCount > 60) {
                return;
            }
            ++this.stepCount;
        }
        // The walk frames alternate 4 and 5 every third call.
        if (++this.frameTimer > 2) {
            ++this.frame;
            if (this.frame == 6) {
                this.frame = 4;
            }
            this.frameTimer = 0;
        }
        if (right) {
            this.posX += speed;
        }
        else {
            this.posX -= speed;
        }
        this.moving = true;
        if (BattleScreen.world.isSolidAt(this.posX, this.posY - 5)) {
            // Wall too high to climb: step back.
            if (!this.isNpc) {
                --this.stepCount;
            }
            if (right) {
                this.posX -= speed;
            }
            else {
                this.posX += speed;
            }
            this.moving = false;
            if (this.isNpc && this.posX == this.targetX && this.posY != this.targetY) {
                this.posY = this.targetY;
            }
        }
        else {
            // Looks from 4 px above the feet down to the feet for ground. The first solid pixel
            // found lifts the unit by that many pixels and ends the step; for example, ground 3 px
            // up lifts it by 3.
            for (int i = 4; i >= 0; --i) {
                if (BattleScreen.world.isSolidAt(this.posX, this.posY - i)) {
                    this.posY -= i;
                    this.targetY = this.posY;
                    this.moving = false;
                    if (this.isNpc && this.posX == this.targetX && this.posY != this.targetY) {
                        this.posY = this.targetY;
                        break;
                    }
                    break;
                }
            }
        }
    }
    
    /**
     * Raises the angle by the current step and makes the next step faster. Then the item or normal
     * limits and the matching frame apply. Ignored while walking.
     */
    final void aimUp() {
        if (this.state != 1) {
            this.angle += this.aimSpeed;
            if (this.aimSpeed < 15) {
                this.aimSpeed += 2;
            }
            this.clampAngleForItem();
            this.updateFrame();
        }
    }
    
    /**
     * Lowers the angle like aimUp raises it, with the same acceleration, clamp and frame update.
     */
    final void aimDown() {
        if (this.state != 1) {
            this.angle -= this.aimSpeed;
            if (this.aimSpeed < 15) {
                this.aimSpeed += 2;
            }
            this.clampAngleForItem();
            this.updateFrame();
        }
    }
    
    /**
     * Derives facing and frame from the angle alone. Between 90 and 255 (both exclusive) the unit
     * faces left: 165 to 195 is frame 1, 115 to 165 frame 2, 90 to 115 frame 3, and above 195
     * frame 0. Otherwise it faces right: above 65 is frame 3, 15 to 65 frame 2, -15 to 15 frame 1,
     * lower frame 0. For example, 100 gives left, frame 3, and exactly 90 gives right, frame 3.
     */
    public final void updateFrame() {
        if (this.angle < 255 && this.angle > 90) {
            this.facing = 0;
            if (this.angle <= 195) {
                if (this.angle > 165) {
                    this.frame = 1;
                }
                else if (this.angle > 115) {
                    this.frame = 2;
                }
                else {
                    this.frame = 3;
                }
                return;
            }
        }
        else {
            this.facing = 2;
            if (this.angle > 65) {
                this.frame = 3;
                return;
            }
            if (this.angle > 15) {
                this.frame = 2;
                return;
            }
            if (this.angle > -15) {
                this.frame = 1;
                return;
            }
        }
        this.frame = 0;
    }
    
    /**
     * Starts the action pose, frame 6, which update ends after 26 frames. A running action or a
     * dead unit ignores the call.
     */
    public final void setAction(final int actionFacing) {
        if (this.state == 8) {
            return;
        }
        if (this.state == 5) {
            return;
        }
        this.state = 8;
        this.frameTimer = 0;
        this.frame = 6;
        this.actionFacing = actionFacing;
    }
    
    /**
     * The unit faces right (2) when fromX is greater than toX, and left otherwise, including when
     * they are equal.
     */
    public final void setFacing(final int fromX, final int toX) {
        if (fromX > toX) {
            this.facing = 2;
        }
        else {
            this.facing = 0;
        }
    }
    
    /**
     * Starts the two-frame hit cycle that update advances in state 7.
     */
    public final void playHitAnim() {
        this.frame = 8;
        this.state = 7;
    }
    
    /**
     * Draws a unit of the given type without an instance, using type as the index into sprites.
     * Types 13, 15, 16, 17, 22, 25 and 26 are composed from their own images. Any other type uses
     * set or a row of its strip: 24 px rows by default, 32 for types 3 and 7, 28 for 12, 30 for 14
     * (always row 0) and 22 for 10.
     */
    public static void drawUnit(final Graphics graphics, final int type, int frame, final int x, final int y, final int transform, final ItemBank set) {
        byte height = (byte)((type != 3) ? 24 : 32);
        if (type == 7) {
            height = 32;
        }
        if (type == 12) {
            height = 28;
        }
        if (type == 14) {
            height = 30;
            frame = 0;
        }
        if (type == 10) {
            height = 22;
        }
        // Types 13 and 15 bob by 1 px for half of a 10-tick cycle on the shared spin counter. The
        // bug body is drawn with transform 2, Sprite.TRANS_MIRROR.
        if (type == 13) {
            if (++Combatant.spinFrame == 10) {
                Combatant.spinFrame = 0;
            }
            if (Combatant.spinFrame == 5) {
                Combatant.spinOffset = 1;
            }
            if (Combatant.spinFrame == 0) {
                Combatant.spinOffset = 0;
            }
            graphics.drawRegion(Combatant.bugBodyImage, 0, 0, 42, 30, 2, x + 4, y - 10 + Combatant.spinOffset, 33);
            graphics.drawRegion(Combatant.bugLegImage, 0, 0, 44, 25, 2, x, y, 33);
            graphics.drawRegion(Combatant.bugGunImage, 0, 15, 15, 15, 0, x, y - 15 + Combatant.spinOffset, 33);
            return;
        }
        if (type == 15) {
            if (++Combatant.spinFrame == 10) {
                Combatant.spinFrame = 0;
            }
            if (Combatant.spinFrame == 5) {
                Combatant.spinOffset = 1;
            }
            if (Combatant.spinFrame == 0) {
                Combatant.spinOffset = 0;
            }
            graphics.drawImage(Combatant.legImage, x, y, 33);
            Combatant.armOffset = -20;
            graphics.drawRegion(Combatant.armImage, 0, 0, 35, 40, 0, x + Combatant.armOffset, y - 22 + Combatant.spinOffset, 3);
            graphics.drawImage(Combatant.bodyImage, x - 1, y - 10 + Combatant.spinOffset, 33);
            graphics.drawRegion(Combatant.armImage, 0, 0, 35, 40, 0, x, y - 20 + Combatant.spinOffset, 3);
            return;
        }
        // The UFO flame shows row 0 on every third frame tick and row 1 otherwise.
        if (type == 16) {
            graphics.drawRegion(Combatant.ufoImage, 0, 0, 51, 46, 0, x, y, 33);
            if (GameCanvas.frameTick % 3 == 0) {
                graphics.drawRegion(Combatant.ufoFireImage, 0, 0, 16, 11, 0, x, y - 5, 17);
                return;
            }
            graphics.drawRegion(Combatant.ufoFireImage, 0, 11, 16, 11, 0, x, y - 5, 17);
            return;
        }
        else {
            // Rests 1 px higher for bob ticks 0 to 10 and at rest for 11 to 19.
            if (type == 17) {
                if (++Combatant.bobTick == 20) {
                    Combatant.bobTick = 0;
                }
                if (Combatant.bobTick <= 10) {
                    Combatant.bobOffset2 = -1;
                }
                else {
                    Combatant.bobOffset2 = 0;
                }
                graphics.drawImage(Background.hoverImage, x, y + Combatant.bobOffset2, 33);
                return;
            }
            // The spider is drawn twice: once with transform 1, Sprite.TRANS_MIRROR_ROT180, which
            // flips it vertically, at the feet, and once upright 22 px higher.
            if (type == 22) {
                graphics.setColor(8026746);
                graphics.drawRegion(Combatant.spiderImage, 0, 0, 41, 22, 1, x + 1, y, 33);
                graphics.drawRegion(Combatant.spiderImage, 0, 0, 41, 22, 0, x, y - 22, 33);
                return;
            }
            if (type == 25) {
                graphics.drawRegion(Combatant.maImage, 0, 0, 35, 32, 0, x, y, 33);
                return;
            }
            if (type == 26) {
                graphics.drawRegion(Combatant.ma2Image, 0, 0, 35, 32, 0, x, y, 33);
                return;
            }
            if (set != null) {
                set.draw(graphics, transform, frame, x, y);
                return;
            }
            // The row is frame × height, over the full width of the strip; a type whose slot is
            // still null fails here.
            graphics.drawRegion(Combatant.sprites[type], 0, frame * height, Combatant.sprites[type].getWidth(), height, transform, x, y, 33);
            return;
        }
    }
    
    /**
     * Only the current player's team records its last position; every other unit keeps the value
     * it had.
     */
    public final void setLastPosition(final int lastX, final int lastY) {
        if (this.team == BattleScreen.currentPlayer) {
            this.lastX = lastX;
            this.lastY = lastY;
        }
    }
    
    /**
     * Resets every shared field and drops the image references. sprites becomes null and
     * minAngles, maxCharge and trailStep become 0 or null, so cinitclone, loadImages and a new
     * minAngles assignment must all run again before units are built or drawn.
     */
    public static void clears() {
        Combatant.shooting = false;
        Combatant.gunFired = false;
        Combatant.maxCharge = 0;
        Combatant.markStep = 0;
        Combatant.minAngles = null;
        Combatant.mapOffsetX = 0;
        Combatant.mapOffsetY = 0;
        Combatant.turnDone = false;
        Combatant.flashing = false;
        Combatant.flashFrame = 0;
        Combatant.spinOffset = 0;
        Combatant.spinFrame = 0;
        Combatant.armOffset = 0;
        Combatant.bobTick = 0;
        Combatant.bobOffset2 = 0;
        Combatant.cursorImage = null;
        Combatant.armImage = null;
        Combatant.legImage = null;
        Combatant.bodyImage = null;
        Combatant.injuredBodyImage = null;
        Combatant.khicauImage = null;
        Combatant.gunImage = null;
        Combatant.bombImage = null;
        Combatant.fan1Image = null;
        Combatant.fan2Image = null;
        Combatant.gunBigImage = null;
        Combatant.backFanImage = null;
        Combatant.frontFanImage = null;
        Combatant.injuredImage = null;
        Combatant.maImage = null;
        Combatant.ma2Image = null;
        Combatant.fireImage = null;
        Combatant.ufoImage = null;
        Combatant.ufoFireImage = null;
        Combatant.spiderImage = null;
        Combatant.blankImage = null;
        Combatant.sightImage = null;
        Combatant.bugGunImage = null;
        Combatant.bugBodyImage = null;
        Combatant.bugLegImage = null;
        Combatant.sprites = null;
        Combatant.showHpText = false;
        Combatant.showTrajectory = false;
        Combatant.showDebug = false;
        Combatant.trailStart = 0;
        Combatant.trailStep = 0;
    }
}
