/*
 * Shows a scrollable list of quests with progress bars and completion icons. setQuests installs
 * the list and computes the scroll limit. handleInput moves the selection by keys or taps and sets
 * targetScroll, update eases scrollOffset towards it, and paint draws the rows shifted by
 * scrollOffset. The selection decides the centre command: a completed quest gets a claim action
 * that reads it back through getSelectedQuest.
 */
package app.ui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import app.ui.coreLG.GameCanvas;

public final class QuestListScreen extends Screen {
    public static QuestListScreen instance;
    /**
     * Holds QuestEntry objects; every selection path assumes at least one.
     */
    private Vector quests;
    /**
     * Desired scroll position, kept between 0 and maxScroll; scrollOffset eases towards it.
     */
    private int targetScroll;
    private int scrollOffset;
    private int scrollStep;
    private int maxScroll;
    private int selectedIndex;
    private int rowHeight;
    /**
     * Drag state: the offset and x position when the pointer went down, and whether a drag is
     * running.
     */
    private int savedScroll = 0;
    private boolean dragging = false;
    private int dragStartX;

    public final QuestEntry getSelectedQuest() {
        // elementAt throws on an empty list or an out-of-range index, so setQuests with an empty
        // Vector fails inside refreshActions.
        return (QuestEntry) this.quests.elementAt(this.selectedIndex);
    }

    public final void paint(Graphics g) {
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        Background.draw(g);
        ParallaxBackground.drawSky(g);
        // Ground tiles are laid every 32 px, 62 px above the bottom edge.
        for (int i = 0; i <= GameCanvas.screenWidth; i += 32) {
            g.drawImage(ImageBank2.groundTile, i, GameCanvas.screenHeight - 62, 0);
        }
        g.setColor(1407674);
        g.fillRect(0, 25, GameCanvas.screenWidth, lineHeight);
        TextRenderer.titleFont.drawString(g, "NHI\u1ec6M V\u1ee4", GameCanvas.screenWidth / 2, 3, 17);
        TextRenderer.headerFont.drawString(g, "Nhi\u1ec7m v\u1ee5", 10, 28, 0);
        TextRenderer.headerFont.drawString(g, "Ho\u00e0n th\u00e0nh", GameCanvas.screenWidth - 10, 28, 1);
        final QuestListScreen questListScreen = this;
        // Moves the origin below the header, clips to the list area above the command bar, then
        // shifts by the scroll offset.
        g.translate(0, 25 + lineHeight);
        g.setClip(0, 1, GameCanvas.screenWidth, GameCanvas.screenHeight - 25 - 21 - lineHeight);
        g.translate(0, -questListScreen.scrollOffset);
        int y = 0;

        for (int yPos = 0; yPos < questListScreen.quests.size(); ++yPos) {
            if (yPos == questListScreen.selectedIndex) {
                g.setColor(16765440);
                g.fillRect(0, y, GameCanvas.screenWidth, questListScreen.rowHeight);
            }
            // only rows inside the visible area are drawn
            if (yPos * questListScreen.rowHeight + questListScreen.rowHeight > -g.getTranslateY() && yPos * questListScreen.rowHeight < -g.getTranslateY() + GameCanvas.screenHeight) {
                final QuestEntry quest = (QuestEntry) questListScreen.quests.elementAt(yPos);
                TextRenderer.normalFont.drawString(g, quest.title, 7, y + 10, 0);
                g.setColor(1521982);
                g.fillRect(5, y + 26, 102, 17);
                g.setColor(2378093);
                g.fillRect(6, y + 26 + 1, 100, 15);
                // Example: progress 3 of 4 fills 75 of the 100 px track; maxProgress must be above
                // zero or the division throws.
                final int width = quest.progress * 100 / quest.maxProgress;
                g.setColor(16767817);
                g.fillRect(6, y + 26 + 1, width, 15);
                // The progress count is centred at x 56, over the bar.
                TextRenderer.normalFont.drawString(g, new StringBuffer(String.valueOf(quest.progress)).append("/").append(quest.maxProgress).toString(), 56, y + 26, 2);
                TextRenderer.normalFont.drawString(g, quest.description, 7, y + 43, 0);
                if (!quest.completed) {
                    g.drawImage(Screen.incompleteIcon, GameCanvas.screenWidth - 20, y + 32, 3);
                } else {
                    g.drawImage(Screen.completeIcon, GameCanvas.screenWidth - 20, y + 32, 3);
                }
            }
            y += questListScreen.rowHeight;
        }
        super.paint(g);
    }

    public final void smoothScroll() {
        if (this.scrollOffset != this.targetScroll) {
            // Closes a quarter of the gap per frame: offset 0 and target 100 give a step of 25.
            this.scrollStep = this.targetScroll - this.scrollOffset >> 2;
            this.scrollOffset += this.scrollStep;
        }
    }

    public final void update() {
        this.smoothScroll();
        ParallaxBackground.updateLayers();
    }

