/*
 * Models one fired shot. It moves along precomputed pathX/pathY arrays, and its look and side
 * effects come from its numeric type and the selector's difficulty. The constructors run init,
 * which picks a sprite, a rotating image or a plain image plus behaviour flags, may fire the
 * impact at once, and spawns a launch effect and sound. update steps pathIndex one point per call,
 * emits particles and runs per-type timers, while draw renders the shot and, for type 49, grows a
 * two-leg beam. Reaching the path end, leaving the level margin or a per-type trigger leads to
 * destroy, which carves terrain, spawns effects and reports removal to Game.selector; the images
 * are static, loaded by cinitclone and dropped by clears.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Instance fields hold the state of one shot. The static fields (images, velX/velY, nextId, cache)
 * are shared by every Projectile.
 */
public final class Projectile{

      /**
       * Shared projectile images. cinitclone fills them and clears sets them back to null, so they
       * are only valid between those two calls.
       */
      private static Image bombImage, bulletImage, grenadeImage, webImage, chuoiImage,
      flashImage, gaBullImage,trungvangImage,trungImage,chuotBullImage,thienthachImage,
      missileImage,khoangImage,daodatImage,daodat2Image,saobangImage,danImage,boomerangImage,
      bigMissileImage,laserImage,axitImage,chatlongImage, 
      cannonImage;
      /**
       * The only two images exposed publicly, so code outside this class can draw the rocket and
       * gun icon.
       */
      public static Image rocketImage, gunIconImage;

    static {
        // Runs once when the class is first loaded, so the images are ready before any constructor
        // needs them.
        Static.regClass(18);     
        cinitclone();
    }

    /**
     * Loads every shared image and resets the static counters. It is also callable again after
     * clears to reload what clears released.
     */
    public static void cinitclone() {
        ImageLoader loader = new ImageLoader("/item/item");
        bombImage = loader.load("bomb.png");
        bulletImage = loader.load("specialbullet.png");
        grenadeImage = loader.load("grenade.png");
        webImage = loader.load("web.png");
        chuoiImage = loader.load("chuoi2.png");
        gaBullImage = loader.load("gaBull2.png");
        rocketImage=loader.load("rocket2.png");
        trungvangImage = loader.load("trungvang.png");
        trungImage = loader.load("trung2.png");
        chuotBullImage = loader.load("chuotBull.png");
        thienthachImage = loader.load("thienthach.png");
        danImage = loader.load("dan.png");
        missileImage = loader.load("13Missile.png");
        khoangImage = loader.load("khoang.png");
        daodatImage=loader.load("daodat.png");
        daodat2Image=loader.load("daodat2.png");
        saobangImage = loader.load("saobang.png");
        gunIconImage=loader.load("gunIcon.png");
        bigMissileImage=loader.load("bigMissile.png");
        laserImage=loader.load("laser.png");
        cannonImage=loader.load("cannon.png");
        chatlongImage=loader.load("chatlong.png");
        boomerangImage=loader.load("boomerang-big.png");

        // These two images come from fixed paths, not the ImageLoader prefix. An IOException is
        // swallowed, and a failure on the first skips the second, so either may stay null.
        try {
                     
            flashImage = Image.createImage("/effect/no.png");
            axitImage = Image.createImage("/item/axit.png");
            
        }
        catch (IOException localIOException) {}
        // nextId starts at 200 here and is used to number web hazards created by destroy; clears
        // resets it to 0 instead.
        cache = null;
        nextId = 200;
    }

    /**
     * Static per-draw growth step for the type 49 beam, shared by every projectile. draw adds it
     * to offsetX/offsetY and travelX/travelY.
     */
    public static int velX;
    public static int velY;
    /**
     * Current position, copied from the path point at pathIndex on every update.
     */
    private int posX;
    private int posY;
    /**
     * Set only when the shot leaves the margin in update; otherwise it stays 0 when passed to
     * onBulletRemoved.
     */
    private int lastX;
    private int lastY;
    /**
     * The full precomputed trajectory. Index 0 is the launch point, both arrays must have the same
     * length, and init reads element 0, so an empty path fails at construction.
     */
    public short pathX[];
    public short pathY[];
    /**
     * Transform value passed to sprite.drawFrame. clampFacing sets it to 0 or 2, and type 37 sets
     * it to 0 or 3.
     */
    private int facing = 0;
    private boolean returning = false;
    private boolean armed = false;
    private boolean waiting = false;
    /**
     * Tick counter shared by several per-type timers: updateCollision, updateTimer, updateDrop and
     * the rolling-type checks all increment it.
     */
    private int age;
    /**
     * Static id source for web hazards; each web impact takes the current value and increments it.
     */
    public static int nextId;
    /**
     * Index into Player.units of the shooter, used by the type 5/36 landing and the type 45 beam.
     */
    private byte ownerIndex;
    /**
     * Only used by type 15: counts update ticks after launch and drives both its explode ticks and
     * the narrowing beam in draw.
     */
    private int hitTimer;
    /**
     * ARGB colour read from the tinted type 49 image, used as the beam colour at difficulty 0.
     */
    private int pixelSample;
    private boolean aimed = false;
    private boolean clamped = false;
    /**
     * draw uses the first of rotatingImage, sprite and image that is non-null, and falls back to a
     * vertical beam only when solid is false.
     */
    private Image image = null;
    public static byte[] cache;
    private Sprite sprite = null;
    private int frame = 0;
    private int animTick = 0;
    private boolean emitsSmoke = false;
    private boolean glows = false;
    private boolean sparkles = false;
    private boolean emitsTrail = false;
    private boolean animated = false;
    private boolean spins = false;
    private boolean reversing = false;
    private boolean zoneHit;
    private boolean exploding = false;
    private boolean solid = true;
    private boolean triggered = false;
    private boolean pulsing = false;
    private boolean glowing = false;
    private int glowFrame = 0;
    /**
     * Slider points a type 48 shot must pass through. Only initWaypoints creates this Vector.
     */
    private Vector waypoints;
    private Image rotatingImage;
    /**
     * Colour or skin index. It is passed to coreLG.tint, picks the row of strip images, and is
     * given to drawVariant.
     */
    private int variant; // ID BULLET
    /**
     * Apex of the type 49 beam. init seeds it from lowestPoint, and update may overwrite it with
     * the second-to-last path point.
     */
    private int targetX;
    private int targetY;
    /**
     * Number of one-pixel lines that make up the thick type 49 beam.
     */
    private int sampleCount = 10;
    private boolean reachedTarget;
    private int tickCount;
    private int offsetX;
    private int offsetY;    
    private boolean spinDirFlag = false;
    /**
     * State for spin: spinCount is the signed offset of the side particles, spinAngle counts calls
     * until the direction flips, and spinStep is the change per call.
     */
    private int spinCount = 0;
    private int spinAngle = 0;
    private int spinStep = 4;
    /**
     * Type 48 animation: waypointIndex is the next Slider to reach, frameBase advances by 4 per
     * reached waypoint, and frameStep counts the three ticks of a turn frame.
     */
    private int waypointIndex;
    private int frameBase;
    private int frameStep;
    /**
     * Set once tickCount reaches 10 at the second-to-last point. After that, draw starts growing
     * the type 49 beam.
     */
    private boolean revealed;
    /**
     * True during the three-tick turn animation started when a type 48 shot reaches a waypoint.
     */
    private boolean moving = false;
    private int moveStart;
    private int moveDir;
    public byte type;
    public int angle;
    public int pathIndex = 0;    
    /**
     * When true, draw renders nothing. init sets it when the current player dashes along with a
     * type 36 shot.
     */
    private boolean hidden = false;
    /**
     * Heading of the last step, used to rotate rotatingImage in draw.
     */
    private int angleDeg;
    /**
     * Length of the second beam leg from the target. offsetX/offsetY hold the first leg from the
     * launch point.
     */
    private int travelX;
    private int travelY;
   
