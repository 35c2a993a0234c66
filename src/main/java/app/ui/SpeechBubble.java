/*
 * Draws floating text, optionally with a framed item icon, starting near the bottom center of the
 * screen and offset by Model's camera. While visible, update lifts it 2 pixels per frame, and
 * after 80 frames it removes itself from BattleScreen.instance.textBubbles.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

import javax.microedition.lcdui.Graphics;

public final class SpeechBubble
{
    private String text;
    private ItemSlot item;
    private int x;
    private int y;
    private int timer;
    /**
     * Starts false, so a new bubble neither draws nor moves until a caller sets it.
     */
    public boolean visible;
    
    public SpeechBubble(final String text, final ItemSlot item) {
        this.timer = 0;
        this.text = text;
        this.item = item;
        this.x = GameCanvas.screenWidth / 2;
        this.y = GameCanvas.screenHeight - 50;
    }
    
    public final void draw(final Graphics graphics) {
        if (this.visible) {
            if (this.item == null) {
                TextRenderer.titleFont.drawString(graphics, this.text, this.x + Model.cameraX, this.y + Model.cameraY, 3);
            }
            if (this.item != null) {
                TextRenderer.titleFont.drawString(graphics, this.text, this.x + Model.cameraX, this.y + Model.cameraY, 3);
                // The item box is centered horizontally like the text and sits 17 pixels below it;
                // a 20x20 border frames an 18x18 fill behind the 16x16 icon.
                final int n = GameCanvas.screenWidth / 2 + Model.cameraX;
                final int n2 = this.y + Model.cameraY + 17;
                graphics.setColor(4156571);
                graphics.fillRoundRect(n - 2, n2 - 2, 20, 20, 4, 4);
                graphics.setColor(16774532);
                graphics.fillRect(n - 1, n2 - 1, 18, 18);
                this.item.draw(graphics, n, n2);
            }
        }
    }
    
    public final void update() {
        if (this.visible) {
            ++this.timer;
            this.y -= 2;
            // 80 frames at 2 pixels each lift the bubble 160 pixels before it removes itself.
            if (this.timer == 80) {
                this.timer = 0;
                BattleScreen.instance.textBubbles.removeElement(this);
            }
        }
    }
}
