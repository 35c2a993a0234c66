/*
 * Draws one of two screens chosen by mode: mode 0 a scrollable list of ItemData rows 50 pixels
 * tall with a highlighted row, mode 1 the details of selectedItem with a level bar and bonus
 * timers. Each frame handleInput turns keys and pointer drags into a clamped targetScroll (and in
 * mode 0 a selection), update eases scrollOffset toward it, and paint draws everything shifted up
 * by scrollOffset. setItems must run before a mode 0 screen is used, and selectedItem must be set
 * before onEnter in mode 1. Text too wide for the selected row or detail header slides back and
 * forth through advanceSlider.
 */
package app.ui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import app.ui.coreLG.GameCanvas;

public final class LevelDetailScreen extends Screen
{
    /**
     * Static references shared with other code; clears() sets both to null.
     */
    public static LevelDetailScreen instance;
    public static LevelDetailScreen secondInstance;
    Vector items = new Vector();
    /**
     * Index into items of the highlighted row in mode 0; PlayItemAction reads it to pick the item
     * it requests.
     */
    public int selectedIndex;
    /**
     * Scroll position the view eases toward; handleInput clamps each value it sets into the range
     * 0 to maxScroll.
     */
    private int targetScroll;
    /**
     * Offset actually drawn, moved toward targetScroll by updateScroll; paint translates by its
     * negative.
     */
    private int scrollOffset;
    /**
     * Carry in sixteenths of a pixel kept between updateScroll calls.
     */
    private int scrollVelocity;
    private int scrollDelta;
    /**
     * Largest allowed targetScroll: setItems sets it for mode 0 without clamping, so it may be
     * negative, and onEnter sets it for mode 1 clamped at 0.
     */
    private int maxScroll;
    /**
     * Fixed in the constructor; 0 draws the list, 1 the detail view, and any other value draws
     * only the backgrounds and super.paint.
     */
    private int mode;
    /**
     * Item shown in mode 1; onEnter reads its typeId and bonusDurations, so it must be set before
     * that call.
     */
    public ItemData selectedItem;
    /**
     * Static flags; PlayItemAction sets cancelled to true and clears() resets both to false.
     */
    public static boolean confirmed;
    public static boolean cancelled;
    /**
     * Per-bonus arrays for mode 1, allocated in onEnter with one slot per bonusDurations entry;
     * paint indexes them by bonusNames, so bonusNames must not be the longer array.
     */
    private long[] startTimes;
    private long[] endTimes;
    private String[] remainingTexts;
    /**
     * Marquee state: x is the pixel shift applied to a text and y the per-frame step whose sign
     * advanceSlider flips.
     */
    private Bounds titleSlider = new Bounds(0, 1);
    private Bounds itemSlider = new Bounds(0, 1);
    private Bounds subtitleSlider = new Bounds(0, 1);
    private Bounds detailSlider = new Bounds(0, 1);
    public byte itemType;
    /**
     * Drag state: savedScroll holds scrollOffset from the first pointerDown frame of a drag, and
     * scrolling stays true until pointerReleased.
     */
    private int savedScroll = 0;
    private boolean scrolling = false;

    // moves the marquee offset back and forth between 5 and -threshold
    private static Bounds advanceSlider(Bounds slider, int threshold)
    {
        // Each call moves x by one step; with threshold 30 and step -1, x runs down to -31 before
        // the step turns positive, then up to 6 before it turns negative again, so the text sweeps
        // far enough left to reveal its hidden tail.
        slider.x += slider.y;
        if (slider.y == -1 && Math.abs(slider.x) > threshold)
        {
            slider.y = -slider.y;
        }

        if (slider.y == 1 && slider.x > 5)
        {
            slider.y = -slider.y;
        }

        // Returns the same object it was given; callers ignore it and read slider.x instead.
        return slider;
    }

    public final void updateScroll()
    {
        if (this.scrollOffset != this.targetScroll)
        {
            // Moves about a quarter of the remaining distance per call, in sixteenths of a pixel:
            // (target - offset) << 2 is the distance times 16/4, the whole-pixel part (>> 4,
            // rounding down) is applied, and the low four bits stay in scrollVelocity. Example:
            // offset 0 and target 100 give 400, a 25-pixel step and no carry; next, distance 75
            // gives 300, an 18-pixel step and carry 12.
            this.scrollDelta = this.targetScroll - this.scrollOffset << 2;
            this.scrollVelocity += this.scrollDelta;
            this.scrollOffset += this.scrollVelocity >> 4;
            // & 15 leaves a remainder of 0 to 15 even for a negative sum, matching the rounding
            // down of >> 4; for example -20 gives a step of -2 and a carry of 12.
            this.scrollVelocity &= 15;
        }
    }

