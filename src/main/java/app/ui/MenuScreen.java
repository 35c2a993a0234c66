/*
 * Shows a scrollable list of ListItem entries as a panel drawn over another screen, with a
 * highlighted selection moved by keys or pointer taps. handleInput only sets targetScroll, and
 * update moves scroll toward it and settles slideOffset each tick, so paint shows an eased
 * animation. The soft commands and the action objects they create hold this screen and read its
 * items and selected fields.
 */
package app.ui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import app.ui.coreLG.GameCanvas;

public final class MenuScreen extends Screen {
    public static MenuScreen instance = null;
    public Vector items = new Vector();
    /**
     * Index into items of the highlighted row; it wraps at both ends on key input and is clamped
     * on tap.
     */
    public int selected;
    /**
     * Scroll position, in pixels, that animateScroll eases scroll toward; it is clamped to
     * 0..maxScroll wherever handleInput sets it.
     */
    private int targetScroll;
    private int scroll;
    /**
     * Carries the sub-pixel remainder (low four bits) of the easing step from one tick to the
     * next.
     */
    private int scrollVelocity;
    private int scrollDelta;
    public int maxScroll;
    /**
     * Horizontal offset of the list content, halved toward zero by update.
     */
    private int slideOffset;
    /**
     * Screen painted underneath the panel and re-shown by RefreshAction2.
     */
    public Screen current;
    /**
     * The scroll value at the start of the current drag, captured once while scrollSaved is false.
     */
    private int savedScroll = 0;
    private boolean scrollSaved = false;

    static {
        Static.regClass(32);
        cinitclone();
    }

    public MenuScreen() {
        // Left opens the selected item, right re-shows the screen underneath, center opens the
        // options list.
        this.leftCommand = new MenuCommand(Strings.open(), new ItemOpenAction(this));
        this.rightCommand = new MenuCommand(Strings.ok(), new RefreshAction2(this));
        this.centerCommand = new MenuCommand("Menu", new OptionsMenuAction(this));
    }

    public final void enter(Screen next) {
        // next becomes the background that paint draws first and that RefreshAction2 re-shows.
        this.current = next;
        GameCanvas.updatables.removeAllElements();
        GameCanvas.menuScreen.count = 0;
        super.onShow();
    }

    public final void animateScroll() {
        if (this.scroll != this.targetScroll) {
            // Adds four times the remaining distance to the velocity and moves by velocity/16,
            // about a quarter of the gap per tick; e.g. scroll 0, target 40: velocity 160, scroll
            // 10, remainder 0; next tick delta 120, scroll 17, remainder 8.
            this.scrollDelta = this.targetScroll - this.scroll << 2;
            this.scrollVelocity += this.scrollDelta;
            this.scroll += this.scrollVelocity >> 4;
            this.scrollVelocity &= 0xF;
        }
    }

    public final void paint(Graphics g) {
        // The background screen is drawn first so the panel overlays it.
        this.current.paint(g);

        // Overlay panel
        g.setClip(10, 20, GameCanvas.screenWidth - 19, GameCanvas.screenHeight - 59);
        g.setColor(0xCAFBFF);
        g.fillRect(10, 20, GameCanvas.screenWidth - 20, GameCanvas.screenHeight - 60);
        g.setColor(0x4F9375);
        g.drawRect(10, 20, GameCanvas.screenWidth - 20, GameCanvas.screenHeight - 60);

        // Translations accumulate: everything below is relative to the panel's top-left corner
        // plus slideOffset.
        g.translate(10, 20);
        g.translate(this.slideOffset, 0);

        TextRenderer.titleFont.drawString(g, Strings.title(), 10, 3, 0);

        g.setColor(0x157ABA);
        g.fillRect(1, 25, GameCanvas.screenWidth - 21, Screen.lineHeight);

        TextRenderer.headerFont.drawString(g, Strings.listHeader(),
                10, 28, 0);
        TextRenderer.headerFont.drawString(g, Strings.rename(),
                GameCanvas.screenWidth - 45, 28, 2);

        if (this.items.size() == 0) {
            TextRenderer.bodyFont.drawString(g, Strings.emptyHint1(),
                    GameCanvas.halfWidth - 10, 50, 2);
            TextRenderer.bodyFont.drawString(g, Strings.emptyHint2(),
                    GameCanvas.halfWidth - 10, 75, 2);
            TextRenderer.bodyFont.drawString(g, Strings.emptyHint3(),
                    GameCanvas.halfWidth - 10, 90, 2);
        }

        // Moves the origin to the first row, below the title and header band; the clip keeps rows
        // inside the panel.
        g.translate(0, Screen.lineHeight + 25);
        g.setClip(0, 0, GameCanvas.screenWidth - 20,
                GameCanvas.screenHeight - 25 - 21 - 40 - Screen.lineHeight);
        // Shifting by -scroll scrolls the whole list, since rows are laid out at y = index * 40.
        g.translate(0, -this.scroll);

        int y = 0;
        int i;
        // Each row is 40 pixels tall, the same height handleInput uses for scroll targets and for
        // tap hit testing.
        for (i = 0; i < this.items.size(); ++i) {
            if (i == this.selected) {
                g.setColor(0xFFD200);
                g.fillRect(2, y, GameCanvas.screenWidth - 21 - 2, 38);
            }
            ListItem item = (ListItem) this.items.elementAt(i);
            g.drawImage(HomeScreen.icons[0], 10, y + 4, 0);
            TextRenderer.bodyFont.drawString(g, item.title, 30, y + 3, 0);
            // Only the first wrapped line of the content is shown in the row.
            String desc = TextRenderer.bodyFont.wrap(item.content,
                    GameCanvas.screenWidth - 80)[0];
            TextRenderer.bodyFont.drawString(g, desc, 10, y + Screen.lineHeight, 0);
            // Icon 0 marks items whose named flag is set, which RenameConfirmAction sets after a
            // rename.
            g.drawImage(ImageBank2.characterIcons[item.named ? 0 : 1],
                    GameCanvas.screenWidth - 40, y + 20,
                    Graphics.HCENTER | Graphics.VCENTER);
            y += 40;
        }

        super.paint(g);
    }

