package app.ui;

import javax.microedition.lcdui.Graphics;

import app.ui.coreLG.GameCanvas;

/**
 * Gift reveal shown over GiftScreen: a box drops to the middle of the screen, shakes, bursts and
 * shows the gift's icon until life runs out.
 */
public final class GiftAnimator extends Updatable {
    public int life;
    private byte gift;
    private int y;

    public final void setGift(byte gift) {
        this.gift = gift;
    }

    public final void start() {
        // 60 updates in all: the box shows while life is above 30, then the icon.
        this.life = 60;
        this.y = -20;
    }

    public final void update() {
        int centerY = GameCanvas.halfHeight;
        if (this.y < centerY) {
            // Drops 10 per update and is clamped so it stops exactly at the centre.
            this.y += 10;
            if (this.y > centerY) {
                this.y = centerY;
            }
        }
        // The box bursts 30 frames before the end; the icon stays until life is below 0.
        if (--this.life == 30) {
            // Fires once, on the update that brings life down to 30.
            new Effect(GameCanvas.halfWidth, this.y, (byte) 1);
        }
    }

    public final void paint(Graphics g) {
        if (this.life > 30) {
            // Shakes only after landing, switching between -2 and +2 every 2 updates.
            int shake = this.y == GameCanvas.halfHeight ? (this.life % 4 < 2 ? -2 : 2) : 0;
            g.drawImage(Fighter.boxImage, GameCanvas.halfWidth + shake, this.y, 3);
        } else {
            UnitIcon.drawIconAt(g, this.gift, GameCanvas.halfWidth - 8, this.y - 8);
        }
    }
}