    /**
     * Only mode is set here; items starts empty and selectedItem stays null until setItems or a
     * caller assigns it.
     */
    public LevelDetailScreen(int mode)
    {
        this.mode = mode;
    }

    public final void setItems(byte itemType, Vector items)
    {
        // The caller's Vector is held by reference, so later changes to it show up in this screen.
        this.items = items;
        this.itemType = itemType;

        // The int counter covers lists of any length.
        for (int i = 0; i < this.items.size(); ++i)
        {
            // Each element must be an ItemData or the cast throws; every item's typeId is passed
            // to fetch.
            Analytics.getInstance().fetch(((ItemData)this.items.elementAt(i)).typeId);
        }

        // Rows are 50 pixels, so this is the list height minus the visible area; for example 3
        // items on a 320-pixel screen with lineHeight 20 and commandBarHeight 25 give 150 - 263 =
        // -113, and handleInput's clamping then turns every target into 0.
        this.maxScroll = this.items.size() * 50 - (GameCanvas.instance.screenHeight - (Screen.lineHeight + Screen.commandBarHeight) - 12);
    }

    public final void paint(Graphics g)
    {
        // A full-screen clip comes first so the backgrounds cover the whole screen whatever clip
        // earlier drawing left.
        g.setClip(0, 0, GameCanvas.instance.screenWidth, GameCanvas.instance.screenHeight);
        Background.draw(g);
        ParallaxBackground.drawSky(g);

        if (this.mode == 0)
        {
            TextRenderer.title.drawString(g, Strings.itemListTitle(), GameCanvas.instance.screenWidth / 2, 3, 3);
            // The list starts below the title row (lineHeight + 5) and is then shifted up by
            // scrollOffset, so row i sits at list y = 50 * i.
            g.translate(0, Screen.lineHeight + 5);
            g.translate(0, -this.scrollOffset);
            int l = 0;

            for (int index = 0; index < this.items.size(); ++index)
            {
                // The clip is reset for each row because the text calls below move its left edge;
                // a top at scrollOffset keeps it just under the title on screen.
                g.setClip(0, this.scrollOffset, GameCanvas.instance.screenWidth, GameCanvas.instance.screenHeight - 2 * Screen.lineHeight - 5 + this.scrollOffset);
                if (index == this.selectedIndex)
                {
                    // The highlight is 49 pixels tall, leaving a 1-pixel gap between 50-pixel
                    // rows.
                    g.setColor(0xFFD200);
                    g.fillRect(0, l, GameCanvas.instance.screenWidth, 49);
                }

                ItemData item = (ItemData)this.items.elementAt(index);
                if (item.icon != null)
                {
                    g.drawImage(item.icon, 4, l + 1, 0);
                }

                int titleW = 0;
                // These widths decide whether the selected row needs a marquee: the name when
                // wider than screenWidth - 30, the info line when wider than screenWidth - 20.
                int nameWidth = TextRenderer.normal.getWidth(item.name);
                int detailW = 0;
                int infoWidth = TextRenderer.normal.getWidth((new StringBuffer())
                        .append(Strings.infoLabel())
                        .append(": ")
                        .append(item.owner)
                        .toString());
                // texts wider than the row scroll on the selected row only
                if (index == this.selectedIndex)
                {
                    if (nameWidth > GameCanvas.instance.screenWidth - 30)
                    {
                        // The threshold is the overflow; for example a 200-pixel name on a
                        // 176-pixel screen overflows by 200 - 146 = 54, so the name shifts between
                        // 6 and -55.
                        advanceSlider(this.itemSlider, nameWidth - (GameCanvas.instance.screenWidth - 30));
                    }

                    // Read even when the text fits; handleInput zeroes both sliders when a key
                    // moves the selection.
                    titleW = this.itemSlider.x;
                    if (infoWidth > GameCanvas.instance.screenWidth - 20)
                    {
                        advanceSlider(this.subtitleSlider, infoWidth - (GameCanvas.instance.screenWidth - 20));
                    }

                    detailW = this.subtitleSlider.x;
                }

                String titleText = item.name;
                // For example level 12 with levelPercent 40 gives "Level: 12+40%".
                String levelText = (new StringBuffer()).append("Level: ").append(item.level).append("+").append(item.levelPercent).append("%").toString();
                String infoText = (new StringBuffer()).append(Strings.infoLabel()).append(": ").append(item.owner).toString();
                // A left clip edge of 20 cuts off a name shifted left before it reaches the icon
                // column; the level and info lines use their own left edges.
                g.setClip(20, this.scrollOffset, GameCanvas.instance.screenWidth, GameCanvas.instance.screenHeight - 2 * Screen.lineHeight - 5 + this.scrollOffset);
                TextRenderer.bold.drawString(g, titleText, 20 + titleW, l, 0);
                g.setClip(5, this.scrollOffset, GameCanvas.instance.screenWidth, GameCanvas.instance.screenHeight - 2 * Screen.lineHeight - 5 + this.scrollOffset);
                TextRenderer.normal.drawString(g, levelText, 7, l + 34, 0);
                g.setClip(0, this.scrollOffset, GameCanvas.instance.screenWidth, GameCanvas.instance.screenHeight - 2 * Screen.lineHeight - 5 + this.scrollOffset);
                TextRenderer.normal.drawString(g, infoText, detailW + 7, l + 17, 0);
                // The coin icon and the cup count sit near the right edge on the info line.
                g.drawImage(Screen.coinIcon, GameCanvas.instance.screenWidth - 25, l + 16, 0);
                TextRenderer.bold.drawString(g, String.valueOf(item.cup), GameCanvas.instance.screenWidth - 30, l + 17, 1);
                // Advances by the same 50 pixels used by maxScroll, targetScroll and the tap hit
                // test.
                l += 50;
            }
        }

        if (this.mode == 1)
        {
            // The detail layout uses fixed y positions shifted only by scrollOffset, with no
            // title-row offset as in mode 0.
            g.translate(0, -this.scrollOffset);
            int titleWidth = TextRenderer.normal.getWidth(this.selectedItem.name);
            int detailWidth = TextRenderer.normal.getWidth((new StringBuffer()).append("( ").append(this.selectedItem.subtitle).append(" )").toString());
            // A marquee is used only when the text is wider than screenWidth - 20; otherwise the
            // text is drawn at screenWidth / 2.
            if (titleWidth > GameCanvas.instance.screenWidth - 20)
            {
                advanceSlider(this.titleSlider, titleWidth - (GameCanvas.instance.screenWidth - 40));
            }

            if (detailWidth > GameCanvas.instance.screenWidth - 20)
            {
                advanceSlider(this.detailSlider, detailWidth - (GameCanvas.instance.screenWidth - 40));
            }

            int nameOffset = this.titleSlider.x;
            int subOffset = this.detailSlider.x;
            if (titleWidth > GameCanvas.instance.screenWidth - 20)
            {
                TextRenderer.bold.drawString(g, this.selectedItem.name, 20 + nameOffset, 15, 0);
            }
            else
            {
                TextRenderer.bold.drawString(g, this.selectedItem.name, GameCanvas.instance.screenWidth / 2 + 5, 15, 3);
            }

            if (detailWidth > GameCanvas.instance.screenWidth - 20)
            {
                TextRenderer.bold.drawString(g, (new StringBuffer()).append("( ").append(this.selectedItem.subtitle).append(" )").toString(), 20 + subOffset, 35, 0);
            }
            else
            {
                TextRenderer.bold.drawString(g, (new StringBuffer()).append("( ").append(this.selectedItem.subtitle).append(" )").toString(), GameCanvas.instance.screenWidth / 2, 35, 3);
            }

            if (this.selectedItem.icon != null)
            {
                int header = TextRenderer.bold.getWidth(this.selectedItem.name);
                if (titleWidth > GameCanvas.instance.screenWidth - 20)
                {
                    // With the marquee on, the icon moves with the name and stays 15 pixels left
                    // of its start.
                    g.drawImage(this.selectedItem.icon, 5 + nameOffset, 17, 0);
                }
                else
                {
                    // With a fitting name, the icon is placed left of the name's start, estimated
                    // from half its bold width.
                    g.drawImage(this.selectedItem.icon, GameCanvas.instance.screenWidth / 2 - header / 2 - 10, 17, 0);
                }
            }

            g.drawImage(Screen.coinIcon, GameCanvas.instance.screenWidth / 2 - 20, 55, 0);
            TextRenderer.bold.drawString(g, String.valueOf(this.selectedItem.cup), GameCanvas.instance.screenWidth / 2 + 2, 56, 0);
            // typeText holds memberCount/maxMembers and titleText the xu and luong costs with
            // their currency labels.
            String typeText = (new StringBuffer()).append(Strings.countLabel()).append(": ").append(this.selectedItem.memberCount).append("/").append(this.selectedItem.maxMembers).toString();
            String titleText = (new StringBuffer()).append(Strings.costLabel()).append(": ").append(this.selectedItem.xu).append(Strings.firstCurrency()).append(" - ").append(this.selectedItem.luong).append(Strings.secondCurrency()).toString();
            String durationText = (new StringBuffer()).append("Level: ").append(this.selectedItem.level).append("+").append(this.selectedItem.levelPercent).append("%").toString();
            String typeText2 = (new StringBuffer()).append(Strings.noteLabel()).append(": ").append(this.selectedItem.createdDate).toString();
            TextRenderer.normal.drawString(g, typeText, GameCanvas.instance.screenWidth / 2, 75, 3);
            TextRenderer.normal.drawString(g, titleText, GameCanvas.instance.screenWidth / 2, 90, 3);
            TextRenderer.normal.drawString(g, durationText, GameCanvas.instance.screenWidth / 2, 105, 3);
            g.setColor(1521982);
            // The frame is 110 x 17 with a 108 x 15 inside; the fill is levelPercent of 108
            // pixels, for example 40% gives 40 * 108 / 100 = 43 with integer division.
            g.fillRect(GameCanvas.instance.screenWidth / 2 - 54, 120, 110, 17);
            g.setColor(2378093);
            g.fillRect(GameCanvas.instance.screenWidth / 2 - 54 + 1, 121, 108, 15);
            int sqrw = this.selectedItem.levelPercent * 108 / 100;
            g.setColor(16767817);
            g.fillRect(GameCanvas.instance.screenWidth / 2 - 54 + 1, 121, sqrw, 15);
            // x is the bar's left edge plus 55, the horizontal middle of the 110-pixel frame.
            TextRenderer.bold.drawString(g, (new StringBuffer())
                    .append(this.selectedItem.exp)
                    .append("/")
                    .append(this.selectedItem.nextExp)
                    .toString(), GameCanvas.instance.screenWidth / 2 - 54 + 55, 120, 2);
            TextRenderer.normal.drawString(g, typeText2, GameCanvas.instance.screenWidth / 2, 140, 3);

            if (this.selectedItem.bonusNames.length == 0)
            {
                String minText = Strings.noBonusText();
                String[] durParts = TextRenderer.normal.wrap(minText, GameCanvas.instance.screenWidth - 50);
                for (int bonusIdx = 0; bonusIdx < durParts.length; ++bonusIdx)
                {
                    TextRenderer.bold.drawString(g, durParts[bonusIdx], GameCanvas.instance.screenWidth / 2, 185 + bonusIdx * 15, 3);
                }
            }
            else
            {
                int[] rem = new int[this.selectedItem.bonusNames.length];

                for (int bonusIdx = 0; bonusIdx < this.selectedItem.bonusNames.length; ++bonusIdx)
                {
                    // recompute the remaining time until the stored end second is passed
                    if (this.startTimes[bonusIdx] != 0L)
                    {
                        this.endTimes[bonusIdx] = System.currentTimeMillis() / 1000L;
                        if (this.endTimes[bonusIdx] > this.startTimes[bonusIdx])
                        {
                            this.startTimes[bonusIdx] = this.endTimes[bonusIdx];
                        }

                        long diff = this.endTimes[bonusIdx] - this.startTimes[bonusIdx];
                        rem[bonusIdx] -= diff;
                        this.remainingTexts[bonusIdx] = MathUtil.formatTime(rem[bonusIdx], true);
                    }

                    // Each bonus takes a 30-pixel slot, name at 165 + 30 * i and time text 15
                    // below; onEnter uses the same 30 for maxScroll.
                    TextRenderer.bold.drawString(g, this.selectedItem.bonusNames[bonusIdx], GameCanvas.instance.screenWidth / 2, 165 + bonusIdx * 30, 3);
                    TextRenderer.normal.drawString(g, (new StringBuffer())
                            .append(Strings.timeLabel())
                            .append(": ")
                            .append(this.remainingTexts[bonusIdx])
                            .toString(), GameCanvas.instance.screenWidth / 2, 180 + bonusIdx * 30, 3);
                }
            }
        }

        // Undoes every translate from this frame so super.paint draws from the screen origin and
        // the next frame starts untranslated.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        super.paint(g);
    }

