package app.ui;

import javax.microedition.lcdui.Graphics;

import app.ui.coreLG.GameCanvas;

/**
 * Battle HUD: whose turn it is, the local unit's HP and anger, the wind, the charge bar while
 * firing and the score; on touch devices also the walk and fire buttons, which stand in for keys 4, 6 and 5.
 */
public final class StatusBarHud {
    public static boolean touchMode;
    /**
     * Latched: once a touch lands on a walk arrow, walking goes on while the pointer stays down,
     * even after it slides off. Both clear when the pointer lifts.
     */
    public static boolean leftActive, rightActive;
    public int score;
    private boolean powerVisible;
    private String turnName = "";

    /** Called when the turn or the wind changes: takes the new turn's name and hides the charge bar. */
    public final void refresh() {
        Combatant current = Player.players == null ? null : Player.current();
        this.turnName = current == null || current.name == null ? "" : current.name;
        this.powerVisible = false;
    }

    public final void showPowerBar() {
        this.powerVisible = true;
    }

    /** Releases the walk and fire keys once a shot has gone off. */
    public static void resetKeys() {
        // The latches must be cleared too, or the next update would set keyHeld[4] and [6] again
        // from them.
        leftActive = false;
        rightActive = false;
        GameCanvas.keyHeld[4] = false;
        GameCanvas.keyHeld[5] = false;
        GameCanvas.keyHeld[6] = false;
    }

    /**
     * Touch controls, five buttons in a row: walk left, aim up, fire, aim down, walk right. A
     * touch switches them on and a key switches them off again. Holding an arrow walks, holding
     * fire charges and the release shoots.
     */
    public final void update() {
        // A touch turns touch mode on and any of keys 2, 4, 5, 6 or 8 turns it off; outside touch
        // mode update leaves the keys alone.
        if (GameCanvas.pointerDown) {
            touchMode = true;
        } else if (GameCanvas.keyDown[2] || GameCanvas.keyDown[4] || GameCanvas.keyDown[5] || GameCanvas.keyDown[6] || GameCanvas.keyDown[8]) {
            touchMode = false;
        }
        if (!touchMode) {
            return;
        }
        boolean down = GameCanvas.pointerDown;
        leftActive |= down && onButton(0);
        rightActive |= down && onButton(4);
        GameCanvas.keyHeld[4] = leftActive;
        GameCanvas.keyHeld[6] = rightActive;
        // Not latched: fire stays held only while the pointer is on button 2, so lifting or
        // sliding off releases key 5.
        GameCanvas.keyHeld[5] = down && onButton(2);
        Combatant me = Player.players[BattleScreen.currentPlayer];
        if (down && me != null && me.aiming && (onButton(1) || onButton(3))) {
            // up raises the barrel in both facings, as keys 2 and 8 do
            if (onButton(1) == (me.facing == 2)) {
                me.aimUp();
            } else {
                me.aimDown();
            }
        }
        if (!down) {
            leftActive = false;
            rightActive = false;
        }
    }

    private static boolean onButton(int index) {
        // Five equal buttons in a 40-pixel row, 90 to 50 pixels above the bottom. At width 240
        // each is 48 wide and fire spans x 96 to 143.
        int w = GameCanvas.screenWidth / 5;
        return GameCanvas.pointerInRect(index * w, GameCanvas.screenHeight - 90, w, 40);
    }

    public final void paint(Graphics g) {
        Combatant me = Player.players[BattleScreen.currentPlayer];
        g.setColor(0);
        g.fillRect(0, 0, GameCanvas.screenWidth, 16);
        TextRenderer.font.drawString(g, this.turnName, 2, 2, 0);
        // wind: an arrow from the centre, its length the wind strength
        int cx = GameCanvas.halfWidth;
        g.setColor(16777215);
        // windY is subtracted because screen y grows downward, so a positive windY points up; the
        // 3x3 square marks the tip.
        g.drawLine(cx, 8, cx + BattleScreen.windX, 8 - BattleScreen.windY);
        g.fillRect(cx + BattleScreen.windX - 1, 7 - BattleScreen.windY, 3, 3);
        TextRenderer.font.drawString(g, String.valueOf(this.score), GameCanvas.screenWidth - 40, 2, 0);
        if (me != null) {
            int barY = GameCanvas.screenHeight - 12;
            // HP above, the anger bar (hpPercent, shown as shownHp) below
            g.setColor(8421504);
            g.fillRect(2, barY, 100, 8);
            g.setColor(16711680);
            // HP as 0 to 100 pixels, e.g. 30 of 120 HP draws 25. A maxHp of 0 draws nothing
            // instead of dividing by zero.
            g.fillRect(2, barY, me.maxHp > 0 ? 100 * me.hp / me.maxHp : 0, 4);
            g.setColor(16750848);
            g.fillRect(2, barY + 4, me.shownHp, 4);
            if (this.powerVisible) {
                g.setColor(16776960);
                // Charge as a share of maxCharge: half of it draws 50 pixels.
                g.fillRect(GameCanvas.screenWidth - 102, barY, 100 * me.chargeTime / Combatant.maxCharge, 4);
                g.setColor(16744448);
                g.fillRect(GameCanvas.screenWidth - 102, barY + 4, 100 * me.chargeExtra / Combatant.markStep, 4);
            }
        }
        if (touchMode) {
            int w = GameCanvas.screenWidth / 5;
            g.setColor(16777215);
            for (int i = 0; i < 5; i++) {
                // drawRect covers one pixel more than its width and height, hence w - 1 and 39,
                // matching the areas onButton tests.
                g.drawRect(i * w, GameCanvas.screenHeight - 90, w - 1, 39);
            }
        }
    }
}
