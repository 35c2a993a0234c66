/*
 * Drives a 2D camera whose position lives in static fields. The follow, pan and move methods pick
 * a mode and target, and update eases cameraX and cameraY towards that target once per frame.
 * update then adds optional shake and clamps the camera to the level. applyTo shifts a Graphics so
 * that world coordinates land on screen. Mode and position are static and shared, so the last mode
 * set on any instance wins, while targets are per instance; call update before applyTo in each
 * frame.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

import app.ui.coreLG.GameCanvas;

public final class Model {
    /**
     * Selects the branch in update; 0 applies offsetX and offsetY once and otherwise holds still.
     */
    public static byte mode;
    /**
     * 0 means none, 1 a small jitter, 2 a strong jitter, 3 a fading vertical wobble; update sets
     * it back to 0 when the shake ends.
     */
    public static int shakeType;
    public static int cameraX;
    public static int cameraY;
    /**
     * prevX and prevY hold the camera before the latest update, except that the bottom clamp sets
     * prevY to the clamped value.
     */
    public static int prevX;
    public static int prevY;
    private int targetX;
    private int targetY;
    private int followIndex;
    private GameEntity followTarget;
    private int shakeTime = 0;
    /**
     * One-shot shifts that mode 0 adds and then zeroes.
     */
    public static int offsetX;
    public static int offsetY;
    /**
     * Starting amplitude of the type 3 wobble, restored to 20 when a shake ends.
     */
    private int shakeAmount = 20;

    static {
        Static.regClass(39);
        cinitclone();
    }

    public static void cinitclone() {
        Model.shakeType = 0;
        Model.cameraX = 0;
        Model.cameraY = 0;
        Model.prevX = 0;
        Model.prevY = 0;
    }

    /**
     * Resets only the shared previous position and shake; mode and camera position carry over from
     * earlier instances.
     */
    public Model() {
        Model.prevX = 0;
        Model.prevY = 0;
        Model.shakeType = 0;
    }

    public final void followSlot(final int slotIndex) {
        Model.mode = 1;
        this.followIndex = slotIndex;
    }

    public final void follow(final GameEntity target) {
        Model.mode = 2;
        this.followTarget = target;
    }

    public final void followSpread(final GameEntity entity) {
        Model.mode = 7;
        this.followTarget = entity;
    }

    public final void followStrike(final GameEntity entity) {
        Model.mode = 6;
        this.followTarget = entity;
    }

    public final void followCluster(final GameEntity entity) {
        Model.mode = 8;
        this.followTarget = entity;
    }

    public final void panTo(final int worldX, final int worldY) {
        Model.mode = 4;
        // Half a screen is subtracted so the given world point ends up at the screen centre.
        this.targetX = worldX - GameCanvas.screenWidth / 2;
        this.targetY = worldY - GameCanvas.screenHeight / 2;
    }

    /**
     * Moves the top-left corner towards (x, y); this mode is not held inside the level.
     */
    public final void moveTo(final int x, final int y) {
        Model.mode = 5;
        this.targetX = x;
        this.targetY = y;
    }

    public final void update() {
        Model.prevX = Model.cameraX;
        Model.prevY = Model.cameraY;
        switch (Model.mode) {
            case 0: {
                Model.cameraX += Model.offsetX;
                if (Model.offsetX != 0) {
                    Model.offsetX = 0;
                }
                Model.cameraY += Model.offsetY;
                if (Model.offsetY != 0) {
                    Model.offsetY = 0;
                }
                break;
            }
            case 1: {
                if (Player.players[this.followIndex] != null) {
                    int targetX = 0;
                    // The view leads the player by 40 px: -40 when facing is 0 and +40 when it is
                    // 2; any other facing leaves the target x at 0.
                    if (Player.players[this.followIndex].facing == 0) {
                        targetX = Player.players[this.followIndex].posX - 40 - GameCanvas.screenWidth / 2;
                    } else if (Player.players[this.followIndex].facing == 2) {
                        targetX = Player.players[this.followIndex].posX + 40 - GameCanvas.screenWidth / 2;
                    }
                    // The target y sits 12 px above centre. Speed 3 closes an eighth of the gap
                    // per frame, and a missing player leaves the camera still.
                    easeTo(targetX, Player.players[this.followIndex].posY - GameCanvas.screenHeight / 2 - 12, 3);
                    break;
                }
                break;
            }
            case 2: {
                // A type 37 target pointing straight up (angle -90 or 270) whose path point is at
                // or above y -300 leaves the camera where it is.
                if (this.followTarget.type == 37 && (this.followTarget.angle == -90 || this.followTarget.angle == 270) && this.followTarget.pathY[this.followTarget.pathIndex] <= -300) {
                    break;
                }
                final int worldTargetX = this.followTarget.pathX[this.followTarget.pathIndex] - GameCanvas.screenWidth / 2;
                final int worldTargetY = this.followTarget.pathY[this.followTarget.pathIndex] - GameCanvas.screenHeight / 2;
                if (this.followTarget.type != 37) {
                    easeTo(worldTargetX, worldTargetY, 2);
                    break;
                }
                // Type 37 closes half the gap per frame and other types a quarter.
                easeTo(worldTargetX, worldTargetY, 1);
                break;
            }
            case 3: {
                // Keeps the plane a quarter of a screen from the left edge.
                easeTo(BulletController.planeX - GameCanvas.screenWidth / 4, BulletController.planeY - GameCanvas.screenHeight / 2, 2);
                break;
            }
            case 4: {
                easeTo(this.targetX, this.targetY, 2);
                break;
            }
            case 5: {
                easeTo(this.targetX, this.targetY, 3);
                break;
            }
            case 6: {
                // Modes 6 and 7 place the path point a third of the way down the screen instead of
                // at the centre.
                easeTo(this.followTarget.pathX[this.followTarget.pathIndex] - GameCanvas.screenWidth / 2, this.followTarget.pathY[this.followTarget.pathIndex] - GameCanvas.screenHeight / 3, 1);
                break;
            }
            case 7: {
                easeTo(this.followTarget.pathX[this.followTarget.pathIndex] - GameCanvas.screenWidth / 2, this.followTarget.pathY[this.followTarget.pathIndex] - GameCanvas.screenHeight / 3, 1);
                break;
            }
            case 8: {
                // x follows the player's own position while y follows the target's path.
                easeTo(Player.getMyPlayer().posX - GameCanvas.screenWidth / 2, this.followTarget.pathY[this.followTarget.pathIndex] - GameCanvas.screenHeight / 2, 2);
                break;
            }
        }

        if (Model.shakeType != 0) {
            if (Model.shakeType == 1) {
                // Random offsets are added after easing, so the next frame's easing pulls the
                // camera back.
                Model.cameraX += MathUtil.randomRange(-5, 5);
                Model.cameraY += MathUtil.randomRange(-5, 5);
            } else if (Model.shakeType == 2) {
                Model.cameraX += MathUtil.randomRange(-20, 20);
                Model.cameraY += MathUtil.randomRange(-20, 20);
            } else if (Model.shakeType == 3) {
                // vertical wobble that fades out over time
                if (GameCanvas.frameTick % 3 == 0) {
                    Model.cameraY += this.shakeAmount;
                } else {
                    Model.cameraY -= this.shakeAmount;
                }
                // The amplitude drops by 1 on every second frame; over 31 frames the 16 drops take
                // it from 20 to 4 before it is reset.
                if (this.shakeTime % 2 == 0) {
                    --this.shakeAmount;
                }
                if (this.shakeAmount < 0) {
                    this.shakeAmount = 0;
                }
            }

            ++this.shakeTime;
            // The count rises before this check, so types 1 and 2 last 11 updates and type 3 lasts
            // 31.
            if (this.shakeTime > ((Model.shakeType == 3) ? 30 : 10)) {
                this.shakeAmount = 20;
                Model.shakeType = 0;
                this.shakeTime = 0;
            }
        }

        if (Model.mode != 5) {
            final int levelHeight = Language.height;
            final int levelWidth = Language.width;
            // y may go up to 1000 px above the level top but never below the bottom edge; x stays
            // within the level width.
            if (Model.cameraY < -1000) {
                Model.cameraY = -1000;
            }
            if (Model.cameraY > levelHeight - GameCanvas.screenHeight) {
                Model.cameraY = levelHeight - GameCanvas.screenHeight;
                Model.prevY = Model.cameraY;
            }
            if (Model.cameraX < 0) {
                Model.cameraX = 0;
            }
            if (Model.cameraX > levelWidth - GameCanvas.screenWidth) {
                Model.cameraX = levelWidth - GameCanvas.screenWidth;
            }
        }
    }

    /**
     * Moves each axis by the gap shifted right by speed. Example: cameraX 100, target 20, speed 2
     * gives a gap of 80 and a step of 20, so cameraX becomes 80. The shift rounds down, so a gap
     * of 3 at speed 2 gives step 0 while -3 gives -1, and the camera can settle a few pixels from
     * the target.
     */
    private static void easeTo(final int targetX, final int targetY, final int speed) {
        if (Model.cameraX != targetX) {
            final int currentTargetX = Model.cameraX - targetX;
            Model.cameraX -= currentTargetX >> speed;
        }
        if (Model.cameraY != targetY) {
            final int currentTargetY = Model.cameraY - targetY;
            Model.cameraY -= currentTargetY >> speed;
        }
    }

    public static void applyTo(final Graphics g) {
        // The negative translation turns world coordinates into screen coordinates for everything
        // drawn after it.
        g.translate(-Model.cameraX, -Model.cameraY);
    }

    /**
     * Resets only the static camera state; targets and shake timing inside instances are left as
     * they are.
     */
    public static void clears() {
        Model.mode = 0;
        Model.shakeType = 0;
        Model.cameraX = 0;
        Model.cameraY = 0;
        Model.prevX = 0;
        Model.prevY = 0;
        Model.offsetX = 0;
        Model.offsetY = 0;
    }
}
