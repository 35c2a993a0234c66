/*
 * Draws a small badge near the top-right corner: a rounded frame, an inner box, the first of two
 * icons copied from BattleScreen.messageImages, and count as text. update does nothing. clears
 * drops the shared icon array, and the constructor rebuilds it when it is null.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HomeScreen extends Updatable {
   public static Image[] icons;
   public int count;

   static {
      Static.regClass(35);
      cinitclone();
   }

   public HomeScreen() {
      if (icons == null) {
         icons = new Image[2];
      }

      icons[0] = BattleScreen.messageImages[0];
      icons[1] = BattleScreen.messageImages[1];
   }

   public final void paint(Graphics graphics) {
      // Undoing the caller's translation and clip places the badge in screen coordinates, 34 by 20
      // px, starting 60 px from the right edge.
      graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
      graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      graphics.setColor(14279153);
      graphics.fillRoundRect(GameCanvas.screenWidth - 60, 5, 34, 20, 6, 6);
      graphics.setColor(4682453);
      graphics.fillRect(GameCanvas.screenWidth - 60 + 2, 7, 30, 16);
      graphics.drawImage(icons[0], GameCanvas.screenWidth - 60 + 4, 9, 0);
      TextRenderer.instance.drawString(graphics, String.valueOf(this.count), GameCanvas.screenWidth - 60 + 28, 9, 2);
   }

   public final void update() {
   }

   public static void cinitclone() {
   }

   public static void clears() {
      icons = null;
   }
}