    /**
     * Builds a shot with variant left at 0.
     */
    public Projectile(byte type, short[] pathX, short[] pathY, byte ownerIndex) {
        init(type, pathX, pathY, ownerIndex);
    }

   /**
    * variant must be assigned before init, because init tints images with it.
    */
   public Projectile(byte type, short[] pathX, short[] pathY, byte ownerIndex,int varient) {
        this.variant=varient;
        init(type, pathX, pathY, ownerIndex);
    }

    /**
     * Only type 48 gets waypoints filled from these arrays. For other types the Vector stays
     * empty.
     */
    public Projectile(byte type, short[] pathX, short[] pathY, byte ownerIndex, short[] waypointX, short[] waypointY) {
        init(type, pathX, pathY, ownerIndex);
        initWaypoints(waypointX, waypointY);
    }

    /**
     * Sets up type-specific visuals and flags, then applies effects that happen at launch: instant
     * impact for some types, player dash state, the launch effect, the flash for type 45 and a
     * sound.
     */
    private void init(byte type, short[] pathX, short[] pathY, byte ownerIndex) {
        this.type = type;
        this.ownerIndex = ownerIndex;
        this.pathX = pathX;
        this.pathY = pathY;
        // The shot starts on the first path point; update overwrites this with pathX[pathIndex] on
        // every call.
        this.posX = pathX[0];
        this.posY = pathY[0];
        this.rotatingImage = null;
        
        // Several types differ between difficulty 0 and 1. Any other value leaves those cases with
        // no visuals set.
        byte difficulty=Game.selector.difficulty;

        // Each case picks one visual (image, sprite or rotatingImage) and the flags that update
        // reads each tick. Types not listed keep every default.
        switch (type) {
            case 0:   //SONGCHAN
                if(difficulty==0){
                image = ImageSet.images[0];
                glows = true;
                sprite = null;}
                if(difficulty==1){              ///////SONGCHAN LEVEL 2 
                sparkles = true;
                sprite = new Sprite(cannonImage, 14, 14);
                animated = true;
                image = null;
            }
                break;
            case 1://CANNON ROCKET
            // tint uses the variant assigned before init; for the four-argument constructor this
            // is 0.
            rotatingImage = coreLG.instance.tint(ImageSet.images[1], variant);
             aimed = true;
             emitsSmoke = true;
            break;
            case 2:    //KIEM NHAP
                if(difficulty==0){
                sprite = new Sprite(ImageSet.images[2], 16, 16);
                sprite.frameCount = 2;
                animated = true;
                }
                if(difficulty==1){ 
                sprite = new Sprite(ImageSet.images[2], 16, 16);
                sprite.frameCount = 2;
                animated = true;
                }
                break;
            case 3: //BOM
                sprite = new Sprite(bombImage, 24, 24);
                animated = true;
                emitsTrail = true;
                break;
            case 4:  //BULLET COMMANDER
            case 16:
                sprite = new Sprite(bulletImage, 32, 32);
                emitsSmoke = true;
                
                animated = true;
                break;
            case 5://BULLET SHIP
            case 36:
                sprite = new Sprite(bulletImage, 32, 32);
                // When the current player rides the shot, no smoke trail is emitted.
                if(!Player.current().ridingBullet){
                 emitsSmoke = true;
                }
                break;
                case 6:  //DAO GAU 
                    sprite = new Sprite(ImageSet.images[5], 20, 20);
                    sprite.frameCount = 4;
                    animated = true;
                break;
                case 7://LUU DAN
                case 31:
                    sprite = new Sprite(grenadeImage, 8);
                    // Chooses forward or reversed sprite animation depending on which side of the
                    // current player the shot starts.
                    checkVisibility();
                    emitsSmoke = true;
                break;
                case 8: //Song Nhen
                case 56:
                    sprite = new Sprite(webImage, 12, 12);
                    checkVisibility();
                    emitsSmoke = true;
                break;
                case 9:///CHUOI LUU+++
                    if (difficulty == 0) {
                        Image tinted = coreLG.instance.tint(ImageSet.images[3], variant);
                        sprite = new Sprite(tinted, 4);
                    }
                    if (difficulty == 1) {
                       sprite = new Sprite(chuoiImage, 4);
                    }
                    // Mirrors the sprite to face the current player by setting facing.
                    clampFacing();
                    animated = true;
                break;
                case 10: //TEN LUA
                if(difficulty==0){
                    rotatingImage = coreLG.instance.tint(ImageSet.images[4], variant);
                   aimed = true;
                   }
               if(difficulty==1){
                    rotatingImage = coreLG.instance.tint(ImageSet.images[4], variant);
                    aimed = true;
                   sparkles = true;
                   }
                break;
                case 11:  //DAO PHONG NGU+++
            if (difficulty==0)
            {
            sprite = new Sprite(ImageSet.images[5], 20, 20);
            sprite.frameCount = 4;
            emitsTrail = true;
            animated = true;
            }
            if(difficulty==1)
            {
            // Difficulty 1 ignores the caller's variant for this type and always uses 0.
            variant=0;
            sprite = new Sprite(danImage, 18, 18);
            emitsSmoke = true;
            animated = true;
            }
                break;
                case 12: //KIEM LUA
                    sprite = new Sprite(ImageSet.images[5], 20, 20);
                    sprite.frameCount = 4;
                    emitsTrail = true;
                    animated = true;
                break;
                case 13: //ZUI 
                    // triggered makes update spawn effect kind 1 at the shot's position on every
                    // tick.
                    triggered = true;
                break;
                case 19: //TEN LUA
                    if (difficulty == 0) {
                        rotatingImage = coreLG.instance.tint(ImageSet.images[6], variant);
                    }
                    if (difficulty == 1) {
                        rotatingImage = gaBullImage;
                        pulsing = true;
                        glows = true;
                    }
                    aimed = true;

               break;
                case 20://TRUNG VANG
                    if (difficulty == 0) {
                        sprite = new Sprite(trungvangImage, 12, 11);
                    }
                    if (difficulty == 1) {
                        sprite = new Sprite(trungImage, 20, 20);
                    }
                    animated = true;
                break;
                ///BOOMERANG COMMANDER
                case 21:
                    if (difficulty == 0) {
                   Image tinted = coreLG.instance.tint(ImageSet.images[7], variant);
                   sprite = new Sprite(tinted, 4);
                   animated = true;
                   }
                   if (difficulty==1) {
                        sprite = new Sprite(boomerangImage, 4);
                        animated = true;
                        sparkles = true;
                   }
                break;
                case 22: //CHUOT
                sprite = new Sprite(chuotBullImage, 25, 13);
                animated = true;
                clamped = true;
                break;

                case 17:  //O QUAY
                case 18: //THUNG ME
                   if(difficulty==0){
                    Image tinted = coreLG.instance.tint(ImageSet.images[8], variant);
                    sprite = new Sprite(tinted, 8);
                    }
                    if(difficulty==1){
                    Image tinted=coreLG.instance.tint(ImageSet.images[8], variant);
                    sprite = new Sprite(tinted,8);
                    sparkles = true ;
                   }
                   animated = true;
                   clamped = true;
                break;

                case 40://QUAY MOI THIEN THACH+++
                case 14: //THIEN THACH
                    spins = true;
                break;

                case 15://PHAO HOA
                    // With solid false, type 15 has no image and is drawn as a vertical beam.
                    // exploding true makes its first update already call destroy.
                    exploding = true;
                    solid = false;
                break;

                case 23: //SAO BANG
                 sprite=new Sprite(saobangImage,15,15);
                 animated = true;
                 aimed =true;
                 break;

                case 24: //PHI TIEU
                 sprite=new Sprite(thienthachImage,27,28);
                 animated = true;
                 break;

                case 25:
                 sprite=new Sprite(daodatImage,16,16);
                 animated=true;
                 break;
                
                case 26: //TEN LOA
                case 27:
                case 33:  
                rotatingImage=rocketImage;
                aimed=true;
                emitsSmoke = true;
                 break;
               
                case 28: //TEN LUA MISSILE
                    sprite=new Sprite(missileImage,23,23);
                    // Animation stays off until the shot stops at the path end and update sets
                    // waiting and animated.
                    animated = false;
                    break;
                case 29:
                    rotatingImage=rocketImage;
                    aimed=true;
                    
                    break;
                 case 30: //KHOANG
                    sprite = new Sprite(khoangImage, 32, 32);
                    animated = true;
                    break;

                case 32:
                case 41://QUAY MOI FLAME THROWER
                    image=null;
                    emitsSmoke = true;
                    break;
                case 34:
                    triggered = true;
                    break;
                case 37:
                    sprite = new Sprite(bigMissileImage, 18, 39);
                    animated = true;
                    break;
                case 51:  //TANK LASER
                    glows = true;
                    break;
                
               case 52:  //DAO LAP NGUYET
                    sprite=new Sprite(daodat2Image,24,24);
                    animated=true;
                 break; 
              case 49:   // DAN PHAN LOAN
                     image = ImageSet.images[9];
                     if (Game.mode == 0) {
                         glows = true;
                     }
                     // sample one pixel of the tinted bullet image to color the beam
                     Image img = coreLG.instance.tint(image, variant);
                     int width = img.getWidth();
                     int height = img.getHeight();
                     int[] rgb = new int[width * height];
                     img.getRGB(rgb, 0, width, 0, 0, width, height);
                     // getRGB with scan length width stores rows one after another, so index 5 is
                     // the sixth pixel of the top row.
                     pixelSample = rgb[5];
                break;
               case 53:// DAN TANK LASER +++
                        glows=true;
                    break;
              case 54: //SAO LAP NGUYET
                    sprite=new Sprite(saobangImage,15,15);
                    animated = true;
                    aimed = true;
                 break;
              case 55: //CHAT LONG
                sprite = new Sprite(chatlongImage, 20, 20);
                animated = true;
                image = null;
                break;
                case 57://AT NGOAI
                triggered=true;
                break;
                case 43:
                image=Unit.bombImage;
                break;
                case 44://LASER SHIP
                sprite=new Sprite(laserImage,19,19);
                aimed=true;
                break;
                case 47://CHAI AXIT
                sprite=new Sprite(axitImage,15,15);
                aimed=true;
                break;
                case 48://BULLET CATERPILLAR+++
                sprite=new Sprite(null,14,14);
                break;
        }
        // The beam apex defaults to the point with the smallest y, the highest on screen since
        // screen y grows downward.
        if(type==49){
           int[] result1 = lowestPoint(pathX,pathY);
           targetX = result1[0];
           targetY = result1[1];
           }
        // Shake is cleared on every launch, so only the instant-impact types below (and later
        // impacts) set it again.
        Rules.shake = 0;
        // These types explode on creation: destroy runs before the constructor returns, so the
        // impact and onBulletRemoved happen immediately.
        if (type == 31 || type == 32 || type ==35) {
            destroy();
              if(Player.current().gunType!=15){
                 Rules.shake = 2;
              }

        }
        // For gunType 13, any shot pushes the current player; a type 36 shot also starts a dash
        // toward the path's last x and hides the shot itself.
        if(Player.current().gunType==13){
           Player.current().motionX=-5;
           Player.current().motionY=5;
           if(type==36){
              Player.current().dashState=1;
              Player.current().dashTargetX=pathX[pathX.length-1];
              hidden=true;
             }
           }
        // gunType 14 dashes toward the last path x and hides the type 36 shot, without the push
        // used for gunType 13.
        if(Player.current().gunType==14 && type==36){
           Player.current().dashTargetX=pathX[pathX.length-1];
           Player.current().dashing=true;
           hidden=true;
          }
        // Difficulty 1 marks the muzzle with an Effect except for types 11 and 18; other
        // difficulties use a HUD particle except for types 42 and 47.
        if(Game.selector.difficulty==1){
                    if(type!=11 && type!=18 )
                        new Effect(pathX[0], pathY[0], (byte) 0);
                   }
        else{
           if(type!=42 && type!=47){
               Game.hud.spawn(pathX[0], pathY[0], (byte) 0);
           }
        }
        // Restarts the global flash for type 45 by turning it on with its timer at zero.
        if(type==45){
            coreLG.instance.flashActive=true;
            coreLG.instance.flashTimer=0;
            
        }
        Hud.playSound(1);
    }

