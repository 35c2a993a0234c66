/*
 * Models one battlefield unit of a turn-based shooting game (position, aim angle, shot power,
 * health, items and animation), plus the static images and display options that all units share.
 * Each tick, update() advances timers, remote movement and falling. handleInput() turns the local
 * player's held keys into aiming, walking and a power charge that ends in fire(), which reports
 * the shot through Service. shoot() takes a shot's precomputed paths and passes them to
 * GameWorld.bullets. Walking, falling, grabbing and flying move posX and posY against Terrain, and
 * arrival or death wakes a thread waiting on Sync.moveLock.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Soldier {
   /**
    * True for even ownerId values, except in game mode 5, where no unit is an ally. paint()
    * compares it to choose the name font and to decide which off-screen units get an edge marker.
    */
   public boolean ally;
   private boolean hitWall;
   /**
    * Shared by all units. fire() and shoot() set it; in this class it is cleared only when a unit
    * drops below Terrain.height + 200, or by clears().
    */
   public static boolean firing;
   public boolean shooting;
   /**
    * Shared flag set by fire(); this class resets it only in cinitclone() and clears().
    */
   public static boolean gunActive;
   public boolean showIcon;
   /**
    * paint() draws nothing while this is false. updateFall() clears it when a destroyed unit of
    * gunType 25 or 26 is dead.
    */
   public boolean alive = true;
   public boolean paused = false;
   public boolean isSpecial = false;
   /**
    * When set, updateFall() stops the unit from falling unless it is dead. die() sets moving on
    * such a unit so it keeps dropping, except for gunTypes 17 and 21.
    */
   public boolean destroyed;
   public boolean landed;
   public int count;
   private int bulletId;
   public boolean hasMove;
   public boolean locked;
   public int angleOffset = 0;
   public int frame = 0;
   public int posX;
   public int posY;
   /**
    * Last resting position, written only for the local player's own unit through
    * setLastPosition().
    */
   public int lastX;
   public int lastY;
   public boolean moving;
   /**
    * Eight item slots; useItem() marks the used slot -1 outside game mode 7.
    */
   public int[] itemSlots;
   /**
    * -1 means no item. fire() and paintAim() switch on it to pick the shot sent and the preview
    * drawn.
    */
   public int itemType = -1;
   public boolean usingItem;
   public boolean itemTwoStage;
   /**
    * Charges of the last shot sent, recorded by sendShot().
    */
   public int lastPower = 0;
   public int lastCharge = 0;
   /**
    * Steps walked by a local unit. move() refuses further steps once it exceeds 60, and a step
    * blocked by a wall is given back.
    */
   public int walkCount = 0;
   public int unitId;
   public byte ownerId;
   public byte gunType;
   public boolean hitGround;
   public boolean falling;
   public boolean pendingLand;
   public boolean ready;
   private boolean secondStage = false;
   public boolean twoStage = false;
   /**
    * First charge, raised once per held frame up to maxPower; power2 is the second-stage charge,
    * raised up to trajLength.
    */
   public byte power = 0;
   public byte power2 = 0;
   /**
    * Shared charge limit for power, also used as the preview speed in paintAim() and as the
    * aim-marker radius in update(); cinitclone() sets it to 30.
    */
   public static int maxPower;
   /**
    * Shared limit for power2. It is also the step at which kind 6 and 8 previews branch, and the
    * step label drawn in a second colour.
    */
   public static int trajLength;
   /**
    * Aim angle in degrees. clampAngle() keeps right-facing aims at most 89 and left-facing aims at
    * least 91, and turning mirrors the angle as 180 - angle.
    */
   public int angle = 0;
   /**
    * Degrees added per aimUp()/aimDown() call. It grows by 2 per call from 1 up to 15, and
    * handleInput() resets it to 1 when no aim key is held.
    */
   private int aimStep = 0;
   /**
    * Aim-marker offset: maxPower scaled by the cosine and sine of angle. update() recomputes it
    * and paint() uses it to place the marker.
    */
   private int offsetX;
   private int offsetY;
   /**
    * Row of the unit's sprite strip: updateFrame() picks 0 to 3 from the angle, move() cycles 4
    * and 5, stun() uses 6, die() 7, and win() cycles 8 and 9.
    */
   public int spriteFrame = 5;
   private int animTick;
   /**
    * 0 faces left and 2 faces right; every method other than the constructor that changes it
    * assigns one of these two values.
    */
   public int facing = 2;
   /**
    * Facing drawn while stunned (state 8). It starts at 2 because field initializers run in order
    * and facing already holds 2 here.
    */
   private int savedFacing = facing;
   /**
    * 0 idle, 1 walking (move), 2 shot released, 3 charging, 4 shot in flight (shoot), 5 dead
    * (die), 7 won (win), 8 stunned (stun).
    */
   public byte state = 0;
   public int pose;
   /**
    * Set to 0 or 1 by flyTo(), to 3 while grabbing, and to 0 through 3 by shot 47 from
    * Physics.direction().
    */
   public int direction = 1;
   /**
    * handleInput() acts for a non-remote unit only while this is true. fire() clears it, and so
    * does shoot() on the local player's own turn.
    */
   public boolean canFire = false;
   private boolean notified = false;
   public int hp;
   public int maxHp;
   private String hpText;
   private String expText;
   private String moneyText;
   /**
    * Shot type from Bullets.typeFor(gunType) when charging and firing. shoot() overwrites it with
    * the incoming shot, and updateFly() sets it to -1 on arrival.
    */
   public byte shotMode = 0;
   /**
    * Number of shots sent: 1, or 2 when item 2 doubles it.
    */
   private byte shotCount;
   /**
    * On the local player's turn, energy climbs by 2 per update() toward energyTarget and is
    * clamped to it. setEnergy() sets energyFull only for a target of 100.
    */
   public byte energyTarget;
   public byte energy;
   public boolean energyFull;
   /**
    * While set, paint() hides the unit from viewers on the other team unless an observer name is
    * set; die() clears it.
    */
   public boolean invisible;
   /**
    * Set by item 3; move() then walks 2 pixels per step regardless of moveSpeed.
    */
   public boolean fastMove;
   public boolean emitSmoke;
   public boolean smokeBurst;
   private int smokeTicks;
   /**
    * Remote units walk toward targetX in update() and are not limited by walkCount. handleInput()
    * ignores them unless offlineMode is set.
    */
   public boolean remote;
   /**
    * X last reported through Service.sendMove(); a move is sent only when posX differs from it.
    */
   public short sentX;
   public String name;
   /**
    * Grows by fallDir on each falling update, so the nth update of a fall scans n + 1 pixels; it
    * is reset to 0 on landing.
    */
   private int fallSteps = 0;
   private int fallDir = 1;
   public int targetX;
   public int targetY;
   /**
    * While set, update() waits for the unit to reach destX/destY in state 1, or forces it there
    * after 200 updates, then wakes a thread on Sync.moveLock.
    */
   public boolean walkingToTarget = false;
   /**
    * Lowest aim angle for each gunType. It is null after cinitclone() and clears(), so it must be
    * filled before constructing or updating units with gunType below 11.
    */
   public static short[] angleLimits;
   private PartSprite partSprite;
   /**
    * Updates between effect spawns while dead; counting down from 100 gives one spawn every 101
    * updates.
    */
   private int fireCooldown = 100;
   public boolean grabbing = false;
   /**
    * Index into PlayerList.players of the unit carried by updateGrab().
    */
   private byte grabTarget = -1;
   private boolean ascending;
   private boolean descending;
   public int grabStartX;
   public int grabStartY;
   public int moveTarget;
   private int flyTargetX;
   private int flyTargetY;
   private int flyStartX;
   private int flyStartY;
   public boolean flying = false;
   private int dx;
   private int dy;
   boolean arrived;
   /**
    * Ground y found below the landing point at the end of updateFly(), or Terrain.height if no
    * solid pixel lies below it.
    */
   public int scanY;
   public int waitTicks;
   public int destX;
   public int destY;
   public int wanderX;
   public int wanderY;
   /**
    * Paths stored by shot 43 and read at index [2][3] by shot 47.
    */
   private short[][] pathX;
   private short[][] pathY;
   /**
    * Shared values copied from the last shoot() call.
    */
   public static int arenaW;
   public static int arenaH;
   /**
    * Shared. It is set when a held charge reaches its limit and auto-fires; from then on
    * handleInput() returns at once for every unit until it is reset.
    */
   public static boolean turnDone;
   private int blinkTick;
   /**
    * Shared flag cleared after ten paint() calls of visible units. flashTick is static, so every
    * such unit advances it.
    */
   public static boolean flash;
   private static int flashTick;
   private int frameTick;
   private int frameIndex;
   /**
    * Width in pixels of the health fill, out of a 25-pixel bar. updateHp() sets it and paint()
    * clamps it to 25.
    */
   public int hpBar = 25;
   private boolean showHpText = false;
   private boolean showExpText = false;
   private boolean showMoneyText = false;
   /**
    * Upward offsets in pixels of the three floating texts. Each grows by one per paint, and the
    * text is dropped past 50, 200 and 200 respectively.
    */
   private int hpTextAge;
   private int expTextAge;
   private int moneyTextAge;
   public int level;
   /**
    * Pixels per walking step, unless fastMove forces 2.
    */
   public byte moveSpeed = 1;
   /**
    * Shared animation clocks for paintUnit(). They advance on every call, so several units drawn
    * per frame advance them faster.
    */
   private static int bobOffset;
   private static int animClock;
   private static int swayX;
   private static int swayClock;
   private static int swayY;
   /**
    * Null for the gun types the constructor builds no Sprite for.
    */
   public Sprite sprite;
   public Image extraImage;
   /**
    * Aim-marker image copied from GameWorld.hongTamImage in loadSprites().
    */
   private static Image marker;
   private static Image armImage;
   public static Image legImage;
   public static Image bodyImage;
   public static Image bodyHurtImage;
   public static Image khicauImage;
   public static Image gunImage;
   public static Image bombImage;
   public static Image fan1Image;
   public static Image fan2Image;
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
   public static Image spareImage;
   /**
    * Strip of four 41x47 frames drawn as the full-energy aura; it copies the Physics.physicsImage
    * reference in cinitclone().
    */
   private static Image energyImage;
   private static Image bugGunImage;
   public static Image bugBodyImage;
   public static Image bugLegImage;
   /**
    * 25 entries indexed by gunType. loadSprites() fills only some of them, and indices 13 and 15
    * reuse bugGunImage and armImage.
    */
   public static Image[] unitImages;
   /**
    * Display options saved by saveData() and reloaded in cinitclone(). showHp adds HP numbers
    * above the bar, and showPath enables trajectory previews.
    */
   public static boolean showHp;
   public static boolean showPath;
   public static boolean showDebugInfo;
   /**
    * Negative (the default -1): previews run until they leave the bounds. Positive: they stop
    * after trailStep - 1 segments. 0: no segment is drawn.
    */
   public static short trailStep;
   /**
    * Kind 6 and 8 previews label steps 2 through 31 whose number is a multiple of this value.
    */
   public static short trailSpacing;

   static {
      Static.regClass(42);
      cinitclone();
   }

   /**
    * Sets the defaults, then overrides the five display options from the stored record. A missing
    * record returns early with the defaults kept.
    */
   public static void cinitclone() {
      gunActive = false;
      angleLimits = null;
      unitImages = new Image[25];
      showHp = true;
      showPath = true;
      showDebugInfo = true;
      trailStep = -1;
      trailSpacing = 1;
      energyImage = Physics.physicsImage;
      maxPower = 30;
      trajLength = 30;

      // saved display options
      try {
         byte[] data;
         if((data = MathUtil.loadRecord("V9Data")) == null) {
            return;
         }

         ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
         DataInputStream dataStream = new DataInputStream(byteStream);
         // The read order must match the write order in saveData(): three booleans, then two
         // shorts.
         showHp = dataStream.readBoolean();
         showPath = dataStream.readBoolean();
         showDebugInfo = dataStream.readBoolean();
         trailStep = dataStream.readShort();
         trailSpacing = dataStream.readShort();
         dataStream.close();
         byteStream.close();
      } catch (Exception e) {
         return;
      }
   }

   /**
    * Writes the five display options in the order cinitclone() reads them; any exception is
    * swallowed.
    */
   public static void saveData() {
      try {
         ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
         DataOutputStream dataStream = new DataOutputStream(byteStream);
         dataStream.writeBoolean(showHp);
         dataStream.writeBoolean(showPath);
         dataStream.writeBoolean(showDebugInfo);
         dataStream.writeShort(trailStep);
         dataStream.writeShort(trailSpacing);
         dataStream.flush();
         MathUtil.saveRecord(byteStream.toByteArray(), "V9Data");
         dataStream.close();
         byteStream.close();
      } catch (Exception e) {
      }
   }

   /**
    * Loads unit and part images from the archive in data. Only the indices listed here are filled,
    * and the marker copies GameWorld.hongTamImage as it stands at this moment.
    */
   public static void loadSprites(byte[] data) {
      ImageLoader loader = new ImageLoader(data);
      marker = GameWorld.hongTamImage;
      unitImages[0] = loader.load("yellowP.png");
      unitImages[1] = loader.load("cuteGirl.png");
      unitImages[2] = loader.load("greenP.png");
      unitImages[3] = loader.load("conKhiP.png");
      unitImages[4] = loader.load("rocketer.png");
      unitImages[5] = loader.load("robot.png");
      unitImages[6] = loader.load("ga.png");
      unitImages[7] = loader.load("tazz.png");
      unitImages[8] = loader.load("apache.png");
      unitImages[9] = loader.load("cowg.png");
      unitImages[10] = loader.load("magenta.png");
      unitImages[11] = loader.load("bosssmall.png");
      unitImages[12] = loader.load("bossbig.png");
      bugGunImage = loader.load("bug_gun.png");
      bugBodyImage = loader.load("bug_body.png");
      bugLegImage = loader.load("bug_leg.png");
      fireImage = loader.load("fire.png");
      armImage = loader.load("arm.png");
      legImage = loader.load("leg.png");
      bodyImage = loader.load("body.png");
      bodyHurtImage = loader.load("body_injured.png");
      unitImages[14] = loader.load("bossrobot.png");
      ufoImage = loader.load("UFO.png");
      ufoFireImage = loader.load("UFOFire.png");
      khicauImage = loader.load("khicau.png");
      gunImage = loader.load("gun.png");
      bombImage = loader.load("bomb.png");
      fan1Image = loader.load("fan1.png");
      fan2Image = loader.load("fan2.png");
      gunBigImage = loader.load("gunbig.png");
      maImage = loader.load("ma.png");
      ma2Image = loader.load("ma2.png");
      backFanImage = loader.load("back_fan.png");
      frontFanImage = loader.load("front_fan.png");
      injuredImage = loader.load("injured.png");
      spiderImage = loader.load("spider.png");
      unitImages[18] = loader.load("mainGun.png");
      unitImages[21] = loader.load("eye.png");
      // Indices 13 and 15 reuse part images loaded above instead of separate files.
      unitImages[13] = bugGunImage;
      unitImages[15] = armImage;
   }

   /**
    * Places a new unit at (x, y) with full health hp, picks its starting aim from angleLimits, and
    * builds its Sprite with the frame size for its gunType.
    */
   public Soldier(int unitId, byte ownerId, int x, int y, boolean remote, int facing, byte gunType, PartSprite partSprite, int hp) {
      this.unitId = unitId;
      this.ownerId = ownerId;
      this.remote = remote;
      this.facing = facing;
      this.gunType = gunType;
      this.partSprite = partSprite;
      if(gunType < 11) {
         // Right-facing units start at the limit, or 0 if the limit is negative; others start
         // mirrored. With a limit of 20, facing 2 gives 20 and facing 0 gives 160. Gun types 11
         // and up start at 0.
         this.angle = facing != 2?180 - angleLimits[this.gunType]:(angleLimits[this.gunType] >= 0?(int)angleLimits[this.gunType]:0);
      } else {
         this.angle = 0;
      }

      this.ally = GameProcess.gameMode != 5 && ownerId % 2 == 0;
      if(partSprite != null) {
         // bulletId is passed to GameWorld.bullets.fire() in shoot(); it stays 0 without a
         // partSprite.
         this.bulletId = partSprite.parts[0].id;
      }

      // Frame width and height per gunType. Types 16, 17, 19, 20 and 22 to 26 get no Sprite and
      // keep sprite null.
      if(this.gunType == 3) {
         this.sprite = new Sprite(unitImages[this.gunType], 30, 32);
      } else if(this.gunType == 6) {
         this.sprite = new Sprite(unitImages[this.gunType], 29, 24);
      } else if(this.gunType == 7) {
         this.sprite = new Sprite(unitImages[this.gunType], 32, 32);
      } else if(this.gunType == 11) {
         this.sprite = new Sprite(unitImages[this.gunType], 18, 19);
      } else if(this.gunType == 12) {
         this.sprite = new Sprite(unitImages[this.gunType], 30, 28);
      } else if(this.gunType == 14) {
         this.sprite = new Sprite(unitImages[this.gunType], 24, 30);
      } else if(this.gunType == 13) {
         this.sprite = new Sprite(unitImages[this.gunType], 15, 15);
      } else if(this.gunType == 15) {
         this.sprite = new Sprite(unitImages[this.gunType], 35, 40);
      } else if(this.gunType == 9) {
         this.sprite = new Sprite(unitImages[this.gunType], 24, 24);
      } else if(this.gunType == 10) {
         this.sprite = new Sprite(unitImages[this.gunType], 32, 32);
      } else if(this.gunType == 16) {
         ;
      } else if(this.gunType == 18) {
         this.sprite = new Sprite(unitImages[this.gunType], 21, 20);
      } else if(this.gunType != 17 && this.gunType != 19) {
         if(this.gunType == 21) {
            this.sprite = new Sprite(unitImages[this.gunType], 12, 12);
         } else if(this.gunType != 20 && this.gunType != 22 && this.gunType != 23 && this.gunType != 24 && this.gunType != 25 && this.gunType != 26) {
            this.sprite = new Sprite(unitImages[this.gunType], 24, 24);
         }
      }

      // moving = true makes the first update() run updateFall(), which drops the unit until it
      // rests on solid terrain.
      this.moving = true;
      this.pendingLand = false;
      this.ready = true;
      this.posX = x;
      this.posY = y;
      this.grabStartX = x;
      this.grabStartY = y;
      this.targetX = x;
      this.targetY = y;
      this.lastX = x;
      this.lastY = y;
      // Starting sentX at x means the first stop after walking reports a move only if x actually
      // changed.
      this.sentX = (short)x;
      this.itemType = -1;
      this.itemSlots = new int[8];
      this.maxHp = hp;
      this.hp = hp;
      this.emitSmoke = false;
   }

   /**
    * Starts carrying player target: updateGrab() then lowers this unit onto it and lifts both back
    * to the current height.
    */
   public final void grab(byte target) {
      this.grabbing = true;
      this.grabTarget = target;
      this.descending = true;
      this.grabStartX = this.posX;
      this.grabStartY = this.posY;
   }

   public final void setMoveTarget(int moveTarget) {
      this.hasMove = true;
      this.moveTarget = moveTarget;
   }

   // lowers onto the grabbed player, then lifts both back to the start height
   public final void updateGrab() {
      if(this.grabbing) {
         this.moving = false;
         this.direction = 3;
         // Descends 6 pixels per call until 24 pixels above the target. From y 100 with the target
         // at 200, this takes 13 calls and clamps at 176.
         if(this.descending) {
            this.posY += 6;
            if(this.posY >= PlayerList.players[this.grabTarget].posY - 24) {
               this.posY = PlayerList.players[this.grabTarget].posY - 24;
               this.descending = false;
               this.ascending = true;
            }
         }

         // Checked in the same call, so rising starts the moment descent ends. The target is
         // pinned 24 pixels below; from 176 back to 100 takes 13 rising steps, the first in that
         // same call, before clamping.
         if(this.ascending) {
            this.posY -= 6;
            PlayerList.players[this.grabTarget].posY = this.posY + 24;
            PlayerList.players[this.grabTarget].targetY = this.posY + 24;
            if(this.posY <= this.grabStartY) {
               this.posY = this.grabStartY;
               this.targetY = this.grabStartY;
               this.ascending = false;
               this.grabbing = false;
               coreLG.instance.dirty = true;
            }
         }
      }
   }

   /**
    * Records the start and target for updateFly() and turns toward the target; a target at or left
    * of the start faces left.
    */
   public final void flyTo(int x, int y) {
      this.flying = true;
      this.flyTargetX = x;
      this.flyTargetY = y;
      this.flyStartX = this.posX;
      this.flyStartY = this.posY;
      if(this.flyTargetX > this.flyStartX) {
         this.direction = 1;
         this.facing = 2;
         return;
      }

      this.direction = 0;
      this.facing = 0;
   }

   /**
    * Moves speed pixels per call along the heading to the flight target. Reaching Terrain.width
    * wraps the unit to x -100, retargets its start point and resets Boss.moveStep.
    */
   public final void updateFly(int speed) {
      if(this.posX >= Terrain.width) {
         this.posX = -100;
         this.flyTargetX = this.flyStartX;
         this.flyTargetY = this.flyStartY;
         Boss.moveStep = 0;
      }

      int heading = MathUtil.angleBetween(this.flyTargetX - this.posX, this.posY - this.flyTargetY);
      // The step uses the same shift by 10 as the other trigonometric uses in this class. stepY is
      // negated because angleBetween got y as posY - target, while screen y grows downward.
      int stepX = speed * MathUtil.cos(heading) >> 10;
      int stepY = -(speed * MathUtil.sin(heading) >> 10);
      Vector2 step = new Vector2(stepX, stepY);
      this.dx = step.x;
      this.dy = step.y;
      this.posX += this.dx;
      this.posY += this.dy;
      // The arrival test is a half-open box of width speed around the target. With speed 8, x must
      // lie in [target - 4, target + 4), and likewise y; the unit then snaps to the target.
      if(this.posX < this.flyTargetX + speed / 2 && this.posX >= this.flyTargetX - speed / 2 && this.posY < this.flyTargetY + speed / 2 && this.posY >= this.flyTargetY - speed / 2) {
         this.posX = this.flyTargetX;
         this.posY = this.flyTargetY;
         this.scanY = this.flyTargetY;
         // find the ground below the landing point
         while(this.scanY < Terrain.height) {
            if(Terrain.isSolid(this.posX, this.scanY)) {
               break;
            }
            this.scanY++;
         }

         // shotMode -1 and arrived report the landing. scanY holds the first solid y at or below
         // the target, or Terrain.height if there is none.
         this.shotMode = -1;
         this.arrived = true;
         this.flying = false;
         coreLG.instance.dirty = true;
      }
   }

   /**
    * Per-tick logic: energy animation, state timers, aim-marker offset, remote walking, falling,
    * the aim clamp, smoke, and the walk-to-destination wait.
    */
   public void update() {
      if(PlayerList.currentTurn == GameWorld.myIndex) {
         // Energy climbs 2 per update toward energyTarget: from 0 to a target of 7 it goes 2, 4,
         // 6, 8 and is then clamped to 7.
         if(this.energy < this.energyTarget) {
            this.energy += 2;
         }

         if(this.energy > this.energyTarget) {
            this.energy = this.energyTarget;
         }
      }

      switch(this.state) {
      case 5:
         // Dead units other than gunTypes 23 to 26 spawn effect 5 above their feet once every 101
         // updates.
         if(this.gunType != 23 && this.gunType != 24 && this.gunType != 25 && this.gunType != 26) {
            if(this.fireCooldown <= 0) {
               GameWorld.effects.spawn(this.posX, this.posY - 8, (byte)5);
               this.fireCooldown = 100;
            } else {
               this.fireCooldown--;
            }
         }
         break;
      case 7:
         // The victory animation alternates frames 8 and 9, advancing every fifth update.
         this.animTick++;
         if(this.animTick > 4) {
            this.spriteFrame++;
            if(this.spriteFrame == 10) {
               this.spriteFrame = 8;
            }

            this.animTick = 0;
         }
         break;
      case 8:
         this.animTick++;
         // A stun lasts 26 updates. Afterwards a unit with health returns to idle with a frame
         // matching its angle, and one without health dies.
         if(this.animTick > 25) {
            if(this.hp > 0) {
               this.state = 0;
               this.updateFrame();
               this.animTick = 0;
               break;
            }

            this.die();
         }
         break;
      default:
         break;
      }

      // Aim-marker offset at radius maxPower along angle, read by paint().
      this.offsetX = maxPower * MathUtil.cos(this.angle) >> 10;
      this.offsetY = maxPower * MathUtil.sin(this.angle) >> 10;
      // A remote unit that is not falling steps once per update toward targetX. Once x matches, a
      // stale y in the idle state is snapped to targetY.
      if(this.remote && !this.destroyed && !this.locked && !this.moving) {
         if(this.targetX < this.posX) {
            this.move(false);
         } else if(this.targetX > this.posX) {
            this.move(true);
         }

         if(this.targetX == this.posX && this.targetY != this.posY && this.state == 0) {
            this.posY = this.targetY;
         }
      }

      // pendingLand is deferred while Pause is active; once resumed, the unit starts falling.
      if(this.pendingLand && !Pause.active) {
         this.moving = true;
         this.pendingLand = false;
         this.falling = true;
      }

      if(this.moving) {
         this.updateFall();
      }

      // Keeps the aim within the gun's limit for the current facing: with a limit of 10,
      // right-facing aims stay at least 10 and left-facing aims at most 170. Items in use skip
      // this so their own angles survive.
      if(!this.usingItem && this.gunType <= 9 && this.gunType != 15 && this.gunType != 17) {
         if(this.facing == 0 && this.angle > 180 - angleLimits[this.gunType]) {
            this.angle = 180 - angleLimits[this.gunType];
         }

         if(this.facing == 2 && this.angle < angleLimits[this.gunType]) {
            this.angle = angleLimits[this.gunType];
         }
      }

      // smokeBurst lasts 20 updates and spawns smoke at a random spot around the body on every
      // even frame.
      if(this.smokeBurst) {
         this.smokeTicks++;
         if(this.smokeTicks == 20) {
            this.smokeTicks = 0;
            this.smokeBurst = false;
            coreLG.instance.dirty = true;
         }

         if(coreLG.instance.frameCount % 2 == 0) {
            new Effect(MathUtil.randomRange(this.posX - 10, this.posX + 10), MathUtil.randomRange(this.posY - 20, this.posY + 2), (byte)10);
         }
      }

      // Reaching destX/destY while walking wakes one waiter on Sync.moveLock; notify() requires
      // holding that monitor, hence the synchronized block.
      if(this.state == 1 && this.posX == this.destX && this.posY == this.destY && this.walkingToTarget) {
         this.walkingToTarget = false;
         synchronized(Sync.moveLock) {
            Sync.moveLock.notify();
         }
      }

      // If arrival does not happen within 200 updates, the unit is placed at the destination and
      // the waiter is woken anyway.
      if(this.walkingToTarget) {
         this.waitTicks++;
         if(this.waitTicks == 200) {
            this.waitTicks = 0;
            this.posX = this.destX;
            this.posY = this.destY;
            this.waitTicks = 0;
            this.walkingToTarget = false;
            synchronized(Sync.moveLock) {
               Sync.moveLock.notify();
            }
         }
      }
   }

   /**
    * Limits angle to the facing's side of vertical: with a limit of 20, facing 2 allows 20 to 89
    * and facing 0 allows 91 to 160.
    */
   private void clampAngle() {
      if(this.facing == 0) {
         if(this.angle > 180 - angleLimits[this.gunType]) {
            this.angle = 180 - angleLimits[this.gunType];
         }

         if(this.angle < 91) {
            this.angle = 91;
         }
      }

      if(this.facing == 2) {
         if(this.angle < angleLimits[this.gunType]) {
            this.angle = angleLimits[this.gunType];
         }

         if(this.angle > 89) {
            this.angle = 89;
         }
      }
   }

   /**
    * Applies item-specific aim ranges while an item is in use, and otherwise the gun range from
    * clampAngle(). Item 20 allows 180 to 225 facing left and -45 to 0 facing right; items 22 and
    * 23 pin fixed angles, and 22 also forces frame 3.
    */
   private void clampItemAngle() {
      if(this.usingItem) {
         if(this.facing == 0) {
            if(this.itemType == 20) {
               if(this.angle > 225) {
                  this.angle = 225;
               }

               if(this.angle < 180) {
                  this.angle = 180;
               }
            } else if(this.itemType == 22) {
               if(this.angle != 91) {
                  this.angle = 91;
                  this.spriteFrame = 3;
               }
            } else if(this.itemType == 23) {
               this.angle = -269;
            } else {
               this.clampAngle();
            }
         }

         // A left-facing unit is fully handled above, so only right-facing units continue.
         if(this.facing != 2) {
            return;
         }

         if(this.itemType == 20) {
            if(this.angle > 0) {
               this.angle = 0;
            }

            if(this.angle < -45) {
               this.angle = -45;
            }

            return;
         }

         if(this.itemType == 22) {
            if(this.angle != 89) {
               this.angle = 89;
               this.spriteFrame = 3;
            }

            return;
         }

         if(this.itemType == 23) {
            this.angle = -89;
            return;
         }
      }

      // Reached when no item is in use, or when a right-facing unit holds an item without a
      // special range.
      this.clampAngle();
   }

   /**
    * Drops a moving unit toward the ground, a little faster on each call, and records where it
    * lands. update() calls it while moving is set.
    */
   private void updateFall() {
      // Destroyed or grabbed units stop here unless dead. gunTypes 25 and 26 always stop and, if
      // dead, vanish behind effect 1.
      if(this.destroyed || this.grabbing) {
         if(this.gunType == 25 || this.gunType == 26) {
            this.moving = false;
            this.falling = false;
            if(this.state == 5) {
               new Effect(this.posX, this.posY, (byte)1);
               this.alive = false;
            }

            return;
         }

         if(this.state != 5) {
            this.moving = false;
            this.falling = false;
            return;
         }
      }

      // Scans fallSteps + 1 pixels downward one at a time, so the third call of a fall checks 4
      // pixels. A solid pixel ends the fall there; otherwise moving stays set and the next call
      // continues.
      if(this.posY <= Terrain.height + 200) {
         this.fallSteps += this.fallDir;
         int steps = Math.abs(this.fallSteps);

         for(int i = 0; i <= steps; i++) {
            if(Terrain.isSolid(this.posX, this.posY)) {
               this.fallSteps = 0;
               this.moving = false;
               if(this.falling) {
                  this.hitGround = true;
                  this.falling = false;
                  // landed depends on the unit whose turn it is having gunType 15, not on this
                  // unit.
                  if(PlayerList.current().gunType == 15) {
                     this.landed = true;
                  }
               }

               this.targetY = this.posY;
               // The rest position is not recorded while walking (state 1).
               if(this.state != 1) {
                  this.setLastPosition(this.posX, this.posY);
               }

               // Only the local unit reports a landing, and only with item 23 active, while not
               // walking, not paused and ready.
               if(this.ownerId == GameWorld.myIndex && this.state != 1 && !Pause.active && this.ready && this.itemType == 23) {
                  PlayerList.sendLanding(this.ownerId, (short)this.posX, (short)this.posY);
               }

               return;
            }

            this.posY++;
         }
      } else {
         // fell out of the map
         firing = false;
         // Below Terrain.height + 200 the unit counts as fallen off the map. The local living unit
         // reports the fall once through sendFall(), and offline mode also skips the turn.
         if(this.falling) {
            this.hitGround = true;
            this.falling = false;
            if(this.state != 5 && GameWorld.myIndex == this.ownerId && !this.notified) {
               Service.instance().sendFall((short)this.posX, (short)this.posY);
               this.notified = true;
            }

            this.moving = false;
            if(GameWorld.offlineMode) {
               Service.instance().sendSkipTurn((byte)1);
               GameWorld.offlineMode = false;
            }
         }

         this.targetY = this.posY;
         if(this.state != 1) {
            this.setLastPosition(this.posX, this.posY);
         }
      }

      // A zone-2 hit latches hitWall on the first match.
      if(Terrain.zonesEnabled && !this.hitWall && Terrain.checkZone(this.posX, this.posY, (byte)2)) {
         this.hitWall = true;
      }
   }

   /**
    * Reads held keys once per tick, unless the turn already ended or a dialog is open. Key 2
    * raises the aim on either side, key 8 lowers it, keys 4 and 6 walk left and right, and key 5
    * charges and fires.
    */
   public final void handleInput() {
      if(turnDone) {
         return;
      }

      if(coreLG.instance.dialog != null) {
         return;
      }

      // Acts for a local unit that may fire, or for any unit in offline mode, as long as it is not
      // dead.
      if((!this.remote && this.canFire || GameWorld.offlineMode) && this.state != 5) {
         if(!Controls.touchMode) {
            if(coreLG.instance.keyHeld[2] && !this.moving) {
               if(this.facing == 2) {
                  this.aimUp();
               } else {
                  this.aimDown();
               }
            } else if(!coreLG.instance.keyHeld[8]) {
               // Releasing the aim keys resets the acceleration, so the next press starts at 1
               // degree.
               this.aimStep = 1;
            }
         } else if(!coreLG.instance.keyHeld[8]) {
            this.aimStep = 1;
         }

         if(!Controls.touchMode) {
            if(coreLG.instance.keyHeld[8] && !this.moving) {
               if(this.facing == 0) {
                  this.aimUp();
               } else {
                  this.aimDown();
               }
            } else if(!coreLG.instance.keyHeld[2]) {
               this.aimStep = 1;
            }
         } else if(!coreLG.instance.keyHeld[2]) {
            this.aimStep = 1;
         }

         if(!Controls.touchMode) {
            // Keyboard walking requires the opposite walk key and the fire key to be released;
            // touch walking clears the tap flag first.
            if(coreLG.instance.keyHeld[4] && !this.moving && !coreLG.instance.keyHeld[6] && !coreLG.instance.keyHeld[5]) {
               this.move(false);
            }
         } else if(coreLG.instance.keyHeld[4] && !this.moving) {
            Controls.leftTapped = false;
            this.move(false);
         }

         if(!Controls.touchMode) {
            if(coreLG.instance.keyHeld[6] && !this.moving && !coreLG.instance.keyHeld[4] && !coreLG.instance.keyHeld[5]) {
               this.move(true);
            }
         } else if(coreLG.instance.keyHeld[6] && !this.moving) {
            Controls.rightTapped = false;
            this.move(true);
         }

         // Holding fire while standing charges. Power first rises to 2 outside the charge state;
         // the next frame enters state 3, picks the shot type, decides two-stage use from the shot
         // or the item, and starts the power bar.
         if(coreLG.instance.keyHeld[5] && !this.moving && !coreLG.instance.keyHeld[4] && !coreLG.instance.keyHeld[6]) {
            // charging the shot
            coreLG.instance.keyPressed[12] = false;
            coreLG.instance.keyPressed[13] = false;
            if(this.state != 3 && this.power > 1) {
               this.state = 3;
               this.shotMode = Bullets.typeFor(this.gunType);
               if(Bullets.isTwoStage(this.shotMode) && !this.usingItem) {
                  this.twoStage = true;
               } else if(this.itemTwoStage) {
                  this.twoStage = Bullets.isTwoStage(this.shotMode);
               } else {
                  this.twoStage = false;
               }

               GameWorld.powerBar.start();
            } else if(!this.twoStage) {
               // Single stage: each held frame adds 1, and reaching maxPower (30 by default) fires
               // at once and ends the turn.
               this.power++;
               if(this.power >= maxPower) {
                  this.fire();
                  if(Bullets.isTwoStage(this.shotMode)) {
                     this.twoStage = true;
                  }

                  Controls.afterFire();
                  turnDone = true;
               }
            } else if(!this.secondStage) {
               // Two stages: power fills to maxPower, then power2 fills to trajLength, and the
               // shot fires when that fills too.
               this.power++;
               if(this.power >= maxPower) {
                  this.secondStage = true;
               }
            } else {
               this.power2++;
               if(this.power2 >= trajLength) {
                  this.fire();
                  this.secondStage = false;
                  Controls.afterFire();
                  turnDone = true;
               }
            }
         } else if(!this.twoStage) {
            // released: fire with the charged power
            if(this.power > 1 && this.state == 3) {
               // Releasing after a charge fires with the power reached; a tap that never reached
               // the charge state just clears power.
               this.state = 2;
               this.fire();
               Controls.afterFire();
            } else {
               this.power = 0;
            }
         } else if(this.state == 3) {
            // For two-stage shots, the first release freezes power and starts the second stage; a
            // later release fires once power2 exceeds 1.
            if(!this.secondStage) {
               this.secondStage = true;
            } else if(this.power2 > 1) {
               this.state = 2;
               this.fire();
               this.secondStage = false;
               Controls.afterFire();
            }
         } else {
            // Not charging, so both charges reset.
            this.power = 0;
            this.power2 = 0;
         }

         // Stops walking once the key for the current facing is released, and reports the new
         // position only if x changed since the last report.
         if(this.state == 1 && (!coreLG.instance.keyHeld[4] && this.facing == 0 || !coreLG.instance.keyHeld[6] && this.facing == 2)) {
            this.state = 0;
            this.updateFrame();
            if(this.sentX != this.posX) {
               Service.instance().sendMove((short)this.posX, (short)this.posY);
            }

            this.sentX = (short)this.posX;
         }
      }
   }

   /**
    * Marks the shot as taken and sends it. Most items replace the shot with a fixed type and a
    * single shot; item 2 doubles the count to 2 and keeps the gun's own type; with no item, the
    * gun's type is sent.
    */
   private void fire() {
      this.canFire = false;
      firing = true;
      this.shooting = true;
      this.shotCount = 1;
      gunActive = true;
      this.shotMode = Bullets.typeFor(this.gunType);
      switch(this.itemType) {
      case 1:
         this.sendShot((byte)5, (byte)1);
         return;
      case 2:
         this.shotCount <<= 1;
         break;
      case 6:
         this.sendShot((byte)6, (byte)1);
         return;
      case 7:
         this.sendShot((byte)7, (byte)1);
         return;
      case 8:
         this.sendShot((byte)4, (byte)1);
         return;
      case 9:
         this.sendShot((byte)8, (byte)1);
         return;
      case 11:
         this.sendShot((byte)16, (byte)1);
         return;
      case 16:
         this.sendShot((byte)14, (byte)1);
         return;
      case 17:
         this.sendShot((byte)13, (byte)1);
         return;
      case 18:
         this.sendShot((byte)22, (byte)1);
         return;
      case 19:
         this.sendShot((byte)26, (byte)1);
         return;
      case 20:
         this.sendShot((byte)25, (byte)1);
         return;
      case 21:
         this.sendShot((byte)23, (byte)1);
         return;
      case 22:
         this.sendShot((byte)28, (byte)1);
         return;
      case 23:
         this.sendShot((byte)30, (byte)1);
         return;
      case 24:
         this.sendShot((byte)50, (byte)1);
         return;
      case 25:
         this.sendShot((byte)51, (byte)1);
         return;
      case 26:
         this.sendShot((byte)52, (byte)1);
         return;
      case 27:
         this.sendShot((byte)53, (byte)1);
         return;
      case 28:
         this.sendShot((byte)54, (byte)1);
         return;
      case 29:
         this.sendShot((byte)55, (byte)1);
         return;
      case 30:
         this.sendShot((byte)56, (byte)1);
         return;
      case 31:
         this.sendShot((byte)57, (byte)1);
         return;
      default:
         break;
      }

      this.sendShot(this.shotMode, this.shotCount);
   }

   /**
    * Applies a shot: places the unit at (x, y), turns it toward the first path point, sets angle
    * and shotMode, and passes the precomputed paths with bulletId to GameWorld.bullets. State 4
    * marks the shot in flight.
    */
   public final void shoot(byte bulletType, byte playerIndex, short x, short y, byte shot, short[][] xs, short[][] ys, byte force, byte force2,
         short shotAngle, short[][] extraX, short[][] extraY, int arenaW, int arenaH) {
      this.shooting = true;
      firing = true;
      this.arrived = false;
      if(PlayerList.isMyTurn() && this.ownerId == GameWorld.myIndex) {
         this.canFire = false;
      }

      this.sentX = x;
      this.targetX = x;
      this.posX = x;
      this.targetY = y;
      this.posY = y;
      Soldier.arenaW = arenaW;
      Soldier.arenaH = arenaH;
      this.setLastPosition(x, y);
      // Shot 36 keeps the current facing.
      if(shot != 36) {
         if(xs[0][0] > x) {
            this.facing = 2;
         } else {
            this.facing = 0;
         }
      }

      this.shotMode = shot;
      this.angle = shotAngle;
      this.updateFrame();
      GameWorld.bullets.fire(bulletType, playerIndex, shot, xs, ys, force, force2, extraX, extraY, this.bulletId);
      this.state = 4;
      if(shot == 35) {
         this.isSpecial = true;
      }

      // Shot 43 keeps its paths for a later shot 47 and places player playerIndex 100 pixels past
      // the right edge of the terrain.
      if(shot == 43) {
         this.pathX = xs;
         this.pathY = ys;
         PlayerList.placeAt(playerIndex, (short)(Terrain.width + 100), ys[0][0]);
      }

      // Shot 44 hands the last x of its first path to Boss.targetX.
      if(shot == 44) {
         Boss.targetX = xs[0][xs[0].length - 1];
      }

      // Shot 47 turns the unit toward point [2][3] of the paths kept by shot 43. If reading them
      // throws, the call ends with direction unchanged.
      if(shot == 47) {
         try {
            switch(Physics.direction(this.posX, this.posY, this.pathX[2][3], this.pathY[2][3])) {
            case 0:
               this.direction = 0;
               break;
            case 1:
               this.direction = 1;
               break;
            case 2:
               this.direction = 2;
               break;
            case 3:
               this.direction = 3;
               break;
            default:
               break;
            }
         } catch (Exception e) {
            return;
         }
      }
   }

   /**
    * Throws four debris pieces from 12 pixels above the feet, two with positive and two with
    * negative horizontal speed, all with negative vertical speed, and resets the idle counter.
    */
   public final void explode() {
      GameWorld.effects.spawnDebris(this.posX, this.posY - 12, MathUtil.random(4), MathUtil.randomRange(-8, -5), (byte)20);
      GameWorld.effects.spawnDebris(this.posX, this.posY - 12, MathUtil.random(3), MathUtil.randomRange(-8, -4), (byte)20);
      GameWorld.effects.spawnDebris(this.posX, this.posY - 12, -MathUtil.random(4), MathUtil.randomRange(-8, -5), (byte)20);
      GameWorld.effects.spawnDebris(this.posX, this.posY - 12, -MathUtil.random(3), MathUtil.randomRange(-8, -4), (byte)20);
      coreLG.instance.idleTicks = 0;
      coreLG.instance.dirty = true;
   }

   /**
    * Sends the shot with position, angle and both charges through the offline or online channel,
    * then remembers the charges used.
    */
   private void sendShot(byte type, byte shots) {
      if(GameWorld.offlineMode) {
         Service.instance().sendShotOffline(type, (short)this.posX, (short)this.posY, (short)this.angle, this.power, this.power2, shots);
      } else {
         Service.instance().sendShot(type, (short)this.posX, (short)this.posY, (short)this.angle, this.power, this.power2, shots);
      }

      this.lastPower = this.power;
      this.lastCharge = this.power2;
   }

   /**
    * Item use has two phases: apply false sends the request, marks the slot used and sets
    * usingItem; apply true runs the item's effect. A request while an item is already in use is
    * ignored.
    */
   public final void useItem(int item, boolean apply, int slot) {
      if(!apply) {
         if(this.usingItem) {
            return;
         }

         Service.instance().sendUseItem((byte)item);
         if(GameProcess.gameMode != 7) {
            this.itemSlots[slot] = -1;
         }

         this.usingItem = true;
         return;
      }

      // itemTwoStage decides whether the next charge may be two-stage; some items also change
      // movement, visibility or angle.
      switch(item) {
      case 0:
      case 2:
      case 32:
      case 33:
         this.itemTwoStage = true;
         new Effect(this.posX, this.posY - 12, (byte)5, this.ownerId, (byte)item);
         break;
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
      case 30:
         this.itemTwoStage = false;
         new Effect(this.posX, this.posY - 12, (byte)5, this.ownerId, (byte)item);
         break;
      // Item 3 speeds up walking and adds a second effect unless the unit is invisible.
      case 3:
         this.itemTwoStage = true;
         this.fastMove = true;
         new Effect(this.posX, this.posY - 12, (byte)5, this.ownerId, (byte)item);
         if(!this.invisible) {
            new Effect(this.posX, this.posY, (byte)4, this.ownerId, (byte)item);
         }
         break;
      case 4:
      case 34:
         this.itemTwoStage = true;
         this.invisible = true;
         new Effect(this.posX, this.posY - 12, (byte)5, this.ownerId, (byte)item);
         new Effect(this.posX, this.posY, (byte)4, this.ownerId, (byte)item);
         break;
      case 5:
         this.itemTwoStage = true;
         new Effect(this.posX, this.posY - 12, (byte)5, this.ownerId, (byte)item);
         break;
      case 10:
         this.itemTwoStage = true;
         new Effect(this.posX, this.posY - 12, (byte)5, this.ownerId, (byte)item);
         break;
      // Item 20 starts level: angle 0 facing right, 180 facing left.
      case 20:
         if(this.facing == 2) {
            this.angle = 0;
         }

         if(this.facing == 0) {
            this.angle = 180;
         }

         this.itemTwoStage = false;
         new Effect(this.posX, this.posY - 12, (byte)5, this.ownerId, (byte)item);
         break;
      case 22:
         this.angle = 89;
         this.itemTwoStage = false;
         new Effect(this.posX, this.posY - 12, (byte)5, this.ownerId, (byte)item);
         break;
      case 23:
         this.angle = -89;
         this.itemTwoStage = false;
         new Effect(this.posX, this.posY - 12, (byte)5, this.ownerId, (byte)item);
         break;
      case 35:
         this.itemTwoStage = true;
         new Effect(this.posX, this.posY - 12, (byte)5, this.ownerId, (byte)item);
         new Effect(this.posX, this.posY, (byte)4, this.ownerId, (byte)item);
         break;
      // Item 100 shows effect 38 and leaves the inventory count unchanged.
      case 100:
         new Effect(this.posX, this.posY - 12, (byte)5, this.ownerId, (byte)38);
         break;
      default:
         break;
      }

      // Every applied item becomes the active one, returns the unit to idle and resets both
      // charges; an indicator effect is added unless the unit is invisible.
      this.itemType = item;
      this.state = 0;
      if(!this.invisible) {
         new Effect(this.posX, this.posY - 12, (byte)3, this.ownerId, (byte)item);
      }

      // Only the local player's own inventory count is decremented.
      if(this.ownerId == GameWorld.myIndex && item != 100) {
         Items.get(item).count--;
      }

      this.power = 0;
      this.power2 = 0;
      if(this.itemType != 100 && this.secondStage) {
         this.secondStage = false;
      }
   }

   /**
    * Draws the unit, its aura, health bar, name, level and floating texts, or an edge marker when
    * it is off-screen. The aim preview is drawn on the local player's turn.
    */
   public void paint(Graphics graphics) {
      if(!this.alive) {
         return;
      }

      // Units hidden by hideOthers, or more than 75 pixels outside the view horizontally, are not
      // drawn; those on the other side from the current unit get a small marker instead.
      if(this.ownerId != GameWorld.myIndex && GameWorld.hideOthers || this.posX <= Viewport.x - 75 || this.posX - 75 >= Viewport.x + coreLG.instance.screenWidth) {
         // off-screen enemy: draw a marker at the screen edge
         if(this.ownerId != PlayerList.currentTurn && PlayerList.current().ally != this.ally) {
            int markerX = this.posX;
            int markerY = this.posY - 12;
            // The marker is pinned inside the view, x between Viewport.x + 5 and the right edge -
            // 10 and y between Viewport.y + 20 and the bottom - 30. Its outline blinks on 4 of
            // every 10 frames.
            if(markerX <= Viewport.x + 5 || markerX >= Viewport.x + coreLG.instance.screenWidth - 10 || markerY <= Viewport.y + 20 || markerY >= Viewport.y + coreLG.instance.screenHeight - 30) {
               if(markerX < Viewport.x + 5) {
                  markerX = Viewport.x + 5;
               } else if(markerX > Viewport.x + coreLG.instance.screenWidth - 10) {
                  markerX = Viewport.x + coreLG.instance.screenWidth - 10;
               }

               if(markerY < Viewport.y + 20) {
                  markerY = Viewport.y + 20;
               } else if(markerY > Viewport.y + coreLG.instance.screenHeight - 30) {
                  markerY = Viewport.y + coreLG.instance.screenHeight - 30;
               }

               graphics.setColor(16711680);
               graphics.fillRect(markerX, markerY, 2, 2);
               if(coreLG.instance.frameCount % 10 > 5) {
                  graphics.drawRect(markerX - 2, markerY - 2, 5, 5);
               }
            }
         }
      } else if(GameProcess.gameMode != 7 || GameProcess.gameMode == 7 && this.state != 5 && this.hp != 0) {
         // In game mode 7, dead or zero-health units are skipped. An invisible unit is drawn only
         // when an observer name is set, for its owner, or for viewers on its team.
         if(!GameWorld.observerName.equals("") || !this.invisible || this.ownerId == GameWorld.myIndex || this.ally == PlayerList.players[GameWorld.myIndex].ally) {
            // Full-energy aura for living units with gunType below 11: four frames stacked
            // vertically, advancing every second paint.
            if(this.state != 5 && this.gunType < 11 && this.energyFull) {
               this.frameTick++;
               if(this.frameTick == 2) {
                  this.frameTick = 0;
                  this.frameIndex++;
                  if(this.frameIndex > 3) {
                     this.frameIndex = 0;
                  }
               }

               graphics.drawRegion(energyImage, 0, this.frameIndex * 47, 41, 47, 0, this.posX, this.posY, 33);
            }

            int drawFacing = this.facing;
            if(this.state == 8) {
               drawFacing = this.savedFacing;
            }

            // The gun types listed here skip the body drawing in this branch.
            if(this.gunType != 15 && this.gunType != 16 && this.gunType != 17 && this.gunType != 19 && this.gunType != 21 && this.gunType != 22
                  && (this.gunType != 23 && this.gunType != 24)) {
               if(GameProcess.gameMode != 7 || GameProcess.gameMode == 7 && this.state != 5 && this.hp != 0) {
                  if(this.partSprite != null) {
                     this.partSprite.paint(graphics, drawFacing, this.spriteFrame, this.posX, this.posY);
                  } else {
                     // Anchor 33 is Graphics.BOTTOM | HCENTER, so posX/posY is the bottom centre
                     // of the drawn body.
                     this.sprite.paint(this.spriteFrame, this.posX, this.posY, drawFacing, 33, graphics);
                  }

                  // The extra image sits left of the name, offset by half the name's width plus 5
                  // pixels.
                  if(this.extraImage != null && GameWorld.showAvatars) {
                     graphics.drawImage(this.extraImage, this.posX - ((this.ally ? Fonts.teamFont : Fonts.enemyFont).width(this.name) >> 1) - 5,
                           this.posY - 37, 33);
                  }
               }

               // flashTick is static, so each visible unit painted in a frame advances it; flash
               // clears on the tenth such paint.
               if(flash && ++flashTick == 10) {
                  flashTick = 0;
                  flash = false;
               }

               if(this.emitSmoke && coreLG.instance.frameCount % 5 == 0) {
                  new Effect(MathUtil.randomRange(this.posX - 10, this.posX + 10), MathUtil.randomRange(this.posY - 20, this.posY + 2), (byte)10);
               }

               // blinkTick toggles between 0 and 1 on every second frame for the local player's
               // own unit while no bullet is active.
               if(GameWorld.bullets.activeCount == 0 && this.ownerId == GameWorld.myIndex && coreLG.instance.frameCount % 2 == 0) {
                  this.blinkTick++;
                  if(this.blinkTick == 2) {
                     this.blinkTick = 0;
                  }
               }
            }

            // Health bar above living units when no observer is set: 25 pixels wide, 40 pixels
            // above the feet, or 46 for gunType 10. The fill colour changes at 16 and 8 pixels, so
            // hpBar 12 draws a 12-pixel fill in the middle colour.
            if(GameWorld.observerName.equals("") && this.gunType != 15 && this.state != 5 && this.hp > 0) {
               byte barOffset = (byte)(this.gunType == 10 ? 46 : 40);
               graphics.setColor(16777215);
               graphics.fillRect(this.posX - 15, this.posY + 5 - barOffset, 25, 4);
               if(this.hpBar > 16) {
                  graphics.setColor(65280);
               } else if(this.hpBar > 8) {
                  graphics.setColor(16744512);
               } else {
                  graphics.setColor(16711680);
               }

               if(this.hpBar > 25) {
                  this.hpBar = 25;
               }

               graphics.fillRect(this.posX - 15, this.posY + 5 - barOffset, this.hpBar, 4);
               graphics.setColor(0);
               graphics.drawRect(this.posX - 15, this.posY + 5 - barOffset, 25, 4);
               if(showHp) {
                  Fonts.hpFont.draw(graphics, new StringBuffer("HP: ").append(this.hp).append("/").append(this.maxHp).toString(),
                        this.posX, this.posY + 5 - barOffset - 23, 2);
               }
            }

            // Names blink for the unit whose turn it is, showing on 4 of every 10 frames.
            if(GameWorld.observerName.equals("") && !(this instanceof Boss)) {
               if(PlayerList.currentTurn == this.ownerId) {
                  if(coreLG.instance.frameCount % 10 > 5) {
                     (this.ally ? Fonts.teamFont : Fonts.enemyFont).draw(graphics, this.name, this.posX, this.posY - 44, 2);
                  }
               } else {
                  (this.ally ? Fonts.teamFont : Fonts.enemyFont).draw(graphics, this.name, this.posX, this.posY - 44, 2);
               }

               int levelOffset = this.gunType == 10 ? 35 : 27;
               GameProcess.drawLevel(graphics, this.level, this.posX, this.posY - (byte)levelOffset, 3);
            }
         }

         this.paintHpText(graphics);
         // The experience text rises one pixel per paint from 30 pixels up and disappears past
         // 200, so it lasts 171 paints.
         if(this.showExpText) {
            graphics.setColor(16711680);
            Fonts.expFont.draw(graphics, this.expText, this.posX, this.posY - this.expTextAge, 3);
            this.expTextAge++;
            if(this.expTextAge > 200) {
               this.showExpText = false;
               this.expText = "";
            }
         }

         // The money text starts 35 pixels up and lasts 166 paints, with a coin image beside it.
         if(this.showMoneyText) {
            Fonts.expFont.draw(graphics, this.moneyText, this.posX, this.posY - this.moneyTextAge, 3);
            graphics.drawImage(Controls.coinImage, this.posX + 20, this.posY - this.moneyTextAge + 10, 3);
            this.moneyTextAge++;
            if(this.moneyTextAge > 200) {
               this.showMoneyText = false;
               this.moneyText = "";
            }
         }

         // Aim marker at offsetX/offsetY for the local player's own unit on its turn, except while
         // stunned or for Boss units.
         if(PlayerList.isMyTurn() && GameWorld.myIndex == this.ownerId && this.state != 8 && !(this instanceof Boss)) {
            graphics.drawImage(marker, this.posX + this.offsetX, this.posY - this.offsetY - 11, 3);
         }

         graphics.setColor(0);
      }

      if(this.showIcon) {
         graphics.drawImage(Effect.iconImage, this.posX, this.posY - 12, 3);
      }

      if(PlayerList.isMyTurn() && PlayerList.currentTurn == this.ownerId) {
         this.paintAim(graphics);
      }
   }

   /**
    * Draws the predicted path for gunTypes up to 9 when showPath is on. Each preview starts 20
    * pixels along the aim from 12 pixels above the feet, with speed maxPower along the angle and
    * vy negated for screen y. An item in use picks its own wind fraction, gravity and colour;
    * otherwise the gun type does.
    */
   private void paintAim(Graphics graphics) {
      if(this.gunType <= 9 && showPath) {
         int startX = this.posX + (20 * MathUtil.cos(this.angle) >> 10);
         int startY = this.posY - 12 - (20 * MathUtil.sin(this.angle) >> 10);
         int vx = maxPower * MathUtil.cos(this.angle) >> 10;
         int vy = -(maxPower * MathUtil.sin(this.angle) >> 10);
         if(this.usingItem) {
            switch(this.itemType) {
            case 1:
               this.paintTrajectory(graphics, 0, startX, startY, vx, vy, 0, 0, 80, 65280);
               return;
            case 6:
               this.paintTrajectory(graphics, 0, startX, startY, vx, vy, GameWorld.windX * 70 / 100, GameWorld.windY * 70 / 100, 90, 16711680);
               return;
            case 7:
               this.paintTrajectory(graphics, 0, startX, startY, vx, vy, GameWorld.windX * 70 / 100, GameWorld.windY * 70 / 100, 80, 16711680);
               return;
            case 8:
               this.paintTrajectory(graphics, 0, startX, startY, vx, vy, 0, 0, 80, 16711680);
               return;
            case 9:
               this.paintTrajectory(graphics, 0, startX, startY, vx, vy, GameWorld.windX * 70 / 100, GameWorld.windY * 70 / 100, 70, 16776960);
               return;
            case 11:
               this.paintTrajectory(graphics, 0, startX, startY, vx, vy, 0, 0, 100, 16711680);
               return;
            case 16:
               this.paintTrajectory(graphics, 0, startX, startY, vx, vy, GameWorld.windX * 10 / 100, GameWorld.windY * 10 / 100, 50, 16711680);
               return;
            case 17:
               this.paintTrajectory(graphics, 0, startX, startY, vx, vy, GameWorld.windX * 50 / 100, GameWorld.windY * 50 / 100, 120, 16776960);
               return;
            // Items 18 and 23 draw no preview.
            case 18:
               return;
            case 19:
               this.paintTrajectory(graphics, 0, startX, startY, vx, vy, GameWorld.windX * 30 / 100, GameWorld.windY * 30 / 100, 60, 16776960);
               return;
            case 20:
               // Negative gravity makes item 20's preview bend upward.
               this.paintTrajectory(graphics, 0, startX, startY, vx, vy, 0, 0, -50, 16711680);
               return;
            case 21:
               this.paintTrajectory(graphics, 0, startX, startY, vx, vy, GameWorld.windX * 20 / 100, GameWorld.windY * 20 / 100, 100, 16776960);
               return;
            case 22:
               // Item 22 halves the starting vertical speed and uses light gravity.
               this.paintTrajectory(graphics, 0, startX, startY, vx, vy / 2, 0, 0, 20, 16776960);
               return;
            case 23:
               return;
            case 25:
               this.paintTrajectory(graphics, 0, startX, startY, vx, vy, GameWorld.windX * 5 / 100, GameWorld.windY * 5 / 100, 60, 16776960);
               return;
            case 26:
               this.paintTrajectory(graphics, 0, startX, startY, vx, vy, GameWorld.windX * 10 / 100, GameWorld.windY * 10 / 100, 100, 16711680);
               return;
            case 28:
               this.paintTrajectory(graphics, 0, startX, startY, vx, vy, 0, 0, 80, 16776960);
               return;
            case 29:
               this.paintTrajectory(graphics, 0, startX, startY, vx, vy, GameWorld.windX * 6 / 100, GameWorld.windY * 6 / 100, 60, 16776960);
               return;
            // Three paths at angle - 5, angle and angle + 5, each from its own start point.
            case 30: {
               int ax = GameWorld.windX * 70 / 100;
               int ay = GameWorld.windY * 70 / 100;
               int spreadAngle = this.angle - 5;
               int i = 0;
               while(i < 3) {
                  this.paintTrajectory(graphics, 0, this.posX + (20 * MathUtil.cos(spreadAngle) >> 10), this.posY - 12 - (20 * MathUtil.sin(spreadAngle) >> 10),
                        maxPower * MathUtil.cos(spreadAngle) >> 10, -(maxPower * MathUtil.sin(spreadAngle) >> 10), ax, ay, 70, 16776960);
                  i++;
                  spreadAngle += 5;
               }
               return;
            }
            case 31:
               this.paintTrajectory(graphics, 0, startX, startY, vx, vy, 0, 0, 120, 16776960);
               return;
            default:
               break;
            }
         }

         switch(this.gunType) {
         case 0:
            this.paintTrajectory(graphics, 0, startX, startY, vx, vy, GameWorld.windX * 80 / 100, GameWorld.windY * 80 / 100, 100, 255);
            return;
         case 1:
            this.paintTrajectory(graphics, 1, startX, startY, vx, vy, GameWorld.windX * 50 / 100, GameWorld.windY * 50 / 100, 50, 255);
            return;
         case 2: {
            int ax = GameWorld.windX * 80 / 100;
            int ay = GameWorld.windY * 80 / 100;
            int spreadAngle = this.angle - 5;
            int i = 0;
            while(i < 3) {
               this.paintTrajectory(graphics, 2, this.posX + (20 * MathUtil.cos(spreadAngle) >> 10), this.posY - 12 - (20 * MathUtil.sin(spreadAngle) >> 10),
                     maxPower * MathUtil.cos(spreadAngle) >> 10, -(maxPower * MathUtil.sin(spreadAngle) >> 10), ax, ay, 60, 255);
               i++;
               spreadAngle += 5;
            }
            return;
         }
         // Four paths at angle - 6, - 2, + 2 and + 6.
         case 3: {
            int ax = GameWorld.windX * 40 / 100;
            int ay = GameWorld.windY * 40 / 100;
            int spreadAngle = this.angle - 6;
            int i = 0;
            while(i < 4) {
               this.paintTrajectory(graphics, 3, this.posX + (20 * MathUtil.cos(spreadAngle) >> 10), this.posY - 12 - (20 * MathUtil.sin(spreadAngle) >> 10),
                     maxPower * MathUtil.cos(spreadAngle) >> 10, -(maxPower * MathUtil.sin(spreadAngle) >> 10), ax, ay, 90, 255);
               i++;
               spreadAngle += 4;
            }
            return;
         }
         case 4:
            this.paintTrajectory(graphics, 4, startX, startY, vx, vy, GameWorld.windX * 50 / 100, GameWorld.windY * 50 / 100, 80, 255);
            return;
         case 5:
            this.paintTrajectory(graphics, 5, startX, startY, vx, vy, GameWorld.windX * 30 / 100, GameWorld.windY * 30 / 100, 90, 255);
            return;
         case 6:
            this.paintTrajectory(graphics, 6, startX, startY, vx, vy, GameWorld.windX * 20 / 100, GameWorld.windY * 20 / 100, 50, 255);
            return;
         case 7:
            this.paintTrajectory(graphics, 7, startX, startY, vx, vy, GameWorld.windX * 10 / 100, GameWorld.windY * 10 / 100, 50, 255);
            return;
         case 8:
            this.paintTrajectory(graphics, 8, startX, startY, vx, vy, GameWorld.windX * 30 / 100, GameWorld.windY * 30 / 100, 100, 255);
            return;
         // Online, gun 9's preview uses maxPower + 5 as its speed.
         case 9: {
            int ax = GameWorld.windX * 40 / 100;
            int ay = GameWorld.windY * 40 / 100;
            if(!GameWorld.offlineMode) {
               vx = (maxPower + 5) * MathUtil.cos(this.angle) >> 10;
               vy = -((maxPower + 5) * MathUtil.sin(this.angle) >> 10);
            }

            this.paintTrajectory(graphics, 9, startX, startY, vx, vy, ax, ay, 70, 255);
            break;
         }
         default:
            break;
         }
      }
   }

   // draws the predicted flight path step by step; ax, ay and gravity accumulate in hundredths
   private void paintTrajectory(Graphics graphics, int kind, int startX, int startY, int vx, int vy, int ax, int ay, int gravity, int color) {
      int x = startX;
      int y = startY;
      graphics.setColor(color);
      // Kind 7 remembers whether the path started leftward (vx not positive) so it can curve back
      // against that direction.
      int leftward = vx <= 0 ? 1 : 0;
      // -1 until a kind 7 or 9 path changes behaviour; 0 or more afterwards.
      byte phase = -1;
      int accX = 0;
      int accY = 0;
      int accGravity = 0;
      int step = 1;

      // When trailStep is negative, this runs until a break; otherwise it stops after trailStep -
      // 1 segments.
      while(trailStep < 0 || step < trailStep) {
         int nextX = x + vx;
         int nextY = y + vy;
         graphics.drawLine(x, y, nextX, nextY);
         // Kinds 6 and 8 label the start of segments 2 to 31 with the segment number minus one;
         // the label equal to trajLength gets a second colour.
         if((kind == 6 || kind == 8) && step > 1 && step <= 31 && step % trailSpacing == 0) {
            if(step - 1 == trajLength) {
               graphics.setColor(5592343);
            } else {
               graphics.setColor(16711680);
            }

            graphics.drawString(String.valueOf(step - 1), x, y + 5, 65);
            graphics.setColor(color);
         }

         // With ax 8, accX reaches 104 after 13 steps, so vx grows by 1 and 4 is carried. A total
         // of -104 adds -1 and carries -4, since Java division and remainder keep the sign.
         accX += ax;
         accY += ay;
         accGravity += gravity;
         if(Math.abs(accX) >= 100) {
            vx += accX / 100;
            accX %= 100;
         }

         if(Math.abs(accY) >= 100) {
            vy += accY / 100;
            accY %= 100;
         }

         if(Math.abs(accGravity) >= 100) {
            vy += accGravity / 100;
            accGravity %= 100;
         }

         // Stops once the path is descending below the visible area, or has left the terrain by
         // more than 100 pixels on either side.
         if(vy > 0 && nextY > Viewport.y + coreLG.instance.screenHeight || nextX < -100 || nextX > Terrain.width + 100) {
            break;
         }

         // At step trajLength, kind 6 adds a kind 0 path starting 8 pixels lower at rest, with
         // half the wind and gravity 30, then continues the main path.
         if(kind == 6) {
            if(step == trajLength) {
               this.paintTrajectory(graphics, 0, nextX, nextY + 8, 0, 0, ax / 2, ay / 2, 30, 16776960);
            }

            graphics.setColor(color);
         } else if(kind == 7) {
            // Kind 7: after the path starts descending, vx turns against its starting direction,
            // by 1 on the first step and 2 on each later step.
            if(phase == 0) {
               if(leftward != 0) {
                  vx++;
               } else {
                  vx--;
               }

               phase++;
            } else if(phase > 0) {
               if(leftward != 0) {
                  vx += 2;
               } else {
                  vx -= 2;
               }
            } else if(vy > 0) {
               phase++;
            }
         } else if(kind == 8) {
            // Kind 8 ends at step trajLength and splits into three kind 0 paths 15 degrees apart,
            // at half speed (shift by 11), from the current point.
            if(step == trajLength) {
               int splitAngle = this.angle + MathUtil.normalizeAngle(MathUtil.angleBetween(this.posX - x, this.posY - y));
               if(this.angle < 90) {
                  splitAngle = 180 - splitAngle;
               }

               splitAngle -= 15;
               int i = 0;
               while(i < 3) {
                  this.paintTrajectory(graphics, 0, x + (20 * MathUtil.cos(splitAngle) >> 10), y - 12 - (20 * MathUtil.sin(splitAngle) >> 10),
                        maxPower * MathUtil.cos(splitAngle) >> 11, -(maxPower * MathUtil.sin(splitAngle) >> 11), ax, ay, gravity, 16776960);
                  i++;
                  splitAngle += 15;
               }
               return;
            }
         } else if(kind == 9 && phase < 0 && vy >= 0) {
            // Kind 9, once descending, continues straight along the line from the start to the
            // current point: wind and gravity are dropped, and the speed is doubled until |vx| is
            // at least 15.
            int heading = MathUtil.angleBetween(nextX - startX, startY - nextY);
            vx = maxPower * MathUtil.cos(heading) >> 10;
            vy = maxPower * MathUtil.sin(heading) >> 10;
            if(vx != 0) {
               // Doubling runs only when vx is non-zero, since zero would never grow.
               while(Math.abs(vx) < 15) {
                  vx += vx;
                  vy += vy;
               }
            }

            ax = 0;
            ay = 0;
            gravity = 0;
            accX = 0;
            accY = 0;
            accGravity = 0;
            graphics.setColor(-65536);
            phase = 0;
         }

         step++;
         x = nextX;
         y = nextY;
      }
   }

   /**
    * energyFull is true exactly when the target is 100.
    */
   public final void setEnergy(byte energyTarget) {
      this.energyTarget = energyTarget;
      if(this.energyTarget == 100) {
         this.energyFull = true;
      }

      if(this.energyTarget != 100) {
         this.energyFull = false;
      }
   }

   /**
    * Shows a floating '- n' or '+ n' health change, sets the bar width, and kills the unit at 0 or
    * below. A drop also pops a marker and refreshes GameWorld; an unchanged value shows '+ 0' and
    * counts as no damage.
    */
   public final void updateHp(int newHp, byte hpBar) {
      boolean damaged = true;
      this.showHpText = true;
      this.hpBar = hpBar;
      if(newHp < this.hp) {
         this.hpText = new StringBuffer("- ").append(this.hp - newHp).toString();
         GameWorld.popups.show(this.posX, this.posY);
      } else {
         this.hpText = new StringBuffer("+ ").append(newHp - this.hp).toString();
         damaged = false;
      }

      // The text starts 25 pixels up and paintHpText() drops it past 50, so it shows for 26
      // paints.
      this.hpTextAge = 25;
      this.hp = newHp;
      if(newHp <= 0) {
         this.die();
      }

      if(damaged) {
         GameWorld.refresh();
      }
   }

   /**
    * Shows rising experience text with an explicit + for non-negative amounts, then pops a marker
    * and refreshes.
    */
   public final void addExp(int exp) {
      this.showExpText = true;
      this.expTextAge = 30;
      if(exp >= 0) {
         this.expText = new StringBuffer("exp: +").append(exp).toString();
      } else {
         this.expText = new StringBuffer("exp: ").append(exp).toString();
      }

      GameWorld.popups.show(this.posX, this.posY);
      GameWorld.refresh();
   }

   /**
    * Shows rising money text, signed like addExp(), and paint() draws a coin beside it.
    */
   public final void addMoney(int money) {
      this.showMoneyText = true;
      this.moneyTextAge = 35;
      if(money >= 0) {
         this.moneyText = new StringBuffer(" +").append(money).toString();
      } else {
         this.moneyText = new StringBuffer(" ").append(money).toString();
      }

      GameWorld.popups.show(this.posX, this.posY);
      GameWorld.refresh();
   }

   /**
    * Enters the dead state, removes invisibility and extra speed, and wakes one waiter on
    * Sync.moveLock. A destroyed unit keeps falling so updateFall() can carry it down, except
    * gunTypes 17 and 21, which return before waking the waiter.
    */
   private void die() {
      this.state = 5;
      this.hp = 0;
      this.spriteFrame = 7;
      if(this.invisible) {
         this.invisible = false;
      }

      if(this.fastMove) {
         this.fastMove = false;
      }

      if(this.destroyed) {
         if(this.gunType == 21) {
            return;
         }

         if(this.gunType == 17) {
            return;
         }

         this.moving = true;
      }

      synchronized(Sync.moveLock) {
         Sync.moveLock.notify();
      }
   }

   /**
    * The damage text rises one pixel per paint and is cleared past 50.
    */
   protected final void paintHpText(Graphics graphics) {
      if(this.showHpText) {
         graphics.setColor(16711680);
         Fonts.damageFont.draw(graphics, this.hpText, this.posX, this.posY - this.hpTextAge, 3);
         this.hpTextAge++;
         if(this.hpTextAge > 50) {
            this.showHpText = false;
            this.hpText = "";
         }
      }
   }

   /**
    * Takes one walking step. The unit turns toward the direction, then advances moveSpeed pixels
    * (2 with fastMove), climbing up to 4 pixels or backing off a wall. handleInput() calls it for
    * the local unit and update() for remote ones.
    */
   public final void move(boolean right) {
      if(this.state == 0 || this.state == 2 || this.state == 8) {
         this.state = 1;
         this.spriteFrame = 4;
      }

      // Turning mirrors the angle around vertical: 30 facing right becomes 150 facing left. While
      // charging, the unit keeps its facing.
      if(this.state != 3) {
         if(right) {
            if(this.facing != 2) {
               this.angle = 180 - this.angle;
            }

            this.facing = 2;
         } else {
            if(this.facing != 0) {
               this.angle = 180 - this.angle;
            }

            this.facing = 0;
         }
      }

      // showIcon blocks the actual step, after the turn has been applied.
      if(this.showIcon) {
         return;
      }

      if(this.state == 1) {
         if(!this.falling) {
            this.falling = true;
         }

         if(Terrain.zonesEnabled && GameWorld.explosions.size() == 0) {
            Terrain.checkZone(this.posX, this.posY, (byte)0);
         }

         byte speed = this.moveSpeed;
         if(this.fastMove) {
            speed = 2;
         }

         // A local unit may take 61 steps before walkCount exceeds 60 and stops it.
         if(!this.remote) {
            if(this.walkCount > 60) {
               return;
            }

            this.walkCount++;
         }

         // Walking frames alternate 4 and 5, advancing every third step.
         this.animTick++;
         if(this.animTick > 2) {
            this.spriteFrame++;
            if(this.spriteFrame == 6) {
               this.spriteFrame = 4;
            }

            this.animTick = 0;
         }

         if(right) {
            this.posX += speed;
         } else {
            this.posX -= speed;
         }

         this.moving = true;
         // If the point 5 pixels above the new feet is solid, the step hits a wall; otherwise it
         // stands.
         if(!Terrain.isSolid(this.posX, this.posY - 5)) {
            // step up small slopes
            for(int i = 4; i >= 0; i--) {
               // Climbs to the highest solid pixel within 4 above the feet: with ground 3 pixels
               // up, the unit rises 3 and stops moving. With no ground within 4, moving stays set
               // and updateFall() drops it.
               if(Terrain.isSolid(this.posX, this.posY - i)) {
                  this.posY -= i;
                  this.targetY = this.posY;
                  this.moving = false;
                  if(this.remote && this.posX == this.targetX && this.posY != this.targetY) {
                     this.posY = this.targetY;
                  }

                  return;
               }
            }

            return;
         }

         // blocked by a wall: undo the step
         if(!this.remote) {
            // A blocked step is undone and does not count toward the step limit.
            this.walkCount--;
         }

         if(right) {
            this.posX -= speed;
         } else {
            this.posX += speed;
         }

         this.moving = false;
         if(this.remote && this.posX == this.targetX && this.posY != this.targetY) {
            this.posY = this.targetY;
         }
      }
   }

   /**
    * Each held call adds aimStep degrees, which grows 1, 3, 5 and so on up to 15, so four calls
    * turn the aim by 16. Ignored while walking.
    */
   private void aimUp() {
      if(this.state != 1) {
         this.angle += this.aimStep;
         if(this.aimStep < 15) {
            this.aimStep += 2;
         }

         this.clampItemAngle();
         this.updateFrame();
      }
   }

   private void aimDown() {
      if(this.state != 1) {
         this.angle -= this.aimStep;
         if(this.aimStep < 15) {
            this.aimStep += 2;
         }

         this.clampItemAngle();
         this.updateFrame();
      }
   }

   /**
    * Derives facing and the aim frame from angle. Above 90 and below 255 faces left with frame 1
    * (above 165), 2 (above 115) or 3, and 196 to 254 gets 0. Otherwise it faces right: 3 above 65,
    * 2 above 15, 1 above -15, else 0. So 120 gives left, frame 2, and -20 gives right, frame 0.
    */
   public final void updateFrame() {
      if(this.angle < 255 && this.angle > 90) {
         this.facing = 0;
         if(this.angle <= 195) {
            if(this.angle > 165) {
               this.spriteFrame = 1;
               return;
            }

            if(this.angle > 115) {
               this.spriteFrame = 2;
               return;
            }

            this.spriteFrame = 3;
            return;
         }
      } else {
         this.facing = 2;
         if(this.angle > 65) {
            this.spriteFrame = 3;
            return;
         }

         if(this.angle > 15) {
            this.spriteFrame = 2;
            return;
         }

         if(this.angle > -15) {
            this.spriteFrame = 1;
            return;
         }
      }

      this.spriteFrame = 0;
   }

   /**
    * Starts a stun that update() counts down; a unit already stunned or dead is left as is.
    * savedFacing is the facing drawn during the stun.
    */
   public final void stun(int savedFacing) {
      if(this.state == 8) {
         return;
      }

      if(this.state == 5) {
         return;
      }

      this.state = 8;
      this.animTick = 0;
      this.spriteFrame = 6;
      this.savedFacing = savedFacing;
   }

   /**
    * Faces right when toX is greater than fromX, and left otherwise, including when they are
    * equal.
    */
   public final void face(int toX, int fromX) {
      if(toX > fromX) {
         this.facing = 2;
         return;
      }

      this.facing = 0;
   }

   /**
    * Starts the victory animation that update() cycles through frames 8 and 9.
    */
   public final void win() {
      this.spriteFrame = 8;
      this.state = 7;
   }

   /**
    * Draws a unit of the given type at (x, y) without an instance. Several types are composed from
    * part images with a shared bob, others use partSprite, and the rest use a frame of
    * unitImages[type].
    */
   public static void paintUnit(Graphics graphics, int type, int frame, int x, int y, int transform, PartSprite partSprite) {
      // Strip frame height: 24 by default, 32 for types 3 and 7, 28 for 12, 30 for 14 (which
      // always draws frame 0), and 22 for 10.
      byte frameHeight = (byte)(type != 3 ? 24 : 32);
      if(type == 7) {
         frameHeight = 32;
      }

      if(type == 12) {
         frameHeight = 28;
      }

      if(type == 14) {
         frameHeight = 30;
         frame = 0;
      }

      if(type == 10) {
         frameHeight = 22;
      }

      // The shared animClock cycles 0 to 9. bobOffset becomes 1 at 5 and 0 at 0, so parts sit 1
      // pixel lower for half of each cycle.
      if(type == 13) {
         if(++animClock == 10) {
            animClock = 0;
         }

         if(animClock == 5) {
            bobOffset = 1;
         }

         if(animClock == 0) {
            bobOffset = 0;
         }

         graphics.drawRegion(bugBodyImage, 0, 0, 42, 30, 2, x + 4, y - 10 + bobOffset, 33);
         graphics.drawRegion(bugLegImage, 0, 0, 44, 25, 2, x, y, 33);
         graphics.drawRegion(bugGunImage, 0, 15, 15, 15, 0, x, y - 15 + bobOffset, 33);
         return;
      }

      if(type == 15) {
         if(++animClock == 10) {
            animClock = 0;
         }

         if(animClock == 5) {
            bobOffset = 1;
         }

         if(animClock == 0) {
            bobOffset = 0;
         }

         graphics.drawImage(legImage, x, y, 33);
         swayX = -20;
         graphics.drawRegion(armImage, 0, 0, 35, 40, 0, x + swayX, y - 22 + bobOffset, 3);
         graphics.drawImage(bodyImage, x - 1, y - 10 + bobOffset, 33);
         graphics.drawRegion(armImage, 0, 0, 35, 40, 0, x, y - 20 + bobOffset, 3);
         return;
      }

      // The exhaust image alternates rows: the first on every third frame, the second otherwise.
      if(type == 16) {
         graphics.drawRegion(ufoImage, 0, 0, 51, 46, 0, x, y, 33);
         if(coreLG.instance.frameCount % 3 == 0) {
            graphics.drawRegion(ufoFireImage, 0, 0, 16, 11, 0, x, y - 5, 17);
            return;
         }

         graphics.drawRegion(ufoFireImage, 0, 11, 16, 11, 0, x, y - 5, 17);
         return;
      }

      // swayY is -1 for 11 of every 20 calls, lifting the image by one pixel.
      if(type == 17) {
         if(++swayClock == 20) {
            swayClock = 0;
         }

         if(swayClock <= 10) {
            swayY = -1;
         } else {
            swayY = 0;
         }

         graphics.drawImage(Artwork.hoverImage, x, y + swayY, 33);
         return;
      }

      if(type == 22) {
         graphics.setColor(8026746);
         graphics.drawRegion(spiderImage, 0, 0, 41, 22, 1, x + 1, y, 33);
         graphics.drawRegion(spiderImage, 0, 0, 41, 22, 0, x, y - 22, 33);
         return;
      }

      if(type == 25) {
         graphics.drawRegion(maImage, 0, 0, 35, 32, 0, x, y, 33);
         return;
      }

      if(type == 26) {
         graphics.drawRegion(ma2Image, 0, 0, 35, 32, 0, x, y, 33);
         return;
      }

      if(partSprite != null) {
         partSprite.paint(graphics, transform, frame, x, y);
         return;
      }

      // Default: cuts frame number frame from a vertical strip, so type 12 frame 2 reads rows 56
      // to 83 at the image's full width.
      graphics.drawRegion(unitImages[type], 0, frame * frameHeight, unitImages[type].getWidth(), frameHeight, transform, x, y, 33);
   }

   /**
    * Only the local player's own unit keeps a last position.
    */
   public final void setLastPosition(int lastX, int lastY) {
      if(this.ownerId == GameWorld.myIndex) {
         this.lastX = lastX;
         this.lastY = lastY;
      }
   }

   /**
    * Resets shared state and drops all shared images and tables. cinitclone(), loadSprites() and
    * angleLimits must be set up again before units are built or drawn, and trailStep 0 stops
    * previews from drawing any segment.
    */
   public static void clears() {
      firing = false;
      gunActive = false;
      maxPower = 0;
      trajLength = 0;
      angleLimits = null;
      arenaW = 0;
      arenaH = 0;
      turnDone = false;
      flash = false;
      flashTick = 0;
      bobOffset = 0;
      animClock = 0;
      swayX = 0;
      swayClock = 0;
      swayY = 0;
      marker = null;
      armImage = null;
      legImage = null;
      bodyImage = null;
      bodyHurtImage = null;
      khicauImage = null;
      gunImage = null;
      bombImage = null;
      fan1Image = null;
      fan2Image = null;
      gunBigImage = null;
      backFanImage = null;
      frontFanImage = null;
      injuredImage = null;
      maImage = null;
      ma2Image = null;
      fireImage = null;
      ufoImage = null;
      ufoFireImage = null;
      spiderImage = null;
      spareImage = null;
      energyImage = null;
      bugGunImage = null;
      bugBodyImage = null;
      bugLegImage = null;
      unitImages = null;
      showHp = false;
      showPath = false;
      showDebugInfo = false;
      trailStep = 0;
      trailSpacing = 0;
   }

}
