/*
 * Sets LevelSelectScreen's secondPage to true when ImageBank2.stage is 5 and to false for any
 * other stage, then enters that screen.
 */
package app.ui;

public final class ToggleFlagCommand implements Action {

   ToggleFlagCommand(ImageBank2 lobby) {
   }

   public final void run() {
      if(ImageBank2.stage == 5) {
         LevelSelectScreen.instance.secondPage = true;
      } else {
         LevelSelectScreen.instance.secondPage = false;
      }

      LevelSelectScreen.instance.enter();
   }
}