    /**
     * Builds the waypoint list. It must run after init, since it reads the type that init stores.
     */
    private void initWaypoints(short[] waypointX, short[] waypointY) {
        waypoints = new Vector();
      if (type == 48) {
            for (int i = 0; i < waypointX.length; i++) {
                waypoints.addElement(new Slider(waypointX[i], waypointY[i]));
            }
        }
    }

    // returns the first point with the smallest y
    private static int[] lowestPoint(short[] x, short[] y) {
        // First pass finds the minimum y; the second returns the earliest index with it. For y =
        // {50, 30, 40, 30}, minY is 30 and x[1], y[1] are returned. An empty y array throws on
        // y[0].
        short minY = y[0];
        for (int i = 1; i < y.length; i++) {
            if (y[i] < minY) {
                minY = y[i];
            }
        }
        for (int i = 0; i < y.length; i++) {
            if (y[i] == minY) {
                return new int[] {x[i], y[i]};
            }
        }
        // Not reached for a non-empty array, because minY is always taken from one of its
        // elements.
        return null; 
    }

    /**
     * Converts a shooter's weapon index to the projectile type used by init. For example 3 gives 9
     * and 10 gives 48; indexes 11 to 13 and any unlisted value fall back to type 0.
     */
    public static byte mapType(byte shooterType) {
        switch (shooterType) {
            case 0:
                return 0;
            case 1:
              return 1;
            case 2:
                return 2;
            case 3:
                return 9;
            case 4:
                return 10;
            case 5:
                return 11;
            case 6:
                return 19;
            case 7:
                return 21;
            case 8:
                return 17;
            case 9:
                return 49;
            case 10:
                return 48; //CATERPILLAR
            case 14:
                return 33;
            case 15:
                return 37;
            default:
                return 0;
            }
        }

    /**
     * Faces the sprite left or right of the current player: 0 when the shot is to the player's
     * right, otherwise 2.
     */
    private void clampFacing() {
        if (posX > Player.current().posX) {
            facing = 0;
        } else {
          facing = 2;
        }
    }

    /**
     * Chooses forward animation (animated) when the shot is right of the current player, otherwise
     * reversed animation (reversing). It sets one flag and never clears the other.
     */
    private void checkVisibility() {
        if (posX > Player.current().posX) {
            animated = true;
         } else {
            reversing = true;
          }
    }

