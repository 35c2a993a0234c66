/*
 * Sends chat only while the lobby cooldown is 0, and text that is only whitespace is ignored.
 * Otherwise the panel is cleared and the untrimmed text goes to Analytics.sendChat. The text is
 * then shown as the local player's bubble with 90, and a cooldown of 30 starts.
 */
package app.ui;

import app.ui.coreLG.TerrainMidlet;

public final class SendChatCommand implements Action {
   private ImageBank2 lobby;

   SendChatCommand(ImageBank2 lobby) {
      this.lobby = lobby;
   }

   public final void run() {
      if(ImageBank2.getCooldown(this.lobby) != 0) {
         return;
      }

      String text = ImageBank2.chatPanel.getText();
      if(!text.trim().equals("")) {
         ImageBank2.chatPanel.setText("");
         Analytics.getInstance().sendChat(text);
         this.lobby.showBubble(TerrainMidlet.player.id, text, 90);
         ImageBank2.startCooldown(this.lobby, 30);
      }

   }
}
