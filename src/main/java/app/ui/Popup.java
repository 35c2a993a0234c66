/*
 * Base for popups with up to three commands drawn along the bottom of the screen and fired by keys
 * or touch. paint resets the graphics origin and clip, then draws each non-null label. update
 * polls key flags and Screen presses and runs the matching action. handleKey does nothing here.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;

import javax.microedition.lcdui.Graphics;

public abstract class Popup {
   protected int contentHeight;
   protected MenuCommand leftCommand;
   protected MenuCommand rightCommand;
   protected MenuCommand centerCommand;

   public void paint(Graphics g) {
      // Undoes any translation left from earlier drawing so the labels use screen coordinates, and
      // opens the clip to the full screen.
      g.translate(-g.getTranslateX(), -g.getTranslateY());
      g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      int bottomMargin;
      // Pointer devices get a margin of 10 pixels above the bottom edge; others get 3.
      if(GameCanvas.hasPointer) {
         bottomMargin = 10;
      } else {
         bottomMargin = 3;
      }

      if(this.leftCommand != null) {
         // Labels sit at x 5, halfWidth and screenWidth - 5, one text height plus the margin above
         // the bottom.
         TextRenderer.instance.drawString(g, this.leftCommand.label, 5, GameCanvas.screenHeight - TextRenderer.instance.getHeight() - bottomMargin, 0);
      }

      if(this.rightCommand != null) {
         TextRenderer.instance.drawString(g, this.rightCommand.label, GameCanvas.halfWidth, GameCanvas.screenHeight - TextRenderer.instance.getHeight() - bottomMargin, 2);
      }

      if(this.centerCommand != null) {
         TextRenderer.instance.drawString(g, this.centerCommand.label, GameCanvas.screenWidth - 5, GameCanvas.screenHeight - TextRenderer.instance.getHeight() - bottomMargin, 1);
      }

   }

   public void handleKey(int key) {
   }

   public void update() {
      // Each key flag is cleared before its action runs, so one press fires once, and a null
      // command or action is ignored. The right, left and center commands are checked in that
      // order, so one update can fire more than one.
      if(GameCanvas.keyDown[5] || Screen.isPressed((byte)2)) {
         GameCanvas.keyDown[5] = false;
         if(this.rightCommand != null && this.rightCommand.action != null) {
            this.rightCommand.action.run();
         }
      }

      if(GameCanvas.keyDown[12] || Screen.isPressed((byte)0)) {
         GameCanvas.keyDown[12] = false;
         if(this.leftCommand != null && this.leftCommand.action != null) {
            this.leftCommand.action.run();
         }
      }

      if(GameCanvas.keyDown[13] || Screen.isPressed((byte)1)) {
         GameCanvas.keyDown[13] = false;
         if(this.centerCommand != null && this.centerCommand.action != null) {
            this.centerCommand.action.run();
         }
      }

   }
}
