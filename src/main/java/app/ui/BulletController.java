/*
 * Runs one shot from its trajectory tables. setup stores the tables and shot parameters, and
 * update is then called once per frame. update moves bullets, releases burst bullets, starts the
 * next shot once the last one is gone, and runs the plane, laser, effects and spawns that the
 * static start methods queue. removeBullet takes a bullet out, records where it burst and ends the
 * shot once the last bullet is counted off. Most state is static and shared by all instances:
 * clears nulls it and cinitclone must rebuild it before update, paint or clearEffects run again.
 */
package app.ui;

import java.util.Vector;

import app.ui.coreLG.GameCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BulletController {
   /**
    * Copied from BattleScreen.planeImage when cinitclone runs, and drawn by paint while the plane
    * flies.
    */
   private static Image planeImage;
   /**
    * Live GameEntity bullets: createBullets appends to the end, removeBullet takes them out, and
    * update and paint walk the list in order; an empty list is one condition for starting the next
    * shot.
    */
   public Vector bullets = new Vector();
   /**
    * Shots still to fire: update lowers it by one at each shot start and endShot zeroes it.
    */
   private byte shotsLeft = 0;
   /**
    * posX/posY change when an aimed bullet hits and in startRain; setup copies them into
    * savedX/savedY, and the plane drops once planeX reaches posX - 165.
    */
   private int posX;
   private int posY;
   public static int counter;
   /**
    * Selects the createBullets case and the per-type count and burst timing set at shot start.
    */
   private byte bulletType;
   private byte shooterIndex;
   /**
    * Frames left until the next burst bullet; counts down from burstDelay and is reloaded after
    * each spawn.
    */
   private byte burstTimer = -1;
   private byte burstDelay = -1;
   /**
    * Bullets left in a burst, set to bulletCount at shot start; the burst ends when it falls to 1
    * or less. With type 1 in mode 0 the count is 2: one bullet at shot start, a second 5 frames
    * later, then burstLeft is 1 and the burst is done.
    */
   private int burstLeft = 1;
   private int laserTimer = 0;
   private int spreadTimer = 0;
   /**
    * True when no burst is in progress; only then can update start a new shot.
    */
   private boolean burstDone = true;
   /**
    * Set by setup and cleared by endShot, the constructor and clears.
    */
   public static boolean active;
   /**
    * The flags planeActive through clusterPending are raised by startPlane, startLaser and the
    * other start methods, or by update itself for effects. The five pending flags are each acted
    * on once by update and then lowered.
    */
   private static boolean planeActive;
   private static boolean planeDropped;
   private static boolean laserActive;
   private static boolean effectsActive;
   private static boolean splitPending;
   private static boolean dropPending;
   private static boolean spreadPending;
   private static boolean burstPending;
   private static boolean clusterPending;
   public int bulletCount;
   /**
    * Length of the four boom arrays, set to 20 by cinitclone.
    */
   private static int maxBooms;
   /**
    * Bursts recorded this shot; removeBullet writes the next record at index boomCount - 1 after
    * raising it, and a new shot resets it to 0.
    */
   public static int boomCount;
   /** Angle sent with the shot for the turning bullet types. */
   public static int aimAngle;
   /** Number of paths in the current shot. */
   public static int shotCount;
   /**
    * boomX through boomLastY hold one burst per slot; -1 in all four marks a miss or an unused
    * slot.
    */
   private static int[] boomX;
   private static int[] boomY;
   private static int[] boomLastX;
   private static int[] boomLastY;
   /**
    * Pixels the plane moves right each frame (20 after cinitclone).
    */
   private static int planeSpeed;
   public static int planeX;
   public static int planeY;
   /**
    * Column of the laser beam and the y where it ends.
    */
   private static int laserX;
   private static int laserY;
   /**
    * ScrollBackground objects that update and paint drive; endShot lowers each one's life by one.
    */
   public static Vector effects;
   /**
    * Raised when the last bullet of a finished shot belongs to BattleScreen.currentPlayer; while
    * true, update starts no new shot, and setup lowers it.
    */
   public static boolean ownHit;
   /**
    * The camera follows a drop bullet only when both of these are above -500.
    */
   private static int dropX;
   private static int dropY;
   /**
    * Starts at 1, rises with each shot and wraps to 0 when it equals the shots left.
    */
   private int shotIndex;
   /**
    * posX/posY as they stood at setup, restored after each type-19 bullet ends.
    */
   private static int savedX;
   private static int savedY;
   public static int state;
   /**
    * holes is a queue of Bounds that update works off one entry per three frames while
    * holesPending is set.
    */
   public static boolean holesPending;
   public static Vector holes;
   /**
    * Each row of trajX/trajY is one bullet path handed to a GameEntity; trajX2/trajY2 are read
    * only for type 48.
    */
   private short[][] trajX;
   private short[][] trajY;
   private short[][] trajX2;
   private short[][] trajY2;
   /**
    * Next unused row; types that take rows in turn advance it, the others read fixed rows from 0
    * or 1.
    */
   private int trajIndex = 0;
   /**
    * Set from setup's option argument.
    */
   public byte forceLimit;
   /**
    * True only when setup gets type 43; burst bullets then fire by position instead of by timer,
    * and the camera is not moved at shot start.
    */
   private static boolean followShooter;
   /**
    * Set from setup's level; picks the bullet counts for types 1, 2 and 10.
    */
   public byte mode;
   private int bulletId;
   /**
    * Set by endShot so that a split queued afterwards spawns nothing.
    */
   private boolean stopped;

   /**
    * active is static, so building a controller clears it for every instance.
    */
   public BulletController() {
      active = false;
      this.bulletCount = 0;
   }

   /**
    * Fires nothing itself: the first bullets appear on a later update once no bullets are left and
    * bulletCount is 0 or less. savedX/savedY take the position left from the previous shot.
    */
   public final void setup(byte level, byte shooterIndex, byte bulletType, short[][] trajX, short[][] trajY, byte shotsLeft, byte option, short[][] trajX2, short[][] trajY2, int bulletId) {
      this.bulletType = bulletType;
      this.trajX = trajX;
      this.trajY = trajY;
      this.trajX2 = trajX2;
      this.trajY2 = trajY2;
      this.mode = level;
      this.shooterIndex = shooterIndex;
      this.bulletId = bulletId;
      this.shotsLeft = shotsLeft;
      this.forceLimit = option;
      savedX = this.posX;
      savedY = this.posY;
      active = true;
      this.shotIndex = 1;
      this.trajIndex = 0;
      ownHit = false;
      this.stopped = false;
      followShooter = false;
      if (bulletType == 43) {
         followShooter = true;
      }

   }

   /**
    * Appends the bullets for one type and reads their paths from the trajectory rows; a type with
    * no case adds nothing. A row index past the table throws ArrayIndexOutOfBoundsException, which
    * update catches by ending the shot.
    */
   private void createBullets(byte type) {
      switch(type) {
      case 0:
      case 49:
      case 59:
         this.bullets.addElement(new GameEntity(type, this.trajX[this.trajIndex], this.trajY[this.trajIndex], this.shooterIndex, this.bulletId));
         ++this.trajIndex;
         return;
      case 1:
         this.bullets.addElement(new GameEntity(type, this.trajX[this.trajIndex], this.trajY[this.trajIndex], this.shooterIndex, this.bulletId));
         ++this.trajIndex;
         return;
      case 2:
         // Mode 0 takes 3 rows from trajIndex, any other mode 7, and trajIndex moves past all of
         // them.
         byte count = 3;
         if (this.mode != 0) {
            count = 7;
         }

         for(int index = 0; index < count; ++index) {
            this.bullets.addElement(new GameEntity(type, this.trajX[index + this.trajIndex], this.trajY[index + this.trajIndex], this.shooterIndex, this.bulletId));
         }

         this.trajIndex += count;
         return;
      case 3:
         // The plane drop uses row 1 and turns off BattleScreen.controlEnabled.
         this.bullets.addElement(new GameEntity(type, this.trajX[1], this.trajY[1], this.shooterIndex));
         BattleScreen.controlEnabled = false;
         return;
      case 4:
         this.bullets.addElement(new GameEntity(type, this.trajX[0], this.trajY[0], this.shooterIndex));
         return;
      case 5:
      case 36:
         this.bullets.addElement(new GameEntity(type, this.trajX[0], this.trajY[0], this.shooterIndex));
         return;
      case 6:
         for(int index = 0; index < 3; ++index) {
            this.bullets.addElement(new GameEntity(type, this.trajX[index], this.trajY[index], this.shooterIndex, this.bulletId));
         }

         return;
      case 7:
      case 31:
         this.bullets.addElement(new GameEntity(type, this.trajX[0], this.trajY[0], this.shooterIndex));
         return;
      case 8:
         this.bullets.addElement(new GameEntity(type, this.trajX[0], this.trajY[0], this.shooterIndex));
         return;
      case 9:
         for(int index = 0; index < 4; ++index) {
            this.bullets.addElement(new GameEntity(type, this.trajX[index + this.trajIndex], this.trajY[index + this.trajIndex], this.shooterIndex, this.bulletId));
         }

         this.trajIndex += 4;
         return;
      case 10:
         this.bullets.addElement(new GameEntity(type, this.trajX[this.trajIndex], this.trajY[this.trajIndex], this.shooterIndex, this.bulletId));
         ++this.trajIndex;
         return;
      case 11:
         new StringBuffer("[o] ID BULLET= ").append(this.bulletId);
         this.bullets.addElement(new GameEntity(type, this.trajX[this.trajIndex], this.trajY[this.trajIndex], this.shooterIndex, this.bulletId));
         ++this.trajIndex;
         return;
      case 12:
         // Rows 1 to 6, six bullets; trajIndex is not moved.
         for(int index = 1; index <= 6; ++index) {
            this.bullets.addElement(new GameEntity(type, this.trajX[index], this.trajY[index], this.shooterIndex));
         }

         return;
      case 13:
      case 17:
         this.bullets.addElement(new GameEntity(type, this.trajX[this.trajIndex], this.trajY[this.trajIndex], this.shooterIndex, this.bulletId));
         ++this.trajIndex;
         return;
      case 14:
      case 40:
         this.bullets.addElement(new GameEntity(type, this.trajX[0], this.trajY[0], this.shooterIndex));
         return;
      case 15:
         this.bullets.addElement(new GameEntity(type, this.trajX[1], this.trajY[1], this.shooterIndex));
         return;
      case 16:
         this.bullets.addElement(new GameEntity((byte)16, this.trajX[0], this.trajY[0], this.shooterIndex));
         return;
      case 18:
         // Once endShot has set stopped, this type falls to the break and adds nothing.
         if (!this.stopped) {
            for(int index = 0; index < 3; ++index) {
               this.bullets.addElement(new GameEntity(type, this.trajX[this.trajIndex], this.trajY[this.trajIndex], this.shooterIndex, this.bulletId));
               ++this.trajIndex;
            }

            return;
         }
         break;
      case 19:
         this.bullets.addElement(new GameEntity(type, this.trajX[this.trajIndex], this.trajY[this.trajIndex], this.shooterIndex, this.bulletId));
         ++this.trajIndex;
         return;
      case 20:
         this.bullets.addElement(new GameEntity(type, this.trajX[this.trajIndex], this.trajY[this.trajIndex], this.shooterIndex));
         // Each drop bullet raises bulletCount, so removeBullet's matching decrement keeps the
         // count in step.
         ++this.bulletCount;
         ++this.trajIndex;
         return;
      case 21:
         this.bullets.addElement(new GameEntity(type, this.trajX[this.trajIndex], this.trajY[this.trajIndex], this.shooterIndex, this.bulletId));
         ++this.trajIndex;
         return;
      case 22:
         // Reads the row at trajIndex without advancing it.
         this.bullets.addElement(new GameEntity(type, this.trajX[this.trajIndex], this.trajY[this.trajIndex], this.shooterIndex));
         return;
      case 23:
         this.bullets.addElement(new GameEntity(type, this.trajX[0], this.trajY[0], this.shooterIndex));
         return;
      case 24:
         // Rows 1 to 7, seven bullets.
         for(int index = 1; index <= 7; ++index) {
            this.bullets.addElement(new GameEntity(type, this.trajX[index], this.trajY[index], this.shooterIndex));
         }

         return;
      case 25:
         this.bullets.addElement(new GameEntity(type, this.trajX[0], this.trajY[0], this.shooterIndex));
         return;
      case 26:
         this.bullets.addElement(new GameEntity(type, this.trajX[0], this.trajY[0], this.shooterIndex));
         return;
      case 27:
         // Rows 1 to 4, four bullets.
         for(int index = 1; index <= 4; ++index) {
            this.bullets.addElement(new GameEntity(type, this.trajX[index], this.trajY[index], this.shooterIndex));
         }

         return;
      case 28:
         this.bullets.addElement(new GameEntity(type, this.trajX[0], this.trajY[0], this.shooterIndex));
         return;
      case 29:
         // Rows 1 to 13, thirteen bullets.
         for(int index = 1; index <= 13; ++index) {
            this.bullets.addElement(new GameEntity(type, this.trajX[index], this.trajY[index], this.shooterIndex));
         }

         return;
      case 30:
         this.bullets.addElement(new GameEntity(type, this.trajX[0], this.trajY[0], this.shooterIndex));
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
         this.bullets.addElement(new GameEntity(type, this.trajX[this.trajIndex], this.trajY[this.trajIndex], this.shooterIndex));
         ++this.trajIndex;
         return;
      case 33:
      case 44:
      case 47:
         this.bullets.addElement(new GameEntity(type, this.trajX[this.trajIndex], this.trajY[this.trajIndex], this.shooterIndex));
         ++this.trajIndex;
         return;
      case 43:
         this.bullets.addElement(new GameEntity(type, this.trajX[this.trajIndex], this.trajY[this.trajIndex], this.shooterIndex));
         ++this.trajIndex;
         return;
      case 48:
         // Passes the matching row from the second table pair as well.
         this.bullets.addElement(new GameEntity(type, this.trajX[this.trajIndex], this.trajY[this.trajIndex], this.shooterIndex, this.trajX2[this.trajIndex], this.trajY2[this.trajIndex]));
         ++this.trajIndex;
         return;
      case 56:
         // Three rows from trajIndex, then trajIndex moves past them.
         for(int index = 0; index < 3; ++index) {
            this.bullets.addElement(new GameEntity(type, this.trajX[index + this.trajIndex], this.trajY[index + this.trajIndex], this.shooterIndex));
         }

         this.trajIndex += 3;
         return;
      default:
         return;
      }
   }

   /**
    * Runs one frame, in this order: move bullets, burst timing, start of a new shot, plane, laser,
    * effects, pending spawns, queued strikes. An exception at any step ends the shot.
    */
   public final void update() {
      try {
         // Every live bullet moves before anything spawns this frame, so new bullets first move on
         // the next frame.
         for(int index = 0; index < this.bullets.size(); ++index) {
            ((GameEntity)this.bullets.elementAt(index)).update();
         }

         if (!this.burstDone) {
            if (!followShooter) {
               // With type 11 (delay 5, count 5) one bullet comes at shot start and four more at
               // 5, 10, 15 and 20 frames, as burstLeft falls 5, 4, 3, 2, 1.
               --this.burstTimer;
               if (this.burstTimer == 0 && this.burstLeft > 0) {
                  this.createBullets(this.bulletType);
                  this.burstTimer = this.burstDelay;
                  --this.burstLeft;
                  if (this.burstLeft <= 1) {
                     this.burstDone = true;
                  }
               }
            } else {
               // fire the next bullet once the trajectory point lines up with the shooter
               Combatant shooter = Player.players[this.shooterIndex];
               // The window is ±10 px around the shooter. With shooter.posX 200, the first x of the
               // row must lie in 190..210. burstTimer is not used on this path.
               if (this.trajX[this.trajIndex][0] <= shooter.posX + 10 && this.trajX[this.trajIndex][0] >= shooter.posX - 10) {
                  // A row past the table end throws here and the catch ends the shot.
                  this.createBullets(this.bulletType);
                  --this.burstLeft;
                  if (this.burstLeft <= 1) {
                     this.burstDone = true;
                  }
               }
            }
         } else if (this.bullets.size() == 0 && this.bulletCount <= 0 && this.shotsLeft > 0 && !ownHit) {
            this.burstDone = true;
            boomCount = 0;

            // Clears every burst slot to -1 so that stale records from the previous shot are not
            // sent.
            for(int index = 0; index < maxBooms; ++index) {
               boomX[index] = -1;
               boomY[index] = -1;
               boomLastX[index] = -1;
               boomLastY[index] = -1;
            }

            this.createBullets(this.bulletType);
            // Index of the bullet the camera follows: 1 for types 2 and 6, otherwise 0.
            int focusIndex = 0;
            // bulletCount is how many removeBullet calls the shot waits for; burst types also set
            // burstDelay and mark the burst as running.
            switch(this.bulletType) {
            case 0:
            case 32:
            case 40:
            case 41:
            case 48:
            case 49:
               this.bulletCount = 1;
               break;
            case 1:
               this.burstDelay = 5;
               this.burstDone = false;
               // Mode 0 gives 2 bullets, any other mode 6.
               this.bulletCount = this.mode != 0 ? 6 : 2;
               break;
            case 2:
               focusIndex = 1;
               this.bulletCount = this.mode != 0 ? 7 : 3;
               break;
            case 4:
               planeActive = false;
               planeDropped = false;
               // Resets the plane for type 4; it flies only after startPlane sets planeActive.
               planeX = 400;
               planeY = planeSpeed;
               this.bulletCount = 2;
               break;
            case 5:
            case 36:
               this.bulletCount = 1;
               break;
            case 6:
               focusIndex = 1;
               this.bulletCount = 3;
               break;
            case 7:
            case 31:
               this.bulletCount = 1;
               break;
            case 8:
               this.bulletCount = 1;
               break;
            case 9:
               this.bulletCount = 4;
               break;
            case 10:
               if (this.mode == 0 || this.mode == 1) {
                  this.burstDelay = 3;
                  this.burstDone = false;
                  this.bulletCount = 3;
               }
               break;
            case 11:
               this.burstDelay = 5;
               this.burstDone = false;
               this.bulletCount = 5;
               break;
            case 13:
               this.bulletCount = 1;
               break;
            case 14:
               this.bulletCount = 2;
               break;
            case 16:
               this.bulletCount = 7;
               break;
            case 17:
               this.bulletCount = 1;
               break;
            case 19:
               this.bulletCount = 1;
               break;
            case 21:
               this.bulletCount = 1;
               break;
            case 22:
               this.bulletCount = 1;
               break;
            case 23:
               this.bulletCount = 8;
               break;
            case 25:
               this.bulletCount = 1;
               break;
            case 26:
               this.bulletCount = 5;
               break;
            case 28:
               this.bulletCount = 14;
               break;
            case 30:
               this.bulletCount = 1;
               break;
            case 33:
               this.burstDelay = 5;
               this.burstDone = false;
               this.bulletCount = 5;
               break;
            case 34:
            case 35:
            case 37:
            case 42:
               this.bulletCount = 1;
               break;
            case 43:
               this.burstDelay = 11;
               this.burstDone = false;
               this.bulletCount = 10;
               break;
            case 44:
               this.burstDelay = 3;
               this.burstDone = false;
               this.bulletCount = 15;
               break;
            case 45:
               this.bulletCount = 1;
               break;
            case 47:
               this.burstDelay = 2;
               this.burstDone = false;
               this.bulletCount = 5;
               break;
            case 50:
               this.bulletCount = 1;
               break;
            case 51:
               this.bulletCount = 1;
               break;
            case 52:
               this.bulletCount = 1;
               break;
            case 54:
               this.bulletCount = 1;
               break;
            case 55:
               this.bulletCount = 1;
               break;
            case 56:
               this.bulletCount = 3;
               break;
            case 57:
               this.bulletCount = 1;
               break;
            default:
               break;
            }

            if (this.bulletType != 43) {
               // If createBullets added nothing, elementAt throws and the catch ends the shot.
               BattleScreen.camera.follow((GameEntity)this.bullets.elementAt(focusIndex));
            }

            // The first burst bullet is already out, so the next one comes burstDelay frames
            // later.
            this.burstLeft = this.bulletCount;
            this.burstTimer = this.burstDelay;
            --this.shotsLeft;
            ++this.shotIndex;
            // With shotsLeft 3 and shotIndex 1 at setup, the first shot leaves 2 and 2, which
            // match, so shotIndex wraps to 0.
            if (this.shotIndex == this.shotsLeft) {
               this.shotIndex = 0;
            }
         }

         if (planeActive) {
            // With planeSpeed 20, planeX starting at 100 and posX 500, the drop comes at planeX
            // 340 (12 frames), the first value at or past 335.
            planeX += planeSpeed;
            if (!planeDropped && planeX >= this.posX - 165) {
               this.createBullets((byte)3);
               // Follows element 0, the oldest live bullet, which is the dropped one only when
               // nothing else is live.
               BattleScreen.camera.follow((GameEntity)this.bullets.elementAt(0));
               planeDropped = true;
            }

            // The plane stops once it passes Language.width.
            if (planeX >= Language.width) {
               planeActive = false;
            }
         }

         if (laserActive) {
            ++this.laserTimer;
            // The camera moves to the beam at frame 10, and the strike bullet spawns and is
            // followed at frame 20.
            if (this.laserTimer == 10) {
               BattleScreen.camera.moveTo(laserX, 100);
            }

            if (this.laserTimer == 20) {
               this.laserTimer = 0;
               laserActive = false;
               this.createBullets((byte)15);
               BattleScreen.camera.followStrike((GameEntity)this.bullets.elementAt(0));
            }
         }

         if (effects.size() != 0) {
            // paint and endShot read this flag instead of checking the list.
            effectsActive = true;

            for(int index = 0; index < effects.size(); ++index) {
               ((ScrollBackground)effects.elementAt(index)).update();
            }
         } else {
            effectsActive = false;
         }

         if (splitPending) {
            splitPending = false;
            this.createBullets((byte)18);
            // Follows element 0, the oldest live bullet, not necessarily a new split bullet.
            BattleScreen.camera.follow((GameEntity)this.bullets.elementAt(0));
         }

         if (dropPending) {
            dropPending = false;
            this.createBullets((byte)20);
            if (dropX > -500 && dropY > -500) {
               // Follows the last element, which is the drop bullet just appended.
               GameEntity last = (GameEntity)this.bullets.elementAt(this.bullets.size() - 1);
               BattleScreen.camera.follow(last);
            }
         }

         if (spreadPending) {
            // The spread spawns 20 frames after startSpread.
            ++this.spreadTimer;
            if (this.spreadTimer == 20) {
               this.spreadTimer = 0;
               spreadPending = false;
               this.createBullets((byte)24);
               BattleScreen.camera.followSpread((GameEntity)this.bullets.elementAt(0));
            }
         }

         if (burstPending) {
            burstPending = false;
            this.createBullets((byte)27);
            BattleScreen.camera.follow((GameEntity)this.bullets.elementAt(0));
         }

         if (clusterPending) {
            clusterPending = false;
            this.createBullets((byte)29);
            BattleScreen.camera.followCluster((GameEntity)this.bullets.elementAt(0));
         }

         // One queued strike runs every third frame: a trail from its start to its target, with
         // three type-9 effects. The second sits up to ±35/±10 px from the target and the third up
         // to ±30/±10 px from the second. Once the list is empty, the flag clears.
         if (holesPending && GameCanvas.frameTick % 3 == 0) {
            if (holes.size() != 0) {
               Bounds hole = (Bounds)holes.elementAt(0);
               BattleScreen.particleSystem.addTrail(hole.width, hole.height, hole.fillWidth, hole.fillHeight, 1);
               int x = hole.fillWidth + MathUtil.randomRange(-35, 35);
               int y = hole.fillHeight + MathUtil.randomRange(-10, 10);
               new Effect(hole.fillWidth, hole.fillHeight, (byte)9);
               new Effect(x, y, (byte)9);
               new Effect(x + MathUtil.randomRange(-30, 30), y + MathUtil.randomRange(-10, 10), (byte)9);
               holes.removeElement(hole);
            } else {
               holesPending = false;
            }
         }
      } catch (Exception ex) {
         this.endShot();
      }

   }

   /**
    * Draws bullets, then the plane, the laser beam and the effects on top.
    */
   public final void paint(Graphics graphics) {
      for(int index = 0; index < this.bullets.size(); ++index) {
         ((GameEntity)this.bullets.elementAt(index)).paint(graphics);
      }

      if (planeActive) {
         // Shifts the plane down by 0, 1 or 2 px across each three frames.
         int shake = GameCanvas.frameTick % 3;
         // Anchor 3 is Graphics.HCENTER | VCENTER, so planeX/planeY is the image centre.
         graphics.drawImage(planeImage, planeX, planeY + shake, 3);
      }

      // The beam shows from laser frames 6 to 19.
      if (laserActive && this.laserTimer > 5 && this.laserTimer < 20) {
         graphics.setColor(16771821);
         // A beam 4 px wide centred on laserX, from y -100 down to laserY.
         graphics.fillRect(laserX - 2, -100, 4, laserY + 100);
      }

      if (effectsActive) {
         for(int index = 0; index < effects.size(); ++index) {
            ((ScrollBackground)effects.elementAt(index)).paint(graphics);
         }

      }
   }

   /**
    * A type-45 bullet ends the shot at once with no burst recorded. Otherwise the camera moves to
    * the oldest remaining bullet, except when it is of type 19 or 43.
    */
   public final void removeBullet(GameEntity bullet, boolean hit, int x, int y, int lastX, int lastY, byte owner) {
      this.bullets.removeElement(bullet);
      if (bullet.type == 45) {
         this.endShot();
      } else {
         GameEntity next;
         if (this.bullets.size() > 0) {
            next = (GameEntity)this.bullets.elementAt(0);
            if (next.type != 19 && next.type != 43) {
               if (next.type == 29) {
                  BattleScreen.camera.followCluster(next);
               } else {
                  BattleScreen.camera.follow(next);
               }
            }
         }

         // Bullets not of an aimed type record a burst, and so does every bullet when the shot
         // type is 14.
         if (!GameEntity.isAimedType(bullet.type) || this.bulletType == 14) {
            ++boomCount;
            int slot = boomCount - 1;
            if (hit) {
               boomX[slot] = x;
               boomY[slot] = y;
               boomLastX[slot] = lastX;
               boomLastY[slot] = lastY;
            } else {
               boomX[slot] = -1;
               boomY[slot] = -1;
               boomLastX[slot] = -1;
               boomLastY[slot] = -1;
            }
         }

         // An aimed hit moves posX/posY to the hit point. An aimed miss sets bulletCount to 1, so
         // the decrement below brings it to 0: with 6 still counted the shot ends on this miss if
         // no shots are left.
         if (GameEntity.isAimedType(bullet.type)) {
            if (hit) {
               this.posX = x;
               this.posY = y;
            } else {
               this.bulletCount = 1;
            }
         }

         // Type 19 returns posX/posY to where they stood at setup, hit or not.
         if (this.bulletType == 19) {
            this.posX = savedX;
            this.posY = savedY;
         }

         --this.bulletCount;
         if (this.bulletCount <= 0 && this.shotsLeft <= 0) {
            if (owner == BattleScreen.currentPlayer) {
               ownHit = true;
            }

            this.endShot();
            // Sends the burst count, cast to byte, with the last positions of all slots, after
            // endShot has run.
            Analytics.getInstance().sendExplosions((byte)boomCount, boomLastX, boomLastY);
         }

      }
   }

   public static void clearEffects() {
      effects.removeAllElements();
   }

   /**
    * Ends the shot: zeroing bulletCount and shotsLeft stops update from starting another, and
    * stopped blocks a queued split. Each live effect loses one life, and the flags on GameCanvas
    * and Combatant are set for what follows.
    */
   private void endShot() {
      active = false;
      this.bulletCount = 0;
      this.shotsLeft = 0;
      this.stopped = true;
      Combatant.turnDone = false;
      if (effectsActive) {
         for(int index = 0; index < effects.size(); ++index) {
            --((ScrollBackground)effects.elementAt(index)).life;
         }
      }

      GameCanvas.saving = true;
      GameCanvas.savingTicks = 0;
      Combatant.flashing = true;
   }

   /**
    * The plane starts 400 px left of and 320 px above the point, with the camera 180 px left of
    * it. For the point (600, 400) that is plane (200, 80) and camera (420, 80).
    */
   public static void startPlane(int x, int y) {
      planeActive = true;
      planeX = x - 400;
      planeY = y - 320;
      BattleScreen.camera.moveTo(x - 180, y - 320);
      BattleScreen.controlEnabled = false;
   }

   /**
    * Marks the beam column and end and moves the camera there; update times the strike from here.
    */
   public static void startLaser(int x, int y) {
      laserActive = true;
      laserX = x;
      laserY = y;
      BattleScreen.camera.moveTo(x, y);
   }

   /**
    * Adds a ScrollBackground at x with argument 3; y is not used.
    */
   public static void addEffect(int x, int y) {
      effects.addElement(new ScrollBackground(x, 3));
   }

   /**
    * Queues the split for the next update; x and y are not used.
    */
   public final void startSplit(int x, int y) {
      splitPending = true;
   }

   /**
    * Stores the point for the camera check in update and queues the drop.
    */
   public static void startDrop(int x, int y) {
      dropPending = true;
      dropX = x;
      dropY = y;
   }

   /**
    * Unlike the other start methods, this spawns the six bullets at once rather than on the next
    * update, and outside update's try block. posY is placed 500 px above the point.
    */
   public final void startRain(int x, int y) {
      this.posX = x;
      this.posY = y - 500;
      this.createBullets((byte)12);
   }

   public static void startBurst() {
      burstPending = true;
   }

   public static void startSpread() {
      spreadPending = true;
   }

   public static void startCluster() {
      clusterPending = true;
   }

   /**
    * Resets every static field and nulls the arrays, the vectors and the image; cinitclone must
    * run again before any code that reads them.
    */
   public static void clears() {
      planeImage = null;
      counter = 0;
      active = false;
      planeActive = false;
      planeDropped = false;
      laserActive = false;
      effectsActive = false;
      splitPending = false;
      dropPending = false;
      spreadPending = false;
      burstPending = false;
      clusterPending = false;
      maxBooms = 0;
      boomCount = 0;
      boomX = null;
      boomY = null;
      boomLastX = null;
      boomLastY = null;
      planeSpeed = 0;
      planeX = 0;
      planeY = 0;
      laserX = 0;
      laserY = 0;
      effects = null;
      ownHit = false;
      dropX = 0;
      dropY = 0;
      savedX = 0;
      savedY = 0;
      state = 0;
      holesPending = false;
      holes = null;
      followShooter = false;
   }

   static {
      Static.regClass(33);
      // Builds the shared arrays, vectors and image when the class loads.
      cinitclone();
   }

   /**
    * Takes BattleScreen.planeImage as it is at this moment and allocates 20 burst slots in each of
    * the four arrays.
    */
   public static void cinitclone() {
      active = false;
      boomCount = 0;
      planeSpeed = 20;
      effects = new Vector();
      ownHit = false;
      holes = new Vector();
      planeImage = BattleScreen.planeImage;
      maxBooms = 20;
      boomX = new int[20];
      boomY = new int[maxBooms];
      boomLastX = new int[maxBooms];
      boomLastY = new int[maxBooms];
   }
}
