package app.ui;

import app.ui.coreLG.GameCanvas;
import app.ui.coreLG.TerrainMidlet;

import javax.microedition.lcdui.Graphics;

/**
 * Player info: the five abilities and the level points not yet spent. Right puts one of the
 * player's points on the selected ability and left takes it back; OK asks before sending them
 * (LoadTask), Back gives them back (ResetTask).
 */
public final class GameState extends BaseScreen {
    public static GameState instance;
    /** Points put on each ability since the last save. */
    private int[] entries = new int[5];
    /** Frames left to highlight each ability after a change. */
    int[] counters = new int[5];
    /** 1 where the ability can still take a point. */
    int[] flags = new int[5];
    /** The player's level points at the last open or save, given back by Back. */
    private int total;
    /**
     * When set, the next update gives back every point put on an ability since open.
     */
    boolean resetDone;
    private int selected;

    public GameState() {
        leftCommand = new MenuCommand(Strings.okLabel(), new LoadTask(this));
        rightCommand = new MenuCommand(Strings.back(), new ResetTask(this));
        boxX = GameCanvas.screenWidth / 2 - 85;
        menuY = (GameCanvas.screenHeight - Screen.commandBarHeight) / 2 - 85;
        textY = 170;
        fontSize = 4;
        title = Strings.profileItem();
        updateLayout();
    }

    /**
     * Returns the live array, not a copy, so changes made through it show on screen.
     */
    static int[] getEntries(GameState state) {
        return state.entries;
    }

    static void setTotal(GameState state, int total) {
        state.total = total;
    }

    /** Starts over from the player's points each time it is opened. */
    public final void open(Screen previous) {
        resetDone = false;
        // total is what Back restores. Entries and highlights start from zero on each open.
        total = TerrainMidlet.player.levelPoints;
        for (int i = 0; i < 5; ++i) {
            entries[i] = 0;
            counters[i] = 0;
        }
        refreshFlags();
        onEnter(previous);
    }

    private void refreshFlags() {
        for (int i = 0; i < 5; ++i) {
            // All five flags are the same: every ability can take a point while the pool is above
            // zero.
            flags[i] = TerrainMidlet.player.levelPoints > 0 ? 1 : 0;
        }
    }

    public final void update() {
        super.update();
        if (resetDone) {
            resetDone = false;
            // Restoring total undoes all points spent since the last open or save at once, and
            // entries are cleared to match.
            TerrainMidlet.player.levelPoints = total;
            for (int i = 0; i < 5; ++i) {
                entries[i] = 0;
            }
        }
        for (int i = 0; i < 5; ++i) {
            if (counters[i] > 0) {
                // A highlight lasts 6 updates after a change, counting down to 0.
                --counters[i];
            }
        }
    }

    public final void handleInput() {
        super.handleInput();
        if (GameCanvas.keyDown[2]) {
            GameCanvas.keyDown[2] = false;
            // Up and down wrap over the five rows.
            selected = selected == 0 ? 4 : selected - 1;
        }
        if (GameCanvas.keyDown[8]) {
            GameCanvas.keyDown[8] = false;
            selected = selected == 4 ? 0 : selected + 1;
        }
        int rowY = menuY + 30;
        // Rows are 20 pixels tall, starting 30 below menuY. The tap becomes a left or right key
        // press, handled below in the same call. Example: pointerY at rowY + 45 selects row 2.
        if (GameCanvas.pointerReleased && GameCanvas.pointerInRect(boxX, rowY, 170, 5 * 20)) {
            selected = (GameCanvas.pointerY - rowY) / 20;
            // The right half of a row adds a point, the left half takes one back.
            GameCanvas.keyDown[GameCanvas.pointerX > GameCanvas.screenWidth / 2 ? 6 : 4] = true;
        }
        if (GameCanvas.keyDown[6]) {
            GameCanvas.keyDown[6] = false;
            if (flags[selected] == 1) {
                // One point moves from the pool to the selected ability.
                --TerrainMidlet.player.levelPoints;
                ++entries[selected];
                counters[selected] = 6;
            }
        }
        if (GameCanvas.keyDown[4]) {
            GameCanvas.keyDown[4] = false;
            // Only points added since open can be taken back, so the pool never rises above its
            // value at open.
            if (entries[selected] > 0) {
                ++TerrainMidlet.player.levelPoints;
                --entries[selected];
                counters[selected] = 6;
            }
        }
        // Refreshed after every input so the + marks and the right key follow the current pool.
        refreshFlags();
    }

    public final void paint(Graphics g) {
        super.paint(g);
        Captions player = TerrainMidlet.player;
        String[] names = {Strings.firstStatName(), Strings.secondStatName(), Strings.thirdStatName(), Strings.fourthStatName(), Strings.fifthStatName()};
        for (int i = 0; i < 5; ++i) {
            int y = menuY + 30 + i * 20;
            if (i == selected) {
                g.setColor(16767817);
                g.fillRect(boxX + 4, y, 162, 18);
            }
            // Icon row i of the status sheet; rows are 16 pixels apart (i << 4).
            g.drawRegion(StatusBar.sheet, 0, i << 4, 16, 16, 0, boxX + 8, y + 1, 0);
            TextRenderer.normalFont.drawString(g, names[i], boxX + 28, y + 2, 0);
            String value = String.valueOf(player.baseFrames[i]);
            if (entries[i] > 0) {
                value = value + " +" + entries[i];
            }
            (counters[i] > 0 ? TextRenderer.risingFont : TextRenderer.normalFont).drawString(g, value, boxX + 130, y + 2, 1);
            if (flags[i] == 1) {
                TextRenderer.normalFont.drawString(g, "+", boxX + 160, y + 2, 1);
            }
        }
        TextRenderer.normalFont.drawString(g, player.levelPoints + " " + Strings.pointsUnit(), GameCanvas.halfWidth, menuY + 140, 2);
        paintCommands(g);
    }
}
