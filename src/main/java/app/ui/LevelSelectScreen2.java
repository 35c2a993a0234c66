/*
 * Shows a scrollable list of ResourceEntry levels in 50-pixel rows, each with its label, prices
 * and time, and lets the user pick one by keys or taps. Selection and scrolling work as a pair:
 * handleInput sets selectedIndex and a clamped targetScroll, and update moves scrollOffset about a
 * quarter of the way there each frame. Whenever the selection changes, buildMenu rebuilds the
 * centre command from the selected entry, wiring in OpenLevelAction and RetryLevelAction, whose
 * confirmations read getSelectedLevel when they run. setLevels must supply a non-empty list before
 * onShow.
 */
package app.ui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import app.ui.coreLG.GameCanvas;

public final class LevelSelectScreen2 extends Screen
{
    public static LevelSelectScreen2 instance;
    /**
     * Vector of ResourceEntry held by reference as given to setLevels.
     */
    private Vector levels;
    /**
     * Easing pair: input sets targetScroll within 0 to maxScroll, and updateScroll moves
     * scrollOffset toward it.
     */
    private int targetScroll;
    private int scrollOffset;
    private int scrollStep;
    private int maxScroll;
    /**
     * Highlighted row; key moves wrap around and taps are clamped into range.
     */
    private int selectedIndex;
    private int savedScroll = 0;
    private boolean scrolling = false;

    static
    {
        // Runs once when the class loads: passes 52 to Static.regClass, then calls the empty
        // cinitclone.
        Static.regClass(52);
        cinitclone();
    }

    public final ResourceEntry getSelectedLevel()
    {
        // Throws if levels is empty or the index is out of range, so every caller needs at least
        // one entry.
        return (ResourceEntry)this.levels.elementAt(this.selectedIndex);
    }

    private void buildMenu()
    {
        MenuCommand openCommand = new MenuCommand(Strings.firstOption(), new OpenLevelAction(this));
        MenuCommand retryCommand = new MenuCommand(Strings.secondOption(), new RetryLevelAction(this));
        // Commands follow which prices exist, with -1 meaning absent: both present gives a Menu
        // command listing both choices, one present makes that choice the centre command directly,
        // and neither leaves centerCommand as it was.
        if (this.getSelectedLevel().width != -1 && this.getSelectedLevel().height != -1)
        {
            this.centerCommand = new MenuCommand("Menu", new LevelChoiceAction(this, openCommand, retryCommand));
        }
        else
        {
            if (this.getSelectedLevel().width != -1)
            {
                this.centerCommand = openCommand;
            }

            if (this.getSelectedLevel().height != -1)
            {
                this.centerCommand = retryCommand;
            }
        }

        this.rightCommand = new MenuCommand(Strings.back(), new ReturnToMainAction(this));
    }

    public final void setLevels(Vector levels)
    {
        this.levels = levels;
        // For example 10 levels on a 320-pixel screen with lineHeight 20 and commandBarHeight 25
        // give 500 - 275 + 10 = 235 pixels of scroll; shorter lists clamp to 0.
        this.maxScroll = levels.size() * 50 - (GameCanvas.instance.screenHeight - (Screen.lineHeight + Screen.commandBarHeight)) + 10;
        if (this.maxScroll < 0)
        {
            this.maxScroll = 0;
        }
    }

    public final void onShow()
    {
        super.onShow();
        // The menu is built before the popup closes, so the commands match the current selection
        // as soon as the screen shows.
        this.buildMenu();
        GameCanvas.instance.closePopup();
    }

    public final void paint(Graphics g)
    {
        g.setClip(0, 0, GameCanvas.instance.screenWidth, GameCanvas.instance.screenHeight);
        Background.draw(g);
        ParallaxBackground.drawSky(g);

        int w;
        // Ground tiles are laid every 32 pixels from x 0 up to and including screenWidth, 62
        // pixels above the bottom.
        for (w = 0; w <= GameCanvas.instance.screenWidth; w += 32)
        {
            g.drawImage(ImageBank2.groundTile, w, GameCanvas.instance.screenHeight - 62, 0);
        }

        TextRenderer.title.drawString(g, Strings.levelListTitle(), 10, 3, 0);
        // The list starts under a 30-pixel title band and is shifted up by scrollOffset, so row i
        // sits at list y = 50 * i.
        g.translate(0, 30);
        g.setClip(0, 1, GameCanvas.instance.screenWidth, GameCanvas.instance.screenHeight - 25 - Screen.lineHeight);
        g.translate(0, -this.scrollOffset);
        w = 0;

        ResourceEntry entry;
        for (int i = 0; i < this.levels.size(); ++i)
        {
            // The highlight is drawn even for an off-screen row; the clip keeps it out of view.
            if (i == this.selectedIndex)
            {
                g.setColor(0xFFD200);
                g.fillRect(0, w, GameCanvas.instance.screenWidth, 49);
            }

            // only rows inside the visible area are drawn
            if (i * 50 > -g.getTranslateY()
                    && i * 50 < -g.getTranslateY() + GameCanvas.instance.screenHeight)
            {
                entry = (ResourceEntry)this.levels.elementAt(i);
                String sizeText = entry.label;
                // Row title, for example "Level: 3: " followed by the entry's label.
                TextRenderer.bold.drawString(g, (new StringBuffer()).append("Level: ").append(entry.flagB).append(": ").append(sizeText).toString(), 5, w, 0);
                String sizes = (new StringBuffer())
                        .append(Strings.price())
                        .append(": ")
                        .toString();

                // A -1 side is left out of the price line; for example width 100 and height -1
                // give the price label, then 100 and the first currency.
                if (entry.width != -1 && entry.height != -1)
                {
                    sizes = (new StringBuffer())
                            .append(sizes)
                            .append(entry.width)
                            .append(Strings.firstCurrency())
                            .append(" - ")
                            .append(entry.height)
                            .append(Strings.secondCurrency())
                            .toString();
                }
                else
                {
                    if (entry.width != -1)
                    {
                        sizes = (new StringBuffer())
                                .append(sizes)
                                .append(entry.width)
                                .append(Strings.firstCurrency())
                                .toString();
                    }

                    if (entry.height != -1)
                    {
                        sizes = (new StringBuffer())
                                .append(sizes)
                                .append(entry.height)
                                .append(Strings.secondCurrency())
                                .toString();
                    }
                }

                TextRenderer.normal.drawString(g, sizes, 5, w + 18, 0);
                // Time line: the time label, then flagA and the time unit.
                TextRenderer.normal.drawString(g, (new StringBuffer())
                        .append(Strings.timeLabel())
                        .append(": ")
                        .append(entry.flagA)
                        .append(Strings.timeUnit())
                        .toString(), 5, w + 34, 0);
            }

            // Advances by the same 50 pixels used by maxScroll, targetScroll and the tap hit test.
            w += 50;
        }

        super.paint(g);
    }