    /**
     * Spawns particles on both sides of the shot, perpendicular-style around posX/posY along
     * Shooter.angle, at a distance that swings back and forth. variant 1 adds a second pair twice
     * as far out.
     */
    private void spin(int variant) {
        if (spinDirFlag) {
            spinCount += spinStep;
        } else {
            spinCount -= spinStep;
          }
        // Only the very first call moves by 4. From a start of 0, spinCount goes -4, -6, -8, then
        // flips and goes -6, -4, -2, then -4, -6, -8, and so on.
        spinStep = 2;
        // The trig value times spinCount is shifted right by 10, which divides by 1024 rounding
        // toward negative infinity. The right point mirrors the left through posX/posY.
        int leftX = posX + (MathUtil.cos(Shooter.angle) * spinCount >> 10);
        int leftY = posY - (MathUtil.sin(Shooter.angle) * spinCount >> 10);
        int rightX = posX - (MathUtil.cos(Shooter.angle) * spinCount >> 10);
        int rightY = posY + (MathUtil.sin(Shooter.angle) * spinCount >> 10);
        Game.hud.spawn(leftX, leftY, (byte) ((variant != 0)?13:7));
        Game.hud.spawn(rightX, rightY, (byte) ((variant != 0)?13:7));
        if (variant == 1) {
             // Shifting by 9 instead of 10 doubles the distance of this outer pair.
             int leftX2 = posX + (MathUtil.cos(Shooter.angle) * spinCount >> 9);
            int leftY2 = posY - (MathUtil.sin(Shooter.angle) * spinCount >> 9);
            int rightX2 = posX - (MathUtil.cos(Shooter.angle) * spinCount >> 9);
            int rightY2 = posY + (MathUtil.sin(Shooter.angle) * spinCount >> 9);
            Game.hud.spawn(leftX2, leftY2, (byte) 7);
            Game.hud.spawn(rightX2, rightY2, (byte) 7);
        } 
        // Every third call reverses the direction spinCount moves.
        spinAngle++;
        if (spinAngle == 3) {
            spinAngle = 0;
            spinDirFlag = !spinDirFlag;
        }
    }

    /**
     * Per-tick step for type 25. It carves and throws debris wherever the shot is inside solid
     * terrain instead of stopping there, and ends the shot once it leaves the level.
     */
    private void updateCollision() {
        age++;
        if (Level.isSolid(posX, posY)) {
            Game.hud.spawnMoving(posX, posY, MathUtil.randomInt(4), MathUtil.randomRange(-8, -5), (byte) 2);
            Game.world.carve(posX,posY, type);
        }
        // The shot is destroyed left of 0, right of Level.width, below Level.height, or above y
        // 100.
        if (posX < 0 || posX > Level.width|| posY > Level.height || posY < 100) {
           destroy();
        }

    }

    /**
     * Type 28 countdown: age only advances while waiting, because && skips the increment
     * otherwise, and on the 20th waiting tick the shot is destroyed.
     */
    private void updateTimer() {
        if (waiting && ++age == 20) {
            age = 0;
            destroy();
        }

    }

    /**
     * Type 30 sinks 2 pixels per call and carves 5 pixels above its position whenever it is inside
     * solid ground.
     */
    private void updateDrop() {
        posY += 2;
    if (Level.isSolid(posX, posY)) {
            Game.world.carve(posX,posY -5, type);
            Game.hud.spawnMoving(posX, posY,MathUtil.randomInt(5), MathUtil.randomInt(5) , (byte) 2);
            Game.hud.spawnMoving(posX, posY,-MathUtil.randomInt(5), MathUtil.randomInt(5) , (byte) 2);
        
        }
        age++;
        if (age == 0) {
            destroy();
        }

    }
    /**
     * Clears the special follow-up state of types 26 and 17 and sets the selector's bulletCount
     * back to 1.
     */
    private void resetFlags() {
        if (type == 26) {
            returning = false;
            Game.selector.bulletCount = 1;
          }
        if (type == 17) {
            armed = false;
            Game.selector.bulletCount = 1;

         }

    }

