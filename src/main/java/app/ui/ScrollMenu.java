/*
 * Lays out a scrollable list of MenuCommand entries and handles key and pointer input for it. open
 * measures the labels, places the menu at the left, at the right or centred, limits the visible
 * rows and resets scrolling. update then moves the selection, runs the chosen command's action and
 * clamps the scroll. The scroll values are static, so every ScrollMenu shares them.
 */
package app.ui;

import java.util.Vector;

import app.ui.coreLG.GameCanvas;

public final class ScrollMenu {
    public Vector items;
    public int selected;
    public boolean active;
    public int x;
    public int restY;
    public int width;
    public int height;
    public int offsetY;
    public static int scrollTarget;
    public static int scrollPos;
    public static int scrollDelta;
    public static int scrollVelocity;
    public static int maxScroll;
    public int rowPad;
    /**
     * Scroll position captured when a drag starts; the drag offset is added to it.
     */
    private int savedScroll = 0;
    private boolean dragging = false;

    static {
        Static.regClass(31);
        ScrollMenu.cinitclone();
    }

    /**
     * n picks the placement: 0 is the left edge, 1 is the right edge and any other value centres
     * the menu.
     */
    public final void open(final Vector items, final int n) {
        this.items = items;
        if (GameCanvas.hasPointer) {
            this.rowPad = 10;
        }
        else {
            this.rowPad = 0;
        }
        this.width = 0;
        this.height = 0;
        for (int i = 0; i < items.size(); ++i) {
            int width;
            if ((width = TextRenderer.fontNarrow.getWidth(((MenuCommand) items.elementAt(i)).label)) > this.width) {
                this.width = width;
            }
            // Each row is lineHeight plus rowPad; rowPad is 10 with a pointer and 0 without.
            this.height += Screen.lineHeight + this.rowPad;
        }
        // The widest label plus 10, with a minimum of 115.
        if ((this.width += 10) < 115) {
            this.width = 115;
        }
        this.height += 4;
        if (n == 0) {
            this.x = 2;
        }
        else if (n == 1) {
            this.x = GameCanvas.screenWidth - this.width - 2;
        }
        else {
            this.x = (GameCanvas.screenWidth >> 1) - (this.width >> 1);
        }
        this.restY = GameCanvas.screenHeight - 21 - this.height - 6 - this.rowPad;
        this.offsetY = GameCanvas.screenHeight - (Screen.lineHeight + this.rowPad);
        // Rows that fit above the command bar with a 10-pixel margin; only pointer menus use this,
        // and key-only menus show 7.
        final int n2 = (GameCanvas.screenHeight - Screen.commandBarHeight - 10) / (Screen.lineHeight + this.rowPad);
        int n3;
        if (GameCanvas.hasPointer) {
            n3 = n2;
        }
        else {
            n3 = 7;
        }
        // Longer lists are cut down to the visible rows and moved so they rest just above the
        // bottom.
        if (this.items.size() > n3) {
            this.restY = GameCanvas.screenHeight - (Screen.lineHeight + this.rowPad) * n3 - 31 - this.rowPad;
            this.height = (Screen.lineHeight + this.rowPad) * n3 + 4;
        }
        if (GameCanvas.screenHeight < 200 && !GameCanvas.hasPointer) {
            this.restY += 10;
        }
        this.active = true;
        this.selected = 0;
        // The scroll range is the height of the rows that do not fit. With lineHeight 16, rowPad
        // 0, 10 items and 7 visible, it is 160 - 112 = 48; shorter lists give 0.
        if ((ScrollMenu.maxScroll = this.items.size() * (Screen.lineHeight + this.rowPad) - (Screen.lineHeight + this.rowPad) * n3) < 0) {
            ScrollMenu.maxScroll = 0;
        }
        ScrollMenu.scrollTarget = 0;
        ScrollMenu.scrollPos = 0;
    }

    public final void update() {
        if (GameCanvas.keyDown[2]) {
            --this.selected;
            if (this.selected < 0) {
                this.selected = this.items.size() - 1;
            }
            // Targets two rows above the selection, so the selection shows third from the top:
            // selection 5 with 16-pixel rows gives 48. Moving up from the first row wraps to the
            // last.
            ScrollMenu.scrollTarget = this.selected * (Screen.lineHeight + this.rowPad) - 2 * (Screen.lineHeight + this.rowPad);
        }
        else if (GameCanvas.keyDown[8]) {
            ++this.selected;
            if (this.selected > this.items.size() - 1) {
                this.selected = 0;
            }
            ScrollMenu.scrollTarget = this.selected * (Screen.lineHeight + this.rowPad) - 2 * (Screen.lineHeight + this.rowPad);
        }
        else if (GameCanvas.keyDown[5] || GameCanvas.keyDown[12] || Screen.isPressed((byte)2) || Screen.isPressed((byte)0)) {
            this.active = false;
            if (this.items.size() > 0) {
                ((MenuCommand) this.items.elementAt(this.selected)).action.run();
            }
        }
        else if (GameCanvas.keyDown[13] || Screen.isPressed((byte)1)) {
            // Back keys close the menu without running anything.
            this.active = false;
        }
        if (GameCanvas.pointerDown) {
            if (!this.dragging) {
                this.savedScroll = ScrollMenu.scrollPos;
                this.dragging = true;
            }
            // Dragging up raises the target: moving from 200 to 170 adds 30 to the saved position.
            ScrollMenu.scrollTarget = this.savedScroll + (GameCanvas.pointerStartY - GameCanvas.pointerY);
        }
        if (GameCanvas.pointerReleased) {
            this.dragging = false;
            // A release that moved less than 10 pixels inside the menu counts as a tap; longer
            // moves only end the drag.
            if (Math.abs(GameCanvas.pointerStartY - GameCanvas.pointerY) < 10 && GameCanvas.pointerInRect(this.x, this.restY, this.width, this.height)) {
                this.dragging = false;
                // The row index comes from the pointer's y relative to offsetY plus the scroll,
                // capped at the last item.
                final int n = Math.min((GameCanvas.pointerY - this.offsetY + ScrollMenu.scrollPos) / (Screen.lineHeight + this.rowPad), this.items.size() - 1);
                // The first tap selects a row; tapping the selected row again runs it.
                if (this.selected != n) {
                    this.selected = n;
                }
                else {
                    this.active = false;
                    if (this.items.size() > 0) {
                        ((MenuCommand) this.items.elementAt(this.selected)).action.run();
                    }
                }
            }
        }
        // Clamp runs after all input so scrollTarget always stays within 0..maxScroll.
        if (ScrollMenu.scrollTarget > ScrollMenu.maxScroll) {
            ScrollMenu.scrollTarget = ScrollMenu.maxScroll;
        }
        if (ScrollMenu.scrollTarget < 0) {
            ScrollMenu.scrollTarget = 0;
        }
        // scrollPos only updates at the first or last row, so drags start from it.
        if (this.selected == this.items.size() - 1 || this.selected == 0) {
            ScrollMenu.scrollPos = ScrollMenu.scrollTarget;
        }
        Screen.resetKeys();
    }

    public static void cinitclone() {
    }

    /**
     * Resets the shared scroll state; instance fields keep their values.
     */
    public static void clears() {
        final int n = 0;
        ScrollMenu.scrollTarget = n;
        ScrollMenu.scrollPos = n;
        ScrollMenu.scrollDelta = n;
        ScrollMenu.scrollVelocity = n;
        ScrollMenu.maxScroll = n;
    }
}
