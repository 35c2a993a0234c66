/*
 * Shows a paged list of PlayerSlot rows whose layout, commands and paging request depend on mode.
 * Mode 0 and below is a rank category stored negated, 5 is a group's members, 2 and 3 never page,
 * and other modes page through friend requests. open or openList installs rows and scroll room,
 * and enter can reset the position and requests every row's avatar. update moves selectedIndex and
 * scrollTarget, onUpdate eases scroll, and horizontal keys or swipes request depth plus or minus
 * one. The action classes keep this screen and read its fields when run.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import coreLG.GameCanvas;

public final class ListScreen
extends BaseScreen {
    public static ListScreen instance;
    /**
     * PlayerSlot rows; paint, update and enter call size on it without a null check.
     */
    public Vector items;
    public int selectedIndex;
    /**
     * Page index: page requests ask for depth + 1 or depth - 1, and BackAction asks for depth
     * itself.
     */
    public int depth;
    /**
     * Target offset that scroll eases toward; update keeps it within 0..maxScroll.
     */
    private int scrollTarget;
    private int scroll;
    private int scrollStep;
    /**
     * Largest offset; open and openList never leave it below 0.
     */
    private int maxScroll;
    /**
     * Positive values index titles; zero and below index menuLabels[7] by their negation.
     */
    public int mode = 0;
    MenuItem sendItem;
    MenuItem deleteItem;
    MenuItem refreshItem;
    MenuItem nextItem;
    private MenuItem inviteItem;
    MenuItem messageItem;
    private String[] titles = Strings.listTitles();
    /**
     * 40 px, or 70 px in mode 5 where each row has two more info lines; only open sets it.
     */
    private int rowHeight;
    /**
     * When true, the next enter zeroes selection and scroll; page requests set it and BackAction
     * clears it.
     */
    boolean resetScroll;
    /**
     * Drawn right-aligned in the header bar in rank modes only.
     */
    public String headerText;
    private int dragStartScroll = 0;
    private boolean dragging = false;
    /**
     * Pointer x at drag start, compared at release to detect a horizontal swipe.
     */
    private int dragStartX;

    /**
     * Moves a quarter of the remaining distance per frame, e.g. from 0 toward 100 it goes 25, 43,
     * 57.
     */
    public final void updateScroll() {
        if (this.scroll != this.scrollTarget) {
            this.scrollStep = this.scrollTarget - this.scroll >> 2;
            this.scroll += this.scrollStep;
        }
    }

    /**
     * Each command is built once and holds this screen, so open, openList and MenuAction2 reuse
     * the same objects.
     */
    public ListScreen() {
        this.sendItem = new MenuItem(Strings.addLabel(), new InviteSendAction(this));
        this.refreshItem = new MenuItem(Strings.refreshLabel(), new BackAction(this));
        this.nextItem = new MenuItem(Strings.nextLabel(), new ScreenAction(this));
        this.deleteItem = new MenuItem(Strings.deleteLabel(), new DeleteAction(this));
        this.inviteItem = new MenuItem(Strings.inviteLabel(), new InviteAction(this));
        this.messageItem = new MenuItem(Strings.messageLabel(), new InviteRequestAction(this));
    }

    /**
     * Requests the next page for the mode; resetScroll is set first, even for modes 2 and 3, which
     * request nothing.
     */
    protected final void activate() {
        this.resetScroll = true;
        if (mode == 2 || this.mode == 3) return;
        if (mode <= 0) {
            // Rank pages pass the category as -mode, e.g. mode -1 gives category 1, and show no
            // waiting dialog.
            Cache.getInstance().requestRankPage((byte)(-this.mode), depth + 1);
            return;
        }
        if (mode == 5) {
            // Group pages also send the id of the group held in ListScreen2.pending.
            Cache.getInstance().requestGroupPage((byte)(depth + 1), ListScreen2.pending.group.id);
            GameCanvas.showWaiting(Strings.loadingText());
            return;
        }
        Cache.getInstance().requestFriendPage(depth + 1);
        GameCanvas.showWaiting(Strings.loadingText());
    }

    /**
     * Mirror of activate that asks for depth - 1; it stops only when depth is already below 0.
     */
    private void previousPage() {
        this.resetScroll = true;
        if (mode == 2 || this.mode == 3) return;
        if (depth < 0) return;
        if (mode <= 0) {
            Cache.getInstance().requestRankPage((byte)(-this.mode), depth - 1);
            return;
        }
        if (mode == 5) {
            Cache.getInstance().requestGroupPage((byte)(depth - 1), ListScreen2.pending.group.id);
            GameCanvas.showWaiting(Strings.loadingText());
            return;
        }
        Cache.getInstance().requestFriendPage(depth - 1);
        GameCanvas.showWaiting(Strings.loadingText());
    }

    public final void paint(Graphics graphics) {
        graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
        ImageBank.drawBackground(graphics);
        Particles.paint(graphics);
        int n4 = 0;
        while (n4 <= GameCanvas.width) {
            graphics.drawImage(GameScreen2.cloudImage, n4, GameCanvas.height - 62, 0);
            n4 += 32;
        }
        graphics.setColor(1407674);
        graphics.fillRect(0, 25, GameCanvas.width, headerHeight);
        if (this.mode != 5) {
            if (this.mode > 0) {
                Fonts.title.drawString(graphics, this.titles[this.mode], GameCanvas.width / 2, 3, 17);
                Fonts.header.drawString(graphics, Strings.listHeader(), 10, 28, 0);
            } else {
                // Rank modes take their title from menuLabels[7] at index -mode and add headerText
                // at the right of the bar.
                Fonts.title.drawString(graphics, MainMenuScreen.menuLabels[7][-this.mode], GameCanvas.width / 2, 3, 17);
                // The icon is added only when the title equals this exact text.
                if (MainMenuScreen.menuLabels[7][-this.mode].equals("DANH D\u1ef0")) {
                    graphics.drawImage(iconImage, GameCanvas.width / 2 - 60, 4, 0);
                }
                Fonts.header.drawString(graphics, Strings.listHeader(), 10, 28, 0);
                Fonts.header.drawString(graphics, this.headerText, GameCanvas.width - 10, 28, 1);
            }
        } else {
            String string = ListScreen2.pending.group.name;
            Fonts.title.drawString(graphics, Strings.groupTitle(), 10, 3, 0);
            // A group name wider than the screen less 20 px is cut to its first wrapped line plus
            // "...".
            if (Fonts.header.stringWidth(string) > GameCanvas.width - 20) {
                string = String.valueOf(Fonts.header.splitLines(string, GameCanvas.width - 20)[0]) + "...";
            }
            Fonts.header.drawString(graphics, string, 10, 28, 0);
        }

        // An empty mode 2 list gets three centred lines of text in place of rows.
        if (this.items.size() == 0 && this.mode == 2) {
            Fonts.body.drawString(graphics, Strings.emptyLine1(), GameCanvas.centerX, 50, 2);
            Fonts.body.drawString(graphics, Strings.emptyLine2(), GameCanvas.centerX, 75, 2);
            Fonts.body.drawString(graphics, Strings.emptyLine3(), GameCanvas.centerX, 90, 2);
        }

        this.paintRows(graphics);
        super.paint(graphics);
    }

    /**
     * Draws rows at rowHeight spacing below the header, shifted up by scroll and clipped above a
     * 21 px bottom strip. The selected row's highlight is filled before the visibility test.
     */
    private void paintRows(Graphics graphics) {
        graphics.translate(0, headerHeight + 25);
        graphics.setClip(0, 1, GameCanvas.width, GameCanvas.height - 25 - 21 - headerHeight);
        graphics.translate(0, - this.scroll);
        int n = 0;
        int n4 = 0;
        while (n4 < this.items.size()) {
            if (n4 == this.selectedIndex) {
                graphics.setColor(16765440);
                graphics.fillRect(0, n, GameCanvas.width, this.rowHeight);
            }
            // only rows inside the visible area are drawn
            if (n4 * this.rowHeight + this.rowHeight > - graphics.getTranslateY() && n4 * this.rowHeight < - graphics.getTranslateY() + GameCanvas.height) {
                PlayerSlot playerSlot = (PlayerSlot)items.elementAt(n4);
                String string = playerSlot.name;
                byte b = (byte)(this.mode != 2 && this.mode != 5 ? 0 : 9);
                String string2 = String.valueOf(playerSlot.rank) + "." + PlayerSlot.classNames[playerSlot.classId];
                if (playerSlot.level != 0) {
                    // Writes "+" only before non-negative percentages because negatives carry
                    // their own minus: level 12 with 35 gives " (12+35%)", and with -5 gives "
                    // (12-5%)".
                    string2 = String.valueOf(string2) + " (" + playerSlot.level + (playerSlot.expPercent < 0 ? "" : "+") + playerSlot.expPercent + "%)";
                }
                Fonts.body.drawString(graphics, string2, b + 30, n + 3, 0);
                if (playerSlot.subtitle != null && playerSlot.subtitle != "") {
                    Fonts.body.drawString(graphics, playerSlot.subtitle, GameCanvas.width - 5, n + 19, 1);
                }
                // An avatar moves the name from x 30 to 45.
                if (playerSlot.avatar != null) {
                    graphics.drawImage(playerSlot.avatar, 30, n + 20, 0);
                    Fonts.body.drawString(graphics, string, 45, n + 19, 0);
                } else {
                    Fonts.body.drawString(graphics, string, 30, n + 19, 0);
                }
                Unit.drawIcon(graphics, playerSlot.unitType, 0, 12, n + (this.mode == 5 ? 30 : 35), 2, playerSlot.power);
                GameScreen2.drawSprite(graphics, playerSlot.classId, 22, n + (this.mode == 5 ? 5 : 10), 3);
                if (this.mode == 2 || this.mode == 5) {
                    graphics.drawImage(GameScreen2.levelIcons[playerSlot.ready ? 0 : 1], 33, n + 12, 3);
                }
                // Mode 5 rows add two info lines and a gold figure with its icon, which is why
                // rowHeight is 70 there.
                if (this.mode == 5) {
                    Fonts.body.drawString(graphics, playerSlot.infoLine1, 5, n + 35, 0);
                    Fonts.body.drawString(graphics, playerSlot.infoLine2, 5, n + 51, 0);
                    graphics.drawImage(iconImage, GameCanvas.width - 5, n + 20, 24);
                    Fonts.body.drawString(graphics, String.valueOf(playerSlot.gold), GameCanvas.width - 10, n + 40, 1);
                }
            }
            n += this.rowHeight;
            ++n4;
        }
    }

    public final void update() {
        super.update();
        int n = 0;
        // Slot 8 selects the next row and slot 2 the previous one, both wrapping; slot 4 requests
        // the previous page and slot 6 the next. Flags are cleared so a press acts once.
        if (GameCanvas.keys[8]) {
            GameCanvas.keys[8] = false;
            ++this.selectedIndex;
            n = 1;
            if (this.selectedIndex == this.items.size()) {
                this.selectedIndex = 0;
            }
        } else if (GameCanvas.keys[2]) {
            GameCanvas.keys[2] = false;
            --this.selectedIndex;
            n = 1;
            if (this.selectedIndex < 0) {
                this.selectedIndex = this.items.size() - 1;
            }
        } else if (GameCanvas.keys[4]) {
            GameCanvas.keys[4] = false;
            this.previousPage();
        } else if (GameCanvas.keys[6]) {
            GameCanvas.keys[6] = false;
            this.activate();
        }
        if (n != 0) {
            // Keeps the selected row in view: rowHeight 40, viewHeight 240, headerHeight 20, row 6
            // gives 240 - 180 = 60, then clamped to 0..maxScroll.
            this.scrollTarget = this.selectedIndex * this.rowHeight - (GameCanvas.viewHeight - 3 * headerHeight);
            if (this.scrollTarget < 0) {
                this.scrollTarget = 0;
            }
            if (this.scrollTarget > this.maxScroll) {
                this.scrollTarget = this.maxScroll;
            }
            // At the first or last row, including a wrap, scroll jumps at once instead of easing
            // across the list.
            if (this.selectedIndex == this.items.size() - 1 || this.selectedIndex == 0) {
                this.scroll = this.scrollTarget;
            }
        }
        if (GameCanvas.pointerDragged) {
            if (!this.dragging) {
                this.dragStartScroll = this.scroll;
                this.dragging = true;
                this.dragStartX = GameCanvas.pointerX;
            }
            // Follows the vertical drag from the scroll captured at its start; dragging up 30 px
            // from 40 gives 70 before the clamp.
            this.scrollTarget = this.dragStartScroll + (GameCanvas.pointerStartY - GameCanvas.pointerY);
            if (this.scrollTarget > this.maxScroll) {
                this.scrollTarget = this.maxScroll;
            }
            if (this.scrollTarget < 0) {
                this.scrollTarget = 0;
            }
        }
        if (GameCanvas.pointerReleased) {
            this.dragging = false;
            // a horizontal swipe turns the page
            if (Math.abs(GameCanvas.pointerX - this.dragStartX) > 50) {
                // Moving right more than 50 px requests the next page and moving left the previous
                // one; both return before any tap handling.
                if (GameCanvas.pointerX > this.dragStartX) {
                    this.activate();
                    return;
                }
                this.previousPage();
                return;
            }
            int n2 = GameCanvas.pointerStartY - GameCanvas.pointerY;
            // A tap counts only above the footer and with less than 10 px vertical movement.
            if (GameCanvas.isPointerIn(0, 0, GameCanvas.width, GameCanvas.height - footerHeight) && Math.abs(n2) < 10) {
                int n3 = 2 * headerHeight;
                int n4;
                // Gets the tapped row as (scrollTarget + pointerY - 2*headerHeight) / rowHeight,
                // e.g. (80 + 140 - 40) / 40 = 4. Tapping the selected row runs actionCommand, or
                // menuCommand if there is none, before the selection moves.
                if ((n4 = (this.scrollTarget + GameCanvas.pointerY - n3) / this.rowHeight) == this.selectedIndex) {
                    if (actionCommand != null) {
                        actionCommand.action.run();
                    } else if (menuCommand != null) {
                        menuCommand.action.run();
                    }
                }
                this.selectedIndex = n4;
                if (this.selectedIndex < 0) {
                    this.selectedIndex = 0;
                }
                if (this.selectedIndex >= this.items.size()) {
                    this.selectedIndex = this.items.size() - 1;
                }
            }
        }
    }

    public final void onUpdate() {
        Particles.update();
        this.updateScroll();
    }

    /**
     * Zeroes selection and scroll only when resetScroll is set, so a refresh keeps the position;
     * it then asks Cache for each row's avatar by iconId.
     */
    public final void enter(BaseScreen baseScreen) {
        if (this.resetScroll) {
            this.scrollTarget = 0;
            this.scroll = 0;
            this.selectedIndex = 0;
        }
        super.enter(baseScreen);
        int n = 0;
        while (n < this.items.size()) {
            PlayerSlot playerSlot = (PlayerSlot)this.items.elementAt(n);
            Cache.getInstance().requestAvatar(playerSlot.iconId);
            ++n;
        }
    }

    /**
     * Installs rows for a mode and resets the selection. Unless commands are locked, it picks
     * invite over GameScreen2 and message otherwise, the popup menu for mode 2 and refresh
     * elsewhere, and LeaveAction for back. scroll is left to enter.
     */
    public final void open(int n, Vector items) {
        this.mode = n;
        this.items = items;
        this.selectedIndex = 0;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        if (!this.isCommandsLocked()) {
            if (GameCanvas.currentScreen instanceof GameScreen2) {
                this.actionCommand = this.inviteItem;
            } else {
                this.actionCommand = this.messageItem;
            }
            if (n == 2) {
                this.menuCommand = new MenuItem("Menu", new MenuAction2(this));
            } else {
                this.menuCommand = this.refreshItem;
            }
            this.backCommand = new MenuItem(Strings.closeLabel(), new LeaveAction(this));
        }
        this.rowHeight = 40 + (n == 5 ? 30 : 0);
        // Scroll room is total row height minus the space between header and footer, plus 10: 8
        // rows of 40, height 320, headerHeight 20, footerHeight 25 gives 320 - 255 + 10 = 75.
        this.maxScroll = this.items.size() * this.rowHeight - (GameCanvas.height - ((headerHeight << 1) + footerHeight)) + 10;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
    }

    /**
     * Opens mode 3 with fixed commands whatever the command lock, and resets selection and scroll.
     */
    public final void openList(Vector items) {
        mode = 3;
        this.items = items;
        // Room assumes 57 px per row, e.g. 5 rows, height 320, headerHeight 20: 285 - 253 = 32.
        this.maxScroll = items.size() * 57 - (GameCanvas.height - headerHeight * 3 - 7);
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        selectedIndex = 0;
        scrollTarget = 0;
        scroll = 0;
        actionCommand = this.inviteItem;
        menuCommand = this.refreshItem;
        backCommand = new MenuItem(Strings.closeLabel(), new ExitAction(this));
    }

    /**
     * Clears GameCanvas.currentScreen, then calls onEnter on this list's parentScreen; LeaveAction
     * and ExitAction both route here.
     */
    static void leave(ListScreen listScreen) {
        GameCanvas.currentScreen = null;
        listScreen.parentScreen.onEnter();
    }

    public static void clears() {
        instance = null;
    }

    static {
        Static.regClass(43);
        cinitclone();
    }

    public static void cinitclone() {
    }
}