    /**
     * Per-tick step. It moves to the current path point, runs type-specific effects and timers
     * using the step from the old position, and finally either reports an off-margin exit,
     * advances pathIndex, or destroys at the last point.
     */
    public final void update() {
        // The previous position is kept so heading, step size and waypoint direction can be
        // derived from this tick's move.
        int oldX = posX, oldY = posY;
        // The position is read from the path before pathIndex is advanced at the end, so each call
        // shows the point chosen by the previous call.
        posX = pathX[pathIndex];
        posY = pathY[pathIndex];
        // Type 49 with both velocities non-zero stops at the second-to-last point and returns
        // every tick, so pathIndex never advances again and draw's beam logic ends the shot.
        // Otherwise it is destroyed on reaching the last point.
        if (type == 49) {
            if (velX != 0 && velY != 0) {
                if (pathIndex == pathX.length - 2 ) {  
                targetX = pathX[pathIndex];
                targetY = pathY[pathIndex];
               if (targetX< 0 || targetX > Level.width) {
                destroy();
               }
               // After 10 ticks parked at the apex, revealed turns on and stays on; tickCount
               // keeps cycling.
               if (++tickCount == 10) {
                    tickCount = 0;
                    revealed = true;
               }
             return; 
           }
              } else if (pathIndex == pathX.length - 1) {
                 destroy();
                 return;
               }
            }    
            // Glowing shots leave a particle of kind 19 within 3 pixels of their position every
            // tick, except in Game.mode 2.
            if (Game.mode != 2 && glows) {
                  Game.hud.spawn(posX + MathUtil.randomRange(-3, 3),
                       posY + MathUtil.randomRange(-3, 3), (byte) 19);
       }
                // pathIndex is forced to at least 1 so pathX[pathIndex - 1] is valid; a riding
                // player is placed one point behind the shot.
                if (type == 36) {
                    if (pathIndex <= 0) {
                     pathIndex = 1;
                    }
                if (Player.current().ridingBullet) {
                    Player.current().posX = pathX[pathIndex - 1];
                    Player.current().posY = pathY[pathIndex - 1];
                      }
                  }
                // Guards against pathIndex having moved past the array. It is clamped, per-type
                // end actions run, and every type except 28 is destroyed.
                if (pathIndex > pathX.length - 1) {
                    pathIndex = pathX.length - 1;    //CHI CO TEN LUA LONG MUA la ko destroy
                    if (type == 27) {
                    new Effect(posX, posY, (byte) 0);
                  }
                    resetFlags();
                    posX = pathX[pathIndex];
                    posY = pathY[pathIndex];
                    // Type 28 stays alive at the path end: waiting starts updateTimer's 20-tick
                    // countdown and animated starts its sprite.
                    if (type != 28) {
                        destroy();
                    }
                if (type == 28) {
                    waiting = true;
                    animated = true;
                }
             }
             // spawnEffect throttles these trails to one particle every fourth tick.
             if (emitsSmoke) {
                spawnEffect((byte) 0);
              }
              if (emitsTrail) {
                spawnEffect((byte) 1);
              }
              if (sparkles) {
                Game.hud.spawn(posX + MathUtil.randomRange(-7, 7), posY
                        + MathUtil.randomRange(-7, 7), (byte) 21);
              }
              // Reaching the marker exactly turns on glowing, which makes draw add the flash
              // animation from then on.
              if (posX == Unit.markerX && posY == Unit.markerY) {
                new Effect(posX, posY, (byte) 0);
                glowing = true;
              }
             // Checks arrival at the next waypoint only while one is left in the list.
             if (type == 48 && waypointIndex < waypoints.size()) {
                Slider p = (Slider) waypoints.elementAt(waypointIndex);
                int nextX = p.x;
                int nextY = p.y;
                // The direction code of this tick's step is reduced to two turn frames: 0 or 1
                // becomes 3, anything else becomes 1.
                int direction= Physics.direction(oldX, oldY, posX, posY);
                if(direction==0 || direction==1)
                    direction=3;
                else direction=1;
                
                // Arrival needs an exact match with the waypoint coordinates, so waypoints must
                // lie on path points. Each arrival moves to the next waypoint and shifts the frame
                // block by 4.
                if (posX == nextX && posY == nextY) {
                    moveStart = 0;
                    moveDir = direction;
                    moving = true; ///COUNTER ANIMATION
                    waypointIndex++;
                    frameBase += 4;
                }
            }
               // For three ticks the frame is frameBase plus the turn offset. After that it
               // settles on frameBase; for example the second waypoint with direction 3 shows
               // frame 7 and then frame 4.
               if (moving) {
                        frame = 0 + moveDir + frameBase;
                        if (++frameStep == 3) {
                            frameStep = 0;
                            moving = false;
                            frame = frameBase;
                        }
                    }
             // A step of 10 or more pixels on either axis also gets a particle at the midpoint, so
             // fast shots leave no visible gaps.
             if (glows &&(Math.abs(posX - oldX) >= 10 
                        || Math.abs(posY - oldY) >= 10)
                ) {
                    int startX = ((posX + oldX) / 2)
                            + MathUtil.randomRange(-3, 3);
                    int startY = ((posY + oldY) / 2)
                            + MathUtil.randomRange(-3, 3);
                    Game.hud.spawn(startX, startY, (byte) 19);
             }
            // Every tenth global tick a pulsing shot throws a particle of kind 8 upward with a
            // random sideways speed.
            if (pulsing && coreLG.instance.tick  % 10 == 0) {
                Game.hud.spawnMoving((int) posX, (int) posY, MathUtil.randomInt(4),
                 MathUtil.randomRange(-8, -5), (byte) 8);
            }
            // Like glows, sparkles fills large jumps with a particle at the jittered midpoint, in
            // addition to the one already spawned near the shot above.
            if (sparkles) {
                    int sparkX = MathUtil.randomRange(-7, 7);
                    int sparkY = MathUtil.randomRange(-7, 7);
                    if (Math.abs(posX - oldX) >= 10
                        || Math.abs(posY - oldY) >= 10) {
                    Game.hud.spawn(((posX + oldX) / 2)+ sparkX,
                     ((posY + oldY) / 2) + sparkY, (byte) 21);
                    }
                }

           // Rolling types count ticks. With more than one shot in the volley, reaching age equal
           // to Game.selector.mode triggers their follow-up.
           if (isRolling(type)) {
              age++;
              if (Shooter.shotCount > 1) {
                 if (age == Game.selector.mode  && type == 17) {
                    // armed must be set before destroy, because destroy's type 17 branch only
                    // calls triggerAimed when armed is true.
                    armed = true;
                    Game.selector.bulletCount += 3;
                    destroy();
                 } 
                 if(age==Game.selector.mode && type==19){
                    Shooter.detonate(posX,posY);
                 }
              }
           }
             // Type 14 spins with one particle pair, type 40 with two.
             if (spins) {
                if (type == 14) {
                    spin(0);
                }
                if (type == 40) {
                    spin(1);
                }
             }
            // Type 25 keeps moving through terrain, carving on the way.
            if (type == 25) {
                updateCollision();
             }
            // Type 52 carves and explodes at every solid point it passes without stopping.
            if (type == 52) {
                if (Level.isSolid(posX, posY)) {
                    Game.hud.spawnMoving(posX, posY, MathUtil.randomInt(4),
                            MathUtil.randomRange(-8, -5), (byte) 2);
                    new Effect(posX, posY, (byte) 0);
                    Game.world.carve(posX,posY, type);
                }
             }
            // The countdown only starts counting once the path end has set waiting.
            if (type == 28) { //TEN LUA MISSILE
                    updateTimer();
                }
            // Type 30 sinks and digs every tick in addition to following its path.
            if (type == 30) {
                   updateDrop();
             }
            if (triggered) {
                   Game.hud.spawn((int) posX, (int) posY, (byte) 1);
              }

             // Frame is the heading times 2 divided by 45, giving 16 frames. A heading of 90 gives
             // (90 << 1) / 45 = 4, and 180 gives 8.
             if (aimed) {
                    int angle1 = MathUtil.atan2(posX - oldX, posY - oldY);
                    frame =  (angle1 << 1) / 45;
                    angleDeg = angle1;
                    // Type 44 has only 8 frames, so headings in the upper half reuse them in
                    // reverse. For example, frame 10 becomes 15 - 10 = 5.
                    if (type == 44 && frame>7){
                        frame=15 - frame;
                    }
                }
            // Re-aims the sprite toward the current player on every tick.
            if (clamped) {
              clampFacing();
            }
            if (animated) {
                // Type 37 picks facing from its heading: -90 or 270 gives facing 0 with exhaust
                // below, 90 gives facing 3 with exhaust above, spawned on even ticks. Other
                // headings keep the previous facing.
                if (type == 37) {
                    angle = MathUtil.atan2(posX - oldX, posY - oldY);
                    if (angle == -90 || angle == 270) {
                        facing = 0;
                        if (coreLG.instance.tick  % 2 == 0) {
                            Game.hud.spawn(posX, posY + 15, (byte) 15);
                        }
                    } if (angle == 90) {
                        facing = 3;
                        if (coreLG.instance.tick  % 2 == 0) {
                          Game.hud.spawn(posX, posY - 15, (byte) 15);
                        }
                    }
                }
                // Forward animation takes priority; reversed animation runs only for shots that
                // are not animated.
                animate(false);
            } else if (reversing) {
                animate(true);
            }

             // Type 4 in Game.mode 0 raises the message flag on every tick; the off-margin exit
             // below lowers it.
             if (type == 4 && Game.mode == 0) {
                Game.messageVisible = true;
             }

            // Three star particles are scattered up to 5 pixels around types 23 and 54 on every
            // tick.
            if (type == 23 || type==54) {
                Game.hud.spawn(posX - MathUtil.randomInt(5), posY - MathUtil.randomInt(5), (byte) 11);
                Game.hud.spawn(posX + MathUtil.randomInt(5), posY + MathUtil.randomInt(5), (byte) 11);
                Game.hud.spawn(posX + MathUtil.randomInt(5), posY - MathUtil.randomInt(5), (byte) 11);

            }

             // Type 15 timeline: exploding from init makes tick 1 call destroy, ticks 5 and 8
             // explode again, and tick 26 reports removal. Its destroy never reports removal, so
             // it survives the earlier blasts.
             if (type == 15) {
                if (!solid) {
                    if (++hitTimer == 26) {
                      Game.selector.onBulletRemoved(this, true, posX, posY
                            , lastX, lastY, ownerIndex);
                      return;
                    } else if (hitTimer == 5 || hitTimer == 8) {
                     exploding = true;
                    }
                }
                if (exploding) {
                    exploding = false;
                    destroy();
                }
           }

            // The first entry into a level zone is latched. Type 0 checks zone kind 1 and every
            // other type checks kind 0.
            if (Level.zonesEnabled && !zoneHit) {
                int variant = 0;
                if (type == 0) {
                   variant = 1;
                }
                if (Level.inZone(posX, posY, (byte) variant)) {
                    zoneHit = true;
               }
          }

            // Type 19 may travel 500 pixels beyond the sides before being dropped, other types 64;
            // the bottom margin is 100 for all types.
            short margin = (short) (type == 19 ? 500 : 64);
            if (posX < -margin || posX > Level.width + margin|| posY > Level.height + 100) {
                if (Game.messageVisible) {
                   Game.messageVisible = false;
                }
                // lastX/lastY equal the exit point, since they are set just before being reported.
                lastX = posX;
                lastY = posY;
                resetFlags();
                // Leaving the level is reported with false and skips destroy, so nothing is carved
                // or damaged.
                Game.selector.onBulletRemoved(this, false, posX, posY,
                        lastX, lastY, ownerIndex);

            } else if (pathIndex < pathX.length - 1) {
                pathIndex++;
            } else {
                // At the end of its path, type 26 with more than one shot arms a return and sets
                // bulletCount to 4; a single shot resets it to 1.
                if (type == 26) {
                    if (Shooter.shotCount != 1) {
                        returning = true;
                        Game.selector.bulletCount = 4;
                    } else {
                        Game.selector.bulletCount = 1;
                    }
                }
                destroy();
            }
    }

