/*
 * Keeps a shared view offset (cameraX, cameraY) that update recomputes once per frame. It records
 * the previous position, eases toward a target chosen by mode, adds any active shake, and then
 * clamps to the map unless mode is 5. The follow and focus methods only set mode and store what
 * update reads, so they take effect on the next update. Position, mode and shake type are static
 * and shared, while the follow target, focus point and shake counters belong to the instance that
 * update runs on.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import coreLG.GameCanvas;

/*
    Camera — quản lý tầm nhìn và rung màn hình của game.
*/
public final  class Camera
{

    /**
     * Chooses the target update eases toward; clears resets it to 0, where only pendingX and
     * pendingY move the view.
     */
    public static byte mode = 0;

    /**
     * A nonzero value starts a shake in update: 1 and 2 jitter both axes, 3 bounces vertically,
     * and update sets it back to 0 when the shake ends.
     */
    public static int shakeType = 0;

    /**
     * Top-left of the view in map coordinates; applyTransform translates graphics by its negation.
     */
    public static int cameraX = 0;

    public static int cameraY = 0;

    /**
     * Position at the start of the latest update, before easing and shake; the bottom clamp also
     * writes prevY.
     */
    public static int prevX;

    public static int prevY;

    private int focusX;

    private int focusY;

    private Projectile followTarget;

    private int followIndex;

    private int shakeTick;

    /**
     * One-shot offsets that mode 0 adds and then zeroes, so each value moves the view once.
     */
    public static int pendingX;

    public static int pendingY;

    /**
     * Bounce height for shake type 3; it starts at 20 and loses 1 on every second tick.
     */
    private int shakeAmount;

    /**
     * Resets the shared prevX, prevY and shakeType along with its own counters, but leaves
     * cameraX, cameraY and mode unchanged.
     */
    public  Camera()
    {
        shakeTick = 0;
        shakeAmount = 20;
        prevX = 0;
        prevY = 0;
        shakeType = 0;
    }

    public final void followActor(int actorIndex)
    {
        mode = 1;
        followIndex = actorIndex;
    }

    public final void followPlayer(Projectile projectile)
    {
        mode = 2;
        followTarget = projectile;
    }

    public final void followEnemy(Projectile projectile)
    {
        mode = 7;
        followTarget = projectile;
    }

    public final void followMonster(Projectile projectile)
    {
        mode = 6;
        followTarget = projectile;
    }

    public final void followEntity(Projectile projectile)
    {
        mode = 8;
        followTarget = projectile;
    }

    public final void focusOn(int x, int y)
    {
        mode = 4;
        // Stores the top-left that centers (x, y); with a screen 240 wide, x = 500 gives focusX =
        // 380.
        focusX = x - GameCanvas.width / 2;
        focusY = y - GameCanvas.height / 2;
    }