    private void refreshActions() {
        if (this.getSelectedQuest().completed) {
            this.centerCommand = new MenuCommand(Strings.claimReward(), new ClaimRewardAction(this));
        } else {
            this.centerCommand = null;
        }
    }

    public final void handleInput() {
        super.handleInput();
        boolean changed = false;
        // Each key flag is cleared once it is read, so one press moves one row; 8 and 2 step down
        // and up, wrapping at either end.
        if (GameCanvas.keyDown[8]) {
            GameCanvas.keyDown[8] = false;
            ++this.selectedIndex;
            if (this.selectedIndex == this.quests.size()) {
                this.selectedIndex = 0;
            }
            changed = true;
            this.refreshActions();
        } else if (GameCanvas.keyDown[2]) {
            GameCanvas.keyDown[2] = false;
            --this.selectedIndex;
            if (this.selectedIndex < 0) {
                this.selectedIndex = this.quests.size() - 1;
            }
            changed = true;
            this.refreshActions();
        } else if (GameCanvas.keyDown[4]) {
            // Keys 4 and 6 are consumed without any effect.
            GameCanvas.keyDown[4] = false;
        } else if (GameCanvas.keyDown[6]) {
            GameCanvas.keyDown[6] = false;
        }

        if (changed) {
            // Keeps the selected row near mid-screen. Example: index 4, rowHeight 65, halfHeight
            // 160 and lineHeight 20 give 260 - 100 = 160.
            this.targetScroll = this.selectedIndex * this.rowHeight - (GameCanvas.halfHeight - 3 * Screen.lineHeight);
            if (this.targetScroll < 0) {
                this.targetScroll = 0;
            }
            if (this.targetScroll > this.maxScroll) {
                this.targetScroll = this.maxScroll;
            }
            // At the first or last row the offset jumps straight to the target, so wrapping does
            // not animate through the whole list.
            if (this.selectedIndex == this.quests.size() - 1 || this.selectedIndex == 0) {
                this.scrollOffset = this.targetScroll;
            }
        }

        if (GameCanvas.pointerDown) {
            if (!this.dragging) {
                // The first frame of a press records where the drag began.
                this.savedScroll = this.scrollOffset;
                this.dragging = true;
                this.dragStartX = GameCanvas.pointerX;
            }
            // Dragging the pointer up 40 px from its start scrolls 40 px further down from the
            // saved offset.
            this.targetScroll = this.savedScroll + (GameCanvas.pointerStartY - GameCanvas.pointerY);
            if (this.targetScroll > this.maxScroll) {
                this.targetScroll = this.maxScroll;
            }
            if (this.targetScroll < 0) {
                this.targetScroll = 0;
            }
        }

        if (GameCanvas.pointerReleased) {
            this.dragging = false;
            // More than 50 px of sideways movement counts as a swipe and ends handling without a
            // tap.
            if (Math.abs(GameCanvas.pointerX - this.dragStartX) > 50) {
                return;
            }
            final int delta = GameCanvas.pointerStartY - GameCanvas.pointerY;
            // A tap must fall above the command bar and move less than 10 px vertically.
            if (GameCanvas.pointerInRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight - Screen.commandBarHeight) && Math.abs(delta) < 10) {
                final int offset = 2 * Screen.lineHeight;
                // Example: targetScroll 0, pointerY 150 and lineHeight 20 give (150 - 40) / 65 =
                // row 1.
                final int clickIndex = (this.targetScroll + GameCanvas.pointerY - offset) / this.rowHeight;
                // tapping the already selected row triggers its command
                if (clickIndex == this.selectedIndex) {
                    // The centre command runs first; the left command runs only when there is no
                    // centre command.
                    if (this.centerCommand != null) {
                        this.centerCommand.action.run();
                    } else if (this.leftCommand != null) {
                        this.leftCommand.action.run();
                    }
                }
                // The tapped row becomes selected and is clamped into the list.
                this.selectedIndex = clickIndex;
                if (this.selectedIndex < 0) {
                    this.selectedIndex = 0;
                }
                if (this.selectedIndex >= this.quests.size()) {
                    this.selectedIndex = this.quests.size() - 1;
                }
                this.refreshActions();
            }
        }
    }

    public final void setQuests(final Vector quests_) {
        this.quests = quests_;
        this.rowHeight = 65;
        // Example: 5 quests, screen height 320, lineHeight 20 and command bar 30 give 325 - 250 +
        // 10 = 85; short lists clamp to 0.
        this.maxScroll = this.quests.size() * this.rowHeight - (GameCanvas.screenHeight - (2 * Screen.lineHeight + Screen.commandBarHeight)) + 10;
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
        this.refreshActions();
    }

    static {
        Static.regClass(37);
        cinitclone();
    }

    public QuestListScreen() {
        this.quests = new Vector();
        // The back command is set once here; the centre command follows the selection.
        this.rightCommand = new MenuCommand(Strings.back(), new BackCommand(this));
    }

    public static void cinitclone() {
    }

    public static void clears() {
        // Drops the shared reference; instance is assigned outside this class.
        QuestListScreen.instance = null;
    }
}