    /**
     * Performs the impact. For most types it damages a unit at the point, then runs the type's
     * special effect, carves terrain and spawns effects, and finally reports removal unless the
     * type is 15.
     */
    private void destroy() {
        // Types 6, 5, 22 and 30 skip unit damage here.
        if (type != 6 && type != 5 && type != 22 && type != 30) {

            for (int i = 0; i < Player.units.length; i++) {
                if (Player.units[i] != null) {
                    int x = Player.units[i].posX - 12;
                    int y = Player.units[i].posY - 24;
                    // The box is 34 by 34 and starts 17 pixels left of and 29 pixels above the
                    // unit. A unit at (100, 200) is checked from (83, 171). Only the first unit
                    // found is hit.
                    if (MathUtil.pointInRect(posX, posY, (x - 5), (y - 5), 34, 34)) {
                        // takeHit gets 2 when the unit's facing is non-zero and 0 otherwise.
                        Player.units[i].takeHit((Player.units[i].facing != 0) ? 2 : 0);
                        break;
                    }
                }
            }
        }

        // The types listed in this chain replace the generic carve and explosion further down with
        // their own impact.
        if (type == 34) {
            new Effect(posX, posY, (byte) 1);

        } else if (type == 4) {
            Shooter.commanderImpact(posX, posY);
        } else if (type == 14) {
            Shooter.meteorImpact(posX, posY);
        } else if (type == 13) {
            Shooter.zuiImpact(posX, posY);
        } else if (type == 23) {
            Shooter.starImpact();
        } else if (type == 16) {
            new Effect(posX, posY, (byte) 0);
            Game.selector.moveTo(posX, posY);
        } else if (type == 17) {   //KHI NO O QUAY
            // Only a type 17 armed by the rolling timer in update triggers the aimed follow-up.
            if (armed) {
                Game.selector.triggerAimed(posX, posY);
            }
            new Effect(posX, posY, (byte) 0);
            Game.world.carve(posX,posY, type);
        } else if (type == 26) {  // O QUAY TEN LUA
            // returning is set only at the natural path end in update with several shots, so other
            // ends skip the return.
            if (returning) {
                Shooter.rocketReturn();
            }
            new Effect(posX, posY, (byte) 0);
            Game.world.carve(posX,posY, type);
        } else if (type == 28) {
            Shooter.missileImpact();
            new Effect(posX, posY, (byte) 0);
        } else if (type == 30) {
            new Effect(posX, posY, (byte) 1);

        } else if (type == 5 || type == 36) {

            // Moves the owning unit to the landing point and marks it moving and unable to fire.
            Player.moveUnit(ownerIndex, (short) posX, (short) posY);
            Player.units[ownerIndex].moving = true;
            Player.units[ownerIndex].canFire = false;
            // Without a rider the landing shows effect kind 1. With a rider, gunType 13 ends the
            // dash and throws debris, and gunType 14 stops charging and dashing.
            if (!Player.current().ridingBullet) {
                new Effect(posX, posY, (byte) 1);
            } else {
                if(Player.current().gunType == 13){
                   Player.current().dashState = 0;
                   Player.current().motionY = 8;
                    Game.hud.spawnMoving(posX, posY, MathUtil.randomInt(4),
                            MathUtil.randomRange(-8, -5), (byte) 3);
                    Game.hud.spawnMoving(posX, posY, MathUtil.randomInt(3),
                            MathUtil.randomRange(-8, -4), (byte) 3);
                    Game.hud.spawnMoving(posX, posY, MathUtil.randomInt(2),
                            MathUtil.randomRange(-8, -4), (byte) 3);
                }
                 if(Player.current().gunType == 14){
                    Player.current().charging = false;
                    Player.current().dashing=false;
                     
                   }

            }
        } else if (type == 8 || type == 56) {

                // A web hazard is placed with its corner 21 pixels left of and 20 above the
                // impact, using and then incrementing the shared nextId.
                Level.addHazard(new Hazard(nextId++, posX - 21, posY - 20, Hazard.WEB, true));
                new Effect(posX, posY, (byte) 1);

            }else if (type == 57) {
                new Effect(posX, posY, (byte) 1);
               
            }else if(type==47){ //PHUN AXIT
                new Effect(posX, posY, (byte) 10);
                Game.world.carve(posX, posY, type);
            } else if (type != 53) {
                Game.world.carve(posX, posY, type);
                // variant is the bound given to randomInt when choosing between debris kinds 2 and
                // 3. Types 0, 7, 3, 31 and 32 use 2; the rest use 3.
                int variant = 3;
                if (type == 0 || type == 7 || type == 3
                        || type == 31 || type == 32 ) {
                    if (type == 31 || type==32) {
                        Player.current().bombActive = false;
                    }
                    variant = 2;
                }
                if (type == 31) {
                    new Effect(posX - 30, posY + 5, (byte) 0);
                    new Effect(posX, posY, (byte) 0);
                    new Effect(posX + 30, posY + 5, (byte) 0);
                    Game.hud.spawn(posX - 30, posY + 5, (byte) 4);
                    Game.hud.spawn(posX, posY, (byte) 4);
                    Game.hud.spawn(posX + 30, posY + 5, (byte) 4);
                        Game.hud.spawnMoving(posX, posY, MathUtil.randomInt(4),
                                MathUtil.randomRange(-8, -5), (byte) 3);
                        Game.hud.spawnMoving(posX, posY, MathUtil.randomInt(3),
                                MathUtil.randomRange(-8, -4), (byte) 3);
                        Game.hud.spawnMoving(posX, posY, MathUtil.randomInt(2),
                                MathUtil.randomRange(-8, -4), (byte) 3);
                      }
                    for (int i = 0; i < 2; i++) {
                        // Two debris pairs fly up and out to both sides. Type 19 always uses kind
                        // 8 instead of 2 or 3.
                        byte p = (byte)((MathUtil.randomInt(variant) > 0)?2:3);
                        if (type == 19) {
                          p = 8; 
                        }
                        Game.hud.spawnMoving(posX, posY, Math.abs(MathUtil.randomInt(4)), -MathUtil.randomRange(8, 10), p);
                        Game.hud.spawnMoving(posX, posY, -Math.abs(MathUtil.randomInt(4)), -MathUtil.randomRange(8, 10), p);
                    }
                    if (type == 3) {
                        new Effect(posX - 30, posY + 5, (byte) 0);
                        new Effect(posX, posY, (byte) 0);
                        new Effect(posX + 30, posY + 5, (byte) 0);
                        Game.hud.spawn(posX - 30, posY + 5, (byte) 4);
                        Game.hud.spawn(posX, posY, (byte) 4);
                        Game.hud.spawn(posX + 30, posY + 5, (byte) 4);
                    } else if (type == 15) { //PHAO HOA
                        new Effect(posX, posY + 20, (byte) 0);
                        Game.hud.spawn(posX, posY, (byte) 4);
                    } else if (type == 13) {  //ZUI TO

                    } else if (type == 19) {  //TAN LUA
                        Game.hud.spawnMoving(posX, posY, MathUtil.randomInt(4),
                                MathUtil.randomRange(-8, -5), (byte) 10);

                    } else if (type == 22) { //CHUOT
                        new Effect(posX - 30, posY + 5, (byte) 0);
                        new Effect(posX, posY, (byte) 0);
                        new Effect(posX + 30, posY + 5, (byte) 0);
                        Game.hud.spawnMoving(posX, posY, MathUtil.randomInt(4),
                                MathUtil.randomRange(-8, -5), (byte) 9);

                    }else if (type == 35) {

                       if(Player.current().gunType!=15){
                            new Effect(posX - 15, posY + 15, (byte) 0);
                            new Effect(posX + 15, posY + 15, (byte) 0);
                       }


                    } else if (type == 37) {
                        // The impact point is stored in Game's explosion fields along with the
                        // flag that turns them on; similar Game fields are set below for types 40,
                        // 54, 50 and 55.
                        Game.explosionActive = true;
                        Game.explosionX = posX;
                        Game.explosionY = posY;

                    } else if (type == 40) { //THIEN THACH XOAY
                       Game.hitFlashActive=true;
                       Game.hitFlashX=posX;
                       Game.hitFlashY=posY;
                    } else if(type==54){    //SAO BANG QUAY
                       Game.blastActive=true;
                       Game.blastX=posX;
                       Game.blastY=posY;
                    } else if (type == 50){
                       Game.smokeActive=true;
                       Game.smokeX=posX;
                       Game.smokeY=posY;
                       Rules.shake = 2;
                    } else if(type==55){    
                       Game.burstActive=true;
                       Game.burstX=posX;
                       Game.burstY=posY;
                    } else if (type == 55) {
                        new Effect(posX, posY, (byte) 15);

                    } else if(type==54){
                          new Effect(posX, posY, (byte) 14);

                    } else if (type == 42) {
                       
                        // Each unit with gunType 16 whose state is not 5 queues a strike Slider
                        // from its position to the impact, and strikesPending is raised once after
                        // the loop.
                        for (int i = 0; i < Player.units.length; i++) {
                           Unit u = Player.units[i];
                            if (u != null && u.gunType == 16 && u.state != 5) {
                                Shooter.strikes.addElement(new Slider(u.posX, u.posY,
                                posX, posY));
                            }
                        }
                        Shooter.strikesPending = true;
                    }
                    else if (type == 45) {
                        // Type 45 draws a beam from the owning unit to the impact and starts the
                        // hit flash there.
                        Game.hud.spawnBeam(Player.units[ownerIndex].posX, Player.units[ownerIndex].posY, posX, posY, 0);
                        Game.hitFlashActive = true;
                        Game.hitFlashX = posX;
                        Game.hitFlashY = posY;
                       }
                     else if(type == 43){
                          new Effect(posX, posY, (byte) 7);
                      }
                     else if(type == 44){
                        new Effect(posX, posY, (byte) 9);
                       }
                     else if(type == 48){ //BULLET CATERPILLAR
                          new Effect(posX, posY, (byte) 7);
                     }
                     else if(type == 51){
                         new Effect(posX, posY, (byte) 12);
                       }                                                    
                     else if (type != 53) {
                     // Difficulty 0 uses one explosion per impact. Other difficulties give certain
                     // types a bigger or different blast and always add screen shake.
                     if (Game.selector.difficulty == 0) {
                        if(type == 49)
                        new Effect(posX, posY, (byte) 9);
                        else{
                        new Effect(posX, posY, (byte) 0);
                        Game.hud.spawn(posX, posY, (byte) 4);
                       }
                    }
                    else {
                        if (type == 0) { //SONGCHAN
                            new Effect(posX, posY, (byte) 0);
                            new Effect(posX - 35, posY, (byte) 0);
                            new Effect(posX + 35, posY, (byte) 0);
                        } else if (type == 10) {
                             new Effect(posX, posY, (byte) 7);
                        } else if (type == 49) {
                            for (int i = 0; i < 3; i++) {
                                // Three strikes start at y 0 at random x values across the visible
                                // width offset by Rules.viewX, all aimed at the impact.
                                Shooter.strikes.addElement(new Slider(MathUtil.randomRange(Rules.viewX, coreLG.instance.screenWidth + Rules.viewX), 0, posX, posY));
                            }
                            Shooter.strikesPending = true;
                            new Effect(posX, posY, (byte) 0);

                        }
                        else if (type == 20 || type==9) {
                            new Effect(posX, posY, (byte) 7);
                        }
                        else {
                            new Effect(posX, posY, (byte) 0);
                            Game.hud.spawn(posX, posY, (byte) 4);
                        }
                        // Shake is set for every type handled in this difficulty branch.
                        Rules.shake = 2;



                    }
                    }
                    // The impact sound plays for every shot that reaches the generic carve branch.
                    Hud.playSound(0);
                }


         // Type 15 is excluded because it reports its own removal on tick 26 of update.
         if (type != 15) {
            Game.selector.onBulletRemoved(this, true, posX, posY,
                    lastX, lastY, ownerIndex);
        }
        // A pending gun change is applied once per impact and the flag cleared.
        if(Unit.gunActive) {
            Player.refresh();
            Unit.gunActive = false;
        }
    }
    /**
     * Reports whether a type belongs to the listed group: 4, 14, 16, 23 or 28.
     */
    public static boolean isStationary(int type) {
        return type == 4 || type == 14 || type == 16 || type == 23 || type == 28;
    }

