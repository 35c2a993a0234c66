/*
 * Ticker that shows queued text lines one at a time. Each line slides left from the right screen
 * edge by 2 pixels per update until offsetX passes minus its width; then the line is dropped and
 * the next one starts. When the queue empties, the ticker removes itself from
 * GameCanvas.updatables. showOnlyFirst registers through the base class only when no ToastMessage
 * is already in updatables. paint reads the first line, so a line must be added before painting.
 */
package app.ui;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import app.ui.coreLG.GameCanvas;

public final class ToastMessage extends Updatable {
   private Vector lines = new Vector();
   private int offsetX;
   private int minOffsetX;

   @Override
   public final void showOnlyFirst() {
      boolean alreadyShown = false;

      for(int index = 0; index < GameCanvas.updatables.size(); ++index) {
         if (GameCanvas.updatables.elementAt(index) instanceof ToastMessage) {
            alreadyShown = true;
            break;
         }
      }

      if (!alreadyShown) {
         super.showOnlyFirst();
      }

   }

   public final void addLine(String line) {
      if (this.lines.size() == 0) {
         // Only the head line's width sets the end point; later lines get theirs when they reach
         // the head.
         this.minOffsetX = -TextRenderer.regularFont.getWidth(line);
      }

      this.lines.addElement(line);
      // Only the first queued line resets the start position, so adding lines never restarts a
      // line that is already moving.
      if (this.lines.size() == 1) {
         this.offsetX = GameCanvas.screenWidth;
      }

   }

   public final void update() {
      this.offsetX -= 2;
      // With screenWidth 240 and a 100-pixel line, offsetX first drops below -100 at -102, after
      // (240 + 102) / 2 = 171 updates.
      if (this.offsetX < this.minOffsetX) {
         this.offsetX = GameCanvas.screenWidth;
         this.lines.removeElementAt(0);
         if (this.lines.size() > 0) {
            this.minOffsetX = -TextRenderer.regularFont.getWidth((String)this.lines.elementAt(0));
         } else {
            GameCanvas.updatables.removeElement(this);
         }
      }

   }

   public final void paint(Graphics graphics) {
      // Clears any translation left by other painting; the second clip replaces the first,
      // limiting drawing to a 50-pixel top band.
      graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
      graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      graphics.setClip(0, 0, GameCanvas.screenWidth, 50);
      // The translation by offsetX is still applied when paint returns.
      graphics.translate(this.offsetX, 0);
      String line = (String)this.lines.elementAt(0);
      // The line is drawn lower, at y 20, only in BattleScreen.
      if (GameCanvas.scene != BattleScreen.instance) {
         TextRenderer.tickerFont.drawString(graphics, line, 10, 2, 0);
      } else {
         TextRenderer.tickerFont.drawString(graphics, line, 10, 20, 0);
      }

   }
}