    public final void onEnter(Screen screen)
    {
        // Base entry handling runs before this screen sets its own commands.
        super.onEnter(screen);
        if (this.mode == 0)
        {
            // Mode 0 soft keys: the centre command requests the highlighted item through
            // PlayItemAction; the others are built from ExitToMenuAction and OptionMenuAction.
            this.centerCommand = new MenuCommand(Strings.select(), new PlayItemAction(this));
            this.rightCommand = new MenuCommand(Strings.back(), new ExitToMenuAction(this));
            this.leftCommand = new MenuCommand("Menu", new OptionMenuAction(this));
        }

        if (this.mode == 1)
        {
            // Mode 1 fetches the shown item's typeId and sets only the left and right commands
            // here.
            Analytics.getInstance().fetch(this.selectedItem.typeId);
            this.leftCommand = new MenuCommand("Menu", new MainMenuAction2(this));
            this.rightCommand = new MenuCommand(Strings.back(), new BackAction5(this));
        }

        if (this.mode == 1)
        {
            this.endTimes = new long[this.selectedItem.bonusDurations.length];
            this.startTimes = new long[this.selectedItem.bonusDurations.length];
            this.remainingTexts = new String[this.selectedItem.bonusDurations.length];

            for (int i = 0; i < this.selectedItem.bonusDurations.length; ++i)
            {
                this.endTimes[i] = System.currentTimeMillis();
                // Each startTimes entry holds an absolute second: the current time in seconds plus
                // that bonus's duration.
                this.startTimes[i] = System.currentTimeMillis() / 1000L + (long)this.selectedItem.bonusDurations[i];
            }

            // Content ends at 165 + 30 per bonus; for example 4 bonuses on a 320-pixel screen with
            // a 25-pixel bar give 285 - 270 = 15 pixels of scroll, and fewer bonuses clamp to 0
            // here.
            this.maxScroll = 165 + this.selectedItem.bonusNames.length * 30 - (GameCanvas.instance.screenHeight - Screen.commandBarHeight - 25);
            if (this.maxScroll < 0)
            {
                this.maxScroll = 0;
            }
        }
        else
        {
            // A screen not in mode 1 starts again at the top row; scrollOffset is left alone, so
            // updateScroll glides the list back up.
            this.selectedIndex = 0;
            this.targetScroll = 0;
        }
    }