    /**
     * Types whose age timer in update can trigger a follow-up: 17 arms a bonus and 19 detonates.
     */
    public static boolean isRolling(int type) {
        return type == 17 || type == 19;
    }

    /**
     * Steps the sprite frame forward or backward and keeps it inside 0 to frameCount - 1.
     */
    private void animate(boolean reverse) {
        if (!reverse) {
            if (type == 3) {  //animation bom
                // These types alternate between frames 0 and 1, switching every two values of
                // Game.frameCounter: counter 0–1 gives 0, 2–3 gives 1, 4–5 gives 0.
                frame = (Game.frameCounter / 2) % 2;
            }else if (type == 4) {
                frame = (Game.frameCounter / 2) % 2;
            }
            else if (type == 20) {
                frame = (Game.frameCounter / 2) % 2;
            }else if (type != 55 || coreLG.instance.tick  % 2==0) {
                frame++;
            }
            // Wraps only on exact equality, so the frame must never skip past frameCount.
            if (frame == sprite.frameCount) {
                frame = 0;
            }
        } else {
            // Going backward from 0 gives -1 on one call; the next call wraps it to the last frame
            // and returns without stepping further.
            if (frame < 0) {
                frame = sprite.frameCount - 1;
                return;
            }
            if (type == 4) {
                frame = (Game.frameCounter / 2) % 2;
            } else {
                frame--;

            }

        }

    }
    /**
     * Throttles trail particles to one every fourth call, counted per projectile.
     */
    private void spawnEffect(byte f) {
        animTick++;
        if (animTick > 3) {
            Game.hud.spawn(posX, posY, f);
            animTick = 0;
        }

    }

