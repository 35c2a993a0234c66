/*
 * Shows a scrolling list of Captions entries in several modes: ranking pages when mode is 0 or
 * below, group members for mode 5, and friends pages for other modes, with modes 2 and 3 not
 * paging. open or openInvite sets the mode, entries and commands. handleInput moves the selection,
 * scrolls by key or drag, and turns pages through activate or selectPrevious, which ask Analytics
 * for the neighbouring depth. busy marks such a request so the next onEnter restarts at the top,
 * and update eases scrollOffset toward targetScroll each frame.
 */
package app.ui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import app.ui.coreLG.GameCanvas;

public final class ItemListScreen2 extends Screen {

    public static ItemListScreen2 instance;
    /**
     * Zero or below means a ranking list of kind -mode; positive values index labels for the
     * title.
     */
    public int mode;
    public int selected;
    public Vector entries;
    /**
     * Page number sent to Analytics; the paging calls pass depth + 1 or depth - 1 and do not
     * change this field themselves.
     */
    public int depth;
    /**
     * Scroll position the view eases toward, clamped to 0..maxScroll by the input handling.
     */
    private int targetScroll;
    private int scrollOffset;
    private int scrollStep;
    private int maxScroll;
    MenuCommand confirmButton;
    MenuCommand sellButton;
    MenuCommand backButton;
    MenuCommand cancelButton;
    private MenuCommand menuButton;
    MenuCommand inviteButton;
    private String[] labels = app.ui.Strings.modeTitles();
    /**
     * Row height: 40 pixels, or 70 in mode 5 to fit its two extra text lines.
     */
    private int rowHeight;
    /**
     * Set by page requests so onEnter resets scroll and selection; ConfirmUseAction2 clears it
     * before reloading the same page.
     */
    boolean busy = false;
    public String title;

    static {
        Static.regClass(43);
        cinitclone();
    }

    /**
     * Wires each button to its action: confirmButton asks for a friend's name, backButton reloads
     * the page, cancelButton pages forward, sellButton sends a gift, menuButton invites the
     * selected entry, and inviteButton opens a message dialog.
     */
    public ItemListScreen2() {
        mode = 0;

        confirmButton = new MenuCommand(Strings.confirmLabel(),
                new InviteFriendAction(this));
        backButton = new MenuCommand(Strings.backLabel(),
                new ConfirmUseAction2(this));
        cancelButton = new MenuCommand(Strings.cancelLabel(),
                new CancelAction2(this));
        sellButton = new MenuCommand(Strings.sellLabel(),
                new SendGiftAction(this));
        menuButton = new MenuCommand(Strings.menuLabel(),
                new InviteAction(this));
        inviteButton = new MenuCommand(Strings.inviteLabel(),
                new RequestDialogAction(this));
    }

    /**
     * Points the screen at a new list, puts the selection on the first row, and recomputes row
     * height and scroll limit; the current scroll offsets are kept.
     */
    public final void open(int i, Vector vector) {
        mode = i;
        entries = vector;
        selected = 0;
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        // Commands are assigned only while isActive() is false, so a reload of an already active
        // screen keeps the current ones.
        if (!isActive()) {
            if (GameCanvas.scene instanceof ImageBank2) {
                leftCommand = menuButton;
            } else {
                leftCommand = inviteButton;
            }
            // Mode 2 puts a Menu popup built by BuildMenuAction in the centre; other modes put the
            // reload there.
            if (i == 2) {
                centerCommand = new MenuCommand("Menu",
                        new BuildMenuAction(this));
            } else {
                centerCommand = backButton;
            }
            rightCommand = new MenuCommand(Strings.closeLabel(),
                    new ConfirmCloseAction(this));
        }
        rowHeight = 40 + (mode == 5 ? 30 : 0);
        // The limit is the total row height minus the visible list height (screen less two header
        // lines and the command bar), plus a 10 pixel margin. For example, 10 rows of 40 on a 320
        // pixel screen with 20 pixel lines and a 30 pixel bar give 400 - 250 + 10 = 160.
        maxScroll = entries.size() * (rowHeight)
                - (GameCanvas.screenHeight - ((Screen.lineHeight << 1) + Screen.commandBarHeight)) + 10;
        if (maxScroll < 0) {
            maxScroll = 0;
        }
    }

