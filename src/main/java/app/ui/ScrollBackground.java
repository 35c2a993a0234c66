/*
 * Draws a vertical column of animated tiles from the bottom of the view upward and cycles each row
 * through three frames. Rows start on staggered frames so neighbouring rows differ, and update
 * advances every row together on even frame ticks. Once life drops below zero, the object removes
 * itself from BulletController.effects. tileImage must be loaded before construction.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScrollBackground {
    private int x;
    public int life;
    public static Image tileImage;
    private RotatedSprite sprite;
    private int rows;
    private int[] phases;
    private int tileHeight = 20;

    static {
        Static.regClass(23);
        cinitclone();
    }

    public ScrollBackground(int x, int y) {
        this.x = x - 10;
        this.life = 3;
        // Two extra rows cover partly visible tiles: a 320-pixel screen gets 16 + 2 = 18 rows.
        this.rows = GameCanvas.screenHeight / this.tileHeight + 2;
        this.phases = new int[this.rows];
        this.sprite = new RotatedSprite(tileImage, 40, 32);

        for(int row = 0; row < this.rows; ++row) {
            this.phases[row] = row % 3;
        }

    }

    public final void paint(Graphics graphics) {
        if(this.sprite != null) {
            for(int row = 0; row < this.rows; ++row) {
                this.sprite.draw(this.phases[row], this.x, GameCanvas.screenHeight + Model.cameraY - row * this.tileHeight, 0, 3, graphics);
            }

        }
    }

    public final void update() {
        if(this.life < 0) {
            BulletController.effects.removeElement(this);
        }

        if(GameCanvas.frameTick % 2 == 0) {
            for(int row = 0; row < this.rows; ++row) {
                this.phases[row]++;
                if(this.phases[row] > 2) {
                    this.phases[row] = 0;
                }
            }

        }
    }

    public static void cinitclone() {
    }

    public static void clears() {
        tileImage = null;
    }
}
