/*
 * Shows a scrollable list of Mission rows, each with a progress bar and a completion icon.
 * setItems installs the list, fixes the row height and computes maxScroll. handleInput moves the
 * selection by key or tap and sets scrollTarget, and tick eases scrollOffset toward it each frame.
 * paint draws the rows shifted by scrollOffset. Whenever the selection changes, updateCommand
 * offers a claim command for a completed mission only, and that command sends the request through
 * ClaimRewardAction.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import coreLG.GameCanvas;

public final  class MissionScreen extends BaseScreen
{
    public static MissionScreen instance;

    /**
     * Holds Mission objects. selectedIndex must stay a valid index into it, because selectedItem
     * reads it directly and updateCommand calls selectedItem.
     */
    private Vector items;

    private int scrollOffset;

    private int selectedIndex;

    /**
     * Row height in pixels, set to 65 by setItems; paint, scrolling and tap mapping all use it.
     */
    private int itemHeight;

    /**
     * paint uses scrollOffset, and scrollTarget is where that offset is heading; handleInput keeps
     * the target within 0 to maxScroll.
     */
    private int scrollTarget;

    private int scrollStep;

    private int maxScroll;

    /**
     * Holds the scrollOffset at the start of a drag; pointer movement is added to it.
     */
    private int dragStartY;

    private boolean dragging;

    private int dragStartX;

    static
    {
        Static.regClass(37);
        cinitclone();
    }

    /**
     * Starts with an empty list, so setItems must supply missions before selectedItem or
     * updateCommand is used.
     */
    public  MissionScreen()
    {
        items = new Vector();
        dragStartY = 0;
        dragging = false;
        rightCommand=new MenuItem(Strings.back(),new ReturnToMenuAction(this));
    }

    public final Mission selectedItem()
    {
        return (Mission)items.elementAt(selectedIndex);
    }

    public final void paint(Graphics graphics)
    {
        graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
        Graphics g = graphics;
        MissionScreen _this = this;
        Renderer.drawBackground(graphics);
        Particles.paint(graphics);
        for(int i = 0; i <= GameCanvas.width; i += 32)
            graphics.drawImage(GameScreen2.cloudImage, i, GameCanvas.height - 62, 0);

        graphics.setColor(0x157ABA);
        // The header band starts at y = 25 under the title. The list is then translated below it
        // and clipped to the space above the bottom 21 px.
        graphics.fillRect(0, 25, GameCanvas.width, headerHeight);
        Fonts.titleFont.drawString(graphics, "NHIỆM VỤ", GameCanvas.width / 2, 3, 17);
        Fonts.bodyFont.drawString(graphics, "Nhiệm vụ", 10, 28, 0);
        Fonts.bodyFont.drawString(graphics, "Hoàn thành", GameCanvas.width - 10, 28, 1);
        Graphics g2 = graphics;
        MissionScreen screen = _this;
        g2.translate(0, headerHeight + 25);
        g2.setClip(0, 1, GameCanvas.width, (GameCanvas.height - 25 - 21) -  headerHeight);
        // Shifting by -scrollOffset lets each row be drawn at its list position, rowY = row *
        // itemHeight.
        g2.translate(0, -screen.scrollOffset);
        int rowY = 0;
        for(int row = 0; row < screen.items.size(); row++)
        {
            // The selected row's highlight is drawn before the visibility test.
            if(row == screen.selectedIndex)
            {
                g2.setColor(0xFFD200);
                g2.fillRect(0, rowY, GameCanvas.width, screen.itemHeight);
            }
            // Draws a row only if its span overlaps the window from -translateY to -translateY +
            // screen height, where translateY combines the header shift and -scrollOffset.
            if(row * screen.itemHeight + screen.itemHeight > -g2.getTranslateY() && row * screen.itemHeight < -g2.getTranslateY() + GameCanvas.height)
            {
                Mission mission = (Mission)screen.items.elementAt(row);
                Fonts.smallFont.drawString(g2, mission.title, 7, rowY + 10, 0);
                g2.setColor(0x17393E);
                g2.fillRect(5, rowY + 26, 102, 17);
                g2.setColor(0x24496D);
                g2.fillRect(6, (rowY + 26) + 1, 100, 15);
                // The bar's inner width is 100 px, so progress 3 of goal 12 fills 300 / 12 = 25
                // px; the counter text is drawn at x = 56, the bar's middle.
                int progressWidth = (mission.progress * 100) / mission.goal;
                g2.setColor(0xFFDB49);
                g2.fillRect(6, (rowY + 26) + 1, progressWidth, 15);
                Fonts.smallFont.drawString(g2, (new StringBuffer(String.valueOf(mission.progress))).append("/").append(mission.goal).toString(), 56, rowY + 26, 2);
                Fonts.smallFont.drawString(g2, mission.description, 7, rowY + 43, 0);
                if(!mission.completed)
                    g2.drawImage(incompleteIcon, GameCanvas.width - 20, rowY + 32, 3);
                else
                    g2.drawImage(completeIcon, GameCanvas.width - 20, rowY + 32, 3);
            }
            rowY += screen.itemHeight;
        }

        super.paint(graphics);
    }

    public final void smoothScroll()
    {
        if(scrollOffset != scrollTarget)
        {
            // Moves a quarter of the remaining gap per tick, so going from 0 toward 200 passes 50,
            // 87, 115 and so on. The shift rounds toward negative infinity, so from below it stops
            // up to 3 px short, while from above it lands exactly.
            scrollStep = scrollTarget - scrollOffset >> 2;
            scrollOffset += scrollStep;
        }
    }

    public final void tick()
    {
        smoothScroll();
        Particles.update();
    }

    /**
     * Sets a new claim command for a completed mission and removes the center command otherwise.
     */
    private void updateCommand()
    {
        if(selectedItem().completed)
            centerCommand=new MenuItem(Strings.claim(),new ClaimRewardAction(this));
        else
        centerCommand=null;
    }

    public final void handleInput()
    {
        super.handleInput();
        boolean flag = false;
        // Key index 8 steps forward and index 2 steps back, each wrapping at the list ends;
        // indices 4 and 6 are consumed with no effect. Each handled flag is cleared so the press
        // counts once.
        if(GameCanvas.keyPressed[8])
        {
            GameCanvas.keyPressed[8] = false;
            selectedIndex++;
            if(selectedIndex == items.size())
                selectedIndex = 0;
            flag = true;
            updateCommand();
        } else
        if(GameCanvas.keyPressed[2])
        {
            GameCanvas.keyPressed[2] = false;
            selectedIndex--;
            if(selectedIndex < 0)
                selectedIndex = items.size() - 1;
            flag = true;
            updateCommand();
        } else
        if(GameCanvas.keyPressed[4])
            GameCanvas.keyPressed[4] = false;
        else
        if(GameCanvas.keyPressed[6])
            GameCanvas.keyPressed[6] = false;
        if(flag)
        {
            // With itemHeight 65, selectedIndex 5, viewHeight 300 and headerHeight 20, the target
            // is 325 - 240 = 85, then clamped to 0 through maxScroll.
            scrollTarget = selectedIndex * itemHeight - ((GameCanvas.viewHeight - 3 * headerHeight));
            if(scrollTarget < 0)
                scrollTarget = 0;
            if(scrollTarget > maxScroll)
                scrollTarget = maxScroll;
            // At the first or last row the offset jumps straight to the target, so wrapping from
            // one end to the other does not ease through the whole list.
            if(selectedIndex == items.size() - 1 || selectedIndex == 0)
                scrollOffset = scrollTarget;
        }
        if(GameCanvas.pointerDragged)
        {
            // The first drag event of a gesture records the starting offset and X. Later events
            // add the vertical pointer travel since the press to that offset.
            if(!dragging)
            {
                dragStartY = scrollOffset;
                dragging = true;
                dragStartX = GameCanvas.pointerX;
            }
            scrollTarget = dragStartY + (GameCanvas.pointerY - GameCanvas.pointerPressY);
            if(scrollTarget > maxScroll)
                scrollTarget = maxScroll;
            if(scrollTarget < 0)
                scrollTarget = 0;
        }
        if(GameCanvas.pointerReleased)
        {
            boolean wasDragging = dragging;
            dragging = false;
            // After a drag, a release more than 50 px horizontally from the drag start is ignored as a tap.
            if (wasDragging && Math.abs(GameCanvas.pointerX - dragStartX) > 50)
                                             return;
            int dragDistance = GameCanvas.pointerY - GameCanvas.pointerPressY;
            // Counts as a tap only when it is above the footer and moved less than 10 px
            // vertically.
            if(GameCanvas.isPointerIn(0, 0, GameCanvas.width, (GameCanvas.height - footerHeight)) && Math.abs(dragDistance) < 10)
            {
                // Maps the press point to a row: with scrollTarget 0, pressY 150 and headerHeight
                // 20, tapY is 110, and 110 / 65 selects row 1.
                int tapY = scrollTarget + GameCanvas.pointerPressY - 2 * headerHeight;
                int tappedIndex = tapY / itemHeight;
                // Tapping the row that is already selected runs its center command, or the left
                // command if there is none; the selection is then set and clamped as usual.
                if(tappedIndex == selectedIndex)
                {
                    if(centerCommand != null)
                        centerCommand.action.run();
                    else
                    if(leftCommand != null)
                        leftCommand.action.run();
                }
                // Clamped to the list bounds; updateCommand then refreshes the center command for
                // the new row.
                selectedIndex = tappedIndex;
                if(selectedIndex < 0)
                    selectedIndex = 0;
                if(selectedIndex >= items.size())
                    selectedIndex = items.size() - 1;
                updateCommand();
            }
        }
    }

    public final void setItems(Vector vector)
    {
        items = vector;
        itemHeight = 65;
        // The list height minus the visible list area, plus a 10 px margin. Six missions with
        // screen height 320, header 20 and footer 20 give 390 - 260 + 10 = 140, and shorter lists
        // floor at 0.
        maxScroll = itemHeight * items.size() - (GameCanvas.height - (2 * headerHeight + footerHeight)) + 10;
        if(maxScroll < 0)
            maxScroll = 0;
        // Needs a non-empty vector and an in-range selectedIndex, because updateCommand reads the
        // selected mission.
        updateCommand();
    }

    public static void cinitclone()
    {
    }

    /**
     * Clears only the shared instance reference.
     */
    public static void clears()
    {
        instance = null;
    }

}