    /**
     * Marks the screen busy and requests the next page (depth + 1) for the current mode; modes 2
     * and 3 only set busy.
     */
    protected final void activate() {
        busy = true;
        if (mode == 2 || mode == 3) {
            return;
        }
        if (mode <= 0) {
            Analytics.getInstance().requestRanking((byte) (-mode), depth + 1);
        } else if (mode == 5) {
            Analytics.getInstance().requestGroupMembers((byte) (depth + 1),
                    LevelDetailScreen.secondInstance.selectedItem.typeId);
            GameCanvas.showCancelDialog(Strings.loadingMessage());
        } else {
            Analytics.getInstance().requestFriends(depth + 1);
            GameCanvas.showCancelDialog(Strings.loadingMessage());

        }
    }

    /**
     * Switches to mode 3 with a new list, resetting selection and scroll and installing fixed
     * commands. The limit counts 57 pixels per entry and a header of three lines plus 7 pixels.
     */
    public final void openInvite(Vector vector) {
        mode = 3;
        entries = vector;
        maxScroll = entries.size() * 57 - (GameCanvas.screenHeight - Screen.lineHeight * 3 - 5 - 2);
        if (maxScroll < 0) {
            maxScroll = 0;
        }
        selected = 0;
        targetScroll = 0;
        scrollOffset = 0;
        leftCommand = menuButton;
        centerCommand = backButton;
        rightCommand = new MenuCommand(Strings.closeLabel(),
                new CloseAction3(this));
    }

    public final void smoothScroll() {
        // moves a quarter of the remaining distance each frame
        if (scrollOffset != targetScroll) {
            // From 0 toward 100, for example, the offset goes 25, 43, 57, 67 as each step takes a
            // quarter of what remains.
            scrollStep = (targetScroll - scrollOffset) >> 2;
            scrollOffset += scrollStep;
        }
    }

    /**
     * Requests the previous page (depth - 1) with the same per-mode calls as activate. It sets
     * busy first, then does nothing in modes 2 and 3 or while depth is negative.
     */
    private void selectPrevious() {
        busy = true;
        if (mode == 2) {
            return;
        }
        if (mode == 3) {
            return;
        }
        if (depth < 0) {
            return;
        }
        if (mode <= 0) {
            Analytics.getInstance().requestRanking((byte) (-mode),
                    depth - 1);
        } else if (mode == 5) {
            Analytics.getInstance().requestGroupMembers((byte) (depth - 1),
                    LevelDetailScreen.secondInstance.selectedItem.typeId);
            GameCanvas.showCancelDialog(Strings.loadingMessage());
        } else {
            Analytics.getInstance().requestFriends(depth - 1);
            GameCanvas.showCancelDialog(Strings.loadingMessage());
        }
    }

    /**
     * Draws the backdrop, a header bar at y 25 one line tall, the title for the mode, and a notice
     * for an empty mode 2 list, then the rows and finally the command bar.
     */
    public final void paint(Graphics g) {
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        Background.draw(g);
        ParallaxBackground.drawSky(g);
        for (int i = 0; i <= GameCanvas.screenWidth; i += 32) {
            g.drawImage(ImageBank2.groundTile,
                    i,
                    GameCanvas.screenHeight - 62,
                    0);
        }

        g.setColor(0x157ABA);
        g.fillRect(0, 25, GameCanvas.screenWidth, Screen.lineHeight);
        if (mode != 5) {
            if (mode > 0) {
                TextRenderer.titleFont.drawString(g,
                        labels[mode], GameCanvas.screenWidth / 2,
                        3, Graphics.TOP | Graphics.HCENTER);
                TextRenderer.smallFont.drawString(g, Strings.listCaption(), 10,
                        25 + 3, 0);
            } else {
                // Ranking titles come from row 7 of the submenu labels, indexed by -mode; one of
                // those titles also gets the honor icon.
                TextRenderer.titleFont.drawString(g,
                        MainMenuScreen.submenuLabels[7][-mode],
                        GameCanvas.screenWidth / 2, 3,
                        Graphics.TOP | Graphics.HCENTER);
                if (MainMenuScreen.submenuLabels[7][-mode].equals("DANH D\u1ef0")) {
                    g.drawImage(Screen.honorIcon, GameCanvas.screenWidth / 2 - 60, 4, 0);
                }
                TextRenderer.smallFont.drawString(g, Strings.listCaption(), 10,
                        25 + 3, 0);
                TextRenderer.smallFont.drawString(g, title,
                        GameCanvas.screenWidth - 10, 25 + 3, 1);
            }
        } else {
            String s2 = LevelDetailScreen.secondInstance.selectedItem.name;
            TextRenderer.titleFont.drawString(g,
                    app.ui.Strings.groupTitle(), 10, 3, 0);
            // A name too wide for the line is cut to its first wrapped line plus an ellipsis.
            if (TextRenderer.smallFont.getWidth(s2) > GameCanvas.screenWidth - 20) {
                String as[] = TextRenderer.smallFont.wrap(s2,
                        GameCanvas.screenWidth - 20);
                s2 = (new StringBuffer(String.valueOf(as[0]))).append("...").toString();
            }
            TextRenderer.smallFont.drawString(g, s2, 10, 25 + 3, 0);
        }
        if (entries.size() == 0 && mode == 2) {
            TextRenderer.normalFont.drawString(g, Strings.emptyListTitle(), GameCanvas.halfWidth, 50, 2);
            TextRenderer.normalFont.drawString(g, Strings.emptyListHint(), GameCanvas.halfWidth, 75, 2);
            TextRenderer.normalFont.drawString(g, Strings.emptyListHelp(), GameCanvas.halfWidth, 90, 2);
        }
        paintEntries(g);

        super.paint(g);
    }

