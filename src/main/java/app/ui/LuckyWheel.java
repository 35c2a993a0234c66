/*
 * Runs a prize wheel of ten 36-degree slices. Holding key 5, or pressing above the command bar,
 * charges power; releasing above 20 sets choiceMade and logs the chosen price. setPrizes then
 * supplies the ten prizes and the winning index, hides every command and arms the spin. update
 * steps the spin through waiting, speeding up, holding while power drains, stopping in the
 * winner's window, slowing and creeping, then shows the prize text and restores the commands,
 * while paint draws everything from the same fields.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;
import app.ui.coreLG.TerrainMidlet;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LuckyWheel extends Screen
{
    public static LuckyWheel instance;
    private MenuCommand spinMenu;
    private MenuCommand refreshMenu;
    private MenuCommand buyMenu;
    private int wheelX;
    private int wheelY;
    private int wheelWidth;
    private int wheelHeight;
    private int angle;
    private int radius;
    private int frameCount;
    private int tickCounter;
    private int spinSpeed;
    private int slowdownDistance;
    private int prizeIndex;
    public int price;
    private Vector prizes;
    /**
     * For each prize index, the angle where the wheel may stop; the window is 26 degrees wide, or
     * 13 for index 7, which also accepts 347 to 360.
     */
    private int[] prizeAngles;
    private int[] sliceColors;
    private boolean spinPending;
    private boolean spinning;
    private boolean slowing;
    /**
     * Set by paint when a slice edge's x offset from the center is within one step of crossing
     * zero; update consumes it to bump the pulse values.
     */
    private boolean hitFlag;
    private static Image ringImage;
    private static Image needleImage;
    int lowPrice;
    int highPrice;
    /**
     * Pulse values with rest levels 250, 290 and 270; edge crossings raise them and update lowers
     * them back to rest.
     */
    private int pulseA;
    private int pulseB;
    private int pulseC;
    /**
     * Charge from 0 to 200, raised 5 per input poll while held and drained 2 per update at top
     * speed, so 200 keeps the wheel at top speed for 100 updates.
     */
    private int power;
    private RotatedSprite numberRenderer;
    private int targetStart;
    private int targetEnd;
    private boolean chargeActive;
    /**
     * Set once a charge is released above 20 power; blocks further charging until
     * ResetChoiceAction clears it.
     */
    boolean choiceMade;

    public LuckyWheel()
    {
        prizeAngles = new int[] {239, 203, 167, 131, 95, 59, 23, 0, 311, 275};
        sliceColors = new int[] {0xf8f489, 0x92cf46, 0x07b343, 0x0ab5ed, 0x006bb3, 0xf8f489, 0x92cf46, 0x07b343, 0x0ab5ed, 0x006bb3};
        wheelX = GameCanvas.screenWidth / 2 - 170 / 2;
        wheelY = GameCanvas.screenHeight / 2 - 170 / 2;
        wheelWidth = 170;
        wheelHeight = 170;
        radius = wheelWidth / 2;
        tickCounter = 0;
        spinSpeed = 0;
        slowdownDistance = 0;
        prizes = new Vector();
        int[] priceSteps = new int[] {200, 500, 1000, 1500, 2000};
        lowPrice = 1000;
        highPrice = 1;
        pulseA = 250;
        pulseB = 290;
        pulseC = 270;
        numberRenderer = BattleScreen.powerBar;
        price = lowPrice;
        spinMenu = new MenuCommand(Strings.spinText(), new EmptyAction(this));
        buyMenu = new MenuCommand(Strings.priceText(), new BuyMenuAction(this));
        refreshMenu = new MenuCommand(Strings.backText(), new RefreshAction(this));
        if (!GameCanvas.hasPointer)
        {
            leftCommand = spinMenu;
        }

        rightCommand = refreshMenu;
        centerCommand = buyMenu;

        // If the centered wheel would reach the command bar it moves to the top; e.g. a 208-pixel
        // screen gives wheelY 19 and a bottom edge at 189, so any bar taller than 19 pixels moves
        // it to y 5.
        if (wheelY + (wheelWidth) > GameCanvas.screenHeight - Screen.commandBarHeight)
        {
            wheelY = 5;
        }
    }

    public final void enter(Screen previous)
    {
        previousScreen = previous;
        price = lowPrice;
        super.onShow();
    }

    /**
     * Arms a spin toward element i; paint then reads ten prizes, and all commands stay cleared
     * until the spin ends.
     */
    public final void setPrizes(Vector list, int i)
    {
        prizes = list;
        prizeIndex = i;
        leftCommand = null;
        rightCommand = null;
        centerCommand = null;
        spinPending = true;
        angle = 0;
    }

    public final void paint(Graphics g)
    {
        Background.draw(g);
        g.setColor(0x545454);
        g.fillArc(wheelX - 4, wheelY - 4, wheelWidth + 8, wheelHeight + 8, 0, 360);
        int centerX = wheelX + wheelWidth / 2;
        int centerY = wheelY + wheelWidth / 2;

        for (int slice = 0; slice < 10; slice++)
        {
            if (angle > 360)
            {
                angle -= 360;
            }

            int sliceAngle = angle + slice * 36;
            // MathUtil trigonometry is fixed point, scaled by 1024
            int dx = MathUtil.cosine(sliceAngle) * (4 * radius / 5) >> 10;
            g.setColor(sliceColors[slice]);
            g.fillArc(wheelX, wheelY, wheelWidth, wheelHeight, angle + slice * 36, 36);
            // One 90-by-90 quarter image, drawn four times with different transforms, forms the
            // ring 5 pixels outside the wheel edge.
            g.drawRegion(ringImage, 0, 0, 90, 90, 0, wheelX - 5, wheelY - 5, 0);
            g.drawRegion(ringImage, 0, 0, 90, 90, 2, wheelX + 90 - 5, wheelY - 5, 0);
            g.drawRegion(ringImage, 0, 0, 90, 90, 1, wheelX - 5, wheelY + 90 - 5, 0);
            g.drawRegion(ringImage, 0, 0, 90, 90, 7, wheelX + 90 - 5, wheelY + 90 - 5, 0);

            if (spinning || slowing)
            {
                // The look-ahead is speed + 1 up to speed 9 and 15 from speed 10; e.g. at speed 5
                // an edge with dx -3 counts (-3 + 6 >= 0) but one at -8 does not.
                int step = spinSpeed < 10 ? spinSpeed + 1 : 15;

                if ((dx <= 0 && dx + step >= 0))
                {
                    hitFlag = true;
                }
            }
        }

        for (int slice = 0; slice < 10; ++slice)
        {
            if (angle > 360)
            {
                angle -= 360;
            }

            // Labels sit mid-slice, 18 degrees past the edge, at four fifths of the radius; y uses
            // the negated sine because screen y grows downward.
            int sliceAngle = angle + slice * 36 + 36 / 2;
            int offsetX = MathUtil.cosine(sliceAngle) * (4 * radius / 5) >> 10;
            int offsetY = -(MathUtil.sine(sliceAngle) * (4 * radius / 5)) >> 10;
            int textX = wheelX + wheelWidth / 2 + offsetX;
            int textY = wheelY + wheelWidth / 2 + offsetY - TextRenderer.font.getHeight() / 2;

            if (prizes.size() != 0)
            {
                int drawX = textX;
                int drawY = textY;
                WheelPrize prize = (WheelPrize)prizes.elementAt(slice);

                // prize types: 0 item, 1 coins, 2 XP
                if (prize.type == 0)
                {
                    // Item icons are 16-pixel rows starting at row 2, so slot 1 uses y 48; anchor
                    // 3 centers the icon on the label point.
                    g.drawRegion(BattleScreen.itemImage, 0, (2 + prize.slot) << 4, 16, 16, 0, drawX, drawY, 3);
                    TextRenderer.font.drawString(g, (prize.amount) + "", drawX, drawY + 10, 3);
                }

                if (prize.type == 1)
                {
                    TextRenderer.font.drawString(g, (prize.amount) + Strings.coinText(), drawX, drawY, 3);
                }

                if (prize.type == 2)
                {
                    TextRenderer.font.drawString(g, (prize.amount) + "XP", drawX, drawY, 3);
                }
            }
        }

        g.setColor(0xfd7418);
        g.fillArc(wheelX + radius - radius / 4, wheelY + radius - radius / 4, 2 * radius / 4, 2 * radius / 4, 0, 360);
        g.drawImage(needleImage, centerX, centerY, Graphics.HCENTER | Graphics.VCENTER);

        if (GameCanvas.screenHeight >= 200)
        {
            TextRenderer.font.drawString(g, TerrainMidlet.player.coins + " " + Strings.coinText(), 5, GameCanvas.screenHeight - 40 - Screen.commandBarHeight, 0);
            TextRenderer.font.drawString(g, TerrainMidlet.player.gems + " " + Strings.gemText(), 5, GameCanvas.screenHeight - 20 - Screen.commandBarHeight, 0);
        }

        int hudX = GameCanvas.screenWidth / 2;
        int hudY = GameCanvas.screenHeight > 220 ? 10 : GameCanvas.screenHeight / 2 - 30;

        if (GameCanvas.screenWidth >= 320)
        {
            hudX = 35;
            hudY = GameCanvas.screenHeight / 2 - 30;
        }

        numberRenderer.draw(3, hudX, hudY, 0, 3, g);
        // Frame 3 is drawn whole, then frame 2 clipped to power * 54 / 200 pixels from hudX - 27,
        // so power 100 shows 27 pixels of it.
        g.setClip(hudX - 27, hudY - 10, power * 54 / 200, 80);
        numberRenderer.draw(2, hudX, hudY, 0, 3, g);
        g.setClip(0, 0, 1000, 1000);
        super.paint(g);
    }

    /**
     * Runs on release: a charge above 20 sets choiceMade and logs 0 or 1 for the low or high
     * price; a charge of 20 or less only clears chargeActive and leaves power as is.
     */
    private void applyChoice()
    {
        if (chargeActive)
        {
            chargeActive = false;

            if (power > 20)
            {
                if (price == lowPrice)
                {
                    Analytics.getInstance().useLuckyWheel((byte) 0);
                    choiceMade = true;
                }

                if (price == highPrice)
                {
                    choiceMade = true;
                    Analytics.getInstance().useLuckyWheel((byte) 1);
                }
            }
        }
    }

    /**
     * While key 5 is held, or the pointer is down above the command bar, power grows by 5 up to
     * 200, so 40 polls fill it; letting go calls applyChoice, a no-op when nothing was charged.
     */
    public final void handleInput()
    {
        super.handleInput();

        if (!GameCanvas.hasPointer)
        {
            if (!choiceMade && GameCanvas.keyHeld[5])
            {
                chargeActive = true;
                power += 5;

                if (power > 200)
                {
                    power = 200;
                }
            }

            if (!GameCanvas.keyHeld[5])
            {
                applyChoice();
            }
        }

        if (GameCanvas.hasPointer)
        {
            if (!choiceMade && GameCanvas.pointerDown && GameCanvas.pointerInRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight - Screen.commandBarHeight))
            {
                chargeActive = true;
                power += 5;

                if (power > 200)
                {
                    power = 200;
                }
            }

            if (!GameCanvas.pointerDown)
            {
                applyChoice();
            }
        }
    }

    public final void update()
    {
        if (spinPending)
        {
            frameCount++;

            // After 20 updates the spin starts and the stop window is set from the winner's angle;
            // e.g. index 0 gives 239 to 265, index 7 gives 0 to 13.
            if (frameCount == 20)
            {
                spinning = true;
                spinPending = false;
                frameCount = 0;
                int index = prizeIndex;
                targetStart = Math.abs(prizeAngles[index]);
                targetEnd = targetStart + (index == 7 ? 13 : 26);
                MathUtil.randomRange(15, 18);
            }
        }

        if (spinning)
        {
            // Below speed 19 the wheel speeds up by 1 per update; at 19 it holds while power
            // drains, and only when power is gone does it wait for angle to enter the window.
            if (spinSpeed == 19)
            {
                power -= 2;

                if (power <= 0)
                {
                    if (angle >= targetStart && angle <= targetEnd || (prizeIndex == 7 && (angle >= targetStart && angle <= targetEnd || angle >= 347 && angle <= 360)))
                    {
                        spinSpeed = 19;
                        slowdownDistance = 0;
                        spinning = false;
                        slowing = true;
                        power = 0;
                    }
                    else
                    {
                        angle += spinSpeed;
                    }
                }
                else
                {
                    angle += spinSpeed;
                }
            }
            else
            {
                angle += spinSpeed;
                ++spinSpeed;
            }
        }

        // Each speed from 19 down to 1 lasts 15 updates, turning 15 × 190 = 2850 degrees, 330 past
        // whole turns; the 30-degree creep then ends on the angle where slowing began, inside the
        // window.
        if (slowing)
        {
            if (slowdownDistance < 2850)
            {
                slowdownDistance += spinSpeed;
                angle += spinSpeed;
                tickCounter++;

                if (tickCounter == 15)
                {
                    tickCounter = 0;
                    spinSpeed--;
                }
            }
            else
            {
                int divisor = frameCount >= 15 ? 4 : 2;

                if (GameCanvas.frameTick % (byte)divisor == 0)
                {
                    frameCount++;
                    angle++;
                }

                // After 30 creep steps the wheel stops, commands return, the winning prize's text
                // is shown with ResetChoiceAction, and one thread waiting on
                // ServerMessageHandler.waitLock is woken.
                if (frameCount == 30)
                {
                    frameCount = 0;
                    slowdownDistance = 0;
                    spinSpeed = 0;
                    slowing = false;
                    leftCommand = spinMenu;
                    rightCommand = refreshMenu;
                    centerCommand = buyMenu;
                    GameCanvas.showOkDialog(((WheelPrize)prizes.elementAt(prizeIndex)).description, new ResetChoiceAction(this));

                    synchronized (ServerMessageHandler.waitLock)
                    {
                        ServerMessageHandler.waitLock.notify();
                    }
                }
            }
        }

        if (hitFlag)
        {
            hitFlag = false;

            // Before the slowdown distance is reached, each crossing raises every pulse by speed +
            // 1, at least 3, up to its cap.
            if (slowdownDistance < 2850)
            {
                int step;

                if ((step = spinSpeed + 1) < 3)
                {
                    step = 3;
                }

                pulseA += step;

                if (pulseA > 260)
                {
                    pulseA = 260;
                }

                pulseB += step;

                if (pulseB >= 300)
                {
                    pulseB = 300;
                }

                pulseC += step;

                if (pulseC >= 280)
                {
                    pulseC = 280;
                }
            }
        }

        if (power < 0)
        {
            power = 0;
        }

        if (power > 200)
        {
            power = 200;
        }

        // Each pulse falls by 2 per update and is clamped at rest, so 255 goes 253, 251, then 250.
        if (pulseA != 250)
        {
            pulseA -= 2;
        }

        if (pulseA < 250)
        {
            pulseA = 250;
        }

        if (pulseB != 290)
        {
            pulseB -= 2;
        }

        if (pulseB < 290)
        {
            pulseB = 290;
        }

        if (pulseC != 270)
        {
            pulseC -= 2;
        }

        if (pulseC < 270)
        {
            pulseC = 270;
        }

        previousScreen.update();
    }

    public static void clears()
    {
        instance = null;
        ringImage = null;
        needleImage = null;
    }

    static
    {
        Static.regClass(4);
        cinitclone();
    }

    /**
     * Loads the ring and needle images; on IOException the fields keep their previous values.
     */
    public static void cinitclone()
    {
        try
        {
            ringImage = Image.createImage("/vong.png");
            needleImage = Image.createImage("/kim.png");
        }
        catch (IOException e) {}
    }
}