    public final void updateScroll()
    {
        if (this.scrollOffset != this.targetScroll)
        {
            // Each call moves a quarter of the remaining distance, with >> 2 rounding down; for
            // example distance 100 gives a 25-pixel step, then 75 gives 18.
            this.scrollStep = this.targetScroll - this.scrollOffset >> 2;
            this.scrollOffset += this.scrollStep;
        }
    }

    public final void update()
    {
        ParallaxBackground.updateLayers();
        this.updateScroll();
    }

    public final void handleInput()
    {
        super.handleInput();
        boolean change = false;
        if (GameCanvas.instance.keyDown[8])
        {
            // The press is consumed so one press moves one row.
            GameCanvas.instance.keyDown[8] = false;
            ++this.selectedIndex;
            if (this.selectedIndex == this.levels.size())
            {
                this.selectedIndex = 0;
            }

            change = true;
        }
        else if (GameCanvas.instance.keyDown[2])
        {
            GameCanvas.instance.keyDown[2] = false;
            --this.selectedIndex;
            if (this.selectedIndex < 0)
            {
                this.selectedIndex = this.levels.size() - 1;
            }

            change = true;
        }

        if (change)
        {
            // Puts the selected row about halfHeight - 2 * lineHeight below the top; for example
            // index 5, halfHeight 160 and lineHeight 20 give 130 before clamping.
            this.targetScroll = this.selectedIndex * 50 - (GameCanvas.instance.halfHeight - 2 * Screen.lineHeight);
            if (this.targetScroll < 0)
            {
                this.targetScroll = 0;
            }

            if (this.targetScroll > this.maxScroll)
            {
                this.targetScroll = this.maxScroll;
            }

            if (this.selectedIndex == this.levels.size() - 1 || this.selectedIndex == 0)
            {
                // Jumping straight to the target on the first or last row makes a wrap-around snap
                // instead of gliding across the whole list.
                this.scrollOffset = this.targetScroll;
            }

            // The commands depend on the selected entry's prices, so they are rebuilt after every
            // selection change.
            this.buildMenu();
        }

        if (GameCanvas.instance.pointerDown)
        {
            if (!this.scrolling)
            {
                this.savedScroll = this.scrollOffset;
                this.scrolling = true;
            }

            // Dragging up scrolls down: for example saved 40, start y 200 and current y 170 give a
            // target of 70.
            this.targetScroll = this.savedScroll + (GameCanvas.instance.pointerStartY - GameCanvas.instance.pointerY);
            if (this.targetScroll > this.maxScroll)
            {
                this.targetScroll = this.maxScroll;
            }

            if (this.targetScroll < 0)
            {
                this.targetScroll = 0;
            }
        }

        if (GameCanvas.instance.pointerReleased)
        {
            this.scrolling = false;
            int k = GameCanvas.instance.pointerStartY - GameCanvas.instance.pointerY;
            // a short drag counts as a tap on a row
            if (GameCanvas.instance.pointerInRect(0, 0, GameCanvas.instance.screenWidth, GameCanvas.instance.screenHeight - Screen.commandBarHeight) && Math.abs(k) < 10)
            {
                // Tapped row from list-space y; for example targetScroll 100, pointerY 130 and
                // lineHeight 20 give 210 / 50 = row 4.
                int index = this.targetScroll + GameCanvas.instance.pointerY - Screen.lineHeight;
                index /= 50;
                // Tapping the row already highlighted runs the centre command, or the left one if
                // there is none; tapping another row only selects it.
                if (index == this.selectedIndex)
                {
                    if (this.centerCommand != null)
                    {
                        this.centerCommand.action.run();
                    }
                    else if (this.leftCommand != null)
                    {
                        this.leftCommand.action.run();
                    }
                }

                this.selectedIndex = index;
                if (this.selectedIndex < 0)
                {
                    this.selectedIndex = 0;
                }

                if (this.selectedIndex >= this.levels.size())
                {
                    this.selectedIndex = this.levels.size() - 1;
                }
                // Rebuilt after a tap too, since the tapped row may carry different prices.
                this.buildMenu();
            }
        }

    }

    public static void cinitclone()
    {
    }

    public static void clears()
    {
        // Resets only the static reference; existing screen objects keep their fields.
        instance = null;
    }
}