    /**
     * Draws rows in list coordinates: the origin moves below the header, the clip keeps rows out
     * of the header and command bar, and the shift by -scrollOffset scrolls them.
     */
    private void paintEntries(Graphics g) {
        g.translate(0, Screen.lineHeight + 25);
        g.setClip(0, 1, GameCanvas.screenWidth, GameCanvas.screenHeight - 25 - 21 - Screen.lineHeight);
        g.translate(0, -scrollOffset);
        int y = 0;
        for (int i = 0; i < entries.size(); i++) {
            // The highlight is filled for the selected row even when that row's text is skipped.
            if (i == selected) {
                g.setColor(0xFFD200);
                g.fillRect(0, y, GameCanvas.screenWidth, rowHeight);
            }
            // only rows inside the visible area are drawn
            if ((i + 1) * rowHeight > -g.getTranslateY() && i * rowHeight < -g.getTranslateY() + GameCanvas.screenHeight) {
                Captions c = (Captions) entries.elementAt(i);
                String s = c.name;
                byte b = (byte) ((mode == 2 || mode == 5) ? 9 : 0);
                // The line reads power, a dot and the step name, plus " (level+percent%)" when
                // level is non-zero. Power 12, level 3 and percent 5 give "12.<name> (3+5%)";
                // percent -2 gives "(3-2%)" because the number carries its own sign.
                String s2 = (new StringBuffer(String.valueOf(c.power)))
                        .append(".")
                        .append(Captions.names[c.currentStep])
                        .toString();
                if (c.level != 0) {
                    s2 = (new StringBuffer(String.valueOf(s2)))
                            .append(" (")
                            .append(c.level)
                            .append(((c.percent < 0) ? "" : "+"))
                            .append(c.percent).append("%)")
                            .toString();
                }
                TextRenderer.normalFont.drawString(g, s2, b + 30,
                        y + 3, 0);
                if (c.note != null && c.note != "") {
                    TextRenderer.normalFont.drawString(g, c.note,
                            GameCanvas.screenWidth - 5,
                            y + 19, 1);
                }
                if (c.image != null) {
                    g.drawImage(c.image, 30, y + 20, 0);
                    TextRenderer.normalFont.drawString(g, s, 30 + 15,
                            y + 19, 0);
                } else {
                    TextRenderer.normalFont.drawString(g, s, 30,
                            y + 19, 0);
                }
                Combatant.drawUnit(g, c.kind, 0, 12, y
                        + ((mode == 5) ? 30 : 35), 2, c.attackPath);
                ImageBank2.drawIcon(g, c.currentStep,
                        22, y
                        + (((mode == 5) ? 0 : 5) + 5), 3);
                if (mode == 2 || mode == 5) {
                    // Icon 0 marks a ready entry and icon 1 one that is not.
                    g.drawImage(
                            ImageBank2.characterIcons[c.ready ? 0 : 1],
                            33,
                            y + 12, 3);
                }
                // Mode 5 rows add two info lines below and the cup count under the honor icon at
                // the right.
                if (mode == 5) {
                    TextRenderer.normalFont.drawString(g, c.infoLine, 5,
                            y + 35, 0);
                    TextRenderer.normalFont.drawString(g, c.detailLine, 5,
                            y + 51, 0);
                    g.drawImage(Screen.honorIcon,
                            GameCanvas.screenWidth - 5,
                            y + 20, Graphics.TOP
                            | Graphics.RIGHT);
                    TextRenderer.normalFont.drawString(g, String.valueOf(c.cup),
                            GameCanvas.screenWidth - 10,
                            y + 40,
                            1);
                }
            }
            y += rowHeight;
        }
    }