    public final void update()
    {
        prevX = cameraX;
        prevY = cameraY;
        int targetX = 0;
        // Each case passes a speed shift to moveTowards: 1 closes half the gap per frame, 2 a
        // quarter and 3 an eighth.
        switch(mode)
        {
        case 0: // '\0'
            cameraX += pendingX;
            if(pendingX != 0)
                pendingX = 0;
            cameraY += pendingY;
            if(pendingY != 0)
                pendingY = 0;
            break;

        case 1: // '\001'
            if(Team.members[followIndex] != null)
            {
                // Leads 40 px to one side of the member for direction 0 or 2; for x = 500 and
                // width 240, direction 0 gives 500 - 40 - 120 = 340. The view sits 12 px higher
                // than centering on y.
                if(Team.members[followIndex].direction == 0)
                    targetX = Team.members[followIndex].x - 40 - GameCanvas.width / 2;
                else
                if(Team.members[followIndex].direction == 2)
                    targetX = Team.members[followIndex].x + 40 - GameCanvas.width / 2;
                moveTowards(targetX, Team.members[followIndex].y - GameCanvas.height / 2 - 12, 3);
            }
            break;

        case 6: // '\006'
            // Subtracting a third of the height instead of half puts the path point one third of
            // the way down the screen.
            moveTowards(followTarget.pathX[followTarget.pathIndex] - GameCanvas.width / 2, followTarget.pathY[followTarget.pathIndex] - GameCanvas.height / 3, 1);
            break;

        case 7: // '\007'
            moveTowards(followTarget.pathX[followTarget.pathIndex] - GameCanvas.width / 2, followTarget.pathY[followTarget.pathIndex] - GameCanvas.height / 3, 1);
            break;

        case 8: // '\b'
            // X tracks Team.getCurrent(), while Y tracks the stored projectile's current path
            // point.
            moveTowards(Team.getCurrent().x - GameCanvas.width / 2, followTarget.pathY[followTarget.pathIndex] - GameCanvas.height / 2, 2);
            break;

        case 3: // '\003'
            // Subtracting a quarter of the width puts the sweep point a quarter of the way in from
            // the left edge.
            moveTowards(bulletSpawner.sweepX - GameCanvas.width / 4, bulletSpawner.sweepY - GameCanvas.height / 2, 2);
            break;

        case 4: // '\004'
            moveTowards(focusX, focusY, 2);
            break;

        case 5: // '\005'
            // Same focus point as mode 4, eased at an eighth per frame; mode 5 also skips the map
            // clamp below.
            moveTowards(focusX, focusY, 3);
            break;

        case 2: // '\002'
            // A type 37 projectile at angle -90 or 270 whose path Y is -300 or less leaves the
            // camera where it is.
            if(followTarget.type == 37 && (followTarget.angle == -90 || followTarget.angle == 270) && followTarget.pathY[followTarget.pathIndex] <= -300)
                break;
            int targetX2 = followTarget.pathX[followTarget.pathIndex] - GameCanvas.width / 2;
            int targetY2 = followTarget.pathY[followTarget.pathIndex] - GameCanvas.height / 2;
            // Type 37 is chased at shift 1, faster than the shift 2 used for other types.
            if(followTarget.type != 37)
                moveTowards(targetX2, targetY2, 2);
            else
                moveTowards(targetX2, targetY2, 1);
            break;
        }
        if(shakeType != 0)
        {
            if(shakeType == 1)
            {
                // Type 1 adds an offset from MathUtil.randomRange(-5, 5) to each axis every frame;
                // type 2 uses -20 to 20.
                cameraX += MathUtil.randomRange(-5, 5);
                cameraY += MathUtil.randomRange(-5, 5);
            } else
            if(shakeType == 2)
            {
                cameraX += MathUtil.randomRange(-20, 20);
                cameraY += MathUtil.randomRange(-20, 20);
            } else
            if(shakeType == 3)
            {
                // Moves down by shakeAmount one frame in three and up on the other two.
                if(GameCanvas.frameCount % 3 == 0)
                    cameraY += shakeAmount;
                else
                    cameraY -= shakeAmount;
                // Decrements on even tick values, so over the 31 frames of a type 3 shake the
                // amount drops from 20 to 4.
                if(shakeTick % 2 == 0)
                    shakeAmount--;
                if(shakeAmount < 0)
                    shakeAmount = 0;
            }
            shakeTick++;
            // Ends after 11 frames for types 1 and 2 and after 31 for type 3, and restores
            // shakeAmount to 20 for the next shake.
            if(shakeTick > (shakeType != 3 ? 10 : 30))
            {
                shakeAmount = 20;
                shakeType = 0;
                shakeTick = 0;
            }
        }
        // Limits X to 0 through mapWidth - width and Y to -1000 through mapHeight - height, so the
        // view can rise up to 1000 px above the map top. Hitting the bottom limit also sets prevY
        // to the clamped value.
        if(mode != 5)
        {
            int mapHeight = GameMap.height;
            int mapWidth = GameMap.width;
            if(cameraY < -1000)
                cameraY = -1000;
            if(cameraY > mapHeight - GameCanvas.height)
                prevY = cameraY = mapHeight - GameCanvas.height;
            if(cameraX < 0)
                cameraX = 0;
            if(cameraX > mapWidth - GameCanvas.width)
                cameraX = mapWidth - GameCanvas.width;
        }
    }

    /**
     * Moves each axis by the gap shifted right by speedShift, which rounds toward negative
     * infinity. From a smaller value the target is reached exactly; from a larger one the camera
     * stops up to 2^speedShift - 1 px short. With cameraX 100, target 0 and shift 2, the steps are
     * 75, 57, 43 and so on.
     */
    private static void moveTowards(int targetX, int targetY, int speedShift)
    {
        if(cameraX != targetX)
        {
            int move = cameraX - targetX >> speedShift;
            cameraX -= move;
        }
        if(cameraY != targetY)
        {
            int move = cameraY - targetY >> speedShift;
            cameraY -= move;
        }
    }

    public static void applyTransform(Graphics graphics)
    {
        // Call this before drawing map content so world coordinates land relative to the view.
        graphics.translate(-cameraX, -cameraY);
    }

    /**
     * Unlike cinitclone, this also resets mode and the pending offsets.
     */
    public static void clears()
    {
        mode = 0;
        shakeType = 0;
        cameraX = 0;
        cameraY = 0;
        prevX = 0;
        prevY = 0;
        pendingX = 0;
        pendingY = 0;
    }

    /**
     * Registers the class with Static.regClass, then runs cinitclone to set initial values.
     */
    static
    {
        Static.regClass(39);
        cinitclone();
    }

    public static void cinitclone()
    {
        shakeType = 0;
        cameraX = 0;
        cameraY = 0;
        prevX = 0;
        prevY = 0;
    }
}
