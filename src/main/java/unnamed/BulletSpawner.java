/*
 * Drives the projectiles of one attack turn. setup stores a pattern type and spawn coordinate
 * tables. update runs once per frame: it moves each projectile, starts the next shot once the
 * previous one has cleared, and fires further burst projectiles on a frame countdown. The static
 * trigger methods only raise flags and store positions, which update consumes on later frames to
 * spawn follow-up patterns and steer GameScreen.camera. onBulletRemoved records impact points and
 * counts projectiles down, ending the turn through reset when bulletCount and shotsLeft both reach
 * zero. Most state is static and shared by every instance, so initStatics must have run since the
 * last clears.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import coreLG.GameCanvas;

public final class BulletSpawner
{
    /**
     * Projectiles in flight. update and render walk this vector each frame, and onBulletRemoved
     * takes projectiles out of it. An empty vector is one of the conditions for starting the next
     * shot.
     */
    public Vector bullets = new Vector();
    /**
     * Shots still to launch this turn. update decrements it when a shot starts. Once it is 0 and
     * bulletCount is also at or below 0, onBulletRemoved ends the turn.
     */
    private byte shotsLeft = 0;
    /**
     * Launch origin. setup copies it into startX2/startY2, a stationary projectile hitting the
     * hero moves it to the hit point, and moveTo sets it directly.
     */
    private int originX, originY;
    public static int spawnCount;
    private byte patternType;
    private byte patternIndex;
    /**
     * Frames left before the next burst projectile, reloaded from delayReload after each burst
     * spawn. Both start at -1 until a bursting pattern sets delayReload.
     */
    private byte delayCounter = -1;
    private byte delayReload = -1;
    /**
     * Burst spawns still owed for the current shot, seeded from bulletCount. The burst stops at 1
     * because the shot's first projectile was already spawned. Example: bulletCount 6 spawns at 6,
     * 5, 4, 3 and 2, which is five more projectiles and six in all.
     */
    private int burstLeft = 1;
    private int flashTimer = 0;
    private int pulseTimer = 0;
    /**
     * True while no burst is running. Only burst patterns clear it, and update starts a new shot
     * only while it is true.
     */
    private boolean idle = true;
    /**
     * Shared flag, set by setup and cleared by the constructor, reset, initStatics and clears.
     */
    public static boolean active = false;
    /**
     * While sweeping, the effect image moves right by speed each frame. sweepDone makes pattern 3
     * spawn only once per sweep.
     */
    private static boolean sweeping;
    private static boolean sweepDone;
    /**
     * Set by triggerFlash. update counts flashTimer up to 20 and then spawns pattern 15, while
     * render draws a beam between ticks 6 and 19.
     */
    private static boolean flashing;
    /**
     * The pending flags are raised by the static trigger methods. update clears each one on the
     * frame it spawns the matching pattern; pendingPulse waits 20 frames first.
     */
    private static boolean pendingSpin;
    private static boolean pendingDrop;
    private static boolean pendingPulse;
    private static boolean pendingFirst;
    private static boolean pendingAt;
    /**
     * Records whether effects was non-empty at the last update. render and reset test this flag
     * instead of the vector.
     */
    private static boolean hasEffects;
    /**
     * Projectiles of the current shot not yet removed. It is set per pattern when a shot starts,
     * raised by pattern 20, and lowered once per onBulletRemoved call.
     */
    public int bulletCount;
    /**
     * Length of the four explosion arrays: 20 after initStatics and 0 after clears.
     */
    private static int capacity;
    
    /**
     * Next free slot in the explosion arrays. It is reset to 0 when each shot starts and
     * incremented for each recorded removal, so it must stay below capacity.
     */
    public static int boomCount;
    /**
     * Hit positions of recorded removals, or -1 when the hit was not on the hero. When the turn
     * ends, sendExplosions receives lastXs and lastYs.
     */
    private static int[] posXs;
    private static int[] posYs;
    private static int[] lastXs;
    private static int[] lastYs;
    /**
     * Sweep step in pixels per frame, 20 after initStatics. Pattern 4 also uses it as the initial
     * sweepY.
     */
    private static int speed;
    /**
     * Current position of the sweep image that render draws.
     */
    public static int sweepX;
    public static int sweepY;
    /**
     * Beam x position and bottom y for the flash, both set by triggerFlash.
     */
    private static int flashX;
    private static int flashH;
    public static Vector effects;
    /**
     * Set when the current player's last projectile is removed. It blocks further shot starts
     * until setup clears it.
     */
    public static boolean finished;
    /**
     * Position passed to triggerAt. The camera follows the new pattern-20 projectile only when
     * both values exceed -500.
     */
    private static int pendingX;
    private static int pendingY;
    private int shotIndex;
    /**
     * Origin captured by setup. Pattern 19 restores originX/originY to it after each removal.
     */
    private static int startX2;
    private static int startY2;
    
    public static int counter;
    /**
     * While set, update consumes one queued Scroller from trails every third frame, and clears the
     * flag once the queue is empty.
     */
    public static boolean trailActive;
    public static Vector trails;
    /**
     * Spawn tables indexed by row, with each row passed whole to a Projectile. Stepping patterns
     * read row patternStep, so a table needs a row for every projectile the turn spawns that way.
     */
    private short[][] spawnXTable;
    private short[][] spawnYTable;
    /**
     * Second pair of tables, read only by pattern 48 at the same row as the main tables.
     */
    private short[][] spawnXTableAlt;
    private short[][] spawnYTableAlt;
    /**
     * Next table row for stepping patterns, reset to 0 by setup.
     */
    private int patternStep = 0;
    public byte mode;
    /**
     * True only for pattern 43, whose burst fires when a spawn point lines up with the target
     * rather than on a timer.
     */
    private static boolean alternating;
    public byte difficulty;
    private int bulletId;
    
    /**
     * Set by reset and cleared by setup. Pattern 18 spawns nothing while it is set.
     */
    private boolean stopped;
    /**
     * Image drawn for the sweep, taken from GameScreen.fighterImage when initStatics runs.
     */
    private static Image effectImage;
    
    /**
     * Registers the class and sets the shared defaults as soon as the class loads.
     */
    static
    {
        Static.regClass(33);
        initStatics();
    }
    
    /**
     * Recreates the vectors and explosion arrays and restores the defaults. It must be called
     * again after clears, before any other static use.
     */
    public static void initStatics()
    {
        active = false;
        boomCount = 0;
        speed = 20;
        effects = new Vector();
        finished = false;
        
        trails = new Vector();
        effectImage = GameScreen.fighterImage;
        capacity = 20;
        posXs = new int[capacity];
        posYs = new int[capacity];
        lastXs = new int[capacity];
        lastYs = new int[capacity];
    }
    
    /**
     * Clears the shared active flag, which affects every spawner, not just this one.
     */
    public BulletSpawner()
    {
        active = false;
        bulletCount = 0;
    }
    
    /**
     * Arms a new turn: stores the tables and parameters, snapshots the current origin into
     * startX2/startY2, and clears finished and stopped so update can start shots. Call it before
     * the turn's first update.
     */
    public final void setup(byte difficulty, byte patternIndex, byte patternType,
            short[][] spawnXTable, short[][] spawnYTable, byte shotsLeft, byte mode,
            short[][] spawnXTableAlt, short[][] spawnYTableAlt, int bulletId)
    {
        this.patternType = patternType;
        this.spawnXTable = spawnXTable;
        this.spawnYTable = spawnYTable;
        this.spawnXTableAlt = spawnXTableAlt;
        this.spawnYTableAlt = spawnYTableAlt;
        this.difficulty = difficulty;
        this.patternIndex = patternIndex;
        this.bulletId = bulletId;
        this.shotsLeft = shotsLeft;
        this.mode = mode;
        startX2 = originX;
        startY2 = originY;
        active = true;
        shotIndex = 1;
        patternStep = 0;
        finished = false;
        stopped = false;
        alternating = false;
        // Pattern 43 is the only type that switches update to the position-triggered burst.
        if (patternType == 43)
        {
            alternating = true;
        }
    }
    
    /**
     * Appends the projectiles for one step of the given pattern. Stepping cases read consecutive
     * rows from patternStep and advance it, while fixed cases read the same rows on every call. A
     * type with no case adds nothing. The follow-up triggers also call it with fixed types.
     */
    private void spawnPattern(byte patternType)
    {
        switch (patternType)
        {
            case 0:
            case 49:
            case 59:
                bullets.addElement(new Projectile(patternType, spawnXTable[patternStep],
                        spawnYTable[patternStep], patternIndex, bulletId));
                ++patternStep;
                break;
            
            case 1:
                bullets.addElement(new Projectile(patternType, spawnXTable[patternStep],
                        spawnYTable[patternStep], patternIndex, bulletId));
                ++patternStep;
                break;
            
            case 2:
                // Difficulty 0 fires 3 projectiles, any other value 7; patternStep moves past them.
                byte max = (byte) (difficulty != 0 ? 7 : 3);
                for (int i = 0; i < max; ++i)
                {
                    bullets.addElement(new Projectile(patternType, spawnXTable[i + patternStep],
                            spawnYTable[i + patternStep], patternIndex, bulletId));
                }
                patternStep += max;
                break;
            // Reads row 1 and hides the on-screen message; the sweep spawns this pattern.
            case 3:
                bullets.addElement(new Projectile(patternType, spawnXTable[1], spawnYTable[1],
                        patternIndex));
                GameScreen.messageVisible = false;
                break;
            case 4:
                bullets.addElement(new Projectile(patternType, spawnXTable[0], spawnYTable[0],
                        patternIndex));
                break;
            
            case 5:
            case 36:
                bullets.addElement(new Projectile(patternType, spawnXTable[0], spawnYTable[0],
                        patternIndex));
                break;
            
            case 6:
                for (int i = 0; i < 3; ++i)
                {
                    bullets.addElement(new Projectile(patternType, spawnXTable[i], spawnYTable[i],
                            patternIndex, bulletId));
                }
                break;
            
            case 7:
            case 31:
                bullets.addElement(new Projectile(patternType, spawnXTable[0], spawnYTable[0],
                        patternIndex));
                break;
            
            case 8:
                bullets.addElement(new Projectile(patternType, spawnXTable[0], spawnYTable[0],
                        patternIndex));
                break;
            
            case 9:
                for (int i = 0; i < 4; ++i)
                {
                    bullets.addElement(new Projectile(patternType, spawnXTable[i + patternStep],
                            spawnYTable[i + patternStep], patternIndex, bulletId));
                }
                patternStep += 4;
                break;
            
            case 10:
                bullets.addElement((Projectile) new Projectile(patternType,
                        spawnXTable[patternStep], spawnYTable[patternStep], patternIndex, bulletId));
                ++patternStep;
                break;
            
            case 11:
                bullets.addElement(new Projectile(patternType, spawnXTable[patternStep],
                        spawnYTable[patternStep], patternIndex, bulletId));
                ++patternStep;
                break;
            
            // Six projectiles from rows 1 to 6; this is the pattern moveTo spawns.
            case 12:
                for (int i = 0; i < 6; ++i)
                {
                    bullets.addElement(new Projectile(patternType, spawnXTable[i + 1],
                            spawnYTable[i + 1], patternIndex));
                }
                break;
            
            case 13:
            case 17:
                bullets.addElement((Projectile) new Projectile(patternType,
                        spawnXTable[patternStep], spawnYTable[patternStep], patternIndex, bulletId));
                ++patternStep;
                break;
            
            case 14:
            case 40:
                bullets.addElement(new Projectile(patternType, spawnXTable[0], spawnYTable[0],
                        patternIndex));
                break;
            
            case 15:
                bullets.addElement(new Projectile(patternType, spawnXTable[1], spawnYTable[1],
                        patternIndex));
                break;
            
            case 16:
                bullets.addElement(new Projectile((byte) 16, spawnXTable[0], spawnYTable[0],
                        patternIndex));
                break;
            
            // Three projectiles from consecutive rows, suppressed after reset until the next
            // setup.
            case 18:
                if (!stopped)
                {
                    for (int i = 0; i < 3; ++i)
                        {
                            bullets.addElement(new Projectile(patternType, spawnXTable[patternStep],
                                    spawnYTable[patternStep], patternIndex, bulletId));
                            ++patternStep;
                        }
                }
                break;
            
            case 19:
                bullets.addElement(new Projectile(patternType, spawnXTable[patternStep],
                        spawnYTable[patternStep], patternIndex, bulletId));
                ++patternStep;
                break;
            
            // Extra projectile added during a shot. bulletCount is raised so that its removal is
            // counted too.
            case 20:
                bullets.addElement(new Projectile(patternType, spawnXTable[patternStep],
                        spawnYTable[patternStep], patternIndex));
                ++bulletCount;
                ++patternStep;
                break;
            
            case 21:
                bullets.addElement(new Projectile(patternType,
                        spawnXTable[patternStep], spawnYTable[patternStep], patternIndex, bulletId));
                ++patternStep;
                break;
            
            // Reads row patternStep without advancing it, so repeated calls reuse the same row.
            case 22:
                bullets.addElement(new Projectile(patternType, spawnXTable[patternStep],
                        spawnYTable[patternStep], patternIndex));
                break;
            
            case 23:
                bullets.addElement(new Projectile(patternType, spawnXTable[0], spawnYTable[0],
                        patternIndex));
                break;
            
            // Seven projectiles from rows 1 to 7, spawned once the pulse delay has run.
            case 24:
                for (int i = 1; i <= 7; ++i)
                {
                    bullets.addElement(new Projectile(patternType, spawnXTable[i], spawnYTable[i],
                            patternIndex));
                }
                break;
            
            case 25:
                bullets.addElement(new Projectile(patternType, spawnXTable[0], spawnYTable[0],
                        patternIndex));
                break;
            
            case 26:
                bullets.addElement(new Projectile(patternType, spawnXTable[0], spawnYTable[0],
                        patternIndex));
                break;
            
            case 27:
                for (int i = 1; i <= 4; ++i)
                {
                    bullets.addElement(new Projectile(patternType, spawnXTable[i], spawnYTable[i],
                            patternIndex));
                }
                break;
            
            case 28:
                bullets.addElement(new Projectile(patternType, spawnXTable[0], spawnYTable[0],
                        patternIndex));
                break;
            
            case 29:
                for (int i = 1; i <= 13; ++i)
                {
                    bullets.addElement(new Projectile(patternType, spawnXTable[i], spawnYTable[i],
                            patternIndex));
                }
                break;
            
            case 30:
                bullets.addElement(new Projectile(patternType, spawnXTable[0], spawnYTable[0],
                        patternIndex));
                break;
            
            case 32:
            case 34:
            case 35:
            case 37:
            case 41:
            case 42:
            case 45:
            case 50:
            case 51:
            case 52:
            case 54:
            case 55:
            case 57:
                bullets.addElement((Projectile) new Projectile(patternType,
                        spawnXTable[patternStep], spawnYTable[patternStep], patternIndex));
                ++patternStep;
                break;
            
            case 33:
            case 44:
            case 47:
                bullets.addElement((Projectile) new Projectile(patternType,
                        spawnXTable[patternStep], spawnYTable[patternStep], patternIndex));
                ++patternStep;
                break;
            
            case 43:
                bullets.addElement((Projectile) new Projectile(patternType,
                        spawnXTable[patternStep], spawnYTable[patternStep], patternIndex));
                ++patternStep;
                break;
                
            // Also passes the matching rows of the alternate tables.
            case 48:
                bullets.addElement(new Projectile(patternType,spawnXTable[patternStep], spawnYTable[patternStep], patternIndex,spawnXTableAlt[patternStep], spawnYTableAlt[patternStep]));
                ++patternStep; 
                break;
            
            case 56:
                for (int i = 0; i < 3; ++i)
                {
                    bullets.addElement(new Projectile(patternType, spawnXTable[i + patternStep],
                            spawnYTable[i + patternStep], patternIndex));
                }
                patternStep += 3;
                break;
        }
    }
    /**
     * Runs one frame: advances the projectiles, then handles a running burst or a new shot, then
     * each follow-up effect in a fixed order. Any exception thrown in the frame, such as elementAt
     * on a vector with too few elements, is caught and ends the turn through reset.
     */
    public final void update()
    {
        try {
            for (int i = 0; i < bullets.size(); ++i)
            {
                ((Projectile) bullets.elementAt(i)).update();
            }
            // A burst is in progress. At most one projectile is added per frame.
            if (!idle)
            {
                if (!alternating)
                {
                    // Example: with delayReload 5, the counter runs from 5 down to 0, so a
                    // projectile spawns every fifth frame.
                    --delayCounter;
                    if (delayCounter == 0 && burstLeft > 0)
                    {
                        spawnPattern(patternType);
                        delayCounter = delayReload;
                        --burstLeft;
                        if (burstLeft <= 1)
                        {
                            idle = true;
                        }
                    }
                }
                else
                {
                    // fire once the next spawn point lines up with the target soldier
                    Soldier target = Team.soldiers[patternIndex];
                    // Example: a target at x 200 fires for a spawn x from 190 to 210 inclusive.
                    if (spawnXTable[patternStep][0] <= target.posX + 10
                            && spawnXTable[patternStep][0] >= target.posX - 10)
                    {
                        spawnPattern(patternType);
                        --burstLeft;
                        if (burstLeft <= 1)
                        {
                            idle = true;
                        }
                    }
                }
            }
            else if (bullets.size() == 0 && bulletCount <= 0 && shotsLeft > 0 && !finished)
            {
                idle = true;
                boomCount = 0;
                // Clear the explosion records so that only this shot's impacts are sent.
                for (int kk = 0; kk < capacity; kk++)
                {
                    posXs[kk] = -1;
                    posYs[kk] = -1;
                    lastXs[kk] = -1;
                    lastYs[kk] = -1;
                }
                spawnPattern(patternType);
                // Index of the projectile the camera follows: 1 for the multi-projectile patterns
                // 2 and 6, otherwise 0.
                int focusIndex = 0;
                // Sets the per-pattern number of projectiles to wait for. Burst patterns also set
                // delayReload and clear idle.
                switch (patternType)
                {
                    case 0:
                    case 32:
                    case 40:
                    case 41:
                    case 48:
                    case 49:
                        bulletCount = 1;
                        break;
                    // A burst of 6 projectiles (2 at difficulty 0), one every 5 frames.
                    case 1:
                        delayReload = 5;
                        idle = false;
                        bulletCount = difficulty != 0 ? 6 : 2;
                        break;
                    
                    // bulletCount matches the number of projectiles spawnPattern just added.
                    case 2:
                        focusIndex = 1;
                        bulletCount = difficulty != 0 ? 7 : 3;
                        break;
                        
                    // Resets the sweep with sweepX at 400 and sweepY at speed; sweeping stays
                    // false until triggerSweep.
                    case 4:
                        sweeping = false;
                        sweepDone = false;
                        sweepX = 400;
                        sweepY = speed;
                        bulletCount = 2;
                        break;
                    
                    case 5:
                    case 36:
                        bulletCount = 1;
                        break;
                        
                    case 6:
                        focusIndex = 1;
                        bulletCount = 3;
                        break;
                    
                    case 7:
                    case 31:
                        bulletCount = 1;
                        break;
                    
                    case 8:
                        bulletCount = 1;
                        break;
                    
                    case 9:
                        bulletCount = 4;
                        break;
                    
                    case 10:
                        // Only difficulty 0 or 1 arms the three-projectile burst. Otherwise
                        // bulletCount and idle keep the values they already had.
                        if (difficulty != 0 && difficulty != 1)
                        {
                            break;
                        }
                        delayReload = 3;
                        idle = false;
                        bulletCount = 3;
                        break;
                    
                    case 11:
                        delayReload = 5;
                        idle = false;
                        bulletCount = 5;
                        break;
                    
                    case 13:
                        bulletCount = 1;
                        break;
                    
                    case 14:
                        bulletCount = 2;
                        break;
                    
                    case 16:
                        bulletCount = 7;
                        break;
                    
                    case 17:
                        bulletCount = 1;
                        break;
                    
                    case 19:
                        bulletCount = 1;
                        break;
                    
                    case 21:
                        bulletCount = 1;
                        break;
                    
                    case 22:
                        bulletCount = 1;
                        break;
                    
                    case 23:
                        bulletCount = 8;
                        break;
                    
                    case 25:
                        bulletCount = 1;
                        break;
                    
                    case 26:
                        bulletCount = 5;
                        break;
                    
                    case 28:
                        bulletCount = 14;
                        break;
                    
                    case 30:
                        bulletCount = 1;
                        break;
                    
                    case 33:
                        delayReload = 5;
                        idle = false;
                        bulletCount = 5;
                        break;
                    
                    case 34:
                    case 35:
                    case 37:
                    case 42:
                        bulletCount = 1;
                        break;
                    
                    case 43:
                        delayReload = 11;
                        idle = false;
                        bulletCount = 10;
                        break;
                    
                    case 44:
                        delayReload = 3;
                        idle = false;
                        bulletCount = 15;
                        break;
                    
                    case 45:
                        bulletCount = 1;
                        break;
                    
                    case 47:
                        delayReload = 2;
                        idle = false;
                        bulletCount = 5;
                        break;
                    
                    case 50:
                        bulletCount = 1;
                        break;
                    
                    case 51:
                        bulletCount = 1;
                        break;
                    
                    case 52:
                        bulletCount = 1;
                        break;
                    
                    case 54:
                        bulletCount = 1;
                        break;
                    
                    case 55:
                        bulletCount = 1;
                        break;
                    
                    case 56:
                        bulletCount = 3;
                        break;
                    
                    case 57:
                        bulletCount = 1;
                        break;
                }
                // Pattern 43 leaves the camera where it is.
                if (patternType != 43)
                    GameScreen.camera.follow((Projectile) bullets.elementAt(focusIndex));
                // Seed the burst and its timer, then count the shot as used.
                burstLeft = bulletCount;
                delayCounter = delayReload;
                --shotsLeft;
                ++shotIndex;
                if (shotIndex == shotsLeft)
                {
                    shotIndex = 0;
                }
            }
            // Example: a sweep starting at 200 with speed 20 and originX 500 passes 335 after 7
            // frames (at 340). It spawns pattern 3 once, then keeps moving until it reaches the
            // map width.
            if (sweeping)
            {
                sweepX += speed;
                if (!sweepDone && sweepX >= originX - 165)
                {
                    spawnPattern((byte) 3);
                    GameScreen.camera.follow((Projectile) bullets.elementAt(0));
                    sweepDone = true;
                }
                if (sweepX >= GameMap.width)
                {
                    sweeping = false;
                }
            }
            // At tick 10 the camera pans to the top of the beam; at tick 20 the strike projectile
            // spawns.
            if (flashing)
            {
                ++flashTimer;
                if (flashTimer == 10)
                {
                    GameScreen.camera.lookAt(flashX, 100);
                }
                if (flashTimer == 20)
                {
                    flashTimer = 0;
                    flashing = false;
                    spawnPattern((byte) 15);
                    GameScreen.camera.followFlash((Projectile) bullets.elementAt(0));
                }
            }
            // Effects update every frame, and hasEffects records the outcome for render and reset.
            if (effects.size() != 0)
            {
                hasEffects = true;
                for (int i = 0; i < effects.size(); ++i)
                {
                    ((TimedEffect) effects.elementAt(i)).update();
                }
            }
            else
            {
                hasEffects = false;
            }
            // Follow-up patterns. Each flag is cleared before spawning so the pattern fires once
            // per trigger.
            if (pendingFirst)
            {
                pendingFirst = false;
                spawnPattern((byte) 18);
                GameScreen.camera.follow((Projectile) bullets.elementAt(0));
            }
            if (pendingAt)
            {
                pendingAt = false;
                spawnPattern((byte) 20);
                // Example: triggerAt(-600, 10) still spawns, but the camera stays put.
                if (pendingX > -500 && pendingY > -500)
                {
                    GameScreen.camera.follow((Projectile) bullets.elementAt(bullets.size() - 1));
                }
            }
    
            // Waits 20 frames, like the flash, before spawning pattern 24.
            if (pendingPulse)
            {
                ++pulseTimer;
                if (pulseTimer == 20)
                {
                    pulseTimer = 0;
                    pendingPulse = false;
                    spawnPattern((byte) 24);
                    GameScreen.camera.followPulse((Projectile) bullets.elementAt(0));
                }
            }
            if (pendingSpin)
            {
                pendingSpin = false;
                spawnPattern((byte) 27);
                GameScreen.camera.follow((Projectile) bullets.elementAt(0));
            }
            if (pendingDrop)
            {
                pendingDrop = false;
                spawnPattern((byte) 29);
                GameScreen.camera.followDrop((Projectile) bullets.elementAt(0));
            }
            // One queued trail is drawn every third frame. Two more sprites are scattered around
            // its end point at random offsets within the given ranges. Example: four queued trails
            // take four qualifying frames, about 12 frames in all.
            if (trailActive && GameCanvas.frameCount % 3 == 0)
            {
                if (trails.size() != 0)
                {
                    Scroller trailDef = (Scroller) trails.elementAt(0);
                    GameScreen.hud.addTrail(trailDef.fromX, trailDef.fromY, trailDef.toX, trailDef.toY,
                            1);
                    int cx = trailDef.toX + MathUtil.randomRange(-35, 35);
                    int cy = trailDef.toY + MathUtil.randomRange(-10, 10);
                    Sprite t1 = new Sprite(trailDef.toX, trailDef.toY,
                            (byte) 9);
                    Sprite t2 = new Sprite(cx, cy, (byte) 9);
                    Sprite t3 = new Sprite(cx + MathUtil.randomRange(-30, 30), cy
                            + MathUtil.randomRange(-10, 10), (byte) 9);
                    trails.removeElement(trailDef);
                    // Returning here skips clearing trailActive, so the remaining queued trails
                    // are handled on later frames.
                    return;
                }
                trailActive = false;
            }
        } catch (Exception e) {
            // Any failure in the frame ends the turn, so the game does not stay stuck waiting on
            // this spawner.
            reset();
        }
    }
    
    /**
     * Draws the projectiles, then the sweep image with a 0 to 2 pixel vertical jitter from
     * frameCount, then the flash beam, then the timed effects; later items land on top.
     */
    public final void render(Graphics g)
    {
        for (int i = 0; i < bullets.size(); ++i)
        {
            ((Projectile) bullets.elementAt(i)).draw(g);
        }
        if (sweeping)
        {
            g.drawImage(effectImage, sweepX, sweepY + GameCanvas.frameCount % 3,
                    Graphics.HCENTER | Graphics.VCENTER);
        }
        // The beam is drawn for ticks 6 to 19, 4 pixels wide and centred on flashX, from y -100
        // down to flashH.
        if (flashing && flashTimer > 5 && flashTimer < 20)
        {
            g.setColor(0xFFEAED);
            g.fillRect(flashX - 2, -100, 4, flashH + 100);
        }
        if (hasEffects)
        {
            for (int i = 0; i < effects.size(); ++i)
            {
                ((TimedEffect) effects.elementAt(i)).draw(g);
            }
        }
    }
    
    /**
     * Called when a projectile ends. It removes the projectile, moves the camera to the next one,
     * records the impact, and closes the turn when the last projectile of the last shot is gone.
     */
    public final void onBulletRemoved(Projectile bullet, boolean hittedIsHero, int hitX, int hitY, int lastX, int lastY, byte shooterIndex)
    {
        bullets.removeElement(bullet);
        // Type 45 ends the turn at once, without counting the projectile or sending explosions.
        if (bullet.type == 45)
        {
            reset();
            return;
        }
        // Follow the next projectile unless it is type 19 or 43; type 29 uses the drop camera.
        if (bullets.size() > 0
                && (((Projectile) bullets.elementAt(0)).type != 19 && ((Projectile) bullets
                        .elementAt(0)).type != 43))
        {
            if (((Projectile) bullets.elementAt(0)).type == 29)
            {
                GameScreen.camera.followDrop((Projectile) bullets.elementAt(0));
            }
            else
            {
                GameScreen.camera.follow((Projectile) bullets.elementAt(0));
            }
        }
        // Record an explosion slot for moving projectiles and for every projectile of pattern 14.
        // A hit that is not on the hero stores -1, but its slot is still counted in boomCount.
        if (!Projectile.isStationary(bullet.type)
                || patternType == 14)
        {
            int bIdx = boomCount++;
            if (hittedIsHero)
            {
                posXs[bIdx] = hitX;
                posYs[bIdx] = hitY;
                lastXs[bIdx] = lastX;
                lastYs[bIdx] = lastY;
            }
            else
            {
                posXs[bIdx] = -1;
                posYs[bIdx] = -1;
                lastXs[bIdx] = -1;
                lastYs[bIdx] = -1;
            }
        }
        // A stationary projectile moves the origin to a hero hit. Otherwise bulletCount is forced
        // to 1, so the decrement below reaches 0. Example: bulletCount 3 with a stationary miss
        // becomes 1, then 0.
        if (Projectile.isStationary(bullet.type))
        {
            if (hittedIsHero)
            {
                originX = hitX;
                originY = hitY;
            }
            else
            {
                bulletCount = 1;
            }
        }
        // Pattern 19 returns the origin to the position captured in setup.
        if (patternType == 19)
        {
            originX = startX2;
            originY = startY2;
        }
        --bulletCount;
        // The turn is over. finished is set only for the current player's shot, reset ends the
        // turn, and boomCount is sent as a byte along with the recorded last positions.
        if (bulletCount <= 0 && shotsLeft <= 0)
        {
            if (shooterIndex == GameScreen.currentPlayer)
            {
                finished = true;
            }
            reset();
            Cache.getInstance().sendExplosions((byte)boomCount, lastXs, lastYs);
        }
    }
    
    
    
    /**
     * Drops all timed effects. effects must be non-null, so after clears this needs initStatics
     * first.
     */
    public static void clearEffects()
    {
        effects.removeAllElements();
    }
    
    /**
     * Ends the turn: it zeroes the counters so update cannot start another shot, blocks pattern
     * 18, ages each timed effect by one turn, and signals the turn end to GameCanvas and Soldier.
     */
    private void reset()
    {
        active = false;
        bulletCount = 0;
        shotsLeft = 0;
        stopped = true;
        Soldier.turnDone = false;
        if (hasEffects)
        {
            for (int i = 0; i < effects.size(); ++i)
            {
                ((TimedEffect) effects.elementAt(i)).turnsLeft--;
            }
        }
        GameCanvas.turnEnded = true;
        GameCanvas.turnTimer = 0;
        Soldier.flash = true;
    }
    
    /**
     * Places the sweep 400 pixels left of and 320 above the given point, with the camera 180
     * pixels left of it. Example: (600, 400) gives sweepX 200 and sweepY 80.
     */
    public static void triggerSweep(int x, int y)
    {
        sweeping = true;
        sweepX = x - 400;
        sweepY = y - 320;
        GameScreen.camera.lookAt(x - 180, y - 320);
        GameScreen.messageVisible = false;
    }
    
    /**
     * Starts the flash beam at x, ending at height y, and points the camera there. update takes it
     * from here.
     */
    public static void triggerFlash(int x, int y)
    {
        flashing = true;
        flashX = x;
        flashH = y;
        GameScreen.camera.lookAt(x, y);
    }
    
    /**
     * Queues a timed effect at x with 3 turns; reset lowers turnsLeft by one at the end of each
     * turn.
     */
    public static void addEffect(int x, int y)
    {
        effects.addElement(new TimedEffect(x, 3));
    }
    
    /**
     * Requests pattern 18 on the next update.
     */
    public final void triggerAimed(int offX, int offY)
    {
        pendingFirst = true;
        MathUtil.atan2(originX - offX, originY - offY);
    }
    
    /**
     * Requests pattern 20 on the next update, storing the position that decides whether the camera
     * follows it.
     */
    public static void triggerAt(int x, int y)
    {
        pendingAt = true;
        pendingX = x;
        pendingY = y;
    }
    
    /**
     * Sets the origin 500 pixels above the given point and spawns pattern 12 immediately. Example:
     * (300, 450) gives origin (300, -50).
     */
    public final void moveTo(int x, int y)
    {
        originX = x;
        originY = y - 500;
        spawnPattern((byte) 12);
    }
    
    /**
     * Requests pattern 27 on the next update.
     */
    public static void triggerSpin()
    {
        pendingSpin = true;
    }
    
    /**
     * Requests pattern 24, which update spawns after a 20-frame wait.
     */
    public static void triggerPulse()
    {
        pendingPulse = true;
    }
    
    /**
     * Requests pattern 29 on the next update, followed by the drop camera.
     */
    public static void triggerDrop()
    {
        pendingDrop = true;
    }
    
    /**
     * Releases all shared state. Afterwards update, render and the effect methods need initStatics
     * first, since effects and the explosion arrays are null.
     */
    public static void clears()
    {
        effectImage = null;
        spawnCount = 0;
        active = false;
        sweeping = false;
        sweepDone = false;
        flashing = false;
        pendingSpin = false;
        pendingDrop = false;
        pendingPulse = false;
        pendingFirst = false;
        pendingAt = false;
        hasEffects = false;
        capacity = 0;
        boomCount = 0;
        posXs = null;
        posYs = null;
        lastXs = null;
        lastYs = null;
        speed = 0;
        sweepX = 0;
        sweepY = 0;
        flashX = 0;
        flashH = 0;
        effects = null;
        finished = false;
        pendingX = 0;
        pendingY = 0;
        startX2 = 0;
        startY2 = 0;
        counter = 0;
        trailActive = false;
        trails = null;
        alternating = false;
    }
    
    
}