    public final void handleInput() {
        super.handleInput();
        boolean scrollChanged = false;

        // Clearing the key flag makes one press move the selection one row; index 8 moves down and
        // index 2 moves up, wrapping at the ends.
        if (GameCanvas.keyDown[8]) {
            GameCanvas.keyDown[8] = false;
            ++this.selected;
            if (this.selected == this.items.size())
                this.selected = 0;
            scrollChanged = true;
        } else if (GameCanvas.keyDown[2]) {
            GameCanvas.keyDown[2] = false;
            --this.selected;
            if (this.selected < 0)
                this.selected = this.items.size() - 1;
            scrollChanged = true;
        }

        if (scrollChanged) {
            // Aims to keep the selected row near mid-screen; e.g. selected 5, halfHeight 160,
            // lineHeight 20 gives 200 - 120 = 80 before clamping.
            this.targetScroll = this.selected * 40 - (GameCanvas.halfHeight - 2 * Screen.lineHeight);
            if (this.targetScroll > this.maxScroll)
                this.targetScroll = this.maxScroll;
            if (this.targetScroll < 0)
                this.targetScroll = 0;
            // At the first or last row, which includes wrap-around jumps, scroll snaps instead of
            // easing across the whole list.
            if (this.selected == this.items.size() - 1 || this.selected == 0)
                this.scroll = this.targetScroll;
        }

        if (GameCanvas.pointerDown) {
            if (!this.scrollSaved) {
                this.savedScroll = this.scroll;
                this.scrollSaved = true;
            }
            // Dragging the pointer up (smaller pointerY) increases the scroll by the same number
            // of pixels.
            this.targetScroll = this.savedScroll + (GameCanvas.pointerStartY - GameCanvas.pointerY);
            if (this.targetScroll > this.maxScroll)
                this.targetScroll = this.maxScroll;
            if (this.targetScroll < 0)
                this.targetScroll = 0;
        }

        if (GameCanvas.pointerReleased) {
            this.scrollSaved = false;
            int dragDist = GameCanvas.pointerStartY - GameCanvas.pointerY;
            // A release inside the panel after moving less than 10 pixels counts as a tap rather
            // than a drag.
            if (GameCanvas.pointerInRect(0, 20, GameCanvas.screenWidth,
                    GameCanvas.screenHeight - 60)
                    && Math.abs(dragDist) < 10) {
                int listTop = 20 + 2 * Screen.lineHeight;
                // Maps the tap to a row; e.g. targetScroll 0 and lineHeight 20 give listTop 60,
                // and pointerY 145 gives (0 + 145 - 60) / 40 = row 2.
                int clickedItem = (this.targetScroll + GameCanvas.pointerY - listTop) / 40;
                // Tapping the row that is already selected activates it, like pressing the left
                // command.
                if (clickedItem == this.selected) {
                    if (this.leftCommand != null)
                        this.leftCommand.action.run();
                    else if (this.centerCommand != null)
                        this.centerCommand.action.run();
                }
                // Any other tap just moves the selection, clamped to a valid index.
                this.selected = clickedItem;
                if (this.selected < 0)
                    this.selected = 0;
                if (this.selected >= this.items.size())
                    this.selected = this.items.size() - 1;
            }
        }
    }

    public final void update() {
        // Halves the offset toward zero each tick, e.g. 8, 4, 2, 1, 0.
        if (this.slideOffset != 0)
            this.slideOffset += -this.slideOffset >> 1;
        // For negative offsets the arithmetic shift stalls at -1 (1 >> 1 is 0), so it is snapped
        // to 0 here.
        if (this.slideOffset == -1)
            this.slideOffset = 0;
        this.animateScroll();
    }

    public static void cinitclone() {
    }

    public static void clears() {
        instance = null;
    }
}