    /**
     * Reads the key flags and pointer state each frame, clearing each key flag it handles so one
     * press acts only once.
     */
    public final void handleInput() {
        super.handleInput();
        boolean flag = false;
        // Flags 8 and 2 step the selection forward and back with wraparound; flag 4 requests the
        // previous page and flag 6 the next.
        if (GameCanvas.keyDown[8]) {
            GameCanvas.keyDown[8] = false;
            selected++;
            if (selected == entries.size()) {
                selected = 0;
            }
            flag = true;
        } else if (GameCanvas.keyDown[2]) {
            GameCanvas.keyDown[2] = false;
            selected--;
            if (selected < 0) {
                selected = entries.size() - 1;
            }
            flag = true;
        } else if (GameCanvas.keyDown[4]) {
            GameCanvas.keyDown[4] = false;
            selectPrevious();
        } else if (GameCanvas.keyDown[6]) {
            GameCanvas.keyDown[6] = false;
            activate();
        }
        if (flag) {
            // Keeps the selected row near mid-screen: row 5 at 40 pixels with half height 160 and
            // 20 pixel lines gives 200 - 100 = 100, then clamped to 0..maxScroll.
            targetScroll = selected * rowHeight - (GameCanvas.halfHeight - 3 * Screen.lineHeight);
            if (targetScroll < 0) {
                targetScroll = 0;
            }
            if (targetScroll > maxScroll) {
                targetScroll = maxScroll;
            }
            // On the first or last row the view jumps instead of easing, so a wraparound does not
            // scroll across the whole list.
            if (selected == entries.size() - 1 || selected == 0) {
                scrollOffset = targetScroll;
            }
        }
        int i;
        if (GameCanvas.pointerDown) {
            // The first frame of a press records the starting scroll and the pointer's x for the
            // swipe test.
            if (!dragging) {
                dragStart = scrollOffset;
                dragging = true;
                dragOrigin = GameCanvas.pointerX;
            }
            // Dragging scrolls by the vertical distance from the press point, clamped to the list.
            targetScroll = dragStart + (GameCanvas.pointerStartY - GameCanvas.pointerY);
            if (targetScroll > maxScroll) {
                targetScroll = maxScroll;
            }
            if (targetScroll < 0) {
                targetScroll = 0;
            }
        }
        if (GameCanvas.pointerReleased) {
            dragging = false;
            // a long horizontal drag turns the page
            if (Math.abs(GameCanvas.pointerX - dragOrigin) > 50) {
                // A swipe over 50 pixels to the right requests the next page and one to the left
                // the previous page; the return skips tap handling.
                if (GameCanvas.pointerX > dragOrigin) {
                    activate();
                } else {
                    selectPrevious();
                }
                return;
            }
            // A release that moved under 10 pixels vertically inside the list area counts as a
            // tap.
            i = GameCanvas.pointerStartY
                    - GameCanvas.pointerY;
            if (GameCanvas.pointerInRect(0, 0,
                    GameCanvas.screenWidth,
                    GameCanvas.screenHeight - Screen.commandBarHeight) && Math.abs(i) < 10) {
                // Converts the tap to a row using the target scroll: target 80, y 150 and 20 pixel
                // lines give (80 + 150 - 40) / 40 = 4.
                int row = (targetScroll + GameCanvas.pointerY
                        - 2 * Screen.lineHeight) / rowHeight;
                // tapping the selected row again runs its command
                if (row == selected) {
                    if (leftCommand != null) {
                        leftCommand.action.run();
                    } else if (centerCommand != null) {
                        centerCommand.action.run();
                    }
                }
                selected = row;
                // The tapped row is clamped into the list, so a tap below the last row selects the
                // last one.
                if (selected < 0) {
                    selected = 0;
                }
                if (selected >= entries.size()) {
                    selected = entries.size() - 1;
                }
            }
        }
    }

    private boolean dragging;
    private int dragStart = 0;
    private int dragOrigin;

    public final void update() {
        ParallaxBackground.updateLayers();
        smoothScroll();
    }

    /**
     * A busy screen starts the new page at the top; every entry's clanId is then passed to
     * Analytics.fetch.
     */
    public final void onEnter(Screen s2) {
        if (busy) {
            targetScroll = 0;
            scrollOffset = 0;
            selected = 0;
        }
        super.onEnter(s2);
        for (int i = 0; i < entries.size(); i++) {
            Captions c2 = (Captions) entries.elementAt(i);
            Analytics.getInstance().fetch(c2.clanId);
        }
    }

    public static void cinitclone() {
    }

    public static void clears() {
        instance = null;
    }

    /**
     * Clears the current scene and shows the screen this list was opened over.
     */
    static void confirmAndClose(ItemListScreen2 screen) {
        GameCanvas.scene = null;
        screen.previousScreen.onShow();
    }
}
