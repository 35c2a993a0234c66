/*
 * Draws a shaking box image until it is revealed, then shows its content by kind: text, an icon
 * with text, or an image with text. While active, each update advances the shake, and after more
 * than 15 updates with ready set the reveal happens. The reveal spawns an Effect at the position
 * where draw last placed the bubble, so draw must run before update reveals it.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpeechBubble2 {
    /**
     * Sideways shake for each frame; the four zeros at the end hold the box still before the cycle
     * repeats.
     */
    private int[] bobOffsets = new int[]{-2, 2, -2, 2, -2, 2, 0, 0, 0, 0};
    public int id;
    public Image icon;
    public String text;
    public int kind;
    public boolean active;
    public int iconIndex = -1;
    public boolean ready = false;
    private int timer = 0;
    private int frameIndex;
    private boolean shown = false;
    /**
     * Last drawn position, used to place the reveal effect.
     */
    private int x;
    private int y;

    public SpeechBubble2() {
        this.frameIndex = MathUtil.randomRange(0, 5);
        this.active = false;
    }

    /**
     * Anchor 3 in drawImage combines horizontal and vertical centring.
     */
    public final void draw(Graphics g, int x, int y) {
        this.x = x;
        this.y = y;
        if (this.shown) {
            if (this.kind == 0) {
                TextRenderer.fontRegular.drawString(g, this.text, x, y, 3);
            }
            else if (this.kind == 1) {
                TextRenderer.fontRegular.drawString(g, this.text, x, y, 3);
            }
            if (this.kind == 3) {
                UnitIcon.drawIconAt(g, this.iconIndex, x - 8, y - 8);
                TextRenderer.fontRegular.drawString(g, this.text, x + 8, y + 6, 3);
            }
            if (this.kind == 2 && this.icon != null) {
                g.drawImage(this.icon, x, y, 3);
                TextRenderer.fontRegular.drawString(g, this.text, x + 8, y + 6, 3);
            }
        }
        else {
            g.drawImage(Fighter.boxImage, x + this.bobOffsets[this.frameIndex], y, 3);
        }
    }

    public final void update() {
        if (this.active) {
            ++this.timer;
            ++this.frameIndex;
            // Wraps at 10 so the index stays inside bobOffsets.
            if (this.frameIndex == this.bobOffsets.length) {
                this.frameIndex = 0;
            }
            if (this.kind != 2) {
                if (this.timer > 15 && this.ready) {
                    this.active = false;
                    this.shown = true;
                    this.ready = false;
                    new Effect(this.x, this.y + 6, (byte)1);
                }
            }
            else if (this.timer > 15 && this.icon != null && this.ready) {
                // Kind 2 also waits until its icon image is set before revealing.
                this.active = false;
                this.shown = true;
                this.ready = false;
                new Effect(this.x, this.y + 6, (byte)1);
            }
        }
    }
}
