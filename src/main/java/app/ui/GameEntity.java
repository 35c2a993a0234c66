/*
 * Models one projectile or thrown item as it follows a precomputed path of points, one point per
 * update call. The constructors reset every flag and pass to setup, which picks a sprite form and
 * behaviour flags from the type and the projectile mode, plays the launch effects, and for a few
 * types detonates or hides the entity at once. update moves to the next point, emits particles,
 * runs type-specific timers and ends the flight through onDestroy. onDestroy's long type dispatch
 * applies explosions, effects and follow-up weapons before removing the entity through
 * BattleScreen.projectiles.removeBullet. paint draws the chosen image form and, for type 49, grows
 * a two-segment beam whose steps come from the shared static deltaX and deltaY.
 */
package app.ui;

import java.io.IOException;
import java.util.Vector;

import app.ui.coreLG.GameCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameEntity {
    /**
     * Id handed to each Hazard created on impact, then incremented. cinitclone() starts it at 200
     * and clears() sets it to 0, so the numbering depends on which of the two ran last.
     */
    public static int nextId;

    public byte type;
    public static byte[] rawData;
    /**
     * Parallel coordinate arrays of the flight path, read by index; pathX needs at least one point
     * because setup reads index 0, and pathY must be at least as long as pathX because update
     * bounds the index by pathX.length only.
     */
    public short[] pathX;
    public short[] pathY;
    /**
     * Index of the point the next update takes; update raises it by one per call and stops at the
     * last index, but the field is public.
     */
    public int pathIndex;
    /**
     * Per-paint step of the type 49 beam, shared by every instance; update treats both being
     * non-zero as the signal to park at the second-last point, and clears() resets both to 0.
     */
    public static int deltaX;
    public static int deltaY;
    /**
     * Movement angle, written only for type 37 in update and compared there against -90, 270 and
     * 90 to choose the frame row.
     */
    public int angle;
    /**
     * Index into Player.players of the shooter; onDestroy moves that player for types 5 and 36,
     * starts the type 45 trail at them, and passes it to removeBullet.
     */
    private byte ownerIndex;
    /**
     * Set only for type 28 when its path index is found past the end; tickTimer then counts 20
     * updates before the delayed onDestroy.
     */
    private boolean timerActive;
    /**
     * Set when the entity stands exactly on Combatant.mapOffsetX and mapOffsetY; paint then
     * overlays a flash cell chosen by blinkFrame, which paint increments and wraps at 5, so it
     * cycles 1, 2, 3, 4, 0.
     */
    private boolean isBlinking;
    private int blinkFrame;
    /**
     * When true paint returns at once and draws nothing; setup sets it for type 36 under gun types
     * 13 and 14, where the current player travels in its place.
     */
    private boolean isDone;
    /**
     * Type 17 only: set when the swing timer reaches the force limit, so onDestroy starts a split;
     * resetFlags clears it when the flight ends off-screen or past its path.
     */
    private boolean isHeld;
    /**
     * Type 15 detonation request: it starts true, and update sets it again at phases 5 and 8, each
     * time consuming it with one onDestroy call.
     */
    private boolean explodeFlag;
    /**
     * False only for type 15, which has no sprite; paint then draws a vertical column whose width
     * shrinks as phase grows.
     */
    private boolean isVisible;
    /**
     * Update count of the invisible type 15 entity; combined with explodeFlag starting true, it
     * detonates at phases 1, 5 and 8 and is removed at phase 26.
     */
    private int phase;
    /**
     * Copy of the position taken only when the entity leaves the play area; passed to
     * removeBullet, and 0 until then since no constructor sets it.
     */
    private int prevX;
    private int prevY;
    /**
     * Current drawn position; update overwrites it from the path at the start of each call, so
     * per-call nudges such as updateFalling's last only until the next update.
     */
    private int posX;
    private int posY;
    /**
     * Frame strip drawer used by paint when spriteImage is null; its frameCount is the wrap point
     * for advanceFrame.
     */
    private RotatedSprite animator;
    /**
     * When true, update steps frameIndex forward through advanceFrame each call; isReverse steps
     * it backward, but is consulted only when this is false.
     */
    private boolean isAnimated;
    private boolean isReverse;
    /**
     * Frame index handed to the animator, or the rotation step when rotating is set; type 48 sets
     * it from its waypoint frames instead.
     */
    private int frameIndex;
    /**
     * When true, update recomputes frameDir from the current player's x on every call, so the
     * sprite keeps facing relative to that player.
     */
    private boolean orientsFrame;
    /**
     * Row or direction argument given to animator.draw: 0 or 2 from updateDirection, 0 or 3 for
     * type 37.
     */
    private int frameDir;
    /**
     * Image drawn unrotated when there is neither a sprite image nor an animator; for types 0 to 8
     * and 49 paint cuts one square cell out of it by variant.
     */
    private Image staticImage;
    /**
     * Single image drawn rotated by aimAngle; paint prefers it over the animator and staticImage.
     */
    private Image spriteImage;
    /**
     * Selects the frame cut from shared strips in setup and the cell drawn in paint; only the
     * second constructor sets it, and type 11 in mode 1 forces it back to 0.
     */
    private int variant;
    /**
     * When true, update derives aimAngle and frameIndex from the step between the previous and the
     * current point.
     */
    private boolean rotating;
    /**
     * Set for types 14 and 40; each update then calls spawnSwing to emit particle pairs along
     * BulletController.aimAngle.
     */
    private boolean isSpinning;
    /**
     * When true, update emits particle kind 8 under the entity on every tenth GameCanvas frame
     * tick; setup sets it only for type 19 in mode 1.
     */
    private boolean isHomingTarget;
    /**
     * Emits particle 19 near the entity each update outside game mode 2, plus one more near the
     * midpoint of any step of 10 or more pixels.
     */
    private boolean sparkles;
    /**
     * Routes through soundEffect with kind 1, so that particle appears on every fourth update.
     */
    private boolean flickers;
    /**
     * Emits particle 21 within 7 pixels of the entity each update, plus one near the midpoint of
     * any long step.
     */
    private boolean pulsing;
    /**
     * Routes through soundEffect with kind 0, so that particle appears on every fourth update.
     */
    private boolean hasTrail;
    /**
     * Counter used by soundEffect; each call adds one and emits on the fourth.
     */
    private int soundTick;
    /**
     * Emits particle 1 at the entity on every update; setup sets it for types 13, 34 and 57.
     */
    private boolean showsHalo;
    /**
     * Turning point of the type 49 beam together with sourceX: first the path point with the
     * smallest y, later the second-last path point while the beam waits.
     */
    private int sourceY;
    /**
     * Width in pixels of the type 49 beam, fixed at 10 by the constructors; paint draws that many
     * one-pixel lines per segment.
     */
    private int lineWidth;
    /**
     * Set once Language.fireAt reports true, so update stops calling it for this entity.
     */
    private boolean gridDone;
    /**
     * Type 26 only: set at the normal end of the path when shotCount is not 1, so onDestroy starts
     * a burst.
     */
    private boolean pendingFlag;
    /**
     * Type 49 update count while parked at the second-last point; every tenth such update wraps it
     * to 0 and sets animating.
     */
    private int hitCount;
    /**
     * False while the first beam segment grows from the path start to the turning point, true
     * while the second grows from there toward the target.
     */
    private boolean beamTurned;
    /**
     * End offset of the second beam segment from sourceX and sourceY; its y is subtracted, so it
     * runs in the opposite vertical direction to the first segment.
     */
    private int trailX;
    private int trailY;
    /**
     * Swing state for spawnSwing: direction flag, signed distance, call count within a half cycle,
     * and step size, which is 4 for the first call and 2 for all later ones.
     */
    private boolean swingDir;
    private int swingAmount;
    private int swingTick;
    private int swingStep;
    /**
     * Update counter reused by updateDrop, tickTimer, updateFalling and the swing types; each of
     * those runs for a different type, so no entity shares it between two of them.
     */
    private int timer;
    /**
     * Type 48 waypoints as Bounds points, filled by setPath; the first two constructors leave it
     * null.
     */
    private Vector waypoints;
    private int sourceX;
    /**
     * Colour read from the bullet frame in setup for type 49, used as the beam's edge colour
     * outside mode 1.
     */
    private int pixelSample;
    /**
     * Next waypoint that type 48 has to land on exactly.
     */
    private int waypointIndex;
    /**
     * Base frame for type 48, raised by 4 each time a waypoint is reached.
     */
    private int flightTicks;
    /**
     * Frame override for type 48 after a waypoint: pendingFrame plus pendingDir plus flightTicks
     * is shown while showingFrame holds, for three updates counted by frameTick.
     */
    private int pendingFrame;
    private int pendingDir;
    private int frameTick;
    private boolean showingFrame;
    /**
     * Type 49: set once the beam has waited ten updates; from then on paint draws and extends the
     * beam.
     */
    private boolean animating;
    /**
     * End offset of the first beam segment from the path start, grown by deltaX and deltaY on each
     * paint.
     */
    private int offsetX;
    private int offsetY;
    /**
     * Movement angle of the last step, used by paint to rotate spriteImage.
     */
    private int aimAngle;
    /**
     * Shared images loaded by cinitclone and set to null by clears; setup chooses among them by
     * type.
     */
    private static Image bombImage;
    private static Image bulletImage;
    private static Image grenadeImage;
    private static Image webImage;
    private static Image chuoiImage;
    private static Image flashImage;
    public static Image rocketImage;
    private static Image gaBullImage;
    private static Image goldEggImage;
    private static Image eggImage;
    private static Image mouseBullImage;
    private static Image meteorImage;
    private static Image missileImage;
    private static Image rubbleImage;
    private static Image spikeImage;
    private static Image spikeLargeImage;
    private static Image starImage;
    private static Image spearImage;
    private static Image bulletGenericImage;
    private static Image boomerangImage;
    public static Image gunIconImage;
    private static Image bigMissileImage;
    private static Image laserImage;
    private static Image acidImage;
    private static Image cannonImage;

    static {
        Static.regClass(18);
        // Loads the shared images once when the class is initialized; after clears() the same
        // method has to be called again to reload them.
        GameEntity.cinitclone();
    }

    /**
     * Fetches most images by name from one XorImageArchive, then loads two more directly; it also
     * resets rawData and sets nextId to 200.
     */
    public static void cinitclone() {
        XorImageArchive resources = new XorImageArchive("/item/item");
        GameEntity.bombImage = resources.getImage("bomb.png");
        GameEntity.bulletImage = resources.getImage("specialbullet.png");
        GameEntity.grenadeImage = resources.getImage("grenade.png");
        GameEntity.webImage = resources.getImage("web.png");
        GameEntity.chuoiImage = resources.getImage("chuoi2.png");
        GameEntity.gaBullImage = resources.getImage("gaBull2.png");
        GameEntity.rocketImage = resources.getImage("rocket2.png");
        GameEntity.goldEggImage = resources.getImage("trungvang.png");
        GameEntity.eggImage = resources.getImage("trung2.png");
        GameEntity.mouseBullImage = resources.getImage("chuotBull.png");
        GameEntity.meteorImage = resources.getImage("thienthach.png");
        GameEntity.bulletGenericImage = resources.getImage("dan.png");
        GameEntity.missileImage = resources.getImage("13Missile.png");
        GameEntity.rubbleImage = resources.getImage("khoang.png");
        GameEntity.spikeImage = resources.getImage("daodat.png");
        GameEntity.spikeLargeImage = resources.getImage("daodat2.png");
        GameEntity.starImage = resources.getImage("saobang.png");
        GameEntity.gunIconImage = resources.getImage("gunIcon.png");
        GameEntity.bigMissileImage = resources.getImage("bigMissile.png");
        GameEntity.laserImage = resources.getImage("laser.png");
        GameEntity.cannonImage = resources.getImage("cannon.png");
        GameEntity.spearImage = resources.getImage("chatlong.png");
        GameEntity.boomerangImage = resources.getImage("boomerang-big.png");
        // Both loads share one try, so if the first throws, the second is skipped and both fields
        // keep their old value, null on the first run; the exception is dropped.
        try {
            GameEntity.flashImage = Image.createImage("/effect/no.png");
            GameEntity.acidImage = Image.createImage("/item/axit.png");
        } catch (IOException _ex) {
        }
        GameEntity.rawData = null;
        GameEntity.nextId = 200;
    }

    /**
     * Resets every per-entity flag to its start value, then lets setup configure the entity;
     * variant stays 0, so frame 0 of each shared strip is used.
     */
    public GameEntity(byte type, short[] x, short[] y, byte owner) {
        this.isDone = false;
        this.frameIndex = 0;
        this.variant = 0;
        this.blinkFrame = 0;
        this.orientsFrame = false;
        this.isHomingTarget = false;
        this.hitCount = 0;
        this.swingDir = false;
        this.swingAmount = 0;
        this.swingTick = 0;
        this.swingStep = 4;
        this.timer = 0;
        this.waypointIndex = 0;
        this.flightTicks = 0;
        this.frameTick = 0;
        this.showingFrame = false;
        this.frameDir = 0;
        this.pendingFlag = false;
        this.isHeld = false;
        this.timerActive = false;
        this.isReverse = false;
        this.pathIndex = 0;
        this.isVisible = true;
        this.isAnimated = false;
        this.rotating = false;
        this.isSpinning = false;
        this.sparkles = false;
        this.pulsing = false;
        this.flickers = false;
        this.showsHalo = false;
        this.hasTrail = false;
        this.staticImage = null;
        this.spriteImage = null;
        this.explodeFlag = false;
        this.soundTick = 0;
        this.isBlinking = false;
        this.lineWidth = 10;
        this.setup(type, x, y, owner);
    }

    /**
     * Same reset as the plain constructor, but variant is assigned after the reset and before
     * setup, because setup reads it to cut frames from the shared strips.
     */
    public GameEntity(byte type, short[] x, short[] y, byte owner, int variant) {
        this.isDone = false;
        this.frameIndex = 0;
        this.variant = 0;
        this.blinkFrame = 0;
        this.orientsFrame = false;
        this.isHomingTarget = false;
        this.hitCount = 0;
        this.swingDir = false;
        this.swingAmount = 0;
        this.swingTick = 0;
        this.swingStep = 4;
        this.timer = 0;
        this.waypointIndex = 0;
        this.flightTicks = 0;
        this.frameTick = 0;
        this.showingFrame = false;
        this.frameDir = 0;
        this.pendingFlag = false;
        this.isHeld = false;
        this.timerActive = false;
        this.isReverse = false;
        this.pathIndex = 0;
        this.isVisible = true;
        this.isAnimated = false;
        this.rotating = false;
        this.isSpinning = false;
        this.sparkles = false;
        this.pulsing = false;
        this.flickers = false;
        this.showsHalo = false;
        this.hasTrail = false;
        this.staticImage = null;
        this.spriteImage = null;
        this.explodeFlag = false;
        this.soundTick = 0;
        this.isBlinking = false;
        this.lineWidth = 10;
        this.variant = variant;
        this.setup(type, x, y, owner);
    }

    /**
     * Builds the entity, then stores the waypoint arrays; type 48 must be built through here,
     * since update reads the waypoint list for that type and the other constructors leave it null.
     */
    public GameEntity(byte type, short[] x, short[] y, byte owner, short[] waypointX, short[] waypointY) {
        this.isDone = false;
        this.frameIndex = 0;
        this.variant = 0;
        this.blinkFrame = 0;
        this.orientsFrame = false;
        this.isHomingTarget = false;
        this.hitCount = 0;
        this.swingDir = false;
        this.swingAmount = 0;
        this.swingTick = 0;
        this.swingStep = 4;
        this.timer = 0;
        this.waypointIndex = 0;
        this.flightTicks = 0;
        this.frameTick = 0;
        this.showingFrame = false;
        this.frameDir = 0;
        this.pendingFlag = false;
        this.isHeld = false;
        this.timerActive = false;
        this.isReverse = false;
        this.pathIndex = 0;
        this.isVisible = true;
        this.isAnimated = false;
        this.rotating = false;
        this.isSpinning = false;
        this.sparkles = false;
        this.pulsing = false;
        this.flickers = false;
        this.showsHalo = false;
        this.hasTrail = false;
        this.staticImage = null;
        this.spriteImage = null;
        this.explodeFlag = false;
        this.soundTick = 0;
        this.isBlinking = false;
        this.lineWidth = 10;
        this.setup(type, x, y, owner);
        // setPath runs after setup so that type is already set when it decides whether to keep the
        // waypoints.
        this.setPath(waypointX, waypointY);
    }

    /**
     * Stores the path, starts at its first point, then sets image and flags by type, reading
     * BattleScreen.projectiles.mode for several types. Types with no case keep every image field
     * null and stay visible, so paint draws no body for them.
     */
    private void setup(byte type, short[] x, short[] y, byte owner) {
        this.type = type;
        this.ownerIndex = owner;
        this.pathX = x;
        this.pathY = y;
        this.posX = (int) x[0];
        this.posY = (int) y[0];
        this.spriteImage = null;
        switch (type) {
            case 0:
                // The mode checks are separate ifs, so a mode other than 0 or 1 leaves this type
                // with no image at all.
                if (BattleScreen.projectiles.mode == 0) {
                    this.staticImage = ItemBank.statusImages[0];
                    this.sparkles = true;
                    this.animator = null;
                }
                if (BattleScreen.projectiles.mode == 1) {
                    this.pulsing = true;
                    this.animator = new RotatedSprite(GameEntity.cannonImage, 14, 14);
                    this.isAnimated = true;
                    this.staticImage = null;
                }
                break;
            case 1:
                // extractFrame cuts the frame chosen by variant from the shared status strip;
                // rotating makes update pick the rotation step from the movement.
                this.spriteImage = GameCanvas.extractFrame(ItemBank.statusImages[1], this.variant);
                this.rotating = true;
                this.hasTrail = true;
                break;
            case 2:
                if (BattleScreen.projectiles.mode == 0) {
                    this.animator = new RotatedSprite(ItemBank.statusImages[2], 16, 16);
                    this.animator.frameCount = 2;
                    this.isAnimated = true;
                }
                if (BattleScreen.projectiles.mode == 1) {
                    this.animator = new RotatedSprite(ItemBank.statusImages[2], 16, 16);
                    this.animator.frameCount = 2;
                    this.isAnimated = true;
                }
                break;
            case 3:
                this.animator = new RotatedSprite(GameEntity.bombImage, 24, 24);
                this.isAnimated = true;
                this.flickers = true;
                break;
            case 16:
            case 4:
                this.animator = new RotatedSprite(GameEntity.bulletImage, 32, 32);
                this.hasTrail = true;
                this.isAnimated = true;
                break;
            case 5:
            case 36:
                // Types 5 and 36 get an animator but not isAnimated, so they stay on frame 0.
                this.animator = new RotatedSprite(GameEntity.bulletImage, 32, 32);
                // The trail is shown only when the current unit does not ride its jump (blocked:
                // gun types 13 and 14 travel with it).
                if (!Player.current().blocked) {
                    this.hasTrail = true;
                }
                break;
            case 6:
                this.animator = new RotatedSprite(ItemBank.statusImages[5], 20, 20);
                this.animator.frameCount = 4;
                this.isAnimated = true;
                break;
            case 31:
            case 7:
                // chooseAnimation picks forward or backward frame stepping from which side of the
                // current player the entity starts on.
                this.animator = new RotatedSprite(GameEntity.grenadeImage, 8);
                this.chooseAnimation();
                this.hasTrail = true;
                break;
            case 8:
            case 56:
                this.animator = new RotatedSprite(GameEntity.webImage, 12, 12);
                this.chooseAnimation();
                this.hasTrail = true;
                break;
            case 9:
                if (BattleScreen.projectiles.mode == 0) {
                    final Image image = GameCanvas.extractFrame(ItemBank.statusImages[3], this.variant);
                    this.animator = new RotatedSprite(image, 4);
                }
                if (BattleScreen.projectiles.mode == 1) {
                    this.animator = new RotatedSprite(GameEntity.chuoiImage, 4);
                }
                // updateDirection runs once here and orientsFrame stays false, so the facing is
                // fixed at launch.
                this.updateDirection();
                this.isAnimated = true;
                break;
            case 10:
                if (BattleScreen.projectiles.mode == 0) {
                    this.spriteImage = GameCanvas.extractFrame(ItemBank.statusImages[4], this.variant);
                    this.rotating = true;
                }
                if (BattleScreen.projectiles.mode == 1) {
                    this.spriteImage = GameCanvas.extractFrame(ItemBank.statusImages[4], this.variant);
                    this.rotating = true;
                    this.pulsing = true;
                }
                break;
            case 11:
                if (BattleScreen.projectiles.mode == 0) {
                    this.animator = new RotatedSprite(ItemBank.statusImages[5], 20, 20);
                    this.animator.frameCount = 4;
                    this.flickers = true;
                    this.isAnimated = true;
                }
                if (BattleScreen.projectiles.mode == 1) {
                    // Variant is forced to 0 so that paint's drawFrame call for type 11 uses cell
                    // 0 of this image.
                    this.variant = 0;
                    this.animator = new RotatedSprite(GameEntity.bulletGenericImage, 18, 18);
                    this.hasTrail = true;
                    this.isAnimated = true;
                }
                break;
            case 12:
                this.animator = new RotatedSprite(ItemBank.statusImages[5], 20, 20);
                this.animator.frameCount = 4;
                this.flickers = true;
                this.isAnimated = true;
                break;
            case 13:
                this.showsHalo = true;
                break;
            case 40:
            case 14:
                this.isSpinning = true;
                break;
            case 15:
                // Type 15 starts hidden with a pending detonation, so its first update calls
                // onDestroy straight away.
                this.explodeFlag = true;
                this.isVisible = false;
                break;
            case 18:
            case 17:
                if (BattleScreen.projectiles.mode == 0) {
                    final Image image = GameCanvas.extractFrame(ItemBank.statusImages[8], this.variant);
                    this.animator = new RotatedSprite(image, 8);
                }
                if (BattleScreen.projectiles.mode == 1) {
                    final Image image = GameCanvas.extractFrame(ItemBank.statusImages[8], this.variant);
                    this.animator = new RotatedSprite(image, 8);
                    this.pulsing = true;
                }
                // orientsFrame makes update re-aim frameDir at the current player on every call.
                this.isAnimated = true;
                this.orientsFrame = true;
                break;
            case 19:
                if (BattleScreen.projectiles.mode == 0) {
                    this.spriteImage = GameCanvas.extractFrame(ItemBank.statusImages[6], this.variant);
                }
                if (BattleScreen.projectiles.mode == 1) {
                    this.spriteImage = GameEntity.gaBullImage;
                    this.isHomingTarget = true;
                    this.sparkles = true;
                }
                this.rotating = true;
                break;
            case 21:
                if (BattleScreen.projectiles.mode == 0) {
                    final Image image = GameCanvas.extractFrame(ItemBank.statusImages[7], this.variant);
                    this.animator = new RotatedSprite(image, 4);
                    this.isAnimated = true;
                }
                if (BattleScreen.projectiles.mode == 1) {
                    this.animator = new RotatedSprite(GameEntity.boomerangImage, 4);
                    this.isAnimated = true;
                    this.pulsing = true;
                    break;
                }
                break;
            case 20:
                if (BattleScreen.projectiles.mode == 0) {
                    this.animator = new RotatedSprite(GameEntity.goldEggImage, 12, 11);
                }
                if (BattleScreen.projectiles.mode == 1) {
                    this.animator = new RotatedSprite(GameEntity.eggImage, 20, 20);
                }
                this.isAnimated = true;
                break;
            case 22:
                this.isAnimated = true;
                this.animator = new RotatedSprite(GameEntity.mouseBullImage, 25, 13);
                this.orientsFrame = true;
                break;
            case 23:
                this.animator = new RotatedSprite(GameEntity.starImage, 15, 15);
                this.isAnimated = true;
                this.rotating = true;
                break;
            case 24:
                this.animator = new RotatedSprite(GameEntity.meteorImage, 27, 28);
                this.isAnimated = true;
                break;
            case 25:
                this.animator = new RotatedSprite(GameEntity.spikeImage, 16, 16);
                this.isAnimated = true;
                break;
            case 27:
            case 33:
            case 26:
                this.spriteImage = GameEntity.rocketImage;
                this.rotating = true;
                this.hasTrail = true;
                break;
            case 28:
                this.animator = new RotatedSprite(GameEntity.missileImage, 23, 23);
                // update sets isAnimated and timerActive for type 28 only when it finds pathIndex
                // past the last point; at the normal path end it detonates like the other types.
                this.isAnimated = false;
                break;
            case 29:
                this.spriteImage = GameEntity.rocketImage;
                this.rotating = true;
                break;
            case 30:
                this.animator = new RotatedSprite(GameEntity.rubbleImage, 32, 32);
                this.isAnimated = true;
                break;
            case 41:
            case 32:
                this.staticImage = null;
                this.hasTrail = true;
                break;
            case 34:
                this.showsHalo = true;
                break;
            case 37:
                this.animator = new RotatedSprite(GameEntity.bigMissileImage, 18, 39);
                this.isAnimated = true;
                break;
            case 43:
                // Combatant.blankImage is drawn whole with drawImage, because 43 is outside the
                // types whose cell is cut by variant.
                this.staticImage = Combatant.blankImage;
                break;
            case 44:
                this.animator = new RotatedSprite(GameEntity.laserImage, 19, 19);
                this.rotating = true;
                break;
            case 47:
                this.animator = new RotatedSprite(GameEntity.acidImage, 15, 15);
                this.rotating = true;
                break;
            case 48:
                // No image is given here. paint() will call draw on this sprite, so
                // its drawing depends on how RotatedSprite handles a null image.
                this.animator = new RotatedSprite(null, 14, 14);
                break;
            case 49:
                new StringBuffer().append("[p] ID BULLET= ").append(this.variant);
                this.staticImage = ItemBank.statusImages[9];
                if (BattleScreen.gameMode == 0) {
                    this.sparkles = true;
                }
                // The beam colour is sampled from the bullet frame.
                final Image image2 = GameCanvas.extractFrame(this.staticImage, this.variant);
                final int width = image2.getWidth();
                final int height = image2.getHeight();
                final int[] data = new int[width * height];
                image2.getRGB(data, 0, width, 0, 0, width, height);
                // data is row-major with stride width, so index 5 is pixel (5, 0) when the frame
                // is at least six pixels wide; a frame with fewer than six pixels makes this read
                // fail.
                this.pixelSample = data[5];
                break;
            case 53:
            case 51:
                this.sparkles = true;
                break;
            case 52:
                this.animator = new RotatedSprite(GameEntity.spikeLargeImage, 24, 24);
                this.isAnimated = true;
                break;
            case 54:
                this.animator = new RotatedSprite(GameEntity.starImage, 15, 15);
                this.isAnimated = true;
                this.rotating = true;
                break;
            case 55:
                this.animator = new RotatedSprite(GameEntity.spearImage, 20, 20);
                this.isAnimated = true;
                this.staticImage = null;
                break;
            case 57:
                this.showsHalo = true;
                break;
        }
        // The beam's turning point starts as the path point with the smallest y, which is the
        // highest on screen because lcdui y grows downward.
        if (type == 49) {
            final int[] point = findLowestPoint(x, y);
            this.sourceX = point[0];
            this.sourceY = point[1];
        }
        // shakeType is cleared for every new entity. Types 31, 32 and 35 detonate at their start
        // point inside setup, so removeBullet runs before the constructor returns, and setup then
        // sets shakeType to 2 when the current player's gun type is not 15.
        Model.shakeType = 0;
        if (type == 31 || type == 32 || type == 35) {
            this.onDestroy();
            if (Player.current().gunType != 15) {
                Model.shakeType = 2;
            }
        }
        // Gun type 13 offsets the current player by (-5, 5) for every entity built; a type 36 shot
        // also sets the player's angle to 1, points targetX at the final path x and hides the
        // entity with isDone.
        if (Player.current().gunType == 13) {
            Player.current().extraX = -5;
            Player.current().extraY = 5;
            if (type == 36) {
                Player.current().angle = 1;
                Player.current().targetX = this.pathX[this.pathX.length - 1];
                this.isDone = true;
            }
        }
        // Gun type 14 pauses the current player during a type 36 shot; onDestroy clears paused and
        // stuck when the shot lands.
        if (Player.current().gunType == 14 && type == 36) {
            Player.current().targetX = this.pathX[this.pathX.length - 1];
            Player.current().paused = true;
            this.isDone = true;
        }
        // Launch effect at the first path point: an Effect in mode 1 except for types 11 and 18,
        // and particle 0 in any other mode except for types 42 and 47.
        if (BattleScreen.projectiles.mode == 1) {
            if (type != 11 && type != 18) {
                new Effect(this.pathX[0], this.pathY[0], (byte) 0);
            }
        } else {
            if (type != 42 && type != 47) {
                BattleScreen.particleSystem.emit(this.pathX[0], this.pathY[0], (byte) 0);
            }
        }
        // Type 45 raises GameCanvas.saving and restarts savingTicks from 0.
        if (type == 45) {
            GameCanvas.saving = true;
            GameCanvas.savingTicks = 0;
        }
        // Init.play(1) runs for every entity built, including those already detonated above.
        Init.play(1);
    }

    /**
     * Only type 48 keeps its waypoints; for other types the list stays empty and update never
     * reads it.
     */
    private void setPath(short[] x, short[] y) {
        this.waypoints = new Vector();
        if (this.type == 48) {
            for (int i = 0; i < x.length; i++) {
                this.waypoints.addElement(new Bounds(x[i], y[i]));
            }
        }
    }

    /**
     * Returns the first path point whose y equals the minimum y. Example: y = {50, 20, 30, 20}
     * gives a minimum of 20 and the point at index 1. An empty y array throws on y[0] before any
     * search.
     */
    private static int[] findLowestPoint(short[] x, short[] y) {
        short lowestY = y[0];
        for (int i = 1; i < y.length; i++) {
            if (y[i] < lowestY) {
                lowestY = y[i];
            }
        }
        for (int j = 0; j < y.length; j++) {
            if (y[j] == lowestY) {
                return new int[]{x[j], y[j]};
            }
        }
        return null;
    }

    /**
     * Translates a shop id into an entity type. Ids not listed (11 to 13, above 15 or negative)
     * fall through to type 0, the same as id 0; for example id 3 gives type 9 and id 10 gives type
     * 48.
     */
    public static byte mapType(byte shopId) {
        switch (shopId) {
            case 0:
                return (byte) 0;
            case 1:
                return (byte) 1;
            case 2:
                return (byte) 2;
            case 3:
                return (byte) 9;
            case 4:
                return (byte) 10;
            case 5:
                return (byte) 11;
            case 6:
                return (byte) 19;
            case 7:
                return (byte) 21;
            case 8:
                return (byte) 17;
            case 9:
                return (byte) 49;
            case 10:
                return (byte) 48;
            case 14:
                return (byte) 33;
            case 15:
                return (byte) 37;
        }
        return (byte) 0;
    }

    /**
     * frameDir becomes 0 when the entity is right of the current player, otherwise 2, equal x
     * included.
     */
    private void updateDirection() {
        if (this.posX > Player.current().posX) {
            this.frameDir = 0;
        } else {
            this.frameDir = 2;
        }
    }

    /**
     * Right of the current player means forward frame stepping each update, otherwise backward;
     * equal x counts as the backward side.
     */
    private void chooseAnimation() {
        if (this.posX > Player.current().posX) {
            this.isAnimated = true;
        } else {
            this.isReverse = true;
        }
    }

    /**
     * Emits a mirrored pair of particles on both sides of the entity along
     * BulletController.aimAngle, at a distance that swings back and forth. The first call steps by
     * 4 and later calls by 2, and the direction flips every third call: from 0 the amount goes -4,
     * -6, -8, then -6, -4, -2, then -4, -6, -8 again. idx 0 emits kind 7, any other idx kind 13;
     * idx 1 adds a second pair.
     */
    private void spawnSwing(final int idx) {
        if (this.swingDir) {
            this.swingAmount += this.swingStep;
        } else {
            this.swingAmount -= this.swingStep;
        }
        this.swingStep = 2;
        // >> 10 divides the trig product by 1024, rounding toward negative infinity for negative
        // values; the opposite point uses the negated offset.
        int swingHigh1X = this.posX + (MathUtil.cosine(BulletController.aimAngle) * this.swingAmount >> 10);
        int swingHigh1Y = this.posY - (MathUtil.sine(BulletController.aimAngle) * this.swingAmount >> 10);
        int swingHigh2X = this.posX - (MathUtil.cosine(BulletController.aimAngle) * this.swingAmount >> 10);
        int swingHigh2Y = this.posY + (MathUtil.sine(BulletController.aimAngle) * this.swingAmount >> 10);
        BattleScreen.particleSystem.emit(swingHigh1X, swingHigh1Y, idx != 0 ? (byte) 13 : 7);
        BattleScreen.particleSystem.emit(swingHigh2X, swingHigh2Y, idx != 0 ? (byte) 13 : 7);
        if (idx == 1) {
            // >> 9 divides by 512, so this outer pair sits twice as far from the entity as the
            // first pair.
            int swingLow1X = this.posX + (MathUtil.cosine(BulletController.aimAngle) * this.swingAmount >> 9);
            int swingLow1Y = this.posY - (MathUtil.sine(BulletController.aimAngle) * this.swingAmount >> 9);
            int swingLow2X = this.posX - (MathUtil.cosine(BulletController.aimAngle) * this.swingAmount >> 9);
            int swingLow2Y = this.posY + (MathUtil.sine(BulletController.aimAngle) * this.swingAmount >> 9);
            BattleScreen.particleSystem.emit(swingLow1X, swingLow1Y, (byte) 7);
            BattleScreen.particleSystem.emit(swingLow2X, swingLow2Y, (byte) 7);
        }
        ++this.swingTick;
        if (this.swingTick == 3) {
            this.swingTick = 0;
            this.swingDir = !this.swingDir;
        }
    }

    /**
     * Type 25 on each update: while its point is solid it throws debris and applies an explosion
     * there without ending; it is destroyed once x leaves 0 to Language.width, or y goes past
     * Language.height or under 100.
     */
    private void updateDrop() {
        ++this.timer;
        if (Language.isSolidAt(this.posX, this.posY)) {
            BattleScreen.particleSystem.emit(this.posX, this.posY, MathUtil.randomUpTo(4), MathUtil.randomRange(-8, -5), (byte) 2);
            BattleScreen.world.applyExplosion(this.posX, this.posY, this.type);
        }
        if (this.posX < 0 || this.posX > Language.width || this.posY > Language.height || this.posY < 100) {
            this.onDestroy();
        }
    }

    /**
     * Counts only once timerActive is set; the twentieth counted update resets the timer and
     * detonates through onDestroy.
     */
    private void tickTimer() {
        if (this.timerActive) {
            ++this.timer;
            if (this.timer == 20) {
                this.timer = 0;
                this.onDestroy();
            }
        }
    }

    /**
     * Type 30: drawn two pixels below its path point for this update; on solid ground it applies
     * an explosion 5 pixels above that and throws two debris particles to either side.
     */
    private void updateFalling() {
        this.posY += 2;
        if (Language.isSolidAt(this.posX, this.posY)) {
            BattleScreen.world.applyExplosion(this.posX, this.posY - 5, this.type);
            BattleScreen.particleSystem.emit(this.posX, this.posY, MathUtil.randomUpTo(5), MathUtil.randomUpTo(5), (byte) 2);
            BattleScreen.particleSystem.emit(this.posX, this.posY, -MathUtil.randomUpTo(5), MathUtil.randomUpTo(5), (byte) 2);
        }
        ++this.timer;
        if (this.timer == 0) {
            this.onDestroy();
        }
    }

    /**
     * Clears the follow-up state of types 26 and 17 and sets bulletCount back to 1, so a flight
     * that ends off-screen or past its path starts no burst or split.
     */
    private void resetFlags() {
        if (this.type == 26) {
            this.pendingFlag = false;
            BattleScreen.projectiles.bulletCount = 1;
        }
        if (this.type == 17) {
            this.isHeld = false;
            BattleScreen.projectiles.bulletCount = 1;
        }
    }

    /**
     * Advances one path point per call. The order matters: the position is read first so later
     * steps compare it with lastX and lastY, the type 49 wait can return before anything else,
     * per-type effects run in the middle, and the bounds test at the end either removes the entity
     * without impact or advances pathIndex, detonating at the last point.
     */
    public final void update() {
        // Previous point, used for step direction, rotation and midpoint particles; on the first
        // call it equals the start point, so the step is zero.
        int lastX = this.posX;
        int lastY = this.posY;
        this.posX = this.pathX[this.pathIndex];
        this.posY = this.pathY[this.pathIndex];
        // With both shared deltas non-zero, type 49 parks at its second-last point: each call
        // there updates the turning point, counts toward starting the beam in paint, and returns
        // before pathIndex advances, so only paint's onDestroy ends it. With either delta zero it
        // is destroyed on reaching the last point.
        if (this.type == 49) {
            if (GameEntity.deltaX != 0 && GameEntity.deltaY != 0) {
                if (this.pathIndex == this.pathX.length - 2) {
                    this.sourceX = this.pathX[this.pathIndex];
                    this.sourceY = this.pathY[this.pathIndex];
                    // A turning point outside the screen width ends the beam at once.
                    if (this.sourceX < 0 || this.sourceX > Language.width) {
                        this.onDestroy();
                    }
                    ++this.hitCount;
                    if (this.hitCount == 10) {
                        this.hitCount = 0;
                        this.animating = true;
                    }
                    return;
                }
            } else {
                if (this.pathIndex == this.pathX.length - 1) {
                    this.onDestroy();
                    return;
                }
            }
        }
        if (BattleScreen.gameMode != 2 && this.sparkles) {
            BattleScreen.particleSystem.emit(this.posX + MathUtil.randomRange(-3, 3), this.posY + MathUtil.randomRange(-3, 3), (byte) 19);
        }
        if (this.type == 36) {
            // pathIndex is held at 1 or more so that index - 1 is valid; a blocked current player
            // is placed on the previous point, one step behind the shot.
            if (this.pathIndex <= 0) {
                this.pathIndex = 1;
            }
            if (Player.current().blocked) {
                Player.current().posX = this.pathX[this.pathIndex - 1];
                Player.current().posY = this.pathY[this.pathIndex - 1];
            }
        }
        // update itself stops pathIndex at the last index, so this runs only if the public field
        // was moved past the end; the index is clamped and every type but 28 detonates, while 28
        // starts its 20-update timer instead.
        if (this.pathIndex > this.pathX.length - 1) {
            this.pathIndex = this.pathX.length - 1;
            if (this.type == 27) {
                new Effect(this.posX, this.posY, (byte) 0);
            }
            this.resetFlags();
            this.posX = this.pathX[this.pathIndex];
            this.posY = this.pathY[this.pathIndex];
            if (this.type != 28) {
                this.onDestroy();
            }
            if (this.type == 28) {
                this.timerActive = true;
                this.isAnimated = true;
            }
        }
        if (this.hasTrail) {
            this.soundEffect((byte) 0);
        }
        if (this.flickers) {
            this.soundEffect((byte) 1);
        }
        if (this.pulsing) {
            BattleScreen.particleSystem.emit(this.posX + MathUtil.randomRange(-7, 7), this.posY + MathUtil.randomRange(-7, 7), (byte) 21);
        }
        // An exact match with Combatant.mapOffsetX and mapOffsetY spawns an Effect and starts
        // paint's flash overlay.
        if (this.posX == Combatant.mapOffsetX && this.posY == Combatant.mapOffsetY) {
            new Effect(this.posX, this.posY, (byte) 0);
            this.isBlinking = true;
        }
        // Type 48 reacts only when a path point lands exactly on the current waypoint; a waypoint
        // passed between path points is never matched, and all later waypoints wait behind it.
        if (this.type == 48 && this.waypointIndex < this.waypoints.size()) {
            final Bounds target = (Bounds) this.waypoints.elementAt(this.waypointIndex);
            final int targetX = target.x;
            final int targetY = target.y;
            // Physics.directionTo results 0 and 1 map to frame offset 3, all others to 1.
            int direction = Physics.directionTo(lastX, lastY, this.posX, this.posY);
            if (direction == 0 || direction == 1) {
                direction = 3;
            } else {
                direction = 1;
            }
            // Example: the first waypoint reached while moving in direction 0 raises flightTicks
            // to 4 and shows frame 0 + 3 + 4 = 7 for three updates, then frame 4.
            if (this.posX == targetX && this.posY == targetY) {
                this.pendingFrame = 0;
                this.pendingDir = direction;
                this.showingFrame = true;
                ++this.waypointIndex;
                this.flightTicks += 4;
            }
        }
        if (this.showingFrame) {
            this.frameIndex = this.pendingFrame + this.pendingDir + this.flightTicks;
            ++this.frameTick;
            if (this.frameTick == 3) {
                this.frameTick = 0;
                this.showingFrame = false;
                this.frameIndex = this.flightTicks;
            }
        }
        // Steps of 10 or more pixels on either axis get an extra sparkle at the midpoint so the
        // trail shows no gap.
        if (this.sparkles && (Math.abs(this.posX - lastX) >= 10 || Math.abs(this.posY - lastY) >= 10)) {
            BattleScreen.particleSystem.emit((this.posX + lastX) / 2 + MathUtil.randomRange(-3, 3), (this.posY + lastY) / 2 + MathUtil.randomRange(-3, 3), (byte) 19);
        }
        if (this.isHomingTarget && GameCanvas.frameTick % 10 == 0) {
            BattleScreen.particleSystem.emit(this.posX, this.posY, MathUtil.randomUpTo(4), MathUtil.randomRange(-8, -5), (byte) 8);
        }
        if (this.pulsing) {
            // The random offsets are drawn on every update but used only on a long step.
            final int randomX = MathUtil.randomRange(-7, 7);
            final int randomY = MathUtil.randomRange(-7, 7);
            if (Math.abs(this.posX - lastX) >= 10 || Math.abs(this.posY - lastY) >= 10) {
                BattleScreen.particleSystem.emit((this.posX + lastX) / 2 + randomX, (this.posY + lastY) / 2 + randomY, (byte) 21);
            }
        }
        // Types 17 and 19 count updates. Only with more than one shot, and only on the update
        // where the count equals forceLimit: type 17 marks itself held, adds 3 to bulletCount and
        // detonates, so onDestroy starts a split, while type 19 starts a drop at its position and
        // keeps flying.
        if (isSwingType(this.type)) {
            ++this.timer;
            if (BulletController.shotCount > 1) {
                if (this.timer == BattleScreen.projectiles.forceLimit && this.type == 17) {
                    this.isHeld = true;
                    BattleScreen.projectiles.bulletCount += 3;
                    this.onDestroy();
                }
                if (this.timer == BattleScreen.projectiles.forceLimit && this.type == 19) {
                    BulletController.startDrop(this.posX, this.posY);
                }
            }
        }
        if (this.isSpinning) {
            if (this.type == 14) {
                this.spawnSwing(0);
            }
            if (this.type == 40) {
                this.spawnSwing(1);
            }
        }
        if (this.type == 25) {
            this.updateDrop();
        }
        // Type 52 explodes on solid ground on every update it stands there, without ending its
        // flight.
        if (this.type == 52) {
            if (Language.isSolidAt(this.posX, this.posY)) {
                BattleScreen.particleSystem.emit(this.posX, this.posY, MathUtil.randomUpTo(4), MathUtil.randomRange(-8, -5), (byte) 2);
                new Effect(this.posX, this.posY, (byte) 0);
                BattleScreen.world.applyExplosion(this.posX, this.posY, this.type);
            }
        }
        if (this.type == 28) {
            this.tickTimer();
        }
        if (this.type == 30) {
            this.updateFalling();
        }
        if (this.showsHalo) {
            BattleScreen.particleSystem.emit(this.posX, this.posY, (byte) 1);
        }
        // frameIndex is angle times 2 over 45, sixteen steps per full turn, so 45 degrees give
        // frame 2 and 180 give frame 8; type 44 folds frames above 7 back as 15 minus the index,
        // so 225 degrees give 10, then 5.
        if (this.rotating) {
            final int deltaX = this.posX - lastX;
            final int deltaY = this.posY - lastY;
            final int newAngle = MathUtil.angle(deltaX, deltaY);
            this.frameIndex = (newAngle << 1) / 45;
            this.aimAngle = newAngle;
            if (this.type == 44 && this.frameIndex > 7) {
                this.frameIndex = 15 - this.frameIndex;
            }
        }
        if (this.orientsFrame) {
            this.updateDirection();
        }
        if (this.isAnimated) {
            if (this.type == 37) {
                this.angle = MathUtil.angle(this.posX - lastX, this.posY - lastY);
                // Type 37 picks frame row 0 for angle -90 or 270 and row 3 for 90, with an exhaust
                // particle every second frame tick, 15 pixels lower or higher on screen; any other
                // angle keeps the previous row.
                if (this.angle == -90 || this.angle == 270) {
                    this.frameDir = 0;
                    if (GameCanvas.frameTick % 2 == 0) {
                        BattleScreen.particleSystem.emit(this.posX, this.posY + 15, (byte) 15);
                    }
                }
                if (this.angle == 90) {
                    this.frameDir = 3;
                    if (GameCanvas.frameTick % 2 == 0) {
                        BattleScreen.particleSystem.emit(this.posX, this.posY - 15, (byte) 15);
                    }
                }
            }
            this.advanceFrame(false);
        } else {
            if (this.isReverse) {
                this.advanceFrame(true);
            }
        }
        // Type 4 in game mode 0 keeps BattleScreen.fogActive on each update; the off-screen branch
        // below is the only place in this class that clears it.
        if (this.type == 4 && BattleScreen.gameMode == 0) {
            BattleScreen.fogActive = true;
        }
        if (this.type == 54 || this.type == 23) {
            BattleScreen.particleSystem.emit(this.posX - MathUtil.randomUpTo(5), this.posY - MathUtil.randomUpTo(5), (byte) 11);
            BattleScreen.particleSystem.emit(this.posX + MathUtil.randomUpTo(5), this.posY + MathUtil.randomUpTo(5), (byte) 11);
            BattleScreen.particleSystem.emit(this.posX + MathUtil.randomUpTo(5), this.posY - MathUtil.randomUpTo(5), (byte) 11);
        }
        // Trace: the flag starts true, so update 1 detonates; updates 5 and 8 set it again and
        // detonate; update 26 removes the entity with the impact flag set. onDestroy never removes
        // type 15, so this and leaving the play area are its only exits.
        if (this.type == 15) {
            if (!this.isVisible) {
                ++this.phase;
                if (this.phase == 26) {
                    BattleScreen.projectiles.removeBullet(this, true, this.posX, this.posY, this.prevX, this.prevY, this.ownerIndex);
                    return;
                }
                if (this.phase == 5 || this.phase == 8) {
                    this.explodeFlag = true;
                }
            }
            if (this.explodeFlag) {
                this.explodeFlag = false;
                this.onDestroy();
            }
        }
        // Language.fireAt is tried each update until it returns true, with argument 1 for type 0
        // and 0 for every other type.
        if (Language.hasTrigger && !this.gridDone) {
            final int terrainType = (this.type == 0) ? 1 : 0;
            if (Language.fireAt(this.posX, this.posY, (byte) terrainType)) {
                this.gridDone = true;
            }
        }
        // Removal margin: the entity may go 64 pixels past either side, 500 for type 19, and 100
        // below the map, with no top limit. Example with width 240: a type 0 entity is removed at
        // x 305, a type 19 one at x 741.
        short margin = 64;
        if (this.type == 19) {
            margin = 500;
        }
        if (this.posX < -margin || this.posX > Language.width + margin || this.posY > Language.height + 100) {
            if (BattleScreen.fogActive) {
                BattleScreen.fogActive = false;
            }
            // Leaving the area removes the entity through removeBullet with false, where onDestroy
            // passes true, and no impact effects run; prevX and prevY record the exit point.
            this.prevX = this.posX;
            this.prevY = this.posY;
            this.resetFlags();
            BattleScreen.projectiles.removeBullet(this, false, this.posX, this.posY, this.prevX, this.prevY, this.ownerIndex);
        } else {
            // At the last point type 26 decides its burst: with a shotCount other than 1 it sets
            // pendingFlag and bulletCount 4, otherwise bulletCount 1; every type then detonates.
            if (this.pathIndex < this.pathX.length - 1) {
                ++this.pathIndex;
            } else {
                if (this.type == 26) {
                    if (BulletController.shotCount != 1) {
                        this.pendingFlag = true;
                        BattleScreen.projectiles.bulletCount = 4;
                    } else {
                        BattleScreen.projectiles.bulletCount = 1;
                    }
                }
                this.onDestroy();
            }
        }
    }

    /**
     * Ends a flight. It first lets the first player whose box holds the impact react, then runs
     * one branch of a long type dispatch, where earlier tests win, to apply explosions, effects,
     * overlays and follow-up weapons, and finally removes the entity unless it is type 15.
     */
    private void onDestroy() {
        if (this.type == 6 || this.type == 5 || this.type == 22 || this.type == 30) {
            // These types skip the reaction of a nearby player.
        } else {
            // Only the first player in array order whose 34 by 34 box contains the impact reacts;
            // the box's left edge is 17 pixels left of the player and its top 29 pixels above, and
            // setAction gets 0 when facing is 0, otherwise 2.
            for (int i = 0; i < Player.players.length; ++i) {
                if (Player.players[i] != null) {
                    final int hitLeft = Player.players[i].posX - 12 - 5;
                    final int hitTop = Player.players[i].posY - 24 - 5;
                    if (MathUtil.rectContains(this.posX, this.posY, hitLeft, hitTop, 34, 34)) {
                        Player.players[i].setAction((Player.players[i].facing == 0) ? 0 : 2);
                        break;
                    }
                }
            }
        }
        // Types 34, 4, 14, 13, 23, 16, 17, 26, 28 and 30 each have their own branch and skip the
        // default chain and Init.play(0); of these only 17 and 26 apply an explosion, 17 splitting
        // only when held and 26 bursting only with pendingFlag set.
        if (this.type == 34) {
            new Effect(this.posX, this.posY, (byte) 1);
        } else if (this.type == 4) {
            BulletController.startPlane(this.posX, this.posY);
        } else if (this.type == 14) {
            BulletController.startLaser(this.posX, this.posY);
        } else if (this.type == 13) {
            BulletController.addEffect(this.posX, this.posY);
        } else if (this.type == 23) {
            BulletController.startSpread();
        } else if (this.type == 16) {
            new Effect(this.posX, this.posY, (byte) 0);
            BattleScreen.projectiles.startRain(this.posX, this.posY);
        } else if (this.type == 17) {
            if (this.isHeld) {
                BattleScreen.projectiles.startSplit(this.posX, this.posY);
            }
            new Effect(this.posX, this.posY, (byte) 0);
            BattleScreen.world.applyExplosion(this.posX, this.posY, this.type);
        } else if (this.type == 26) {
            if (this.pendingFlag) {
                BulletController.startBurst();
            }
            new Effect(this.posX, this.posY, (byte) 0);
            BattleScreen.world.applyExplosion(this.posX, this.posY, this.type);
        } else if (this.type == 28) {
            BulletController.startCluster();
            new Effect(this.posX, this.posY, (byte) 0);
        } else if (this.type == 30) {
            new Effect(this.posX, this.posY, (byte) 1);
        } else if (this.type == 5 || this.type == 36) {
            Player.setPosition(this.ownerIndex, (short) this.posX, (short) this.posY);
            Player.players[this.ownerIndex].landed = true;
            Player.players[this.ownerIndex].falling = false;
            if (!Player.current().blocked) {
                new Effect(this.posX, this.posY, (byte) 1);
            } else {
                if (Player.current().gunType == 13) {
                    Player.current().angle = 0;
                    Player.current().extraY = 8;
                    BattleScreen.particleSystem.emit(this.posX, this.posY, MathUtil.randomUpTo(4), MathUtil.randomRange(-8, -5), (byte) 3);
                    BattleScreen.particleSystem.emit(this.posX, this.posY, MathUtil.randomUpTo(3), MathUtil.randomRange(-8, -4), (byte) 3);
                    BattleScreen.particleSystem.emit(this.posX, this.posY, MathUtil.randomUpTo(2), MathUtil.randomRange(-8, -4), (byte) 3);
                }
                if (Player.current().gunType == 14) {
                    Player.current().stuck = false;
                    Player.current().paused = false;
                }
            }
        } else {
            if (this.type == 8 || this.type == 56) {
                // Types 8 and 56 leave a Hazard whose corner is 21 pixels left of and 20 above the
                // impact, taking the next id.
                Language.addEntry(new Hazard(GameEntity.nextId++, this.posX - 21, this.posY - 20, Hazard.defaultKind, true));
                new Effect(this.posX, this.posY, (byte) 1);
            } else {
                if (this.type == 57) {
                    new Effect(this.posX, this.posY, (byte) 1);
                } else {
                    if (this.type == 53) {
                        // Type 53 leaves no impact effect.
                    } else {
                        if (this.type == 47) {
                            new Effect(this.posX, this.posY, (byte) 10);
                            BattleScreen.world.applyExplosion(this.posX, this.posY, this.type);
                        } else {
                            // Every type reaching here applies an explosion; maxPart then bounds
                            // the random draw that picks debris kind 2 or 3, a zero draw giving 3,
                            // and the loop throws two mirrored pairs, four particles in all, of
                            // kind 8 for type 19.
                            BattleScreen.world.applyExplosion(this.posX, this.posY, this.type);
                            int maxPart = 3;
                            if (this.type == 0 || this.type == 7 || this.type == 3 || this.type == 31 || this.type == 32) {
                                if (this.type == 31 || this.type == 32) {
                                    // Types 31 and 32 also hide the current player.
                                    Player.current().visible = false;
                                }
                                maxPart = 2;
                            }
                            // Type 31 gets a row of three effects 30 pixels apart, the outer two 5
                            // pixels lower, with matching particles and debris.
                            if (this.type == 31) {
                                new Effect(this.posX - 30, this.posY + 5, (byte) 0);
                                new Effect(this.posX, this.posY, (byte) 0);
                                new Effect(this.posX + 30, this.posY + 5, (byte) 0);
                                BattleScreen.particleSystem.emit(this.posX - 30, this.posY + 5, (byte) 4);
                                BattleScreen.particleSystem.emit(this.posX, this.posY, (byte) 4);
                                BattleScreen.particleSystem.emit(this.posX + 30, this.posY + 5, (byte) 4);
                                BattleScreen.particleSystem.emit(this.posX, this.posY, MathUtil.randomUpTo(4), MathUtil.randomRange(-8, -5), (byte) 3);
                                BattleScreen.particleSystem.emit(this.posX, this.posY, MathUtil.randomUpTo(3), MathUtil.randomRange(-8, -4), (byte) 3);
                                BattleScreen.particleSystem.emit(this.posX, this.posY, MathUtil.randomUpTo(2), MathUtil.randomRange(-8, -4), (byte) 3);
                            }
                            for (int j = 0; j < 2; ++j) {
                                final byte effectType = (MathUtil.randomUpTo(maxPart) > 0) ? (byte) 2 : 3;
                                byte effectId = effectType;
                                if (this.type == 19) {
                                    effectId = 8;
                                }
                                BattleScreen.particleSystem.emit(this.posX, this.posY, Math.abs(MathUtil.randomUpTo(4)), -MathUtil.randomRange(8, 10), effectId);
                                BattleScreen.particleSystem.emit(this.posX, this.posY, -Math.abs(MathUtil.randomUpTo(4)), -MathUtil.randomRange(8, 10), effectId);
                            }
                            if (this.type == 3) {
                                new Effect(this.posX - 30, this.posY + 5, (byte) 0);
                                new Effect(this.posX, this.posY, (byte) 0);
                                new Effect(this.posX + 30, this.posY + 5, (byte) 0);
                                BattleScreen.particleSystem.emit(this.posX - 30, this.posY + 5, (byte) 4);
                                BattleScreen.particleSystem.emit(this.posX, this.posY, (byte) 4);
                                BattleScreen.particleSystem.emit(this.posX + 30, this.posY + 5, (byte) 4);
                            } else {
                                if (this.type == 15) {
                                    new Effect(this.posX, this.posY + 20, (byte) 0);
                                    BattleScreen.particleSystem.emit(this.posX, this.posY, (byte) 4);
                                } else {
                                    if (this.type == 13) {
                                        // Type 13 adds no impact effect here.
                                    } else {
                                        if (this.type == 19) {
                                            BattleScreen.particleSystem.emit(this.posX, this.posY, MathUtil.randomUpTo(4), MathUtil.randomRange(-8, -5), (byte) 10);
                                        } else {
                                            if (this.type == 22) {
                                                new Effect(this.posX - 30, this.posY + 5, (byte) 0);
                                                new Effect(this.posX, this.posY, (byte) 0);
                                                new Effect(this.posX + 30, this.posY + 5, (byte) 0);
                                                BattleScreen.particleSystem.emit(this.posX, this.posY, MathUtil.randomUpTo(4), MathUtil.randomRange(-8, -5), (byte) 9);
                                            } else {
                                                // Type 35 adds two effects 15 pixels to either side
                                                // and 15 lower, unless the current player's gun type
                                                // is 15.
                                                if (this.type == 35) {
                                                    if (Player.current().gunType != 15) {
                                                        new Effect(this.posX - 15, this.posY + 15, (byte) 0);
                                                        new Effect(this.posX + 15, this.posY + 15, (byte) 0);
                                                    }
                                                } else {
                                                    // Types 37, 40, 54, 50 and 55 each set a
                                                    // BattleScreen overlay flag and its position; type
                                                    // 50 also shakes the screen.
                                                    if (this.type == 37) {
                                                        BattleScreen.explosionActive = true;
                                                        BattleScreen.impactX = this.posX;
                                                        BattleScreen.impactY = this.posY;
                                                    } else {
                                                        if (this.type == 40) {
                                                            BattleScreen.flashActive = true;
                                                            BattleScreen.flashX = this.posX;
                                                            BattleScreen.flashY = this.posY;
                                                        } else {
                                                            if (this.type == 54) {
                                                                BattleScreen.blastActive = true;
                                                                BattleScreen.blastX = this.posX;
                                                                BattleScreen.blastY = this.posY;
                                                            } else {
                                                                if (this.type == 50) {
                                                                    BattleScreen.smokeActive = true;
                                                                    BattleScreen.smokeX = this.posX;
                                                                    BattleScreen.smokeY = this.posY;
                                                                    Model.shakeType = 2;
                                                                } else {
                                                                    if (this.type == 55) {
                                                                        BattleScreen.fireActive = true;
                                                                        BattleScreen.fireX = this.posX;
                                                                        BattleScreen.fireY = this.posY;
                                                                    } else {
                                                                        if (this.type == 55) {
                                                                            new Effect(this.posX, this.posY, (byte) 15);
                                                                        } else {
                                                                            if (this.type == 54) {
                                                                                new Effect(this.posX, this.posY, (byte) 14);
                                                                            } else {
                                                                                // Type 42 queues a Bounds from every present player
                                                                                // with gun type 16 and state other than 5 to the
                                                                                // impact point, then flags the queue as pending.
                                                                                if (this.type == 42) {
                                                                                    for (int k = 0; k < Player.players.length; ++k) {
                                                                                        final Combatant p = Player.players[k];
                                                                                        if (p != null && p.gunType == 16 && p.state != 5) {
                                                                                            BulletController.holes.addElement(new Bounds(p.posX, p.posY, this.posX, this.posY));
                                                                                        }
                                                                                    }
                                                                                    BulletController.holesPending = true;
                                                                                } else {
                                                                                    // Type 45 adds a trail from its owner to the impact
                                                                                    // and reuses the flash overlay.
                                                                                    if (this.type == 45) {
                                                                                        BattleScreen.particleSystem.addTrail(Player.players[this.ownerIndex].posX, Player.players[this.ownerIndex].posY, this.posX, this.posY, 0);
                                                                                        BattleScreen.flashActive = true;
                                                                                        BattleScreen.flashX = this.posX;
                                                                                        BattleScreen.flashY = this.posY;
                                                                                    } else {
                                                                                        if (this.type == 43) {
                                                                                            new Effect(this.posX, this.posY, (byte) 7);
                                                                                        } else {
                                                                                            if (this.type == 44) {
                                                                                                new Effect(this.posX, this.posY, (byte) 9);
                                                                                            } else {
                                                                                                if (this.type == 48) {
                                                                                                    new Effect(this.posX, this.posY, (byte) 7);
                                                                                                } else {
                                                                                                    if (this.type == 51) {
                                                                                                        new Effect(this.posX, this.posY, (byte) 12);
                                                                                                    } else {
                                                                                                        if (this.type != 53) {
                                                                                                            // Remaining types: in mode 0 type 49 gets effect 9
                                                                                                            // and the rest effect 0 with particle 4; in any
                                                                                                            // other mode the effect depends on type and the
                                                                                                            // screen always shakes afterwards.
                                                                                                            if (BattleScreen.projectiles.mode == 0) {
                                                                                                                if (this.type == 49) {
                                                                                                                    new Effect(this.posX, this.posY, (byte) 9);
                                                                                                                } else {
                                                                                                                    new Effect(this.posX, this.posY, (byte) 0);
                                                                                                                    BattleScreen.particleSystem.emit(this.posX, this.posY, (byte) 4);
                                                                                                                }
                                                                                                            } else {
                                                                                                                if (this.type == 0) {
                                                                                                                    new Effect(this.posX, this.posY, (byte) 0);
                                                                                                                    // Mode 1 type 0 gets three effects in a row, 35
                                                                                                                    // pixels apart.
                                                                                                                    new Effect(this.posX - 35, this.posY, (byte) 0);
                                                                                                                    new Effect(this.posX + 35, this.posY, (byte) 0);
                                                                                                                } else {
                                                                                                                    if (this.type == 10) {
                                                                                                                        new Effect(this.posX, this.posY, (byte) 7);
                                                                                                                    } else {
                                                                                                                        if (this.type == 49) {
                                                                                                                            for (int l = 0; l < 3; ++l) {
                                                                                                                                // Type 49 in mode 1 queues three strikes from random
                                                                                                                                // x along the top edge, shifted by Model.cameraX, all
                                                                                                                                // aimed at the impact point.
                                                                                                                                BulletController.holes.addElement(new Bounds(MathUtil.randomRange(Model.cameraX, GameCanvas.screenWidth + Model.cameraX), 0, this.posX, this.posY));
                                                                                                                            }
                                                                                                                            BulletController.holesPending = true;
                                                                                                                            new Effect(this.posX, this.posY, (byte) 0);
                                                                                                                        } else {
                                                                                                                            if (this.type == 20 || this.type == 9) {
                                                                                                                                new Effect(this.posX, this.posY, (byte) 7);
                                                                                                                            } else {
                                                                                                                                new Effect(this.posX, this.posY, (byte) 0);
                                                                                                                                BattleScreen.particleSystem.emit(this.posX, this.posY, (byte) 4);
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                                Model.shakeType = 2;
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Init.play(0) runs for every type that reached the default chain, but
                            // not for 47, 53, 57, 8, 56 or the earlier dispatch branches.
                            Init.play(0);
                        }
                    }
                }
            }
        }
        // Type 15 is removed only by its own phase count in update, so its repeated detonations
        // keep it alive.
        if (this.type != 15) {
            BattleScreen.projectiles.removeBullet(this, true, this.posX, this.posY, this.prevX, this.prevY, this.ownerIndex);
        }
        // Combatant.gunFired is consumed here: positions are synced once and the flag cleared.
        if (Combatant.gunFired) {
            Player.syncPositions();
            Combatant.gunFired = false;
        }
    }

    /**
     * True for types 4, 14, 16, 23 and 28. Example: 28 passes the first test, sets false, fails
     * the inner test and falls through to true; 7 returns false from the inner test; 4 skips
     * straight to true.
     */
    public static boolean isAimedType(final int type) {
        boolean isAimed;
        if (type != 4 && type != 14 && type != 16 && type != 23) {
            isAimed = false;
            if (type != 28) {
                return isAimed;
            }
        }
        isAimed = true;
        return isAimed;
    }

    /**
     * True only for 17 and 19, the types whose update timer is checked against forceLimit.
     */
    public static boolean isSwingType(final int type) {
        boolean isSwing = false;
        if (type == 17 || type == 19) {
            isSwing = true;
        }
        return isSwing;
    }

    /**
     * Forward: types 3, 4 and 20 ignore their own count and show frame 0 or 1 from
     * BattleScreen.tickCounter, changing every two ticks (ticks 0 and 1 give 0, 2 and 3 give 1);
     * type 55 steps on even GameCanvas frame ticks only; others step every call. Reaching
     * frameCount wraps to 0.
     */
    private void advanceFrame(final boolean reverse) {
        if (!reverse) {
            if (this.type == 3) {
                this.frameIndex = BattleScreen.tickCounter / 2 % 2;
            } else {
                if (this.type == 4) {
                    this.frameIndex = BattleScreen.tickCounter / 2 % 2;
                } else {
                    if (this.type == 20) {
                        this.frameIndex = BattleScreen.tickCounter / 2 % 2;
                    } else {
                        if (this.type != 55 || GameCanvas.frameTick % 2 == 0) {
                            ++this.frameIndex;
                        }
                    }
                }
            }
            if (this.frameIndex == this.animator.frameCount) {
                this.frameIndex = 0;
            }
        } else {
            // Backward: an index below zero wraps to the last frame; type 4 follows the tick
            // counter instead of stepping.
            if (this.frameIndex < 0) {
                this.frameIndex = this.animator.frameCount - 1;
            } else {
                if (this.type == 4) {
                    this.frameIndex = BattleScreen.tickCounter / 2 % 2;
                } else {
                    --this.frameIndex;
                }
            }
        }
    }

    /**
     * Emits the given particle kind at the entity on every fourth call: soundTick goes 1, 2, 3,
     * then 4 emits and resets to 0.
     */
    private void soundEffect(final byte effectType) {
        ++this.soundTick;
        if (this.soundTick > 3) {
            BattleScreen.particleSystem.emit(this.posX, this.posY, effectType);
            this.soundTick = 0;
        }
    }

    /**
     * Draws in layers: the flash overlay first, then one body chosen in the order spriteImage,
     * animator, staticImage, type 15 column, and last the type 49 beam, which also advances the
     * beam and may end the entity.
     */
    public final void paint(final Graphics g) {
        if (this.isDone) {
            return;
        }
        if (this.type == 31) {
            // Type 31 draws nothing.
        } else {
            if (this.isBlinking) {
                ++this.blinkFrame;
                if (this.blinkFrame == 5) {
                    this.blinkFrame = 0;
                }
                // Cell blinkFrame of a vertical strip of 32-pixel frames, centred on the entity;
                // anchor 3 is HCENTER combined with VCENTER.
                g.drawRegion(GameEntity.flashImage, 0, 32 * this.blinkFrame, 32, 32, 0, this.posX, this.posY, 3);
            }
            if (this.spriteImage != null) {
                GameCanvas.drawRotated(this.spriteImage, this.aimAngle, g, this.posX, this.posY, true);
            } else {
                if (this.animator != null) {
                    // Types 2 and 11 draw through drawFrame, passing variant and 2 or 4; every
                    // other animated type draws frameIndex in row frameDir.
                    if (this.type != 2 && this.type != 11) {
                        this.animator.draw(this.frameIndex, this.posX, this.posY, this.frameDir, 3, g);
                    } else {
                        if (this.type == 2) {
                            this.animator.drawFrame(g, this.frameIndex, this.posX, this.posY, 0, 3, this.variant, 2);
                        } else {
                            if (this.type == 11) {
                                this.animator.drawFrame(g, this.frameIndex, this.posX, this.posY, 0, 3, this.variant, 4);
                            }
                        }
                    }
                } else {
                    if (this.staticImage != null) {
                        // Types 0 to 8 and 49 cut a square cell from a vertical strip, its side
                        // the image width, at row variant; a 16-pixel-wide strip with variant 2
                        // draws from y 32.
                        if ((this.type >= 0 && this.type <= 8) || this.type == 49) {
                            g.drawRegion(this.staticImage, 0, this.variant * this.staticImage.getWidth(), this.staticImage.getWidth(), this.staticImage.getWidth(), 0, this.posX, this.posY, 3);
                        } else {
                            g.drawImage(this.staticImage, this.posX, this.posY, 3);
                        }
                    } else {
                        if (!this.isVisible) {
                            // Type 15 column runs from y -500 down to 20 below the entity, so its
                            // height is posY + 520. By phase: up to 14 four bands of 20, 16, 10
                            // and 4 pixels; 15 and 16 three bands; 17 to 19 two; 20 to 22 one;
                            // from 23 nothing. Every band is centred on posX.
                            int left = this.posX - 10;
                            if (this.phase < 15) {
                                g.setColor(16771821);
                                g.fillRect(left, -500, 20, this.posY + 20 - -500);
                                g.setColor(16756407);
                                g.fillRect(left + 2, -500, 16, this.posY + 20 - -500);
                                g.setColor(16737907);
                                g.fillRect(left + 5, -500, 10, this.posY + 20 - -500);
                                g.setColor(15745615);
                                g.fillRect(left + 8, -500, 4, this.posY + 20 - -500);
                            }
                            if (this.phase >= 15 && this.phase < 17) {
                                g.setColor(16771821);
                                g.fillRect(left + 3, -500, 14, this.posY + 20 - -500);
                                g.setColor(16737907);
                                g.fillRect(left + 5, -500, 10, this.posY + 20 - -500);
                                g.setColor(15745615);
                                g.fillRect(left + 8, -500, 4, this.posY + 20 - -500);
                            }
                            if (this.phase >= 17 && this.phase < 20) {
                                g.setColor(16771821);
                                g.fillRect(left + 6, -500, 8, this.posY + 20 - -500);
                                g.setColor(15745615);
                                g.fillRect(left + 8, -500, 4, this.posY + 20 - -500);
                            }
                            if (this.phase >= 20 && this.phase < 23) {
                                g.setColor(16771821);
                                g.fillRect(left + 8, -500, 4, this.posY + 20 - -500);
                            }
                        }
                    }
                }
            }
            if (this.type == 49 && this.animating) {
                int fmt;
                // In mode 1 the edge colour is a fixed value; otherwise it is the pixel sampled in
                // setup.
                if (BattleScreen.projectiles.mode == 1) {
                    fmt = 718162;
                } else {
                    fmt = this.pixelSample;
                }
                // The beam first grows up to the turning point, then down to the target.
                if (!this.beamTurned) {
                    // Each paint adds the shared deltas to the first segment's tip, and the camera
                    // follows it. Example: start y 300, turning y 100, deltaY -8: after 26 paints
                    // the tip is at 92, under 100, so the offsets snap to end exactly at the
                    // turning point.
                    this.offsetX += GameEntity.deltaX;
                    this.offsetY += GameEntity.deltaY;
                    BattleScreen.camera.panTo(this.pathX[0] + this.offsetX, this.pathY[0] + this.offsetY);
                    if (this.pathY[0] + this.offsetY < this.sourceY) {
                        this.offsetY = this.sourceY - this.pathY[0];
                        this.offsetX = this.sourceX - this.pathX[0];
                        this.beamTurned = true;
                    }
                } else {
                    // The second segment grows by the same deltas with y subtracted, so a rising
                    // first segment makes a falling second one; once its tip reaches the final
                    // path y, the entity jumps to the last point and detonates.
                    this.trailX += GameEntity.deltaX;
                    this.trailY += GameEntity.deltaY;
                    BattleScreen.camera.panTo(this.sourceX + this.trailX, this.sourceY - this.trailY);
                    if (this.sourceY - this.trailY >= this.pathY[this.pathY.length - 1]) {
                        this.posX = this.pathX[this.pathX.length - 1];
                        this.posY = this.pathY[this.pathY.length - 1];
                        this.onDestroy();
                    }
                }
                if (BattleScreen.gameMode != 2) {
                    int p;
                    // With width 10, strips 4 to 6 (p above 3 and below 7) are white and the rest
                    // take the edge colour, giving a light core; strips are shifted -5 to +4
                    // pixels horizontally.
                    for (p = 0; p < this.lineWidth; ++p) {
                        if (p < this.lineWidth / 2 + this.lineWidth / 4 && p > this.lineWidth / 2 - this.lineWidth / 4) {
                            g.setColor(16777215);
                        } else {
                            g.setColor(fmt);
                        }
                        g.drawLine(this.pathX[0] - this.lineWidth / 2 + p, this.pathY[0], this.pathX[0] - this.lineWidth / 2 + p + this.offsetX, this.pathY[0] + this.offsetY);
                    }
                    for (p = 0; p < this.lineWidth; ++p) {
                        if (p < this.lineWidth / 2 + this.lineWidth / 4 && p > this.lineWidth / 2 - this.lineWidth / 4) {
                            g.setColor(16777215);
                        } else {
                            g.setColor(fmt);
                        }
                        g.drawLine(this.sourceX - this.lineWidth / 2 + p, this.sourceY, this.sourceX - this.lineWidth / 2 + p + this.trailX, this.sourceY - this.trailY);
                    }
                } else {
                    // Game mode 2 draws each segment as a single line in the edge colour.
                    g.setColor(fmt);
                    g.drawLine(this.pathX[0], this.pathY[0], this.pathX[0] + this.offsetX, this.pathY[0] + this.offsetY);
                    g.setColor(fmt);
                    g.drawLine(this.sourceX, this.sourceY, this.sourceX + this.trailX, this.sourceY - this.trailY);
                }
            }
        }
    }

    // Steps along the line and returns the first solid point, or null.
    public static int[] traceLine(int x0, int y0, final int x1, final int y1) {
        final int dx = x1 - x0;
        final int dy = y1 - y0;
        // x1inc and y1inc form a diagonal step, x2inc and y2inc a straight step along the longer
        // axis.
        int x1inc = 0;
        int y1inc = 0;
        int x2inc = 0;
        int y2inc = 0;
        if (dx < 0) {
            x1inc = -1;
            x2inc = -1;
        } else {
            if (dx > 0) {
                x1inc = 1;
                x2inc = 1;
            }
        }
        if (dy < 0) {
            y1inc = -1;
        } else {
            if (dy > 0) {
                y1inc = 1;
            }
        }
        // width ends up as the longer axis length and longest as the shorter; when |dy| is at
        // least |dx|, the straight step moves in y only.
        int width = Math.abs(dx);
        int longest = Math.abs(dy);
        if (width <= longest) {
            width = Math.abs(dy);
            longest = Math.abs(dx);
            if (dy < 0) {
                y2inc = -1;
            } else {
                if (dy > 0) {
                    y2inc = 1;
                }
            }
            x2inc = 0;
        }
        // The error term starts at half of width; each point adds the shorter length and takes a
        // diagonal step once it reaches width. Example (0,0) to (4,2): points (0,0), (1,1), (2,1),
        // (3,2), (4,2) are checked in that order.
        int denominator = width >> 1;
        // The loop checks width + 1 points, both ends included; a zero-length line checks only its
        // start.
        for (int i = 0; i <= width; ++i) {
            if (Language.isSolidAt(x0, y0)) {
                return new int[]{x0, y0};
            }
            denominator += longest;
            if (denominator >= width) {
                denominator -= width;
                x0 += x1inc;
                y0 += y1inc;
            } else {
                x0 += x2inc;
                y0 += y2inc;
            }
        }
        return null;
    }

    /**
     * Drops all shared images and resets the counters. cinitclone() must be called again before
     * any entity is built or painted, because setup() and paint() read these fields.
     */
    public static void clears() {
        // With both deltas at 0, a type 49 built afterwards is destroyed at its last point instead
        // of waiting for the beam, until the deltas are set again.
        GameEntity.deltaX = 0;
        GameEntity.deltaY = 0;
        GameEntity.rawData = null;
        GameEntity.nextId = 0;
        GameEntity.bombImage = null;
        GameEntity.bulletImage = null;
        GameEntity.grenadeImage = null;
        GameEntity.webImage = null;
        GameEntity.chuoiImage = null;
        GameEntity.flashImage = null;
        GameEntity.rocketImage = null;
        GameEntity.gaBullImage = null;
        GameEntity.goldEggImage = null;
        GameEntity.eggImage = null;
        GameEntity.mouseBullImage = null;
        GameEntity.meteorImage = null;
        GameEntity.missileImage = null;
        GameEntity.rubbleImage = null;
        GameEntity.spikeImage = null;
        GameEntity.spikeLargeImage = null;
        GameEntity.starImage = null;
        GameEntity.spearImage = null;
        GameEntity.bulletGenericImage = null;
        GameEntity.boomerangImage = null;
        GameEntity.gunIconImage = null;
        GameEntity.bigMissileImage = null;
        GameEntity.laserImage = null;
        GameEntity.acidImage = null;
        GameEntity.cannonImage = null;
    }
}