    public final void handleInput()
    {
        // Base input handling runs first, then mode-specific scrolling.
        super.handleInput();
        int w;
        int index;
        if (this.mode == 1)
        {
            // Mode 1 has no selection: holding key 8 adds 20 pixels per call and key 2 subtracts
            // 20, each clamped to its own end of the range.
            if (GameCanvas.instance.keyHeld[8])
            {
                this.targetScroll += 20;
                if (this.targetScroll > this.maxScroll)
                {
                    this.targetScroll = this.maxScroll;
                }
            }

            if (GameCanvas.instance.keyHeld[2])
            {
                this.targetScroll += -20;
                if (this.targetScroll < 0)
                {
                    this.targetScroll = 0;
                }
            }

            if (GameCanvas.instance.pointerDown)
            {
                // The first pointerDown frame of a drag remembers where the view was, so the whole
                // drag is measured from there.
                if (!this.scrolling)
                {
                    this.savedScroll = this.scrollOffset;
                    this.scrolling = true;
                }

                // Dragging up scrolls down: for example saved 40, start y 200 and current y 170
                // give a target of 70.
                this.targetScroll = this.savedScroll + (GameCanvas.instance.pointerStartY - GameCanvas.instance.pointerY);
                if (this.targetScroll < 0)
                {
                    this.targetScroll = 0;
                }

                if (this.targetScroll > this.maxScroll)
                {
                    this.targetScroll = this.maxScroll;
                }
            }

            if (GameCanvas.instance.pointerReleased)
            {
                this.scrolling = false;
            }
        }

        if (this.mode != 0)
        {
            return;
        }
        else if (this.items.size() <= 0)
        {
            // An empty list returns here, so the wrap-around and tap code below never runs with
            // size 0.
            return;
        }
        else
        {
            w = 0;
            if (GameCanvas.instance.keyDown[8])
            {
                // The press is consumed so one press moves one row, unlike the held keys used in
                // mode 1.
                GameCanvas.instance.keyDown[8] = false;
                ++this.selectedIndex;
                if (this.selectedIndex == this.items.size())
                {
                    this.selectedIndex = 0;
                }

                w = 1;
                this.itemSlider.x = 0;
                this.subtitleSlider.x = 0;
            }
            else if (GameCanvas.instance.keyDown[2])
            {
                GameCanvas.instance.keyDown[2] = false;
                --this.selectedIndex;
                if (this.selectedIndex < 0)
                {
                    this.selectedIndex = this.items.size() - 1;
                }

                w = 1;
                this.itemSlider.x = 0;
                this.subtitleSlider.x = 0;
            }

            if (w != 0)
            {
                // Puts the selected row about halfHeight - 2 * lineHeight below the top; for
                // example index 5, halfHeight 160 and lineHeight 20 give 250 - 120 = 130 before
                // clamping.
                this.targetScroll = this.selectedIndex * 50 - (GameCanvas.instance.halfHeight - 2 * Screen.lineHeight);
                if (this.targetScroll > this.maxScroll)
                {
                    this.targetScroll = this.maxScroll;
                }

                if (this.targetScroll < 0)
                {
                    this.targetScroll = 0;
                }

                if (this.selectedIndex == this.items.size() - 1 || this.selectedIndex == 0)
                {
                    // Jumping straight to the target on the first or last row makes a wrap-around
                    // snap instead of gliding across the whole list.
                    this.scrollOffset = this.targetScroll;
                }
            }

            if (GameCanvas.instance.pointerDown)
            {
                if (!this.scrolling)
                {
                    this.savedScroll = this.scrollOffset;
                    this.scrolling = true;
                }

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
                // Total drag distance; under 10 pixels inside the list area counts as a tap rather
                // than a scroll.
                index = GameCanvas.instance.pointerStartY - GameCanvas.instance.pointerY;
                if (GameCanvas.instance.pointerInRect(0, Screen.lineHeight, GameCanvas.instance.screenWidth, GameCanvas.instance.screenHeight - 2 * Screen.lineHeight) && Math.abs(index) < 10)
                {
                    // Tapped row from list-space y; for example targetScroll 100, pointerY 130 and
                    // lineHeight 20 give 210 / 50 = row 4.
                    index = (this.targetScroll + GameCanvas.instance.pointerY - Screen.lineHeight) / 50;
                    // Tapping the row already highlighted runs the centre command, or the left one
                    // if there is none; tapping another row only selects it.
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

                    // The tapped index is clamped into the list, so a tap below the last row
                    // selects the last row.
                    this.selectedIndex = index;
                    if (this.selectedIndex < 0)
                    {
                        this.selectedIndex = 0;
                    }

                    if (this.selectedIndex >= this.items.size())
                    {
                        this.selectedIndex = this.items.size() - 1;
                    }
                }
            }

        }
    }

    public final void update()
    {
        // One frame of animation: the background layers move first, then scrollOffset eases toward
        // targetScroll for the next paint.
        ParallaxBackground.updateLayers();
        this.updateScroll();
    }

    public static void cinitclone()
    {
    }

    public static void clears()
    {
        // Resets only the static state; fields of existing screen objects are left as they are.
        instance = null;
        secondInstance = null;
        confirmed = false;
        cancelled = false;
    }

    static
    {
        // Runs once when the class loads: passes 54 to Static.regClass, then calls the empty
        // cinitclone.
        Static.regClass(54);
        cinitclone();
    }
}