     /**
      * Draws the shot with the first available visual, and for type 49 also advances and draws the
      * beam, moving the camera with its tip.
      */
     public final void draw(Graphics g) {
     // Hidden shots and type 31, which explodes during init, are never drawn.
     if(hidden)return;
     if(type==31) return;
     // The flash image is a vertical strip of five 32 by 32 frames; glowFrame cycles 0 to 4 and
     // selects the row at 32 × glowFrame.
     if (glowing) {
                glowFrame++;
                if (glowFrame == 5) {
                    glowFrame = 0;
                }
                g.drawRegion(flashImage, 0, (32 * glowFrame),
                        32, 32, 0, posX, posY, Graphics.HCENTER | Graphics.VCENTER);
              }

            // A rotating image is turned to the heading update stored in angleDeg.
            if (rotatingImage != null) {
                coreLG.instance.drawRotated(rotatingImage,  angleDeg, g, posX, posY, true);
         } else if (sprite != null) {
             // Types 2 and 11 draw with the variant index; the last argument is 2 for type 2 and 4
             // for type 11, matching their frame counts set in init.
             if (type == 2 || type == 11) {
               if (type == 2) {
               sprite.drawVariant(g, frame, posX, posY, 0, Graphics.HCENTER | Graphics.VCENTER, variant, 2);
                    
                } else  if (type == 11) {
                    sprite.drawVariant(g,frame, posX, posY, 0, Graphics.HCENTER | Graphics.VCENTER, variant, 4);

                }
             } else {
                sprite.drawFrame(frame, posX, posY, facing, Graphics.HCENTER | Graphics.VCENTER, g);
            } 
          }else if (image != null) {
                // For these types the image is a vertical strip of square cells, one per variant.
                // Cell height equals the image width, so variant 2 starts at y = 2 × width.
                if(type >= 0 && type <= 8 || type == 49){
                    g.drawRegion(image, 0, (variant * image.getWidth()),
                            image.getWidth(), image.getWidth(), 0, posX, posY, Graphics.HCENTER | Graphics.VCENTER);
                }else{
                    // Anchor 3 is HCENTER | VCENTER, the same centring used by the other draw
                    // calls.
                    g.drawImage(image, posX, posY, 3);
                }
            } else if (solid==false) {
                int x = posX -10;
                if (hitTimer < 15) {
                    g.setColor(0xffeaed);
                    // Height is (posY + 20) - (-500) = posY + 520, so with posY 300 the bars are
                    // 820 pixels tall.
                    g.fillRect(x, -500, 20, ((posY + 20) - (-500)));
                    g.setColor(0xffaeb7);
                    g.fillRect(x + 2, -500, 16, ((posY + 20)- (-500)));
                    g.setColor(0xff6673);
                    g.fillRect(x + 5, -500, 10, ((posY + 20)- (-500)));
                    g.setColor(0xf0424f);
                    g.fillRect(x + 8, -500, 4, ((posY + 20)- (-500)));
                }
                // Between ticks 15 and 22 the outer bands drop away in steps; from tick 23 on
                // nothing is drawn.
                if (hitTimer >= 15 && hitTimer < 17) {
                    g.setColor(0xffeaed);
                    g.fillRect(x + 3, -500, 14, ((posY + 20)- (-500)));
                    g.setColor(0xff6673);
                    g.fillRect(x + 5, -500, 10, ((posY + 20)- (-500)));
                    g.setColor(0xf0424f);
                    g.fillRect(x + 8, -500, 4, ((posY + 20) - (-500)));
                }
                if (hitTimer >= 17 && hitTimer < 20) {
                    g.setColor(0xffeaed);
                    g.fillRect(x + 6, -500, 8, ((posY + 20) - (-500)));
                    g.setColor(0xf0424f);
                    g.fillRect(x + 8, -500, 4, ((posY + 20) - (-500)));
                }
                if (hitTimer >= 20 && hitTimer < 23) {
                    g.setColor(0xffeaed);
                    g.fillRect(x + 8, -500, 4, ((posY + 20) - (-500)));
                }

            }

   
            // The type 49 beam has two legs: one grows from the launch point to the apex at
            // targetX/targetY, then one grows from the apex toward the last path point.
            if (type == 49) {
             if (revealed) {
                    // Difficulty 1 always uses this fixed colour; otherwise the colour sampled
                    // from the tinted image in init is used.
                    int red =(Game.selector.difficulty==1)? 0x0af552:pixelSample;
                    // The first leg grows by velX/velY on every draw. Once its tip passes above
                    // targetY it snaps exactly onto the target and the second leg begins; with a
                    // negative velY this leg climbs.
                    if (!reachedTarget) {
                        offsetX += velX;
                        offsetY += velY;
                        Game.camera.focus(pathX[0] + offsetX, pathY[0] + offsetY);
                        if (pathY[0] + offsetY < targetY) {
                            offsetY = targetY - pathY[0];
                            offsetX = targetX - pathX[0];
                            reachedTarget = true;
                        }
                    } else {
                        // The second leg subtracts travelY, so with the same negative velY it
                        // descends. The shot is destroyed at the last path point once the tip's y
                        // reaches that point's y.
                        travelX += velX;
                        travelY += velY;
                        Game.camera.focus(targetX + travelX,
                                targetY - travelY);
                         if (targetY - travelY >= pathY[pathY.length - 1]){
                            posX = pathX[pathX.length - 1];
                            posY = pathY[pathY.length - 1];
                            destroy();
                         }
                    }
                    // Outside Game.mode 2 each leg is sampleCount parallel one-pixel lines centred
                    // on its start x.
                    if(Game.mode != 2){
                            
                            for (int i = 0; i < sampleCount; i++) {
                                if(i<((sampleCount/2) + (sampleCount/4)) && i>((sampleCount/2) - (sampleCount/4))){
                                    g.setColor(0xffffff);
                                }else{
                                    g.setColor(red);
                                 }
                                g.drawLine(
                                        pathX[0] -(sampleCount/2)+i, pathY[0],
                                        (pathX[0] -(sampleCount/2))+ i + offsetX, pathY[0] + offsetY);
                            }
                            for (int i = 0; i < sampleCount; i++) {
                                if(i<((sampleCount/2) + (sampleCount/4)) && i>((sampleCount/2) - (sampleCount/4))){
                                    g.setColor(0xffffff);
                                }else{
                                    g.setColor(red);
                                 }
                                g.drawLine(
                                        targetX - (sampleCount/2) + i, targetY, (targetX - (sampleCount/2)) + i + travelX, 
                                        targetY - travelY);
                            }
                    }else{
                        
                            // Game.mode 2 draws each leg as a single line in the beam colour.
                            g.setColor(red);
                            g.drawLine(
                                    pathX[0], pathY[0],
                                        pathX[0] + offsetX, pathY[0] + offsetY);
                            g.setColor(red);
                            g.drawLine(
                                    targetX , targetY, 
                                    targetX + travelX, 
                                    targetY - travelY);
                    }
                   
                }
            }
        }

    // walks the line from (x1, y1) to (x2, y2) and returns the first solid point, or null
    public static int[] traceLine(int x1, int y1, int x2, int y2) {

        // Walks the line one pixel at a time with integer error steps (Bresenham style), moving
        // either straight along the major axis or diagonally.
        int dx = x2 - x1;
        int dy = y2 - y1;

        int diagX = 0;
        int diagY = 0;
        int straightX = 0;
        int straightY = 0;

        // The x sign is first assumed to be the straight step; if y turns out to be the major
        // axis, the straight step is switched to y below.
        if (dx < 0) {
            straightX = -1;
            diagX = -1;
        } else if (dx > 0) {
            straightX = 1;
            diagX = 1;
        }
        if (dy < 0) {
            diagY = -1;
        } else if (dy > 0) {
            diagY = 1;
        }

        int longest = Math.abs(dx);
        int shortest = Math.abs(dy);
        // When |dy| is at least |dx|, y becomes the major axis. This includes the degenerate case
        // dx = dy = 0, where a single point is tested.
        if (longest <= shortest) {
            longest = Math.abs(dy);
            shortest = Math.abs(dx);
            if (dy < 0) {
                straightY = -1;
            } else if (dy > 0) {
                straightY = 1;
            }
            straightX = 0;
        }

        // Starting the error at half the major length spreads the diagonal steps evenly. From
        // (0,0) to (4,2) the points tested are (0,0), (1,1), (2,1), (3,2) and (4,2).
        int err = longest >> 1;
        // longest + 1 points are tested, both endpoints included; the first solid one is returned.
        for (int i = 0; i <= longest; i++) {
            if (Level.isSolid(x1, y1)) {
                return new int[] {x1, y1};
            }
            err += shortest;
            if (err >= longest) {
                err -= longest;
                x1 += diagX;
                y1 += diagY;
            } else {
                x1 += straightX;
                y1 += straightY;
            }
        }
        // No solid pixel lies anywhere on the segment.
        return null;

    }
/**
 * Sets every shared image and static counter back to null or 0. After this the images stay null
 * until cinitclone runs again.
 */
public static void clears()
    {

        velX=0;
        velY=0;
        cache=null;
        // nextId goes back to 0 here, while cinitclone starts it at 200.
        nextId=0;
        bombImage=null;
        bulletImage=null;
        grenadeImage=null;
        webImage=null;
        chuoiImage=null;
        flashImage=null;
        rocketImage=null;
        gaBullImage=null;
        trungvangImage=null;
        trungImage=null;
        chuotBullImage=null;
        thienthachImage=null;
        missileImage=null;
        khoangImage=null;
        daodatImage=null;
        daodat2Image=null;
        saobangImage=null;
        chatlongImage=null;
        danImage=null;
        boomerangImage=null;
        gunIconImage=null;
        bigMissileImage=null;
        laserImage=null;
        axitImage=null;
        cannonImage=null;
    }
}
