/*
 * Lists RankEntry rows from a shared static Vector with a highlighted selection, pixel scrolling
 * and a horizontal slide-in, and lets the player join or leave the screen's mode. Almost all state
 * is static, so every instance shares the rows, selection and scroll. setEntries must run before
 * onEnter or paint, which read entries and scrollLimit without checks. update moves the target
 * maxScroll from keys, drags and taps, and onUpdate eases scroll toward it each frame. The start
 * command joins the mode, while refresh and close both leave it.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import coreLG.GameCanvas;

public final class ItemListScreen
extends BaseScreen {
    public static ItemListScreen instance;
    private static Image modeIcons;
    private static Image lockIcon;
    public static String status;
    /**
     * Shared RankEntry rows, null until setEntries; update returns early on null or empty.
     */
    public static Vector entries;
    public static int selected;
    /**
     * Target offset that scroll eases toward; every assignment is clamped to 0..scrollLimit.
     */
    public static int maxScroll;
    public static int scroll;
    /**
     * Sixteenths of a pixel carried between updateScroll steps; a step leaves 0..15.
     */
    private static int scrollVelocity;
    private static int scrollStep;
    /**
     * Largest offset, set in setEntries; it is negative for short lists, and the clamps then give
     * 0.
     */
    private static int scrollLimit;
    public byte mode;
    /**
     * Horizontal slide-in offset: the screen width on entry, reduced toward 0 in onUpdate.
     */
    private int scrollTarget;
    static boolean visible;
    /**
     * Rows are drawn only while this is true: cinitclone sets it and clears resets it.
     */
    private static boolean animating;
    private static Vector sourceList;
    /**
     * Offset captured on the first dragged frame; each later drag frame measures from it until
     * release clears dragging.
     */
    private int savedScroll;
    private boolean dragging;

    /**
     * Eases scroll toward maxScroll by about a quarter of the gap per frame, in fixed point with
     * four fractional bits. From 0 to 100: 400 in sixteenths moves 25 px and leaves 0; the gap of
     * 75 then gives 300, which moves 18 px to 43 and keeps 12.
     */
    public final void updateScroll() {
        if (scroll != maxScroll) {
            int n;
            scrollStep = (n = maxScroll - scroll) << 2;
            scrollVelocity += scrollStep;
            scroll += scrollVelocity >> 4;
            scrollVelocity &= 15;
        }
    }

    public ItemListScreen() {
        this.savedScroll = 0;
        this.dragging = false;
        this.actionCommand = new MenuItem(Strings.startLabel(), new QueueStartAction(this));
        this.menuCommand = new MenuItem(Strings.refreshLabel(), new QueueAdvanceAction(this));
        this.backCommand = new MenuItem(Strings.closeLabel(), new QueueResetAction(this));
    }

    public static void setStatus(int n, String string) {
        // Null or empty text falls back to the number, e.g. (3, null) gives the prefix followed by
        // ": 3".
        status = string == null || string.equals("") ? String.valueOf(Strings.modePrefix()) + ": " + n : String.valueOf(Strings.modePrefix()) + ": " + string;
    }

    /**
     * Starts the slide-in at full width and selects row 0. It clamps the target first to
     * scrollLimit and then to 0, so a negative limit gives 0.
     */
    public final void onEnter() {
        super.onEnter();
        this.scrollTarget = GameCanvas.width;
        visible = true;
        selected = 0;
        maxScroll = selected * 0 - (GameCanvas.viewHeight - 2 * headerHeight);
        if (maxScroll > scrollLimit) {
            maxScroll = scrollLimit;
        }
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        // With row 0 selected, scroll jumps straight to the target instead of easing.
        if (selected == entries.size() - 1 || selected == 0) {
            scroll = maxScroll;
        }
    }

    public final void onUpdate() {
        Particles.update();
        this.updateScroll();
        if (visible && this.scrollTarget > 0) {
            // Removes half of what remains, at least 1 px, so the offset ends at exactly 0: 240
            // goes 120, 60, 30, 15, 8, 4, 2, 1, 0.
            this.scrollTarget -= Math.max(this.scrollTarget / 2, 1);
        }
    }

    public final void paint(Graphics graphics) {
        Graphics graphics2 = graphics;
        ImageBank.drawBackground(graphics2);
        Particles.paint(graphics2);
        int n = 0;
        // Tiles the cloud strip every 32 px along the bottom 62 px, including a tile at the right
        // edge when the width is a multiple of 32.
        while (n <= GameCanvas.width) {
            graphics2.drawImage(GameScreen2.cloudImage, n, GameCanvas.height - 62, 0);
            n += 32;
        }
        graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
        sourceList.elementAt(ItemListScreen2.instance.selectedIndex);
        Fonts.title.drawString(graphics, String.valueOf(Strings.modeTitle()) + " " + this.mode, 10, 3, 0);
        graphics.setColor(2378093);
        graphics.fillRect(0, 25, GameCanvas.width, headerHeight);
        Fonts.header.drawString(graphics, Strings.modeHeader(), 10, 28, 0);
        if (animating) {
            ItemListScreen.drawEntries(this.scrollTarget, graphics);
        }
        super.paint(graphics);
    }

    /**
     * Draws the rows shifted right by the slide-in offset n and up by scroll. A row is 40 px in
     * touch mode and headerHeight otherwise. A row is skipped when its top is more than one row
     * above scroll or below scroll plus the screen height.
     */
    private static void drawEntries(int n, Graphics graphics) {
        int n2 = GameCanvas.touchMode ? 40 : headerHeight;
        graphics.translate(n, n2 + (GameCanvas.touchMode ? 14 : 25));
        graphics.setClip(n, 0 + (GameCanvas.touchMode ? -10 : 1), GameCanvas.width, GameCanvas.height);
        graphics.translate(n, 0 - scroll);
        // Starts one row above 0 because the loop adds the row height before testing, so row 0
        // lands at y 0.
        int n3 = 0 - n2;
        int n4 = 0;
        while (n4 < entries.size()) {
            if ((n3 += n2) < scroll - n2 || n3 > scroll + GameCanvas.height) {
                ++n4;
                continue;
            }
            if (n4 == selected) {
                graphics.setColor(16767817);
                graphics.fillRect(n, n3 - (GameCanvas.touchMode ? 10 : 0), GameCanvas.width, n2);
            }
            RankEntry rankEntry = (RankEntry)entries.elementAt(n4);
            String string = String.valueOf(Strings.modePrefix()) + " " + rankEntry.name;
            if (!rankEntry.alias.equals("")) {
                string = rankEntry.alias;
            }
            // Cuts an 18x17 icon from the modeIcons sheet at row iconIndex, e.g. index 2 starts at
            // y 34.
            graphics.drawRegion(modeIcons, 0, rankEntry.iconIndex * 17, 18, 17, 0, n + 8, n3 + 1, 0);
            Fonts.body.drawString(graphics, string, n + 30, n3 + 2, 0);
            // count/limit sits at the right edge and gold with its suffix 30 px further left; the
            // lock goes 5 px left of the gold text.
            Fonts.body.drawString(graphics, String.valueOf(rankEntry.count) + "/" + rankEntry.limit, n + GameCanvas.width - 3, n3 + 2, 1);
            Fonts.body.drawString(graphics, String.valueOf(rankEntry.gold) + Strings.pointsSuffix(), n + GameCanvas.width - 30, n3 + 2, 1);
            if (((RankEntry)entries.elementAt(n4)).badged) {
                graphics.drawImage(lockIcon, n + GameCanvas.width - 30 - Fonts.body.stringWidth(String.valueOf(rankEntry.gold) + Strings.pointsSuffix()) - 5, n3 + 1, 24);
            }
            ++n4;
        }
        // Undoes both translations so that super.paint and later drawing use screen coordinates.
        graphics.translate(- graphics.getTranslateX(), - graphics.getTranslateY());
    }

    public final void update() {
        super.update();
        if (entries == null) {
            return;
        }
        if (entries.size() == 0) {
            return;
        }
        int n = 0;
        // Key slot 8 moves to the next row and slot 2 to the previous one, wrapping at both ends;
        // clearing the flag makes one press move once.
        if (GameCanvas.keys[8]) {
            GameCanvas.keys[8] = false;
            ++selected;
            n = 1;
            if (selected >= entries.size()) {
                selected = 0;
            }
        } else if (GameCanvas.keys[2]) {
            GameCanvas.keys[2] = false;
            --selected;
            n = 1;
            if (selected < 0) {
                selected = entries.size() - 1;
            }
        }
        if (GameCanvas.pointerDragged) {
            if (!this.dragging) {
                this.savedScroll = scroll;
                this.dragging = true;
            }
            // Dragging up d pixels adds d to the offset saved at drag start, e.g. start 40 with
            // the pointer going from 200 to 170 gives 70, then the clamp to 0..scrollLimit.
            maxScroll = this.savedScroll + (GameCanvas.pointerStartY - GameCanvas.pointerY);
            if (maxScroll > scrollLimit) {
                maxScroll = scrollLimit;
            }
            if (maxScroll < 0) {
                maxScroll = 0;
            }
        }
        int n2 = GameCanvas.touchMode ? 40 : headerHeight;
        if (GameCanvas.pointerReleased) {
            this.dragging = false;
            // A release that moved less than 10 px vertically counts as a tap.
            if (Math.abs(GameCanvas.pointerStartY - GameCanvas.pointerY) < 10) {
                int n3 = 25 + headerHeight;
                int n4;
                // Finds the tapped row from the target offset and the pointer below the header.
                // With row 40, headerHeight 20, maxScroll 0 and y 130: (130 - 45) / 40 = 2.
                // Tapping the row already selected runs actionCommand, or menuCommand when there
                // is none, before the selection is reassigned.
                if ((n4 = (maxScroll + GameCanvas.pointerY - n3) / n2) == selected) {
                    if (actionCommand != null) {
                        actionCommand.action.run();
                    } else if (menuCommand != null) {
                        menuCommand.action.run();
                    }
                }
                selected = n4;
                // Division truncates toward 0, so only taps more than a row above the list go
                // negative; these, and rows past the end, are clamped.
                if (n4 < 0) {
                    selected = 0;
                }
                if (selected >= entries.size()) {
                    selected = entries.size() - 1;
                }
            }
        }
        if (n != 0) {
            // After a key move, aims to put the selected row's top two rows above the view bottom:
            // row 40, viewHeight 200, row 5 gives 200 - 120 = 80.
            maxScroll = selected * n2 - (GameCanvas.viewHeight - (n2 << 1));
            if (maxScroll > scrollLimit) {
                maxScroll = scrollLimit;
            }
            if (maxScroll < 0) {
                maxScroll = 0;
            }
            // At the first or last row, including a wrap, scroll jumps to the target instead of
            // easing across the whole list.
            if (selected == entries.size() - 1 || selected == 0) {
                scroll = maxScroll;
            }
        }
    }

    /**
     * Stores the rows and sets scrollLimit to the total row height minus the height left below
     * four header heights, less 5 px in touch mode. With 10 touch rows of 40, height 320 and
     * headerHeight 20: 400 - 235 = 165.
     */
    public static void setEntries(Vector vector) {
        // Reads ItemListScreen2.instance, so that screen must exist before this call.
        sourceList = ItemListScreen2.instance.itemList;
        entries = vector;
        int n = GameCanvas.touchMode ? 40 : headerHeight;
        int n2 = GameCanvas.touchMode ? 5 : 0;
        scrollLimit = entries.size() * n - (GameCanvas.height - (headerHeight << 2) - n2);
    }

    /**
     * Shows a loading dialog, then asks Cache to join the mode this screen was given.
     */
    static void confirmItem(ItemListScreen itemListScreen) {
        GameCanvas.showLoading(Strings.joiningText());
        Cache.getInstance().joinMode(itemListScreen.mode);
    }

    /**
     * Asks Cache to leave the mode, then shows a waiting dialog; both the refresh and close
     * commands call it.
     */
    static void cancelItem(ItemListScreen itemListScreen) {
        Cache.getInstance().leaveMode();
        GameCanvas.showWaiting(Strings.joiningText());
    }

    /**
     * Resets every static field and drops the images and rows; rows stay undrawn until cinitclone
     * sets animating again.
     */
    public static void clears() {
        instance = null;
        modeIcons = null;
        lockIcon = null;
        status = null;
        entries = null;
        selected = 0;
        maxScroll = 0;
        scroll = 0;
        scrollVelocity = 0;
        scrollStep = 0;
        scrollLimit = 0;
        visible = false;
        animating = false;
        sourceList = null;
    }

    static {
        Static.regClass(45);
        ItemListScreen.cinitclone();
    }

    /**
     * Turns row drawing back on and takes the mode and lock icons from whatever GameScreen holds
     * at that moment; the static initializer calls it too.
     */
    public static void cinitclone() {
        animating = true;
        modeIcons = GameScreen.modeImage;
        lockIcon = GameScreen.lock2Image;
    }
}
