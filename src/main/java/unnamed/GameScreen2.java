/*
 * Runs a screen that shows up to eight players in fixed slots, with a backdrop, a map preview,
 * score text and an eight-cell weapon grid. Static images come from cinitclone, which the class
 * initializer runs, and from loadMaps; clears drops them all. On each frame, update turns pointer
 * and key input into a grid selection or opens the panel or chat. refreshButtons counts down the
 * timers and chooses the left, center and right MenuItems from the chat text, whose turn it is and
 * which overlays are open, and render paints everything. setPlayers, setTurn, swapPlayer,
 * removePlayer, markCurrentReady and setScore change the player list, the ready flags and
 * currentPlayerId, which refreshButtons and render then read.
 */
package unnamed;

import coreLG.GameCanvas;
import coreLG.TerrainMidlet;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen2 extends BaseScreen {
   public static GameScreen2 instance;
   public static String[] characterNames;
   /**
    * refreshButtons lowers this by one per call until it reaches zero; resetTurnTimer sets it back
    * to 30.
    */
   private int turnTimer = 0;
   /**
    * Holds PlayerSlot objects, and an id of -1 marks a slot drawn as empty. Outside mode 7, render
    * reads indices 0 to 7, so the Vector must then hold at least eight entries.
    */
   public Vector players = new Vector();
   public Vector pendingPlayers = new Vector();
   public static Image[] mapImages;
   private static Image backgroundTile;
   private static Image spriteSheet;
   public static Image cloudImage;
   public static Image frameImage;
   private static Image lineTile;
   public static Image chatIcon;
   public static byte score;
   public static byte gameMode;
   public static byte[] mapData;
   public static byte[] animationData;
   /**
    * slotX and slotY give one screen anchor per slot index, filled in the constructor; even
    * indices sit on the left and odd indices mirror them on the right.
    */
   private int[] slotX;
   private int[] slotY;
   private int bonus;
   private int currentPlayerId;
   /**
    * Stays -1 until setPlayers or swapPlayer finds the local player. refreshButtons indexes
    * players with it, so it must be valid before that method runs.
    */
   private int myIndex = -1;
   public static byte levelIndex;
   /**
    * Eight grid cells that initWeapons fills; resetState passes the array through Items.validate.
    */
   public int[] weapons = new int[8];
   public static ItemSelector dialog;
   private boolean dialogOpen = false;
   private boolean confirming = false;
   private int selectedIndex;
   private int anchorX = 0;
   private int anchorY = 0;
   private int panelY = 0;
   private int panelX = 0;
   public static ChatBox chatBox;
   private MenuItem chatButton;
   private MenuItem menuButton;
   private MenuItem attackButton;
   private MenuItem skipButton;
   private MenuItem mainButton;
   private MenuItem helpButton;
   private MenuItem swapButton;
   private MenuItem endButton;
   private MenuItem cancelButton;
   private MenuItem panelButton;
   private MenuItem giftButton;
   private MenuItem leaveButton;
   private MenuItem itemButton;
   private MenuItem fireButton;
   public static Image[] frames;
   public static Image dialogFrame;
   public static Image cursorImage;
   private static Image randomMapImage;
   public static Image[] levelIcons;
   /**
    * While this is above zero, the ready-skip button found in refreshButtons' player loop is not
    * put in the center slot.
    */
   public int flashTimer;
   /**
    * Set when a pointer press lands near the small grid and cleared only through clearPanelOpen;
    * while true, render draws the large panel and refreshButtons overrides the commands.
    */
   private boolean panelOpen;

   /**
    * Fills the static fields. Several images are borrowed from GameScreen and ImageBank22, so
    * those must be loaded first. The three files are loaded in order inside one try, so an
    * IOException leaves the failing image and every image after it null.
    */
   public static void cinitclone() {
      characterNames = new String[]{"GUNNER", "MISS 6", "ELECTICIAN", "KING KONG", "ROCKETER", "GRANOS", "CHICKY", "TARZAN", "APACHE", "MAGENTA", "LASER GIRL", "COW GIRL"};
      levelIndex = 0;
      levelIcons = new Image[5];
      levelIcons[0] = GameScreen.buttonImages[0];
      levelIcons[1] = GameScreen.buttonImages[1];
      levelIcons[2] = GameScreen.buttonImages[2];
      levelIcons[3] = GameScreen.buttonImages[3];
      levelIcons[4] = GameScreen.buttonImages[4];
      spriteSheet = GameScreen.quanhamImage;
      cloudImage = GameScreen.menuBgImage;
      backgroundTile = ImageBank22.tileImage;

      try {
         randomMapImage = Image.createImage("/randomMap.png");
         lineTile = Image.createImage("/map/line.png");
         chatIcon = Image.createImage("/iconChat.png");
      } catch (IOException e) {
      }

   }

   /**
    * Decodes one image per map from the data blob, in the order of GameMap.mapIds, so that
    * mapImages[levelIndex] matches GameMap.mapNames[levelIndex] in render; it also replaces
    * ImageGridScreen.instance.
    */
   public static void loadMaps(byte[] data) {
      ImageGridScreen.instance = new ImageGridScreen();
      mapImages = new Image[GameMap.mapCount];
      ImageLoader loader = new ImageLoader(data);

      for(int i = 0; i < GameMap.mapCount; ++i) {
         mapImages[i] = loader.loadImage(GameMap.mapIds[i] + ".png");
      }

      frameImage = loader.loadImage("khungmap.png");
   }

   /**
    * Sets all eight cells to -2 and then overwrites the first four with 0, 0, 1, 1, so only cells
    * 4 to 7 keep -2.
    */
   private void initWeapons() {
      int i;
      for(i = 0; i < this.weapons.length; ++i) {
         this.weapons[i] = -2;
      }

      this.weapons[0] = 0;
      this.weapons[1] = 0;
      this.weapons[2] = 1;
      this.weapons[3] = 1;
   }

   public static int[] newWeaponGrid() {
      int[] grid = new int[8];
      grid[0] = 0;
      grid[1] = 0;
      grid[2] = 0;
      grid[3] = 0;
      grid[4] = 0;
      grid[5] = 0;
      grid[6] = 0;
      grid[7] = 0;
      return grid;
   }

   /**
    * Returns a separate array, so a caller that edits the result leaves this.weapons unchanged.
    */
   public final int[] copyWeapons() {
      int[] copy = new int[this.weapons.length];

      for(int i = 0; i < copy.length; ++i) {
         copy[i] = this.weapons[i];
      }

      return copy;
   }

   /**
    * Vector.setElementAt needs index to be below players.size(); otherwise it throws
    * ArrayIndexOutOfBoundsException.
    */
   public final void setPlayer(int index, PlayerSlot player) {
      this.players.setElementAt(player, index);
   }

   /**
    * Slots 0, 1, 4 and 5 sit 128px above the bottom and the rest 80px above it. With height 320,
    * for example, those rows land at y 192 and 240, with x 24 or 62 from either edge.
    */
   public GameScreen2() {
      this.slotX = new int[8];
      this.slotY = new int[8];
      this.slotX[0] = 24;
      this.slotY[0] = GameCanvas.height - 128;
      this.slotX[1] = GameCanvas.width - 24;
      this.slotY[1] = GameCanvas.height - 128;
      this.slotX[2] = 62;
      this.slotY[2] = GameCanvas.height - 80;
      this.slotX[3] = GameCanvas.width - 62;
      this.slotY[3] = GameCanvas.height - 80;
      this.slotX[4] = 62;
      this.slotY[4] = GameCanvas.height - 128;
      this.slotX[5] = GameCanvas.width - 62;
      this.slotY[5] = GameCanvas.height - 128;
      this.slotX[6] = 24;
      this.slotY[6] = GameCanvas.height - 80;
      this.slotX[7] = GameCanvas.width - 24;
      this.slotY[7] = GameCanvas.height - 80;
      this.initWeapons();
      // Right-aligns the small grid using 18px per column plus a 5px margin; with width 240 and 4
      // columns this gives 240 - 77 = 163.
      this.anchorX = GameCanvas.width - (WeaponGrid.columns * 18 + 5);
      this.anchorY = GameCanvas.height - (BaseScreen.commandBarHeight + 42) + 5;
      // Centers the 160px-wide large panel and then moves it 12px right; with width 240 this gives
      // panelX 52, and with height 320 panelY is 120.
      this.panelX = GameCanvas.width / 2 - 80 + 12;
      this.panelY = GameCanvas.height / 2 - 40;
      chatBox = new ChatBox();
      chatBox.style = 2;
      chatBox.y = GameCanvas.height - BaseScreen.lineHeight - 25;
      // In touch mode the chat line sits 20px higher than on key devices.
      if (GameCanvas.touchMode) {
         chatBox.y = GameCanvas.height - BaseScreen.lineHeight - 45;
      }

      chatBox.width = GameCanvas.width - 4;
      chatBox.height = BaseScreen.lineHeight + 2;
      chatBox.enabled = true;
      this.mainButton = new MenuItem("Menu", new MainButtonAction(this));
      this.chatButton = new MenuItem("Chat", new ChatButtonAction(this));
      this.helpButton = new MenuItem(Texts.helpLabel(), new HelpButtonAction(this));
      this.swapButton = new MenuItem(Texts.swapLabel(), new SwapButtonAction(this));
      this.itemButton = new MenuItem(Texts.itemLabel(), new ItemButtonAction(this));
      this.fireButton = new MenuItem(Texts.fireLabel(), new FireButtonAction(this));
      this.skipButton = new MenuItem(Texts.skipLabel(), new SkipButtonAction(this));
      this.attackButton = new MenuItem(Texts.attackLabel(), new AttackButtonAction(this));
      this.menuButton = new MenuItem(Texts.menuLabel(), new MenuButtonAction(this));
      this.panelButton = new MenuItem(Texts.cancelLabel(), new PanelButtonAction(this));
      this.giftButton = new MenuItem(Texts.giftLabel(), new GiftButtonAction(this));
      this.leaveButton = new MenuItem(Texts.leaveLabel(), new LeaveButtonAction(this));
      this.endButton = new MenuItem(Texts.endLabel(), new EndButtonAction(this));
      this.cancelButton = new MenuItem(Texts.cancelLabel(), new CancelButtonAction(this));
      // Default soft keys; refreshButtons reassigns all three commands on every call, so these
      // hold only until its first run.
      this.leftCommand = this.mainButton;
      this.rightCommand = this.menuButton;
   }

   /**
    * Moves the player's slot object to newIndex, which overwrites whatever was there, and leaves a
    * new PlayerSlot at the old index. If playerId is absent, oldIndex is -1 and elementAt throws.
    * myIndex follows the move only for the local player.
    */
   public final void swapPlayer(int playerId, byte newIndex) {
      int oldIndex = this.indexOfPlayer(playerId);
      this.players.setElementAt(this.players.elementAt(oldIndex), newIndex);
      this.players.setElementAt(new PlayerSlot(), oldIndex);
      if (playerId == TerrainMidlet.myPlayer.id) {
         this.myIndex = newIndex;
      }

   }

   /**
    * Linear search that returns the first slot with that id, or -1 when none matches.
    */
   private int indexOfPlayer(int playerId) {
      for(int i = 0; i < this.players.size(); ++i) {
         if (((PlayerSlot)this.players.elementAt(i)).id == playerId) {
            return i;
         }
      }

      return -1;
   }

   public final void update() {
      if (GameCanvas.pointerPressed) {
         // A press anywhere in a 300x50 box starting 10px above and left of the small grid opens
         // the large panel.
         if (GameCanvas.isPointerIn(this.anchorX - 10, this.anchorY - 10, 300, 50)) {
            this.panelOpen = true;
         }

         if (this.panelOpen && !this.dialogOpen && GameCanvas.isPointerIn(this.panelX - 30, this.panelY - 30, 220, 140)) {
            // the panel is a grid of 40px cells, four per row
            int column = GameCanvas.pointerX - (this.panelX - 10);
            int row = GameCanvas.pointerY - (this.panelY - 10);
            // The row is clamped to 1 and the column to 3, so cell = row * 4 + column stays within
            // 0 to 7. For example, an offset of 95 right and 50 down gives column 2 and row 1,
            // which is cell 6. A press in the 20px margin left of the grid gives a negative
            // offset, and -20 / 40 truncates to 0, so it selects column 0.
            int cell = (Math.min(row / 40, 1) << 2) + Math.min(column / 40, 3);
            if (this.selectedIndex != cell) {
               this.selectedIndex = cell;
            } else {
               // tapping the selected cell again runs the center command
               this.centerCommand.action.perform();
            }
         }
      }

      // While the item dialog is open, it gets the input; the key branches below then leave
      // selectedIndex alone.
      if (this.dialogOpen) {
         dialog.handleInput();
      }

      // Only one direction is handled per call, checked in this order. Key index 2 moves up a row
      // and clamps at 0, so from cell 2 the result is 0, not 6.
      if (GameCanvas.keys[2]) {
         if (!this.dialogOpen) {
            this.selectedIndex -= 4;
            if (this.selectedIndex < 0) {
               this.selectedIndex = 0;
            }
         }
      } else if (GameCanvas.keys[8]) {
         // Moves down a row and clamps at 7; for example, 5 + 4 = 9 becomes 7.
         if (!this.dialogOpen) {
            this.selectedIndex += 4;
            if (this.selectedIndex > 7) {
               this.selectedIndex = 7;
            }
         }
      } else if (GameCanvas.keys[4]) {
         // Moves back one cell and wraps from 0 to 7.
         if (!this.dialogOpen) {
            --this.selectedIndex;
            if (this.selectedIndex < 0) {
               this.selectedIndex = 7;
            }
         }
      } else if (GameCanvas.keys[6] && !this.dialogOpen) {
         // Moves forward one cell and wraps to 0 whenever the result is a multiple of 4; for
         // example, 3 goes to 0 and 7 goes to 8 and then 0.
         ++this.selectedIndex;
         if (this.selectedIndex % 4 == 0) {
            this.selectedIndex = 0;
         }
      }

      // This 50x50 box covers the spot where render draws chatIcon in touch mode, at (30, 10).
      if (GameCanvas.pointerPressed && GameCanvas.isPointerIn(30, 0, 50, 50)) {
         chatBox.open();
      }

      super.update();
      BaseScreen.postUpdate();
   }

   /**
    * Run once per tick; it changes which MenuItem objects occupy the three command slots and never
    * creates new ones.
    */
   public final void refreshButtons() {
      if (this.flashTimer > 0) {
         --this.flashTimer;
      }

      if (this.turnTimer > 0) {
         --this.turnTimer;
      }

      // Empty chat text gives the game commands; any typed text swaps in the chat and send buttons
      // instead.
      if (chatBox.getText().equals("")) {
         this.leftCommand = this.mainButton;
         this.rightCommand = this.menuButton;
         if (this.currentPlayerId == TerrainMidlet.myPlayer.id) {
            this.rightCommand = this.attackButton;
            this.attackButton.label = Texts.attackLabel();
         } else {
            // When it is not the local player's turn, mode 7 still offers attack on the right;
            // every other mode offers skip.
            if (gameMode != 7) {
               this.rightCommand = this.skipButton;
            } else {
               this.rightCommand = this.attackButton;
            }

            this.skipButton.label = Texts.skipLabel();

            PlayerSlot player;
            for(int i = 0; i < this.players.size(); ++i) {
               // Only a ready slot that belongs to the local player relabels skip and, when
               // flashTimer is zero, puts it in the center.
               if ((player = (PlayerSlot)this.players.elementAt(i)).id == TerrainMidlet.myPlayer.id && player.ready) {
                  this.skipButton.label = Texts.skipReadyLabel();
                  if (this.flashTimer == 0) {
                     this.centerCommand = this.skipButton;
                  } else {
                     this.centerCommand = null;
                  }
               }
            }
         }

         // This runs after the loop and sets centerCommand in both branches, so its result
         // replaces whatever the loop chose. It reads players at myIndex, so myIndex must point at
         // an existing slot.
         if (this.currentPlayerId != TerrainMidlet.myPlayer.id && ((PlayerSlot)this.players.elementAt(this.myIndex)).ready) {
            this.centerCommand = null;
         } else {
            this.centerCommand = this.endButton;
         }

         // An open dialog or confirm step first clears both side commands and then puts cancel on
         // the right.
         if (this.confirming || this.dialogOpen) {
            this.rightCommand = null;
            this.leftCommand = null;
         }

         if (this.dialogOpen || this.confirming) {
            this.rightCommand = this.cancelButton;
         }

         // Checked last, so an open panel overrides the choices above: end in the center, the
         // panel button on the right and nothing on the left.
         if (this.panelOpen) {
            this.centerCommand = this.endButton;
            this.rightCommand = this.panelButton;
            this.leftCommand = null;
         }
      } else {
         this.centerCommand = this.chatButton;
         this.rightCommand = chatBox.sendButton;
      }

      chatBox.update();
      // dialog is static and this class only ever sets it to null, so it must be assigned
      // elsewhere before the first call.
      dialog.update();
      Particles.update();
   }

   /**
    * Paints in layers from back to front: backdrop, ground band, players, header text and map,
    * HUD, and then the panel, dialog and confirm overlays.
    */
   public final void render(Graphics graphics) {
      ImageBank.drawBackground(graphics);
      int i = 0;

      // Tiles cloudImage every 32px across the full width, 111px above the bottom.
      for(i = 0; i < GameCanvas.width; i += 32) {
         graphics.drawImage(cloudImage, i, GameCanvas.height - 96 - 15, 0);
      }

      Particles.paint(graphics);
      // The two translations move the ground band 20px up in touch mode; both are undone later by
      // resetting to the current Y translation.
      if (GameCanvas.touchMode) {
         graphics.translate(0, -15);
         graphics.translate(0, -5);
      }

      graphics.setColor(12965614);
      graphics.fillRect(0, GameCanvas.height - 96, GameCanvas.width, 45);

      // The first tile is drawn at x 33, and the number of tiles is the screen width divided by
      // lineTile's width.
      for(i = 0; i < GameCanvas.width / lineTile.getWidth(); ++i) {
         graphics.drawRegion(lineTile, 0, 16, 33, 8, 0, (i + 1) * 33, GameCanvas.height - 96, 0);
      }

      graphics.fillRect(0, GameCanvas.height - 68, GameCanvas.width, 68);
      graphics.fillRect(0, GameCanvas.height - 96 - 12, 75, 45);
      graphics.fillRect(GameCanvas.width - 75, GameCanvas.height - 96 - 12, 75, 45);
      graphics.setColor(6985149);
      graphics.drawRect(-1, GameCanvas.height - 96 - 12, 76, 45);
      graphics.drawRect(GameCanvas.width - 76, GameCanvas.height - 96 - 12, 76, 45);
      graphics.setColor(9289);
      graphics.drawLine(76, GameCanvas.height - 96 - 12, 76, GameCanvas.height - 96 + 33);
      graphics.drawLine(GameCanvas.width - 77, GameCanvas.height - 96 - 12, GameCanvas.width - 77, GameCanvas.height - 96 + 33);

      for(i = 0; i < GameCanvas.width; ++i) {
         graphics.drawRegion(lineTile, 0, 16, 33, 8, 0, i * 33, GameCanvas.height - 68, 0);
      }

      graphics.setColor(6985149);
      graphics.drawLine(0, GameCanvas.height - 60, GameCanvas.width, GameCanvas.height - 60);

      for(i = 0; i < 2; ++i) {
         graphics.drawRegion(lineTile, 0, 16, 33, 8, 0, i * 33, GameCanvas.height - 96 - 20, 0);
         graphics.drawRegion(lineTile, 0, 16, 33, 8, 0, GameCanvas.width - i * 33, GameCanvas.height - 96 - 20, 24);
      }

      graphics.drawRegion(lineTile, 0, 0, 33, 8, 0, 66, GameCanvas.height - 96 - 20, 0);
      graphics.drawRegion(lineTile, 0, 8, 33, 8, 0, GameCanvas.width - 66, GameCanvas.height - 96 - 20, 24);
      // Subtracting getTranslateY brings the vertical offset back to zero; touch mode then shifts
      // only the player figures 15px up.
      graphics.translate(0, -graphics.getTranslateY());
      if (GameCanvas.touchMode) {
         graphics.translate(0, -15);
      }

      PlayerSlot player;
      // Outside mode 7, each of the eight fixed slots is drawn at its own anchor. In mode 7, every
      // non-empty player is drawn at slot 0's anchor.
      if (gameMode != 7) {
         for(i = 0; i < 8; ++i) {
            if ((player = (PlayerSlot)this.players.elementAt(i)).id != -1) {
               // Odd slots pass 0 instead of 2 to Soldier.draw and are nudged 2px left instead of
               // right, which mirrors the left-hand slots.
               boolean odd = i % 2 != 0;
               Soldier.draw(graphics, player.character, 5, this.slotX[i] + (odd ? -2 : 2), this.slotY[i] + (GameCanvas.touchMode ? 8 : 13), odd ? 0 : 2, player.equipment);
               if (player.icon != null) {
                  graphics.drawImage(player.icon, this.slotX[i] - 18, this.slotY[i] - (BaseScreen.commandBarHeight - 4), 0);
               }

               drawSprite(graphics, player.rank, this.slotX[i], this.slotY[i] - 15, 3);
               (gameMode == 5 || i % 2 != 0 ? Fonts.plain : Fonts.accent).drawString(graphics, player.name, this.slotX[i], this.slotY[i] + 15, 2);
               // The "ok" text and the current-player label share one spot, but the id test keeps
               // them from both appearing for the same slot.
               if (player.ready && player.id != this.currentPlayerId) {
                  Fonts.regular.drawString(graphics, "ok", this.slotX[i], this.slotY[i] - 32, 2);
               }

               if (player.id == this.currentPlayerId) {
                  Fonts.regular.drawString(graphics, Texts.currentPlayerLabel(), this.slotX[i], this.slotY[i] - 32, 2);
               }
            }
         }
      } else {
         for(i = 0; i < this.players.size(); ++i) {
            if ((player = (PlayerSlot)this.players.elementAt(i)).id != -1) {
               boolean odd = i % 2 != 0;
               Soldier.draw(graphics, player.character, 5, this.slotX[0] + (odd ? -2 : 2), this.slotY[0] + (GameCanvas.touchMode ? 8 : 13), odd ? 0 : 2, player.equipment);
               if (player.icon != null) {
                  graphics.drawImage(player.icon, this.slotX[0] - 18, this.slotY[0] - (BaseScreen.commandBarHeight - 4), 0);
               }

               drawSprite(graphics, player.rank, this.slotX[0], this.slotY[0] - 15, 3);
               (i % 2 != 0 ? Fonts.plain : Fonts.accent).drawString(graphics, player.name, this.slotX[0], this.slotY[0] + 15, 2);
               if (player.ready && player.id != this.currentPlayerId) {
                  Fonts.regular.drawString(graphics, "ok", this.slotX[0], this.slotY[0] - 32, 2);
               }

               if (player.id == this.currentPlayerId) {
                  Fonts.regular.drawString(graphics, Texts.currentPlayerLabel(), this.slotX[0], this.slotY[0] - 32, 2);
               }
            }
         }
      }

      // Only on screens taller than 220px in mode 5. The index counts back from the end of
      // mapData: with length 20, mapCount 15 and levelIndex 2 it is 20 - 13 = 7. The frame is 1
      // while tick % 10 is between 0 and 5 and 0 otherwise, and a missing array or an index out of
      // range skips the drawing without an error.
      if (GameCanvas.height > 220) {
         try {
            if (gameMode == 5) {
               i = mapData.length - (GameMap.mapCount - levelIndex);
               Soldier.draw(graphics, animationData[i], GameCanvas.tick % 10 <= 5 ? 1 : 0, GameCanvas.width / 2, GameCanvas.height - 95 - (GameCanvas.touchMode ? 4 : 0), 2, null);
            }
         } catch (Exception e) {
         }
      }

      graphics.translate(0, -graphics.getTranslateY());
      // Screens below 300px tall and at most 300px wide get three centered text lines. Wider ones
      // also get a white box and a map thumbnail, and fall back to randomMapImage when the lookup
      // throws.
      if (GameCanvas.height < 300) {
         if (GameCanvas.width <= 300) {
            Fonts.regular.drawString(graphics, Texts.scoreLabel() + ": " + score, GameCanvas.halfWidth, 10, 2);
            Fonts.regular.drawString(graphics, ItemListScreen.status, GameCanvas.halfWidth, 25, 2);
            Fonts.regular.drawString(graphics, (levelIndex + 1) + ". " + GameMap.mapNames[levelIndex], GameCanvas.halfWidth, 40, 2);
         } else {
            graphics.setColor(16777215);
            graphics.fillRect(GameCanvas.halfWidth - 88, 13, 76, 46);

            try {
               Fonts.regular.drawString(graphics, Texts.scoreLabel() + ": " + score, GameCanvas.halfWidth, 12, 0);
               Fonts.regular.drawString(graphics, ItemListScreen.status, GameCanvas.halfWidth, 27, 0);
               Fonts.regular.drawString(graphics, (levelIndex + 1) + ". " + GameMap.mapNames[levelIndex], GameCanvas.halfWidth, 42, 0);
               if (mapImages[levelIndex] != null) {
                  graphics.drawImage(mapImages[levelIndex], GameCanvas.halfWidth - 50, 36, 3);
               }
            } catch (Exception e) {
               graphics.drawImage(randomMapImage, GameCanvas.halfWidth - 50, 36, 3);
            }

            graphics.drawImage(frameImage, GameCanvas.halfWidth - 50, 36, 3);
            if (this.bonus != 0) {
               Fonts.regular.drawString(graphics, this.bonus + Texts.unitSuffix(), GameCanvas.width / 2, 65, 3);
            }
         }

         // Screens narrower than 200px draw the bonus on their own at y 60, since the wide branch
         // above is not taken.
         if (GameCanvas.width < 200 && this.bonus != 0) {
            Fonts.regular.drawString(graphics, this.bonus + Texts.unitSuffix(), GameCanvas.width / 2, 60, 3);
         }
      } else {
         Fonts.regular.drawString(graphics, Texts.scoreLabel() + ": " + score, GameCanvas.halfWidth, 85, 2);
         Fonts.regular.drawString(graphics, ItemListScreen.status, GameCanvas.halfWidth, 100, 2);
         if (this.bonus != 0) {
            Fonts.regular.drawString(graphics, this.bonus + Texts.unitSuffix(), GameCanvas.width / 2, 120, 3);
         }
      }

      PlayerSlot me = TerrainMidlet.myPlayer;
      String experience = me.experience + Texts.unitSuffix();
      Fonts.small.drawString(graphics, "Lvl " + me.level + "  " + experience, 6, GameCanvas.height - BaseScreen.commandBarHeight - 35, 0);
      HudDrawer.draw(graphics, 5, GameCanvas.height - BaseScreen.commandBarHeight - 20);
      if (GameCanvas.width > 200) {
         // Puts the coin halfway between x 105 and the small grid; with anchorX 163 it is at 105 +
         // 29 = 134.
         i = 105 + (this.anchorX - 105) / 2;
         graphics.drawImage(BaseScreen.coinIcon, i, GameCanvas.height - BaseScreen.commandBarHeight - 26, 3);
         Fonts.regular.drawString(graphics, String.valueOf(me.money), i, GameCanvas.height - BaseScreen.commandBarHeight - 17, 3);
      }

      this.drawWeaponPanelSmall(graphics, this.anchorX, this.anchorY);
      // Screens taller than 300px get the map preview centered at the top. If the lookup throws,
      // they show randomMapImage with placeholder text instead.
      if (GameCanvas.height > 300) {
         graphics.setColor(16777215);
         graphics.fillRect(GameCanvas.halfWidth - 38, 13, 76, 46);

         try {
            if (mapImages[levelIndex] != null) {
               graphics.drawImage(mapImages[levelIndex], GameCanvas.halfWidth, 36, 3);
               Fonts.regular.drawString(graphics, (levelIndex + 1) + ". " + GameMap.mapNames[levelIndex], GameCanvas.halfWidth, 70, 2);
            }
         } catch (Exception e) {
            graphics.drawImage(randomMapImage, GameCanvas.halfWidth, 36, 3);
            Fonts.regular.drawString(graphics, "Unknow", GameCanvas.halfWidth, 70, 2);
         }

         graphics.drawImage(frameImage, GameCanvas.halfWidth, 36, 3);
      }

      // The panel, dialog and confirm overlays are drawn in this order, so later ones cover
      // earlier ones.
      if (this.panelOpen) {
         this.drawWeaponPanel(graphics, this.panelX, this.panelY);
      }

      if (this.dialogOpen) {
         // Subtraction binds tighter than the shift, so this gives (width - dialog.width) / 2; for
         // example, (240 - 160) >> 1 = 40.
         i = GameCanvas.width - dialog.width >> 1;
         int top = (GameCanvas.height - BaseScreen.commandBarHeight) / 2 - 80;
         BaseScreen.drawPanel(graphics, top, GameCanvas.touchMode ? 4 : 3, GameCanvas.touchMode ? 138 : 118, Texts.panelTitle());
         dialog.paint(i, top + 25, graphics, Items.list());
         Fonts.small.drawString(graphics, Items.get(dialog.selected).name, GameCanvas.width / 2, top + (GameCanvas.touchMode ? 115 : 95), 3);
      }

      if (this.confirming) {
         // While confirming, a flashing header sits above and left of the small grid, and an
         // animated figure stands just right of it.
         this.drawHeader(graphics, this.anchorX - 72, this.anchorY - 20);
         Soldier.draw(graphics, 0, (byte)(GameCanvas.tick % 5 <= 2 ? 4 : 5), this.anchorX + WeaponGrid.columns * 18 + 12, this.anchorY + 30, 2, null);
      }

      // Clears all translation and resets the clip, so the chat box, chat icon and base class draw
      // in plain screen coordinates.
      graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
      graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
      if (!chatBox.getText().equals("")) {
         chatBox.paint(graphics);
      }

      if (GameCanvas.touchMode) {
         graphics.drawImage(chatIcon, 30, 10, 0);
      }

      super.render(graphics);
   }

   /**
    * Frames are stacked vertically as 12x12 cells, so frame 3 starts at y 36. A frame outside the
    * sheet makes drawRegion throw, which is caught, so nothing is drawn.
    */
   public static void drawSprite(Graphics graphics, int frame, int x, int y, int anchor) {
      try {
         graphics.drawRegion(spriteSheet, 0, frame * 12, 12, 12, 0, x, y, anchor);
      } catch (Exception e) {
      }

   }

   /**
    * Draws ten 24x16 cells taken from successive 16px rows of backgroundTile, spaced 26px apart;
    * only the first cell gets a rectangle behind it whose color alternates with the tick.
    */
   private void drawHeader(Graphics graphics, int x, int y) {
      for(int i = 0; i < 10; ++i) {
         if (i == 0) {
            graphics.setColor(GameCanvas.tick % 10 <= 5 ? 16711680 : 16776960);
            graphics.fillRect(x + i * 26 - 1, y - 1, 26, 18);
         }

         graphics.drawRegion(backgroundTile, 0, i << 4, 24, 16, 0, x + i * 26, y, 0);
      }

   }

   /**
    * Releases each slot's cacheKey from the shared Cache, including slots whose id is -1.
    */
   public final void releaseResources() {
      for(int i = 0; i < this.players.size(); ++i) {
         PlayerSlot player = (PlayerSlot)this.players.elementAt(i);
         Cache.getInstance().release(player.cacheKey);
      }

   }

   /**
    * Runs the base reset first and then replaces weapons with whatever Items.validate returns;
    * GameScreen.clearRefs runs only while GameScreen.instance exists.
    */
   public final void resetState() {
      super.resetState();
      this.weapons = Items.validate(this.weapons);
      Soldier.firing = false;
      if (GameScreen.instance != null) {
         GameScreen.clearRefs();
      }

   }

   /**
    * Draws the eight-cell grid in large cells, with no highlight while the dialog is open. The
    * loop draws the counts of items 12 to 15 once each under the last four cells at 40px steps:
    * for length 8, i = 4 puts item 12 at x + 9 and i = 7 puts item 15 at x + 129.
    */
   private void drawWeaponPanel(Graphics graphics, int x, int y) {
      BaseScreen.drawPanel(graphics, this.panelY - 40, 4, 120, Texts.panelTitle());
      int selected = this.dialogOpen ? -1 : this.selectedIndex;
      WeaponGrid.draw(graphics, this.weapons, selected, x, y, true, null);

      for(int i = 0; i < this.weapons.length; ++i) {
         if (i == this.weapons.length - 1) {
            drawCount(graphics, Items.get(15).count, x + 120 + 9, y + 52);
         }

         if (i == this.weapons.length - 2) {
            drawCount(graphics, Items.get(14).count, x + 80 + 9, y + 52);
         }

         if (i == this.weapons.length - 3) {
            drawCount(graphics, Items.get(13).count, x + 40 + 9, y + 52);
         }

         if (i == this.weapons.length - 4) {
            drawCount(graphics, Items.get(12).count, x + 9, y + 52);
         }
      }

   }

   /**
    * Same layout as drawWeaponPanel at 18px steps and without the titled panel; the counts go 28px
    * below y.
    */
   private void drawWeaponPanelSmall(Graphics graphics, int x, int y) {
      int selected = this.dialogOpen ? -1 : this.selectedIndex;
      WeaponGrid.draw(graphics, this.weapons, selected, x, y, false, null);

      for(int i = 0; i < this.weapons.length; ++i) {
         if (i == this.weapons.length - 1) {
            drawCount(graphics, Items.get(15).count, x + 54 + 9, y + 28);
         }

         if (i == this.weapons.length - 2) {
            drawCount(graphics, Items.get(14).count, x + 36 + 9, y + 28);
         }

         if (i == this.weapons.length - 3) {
            drawCount(graphics, Items.get(13).count, x + 18 + 9, y + 28);
         }

         if (i == this.weapons.length - 4) {
            drawCount(graphics, Items.get(12).count, x + 9, y + 28);
         }
      }

   }

   private static void drawCount(Graphics graphics, int value, int x, int y) {
      Fonts.plain.drawString(graphics, String.valueOf(value), x, y, 0);
   }

   /**
    * Returns the first matching slot's name, or an empty string when no slot has that id.
    */
   public final String getNameOf(int playerId) {
      for(int i = 0; i < this.players.size(); ++i) {
         PlayerSlot player;
         if ((player = (PlayerSlot)this.players.elementAt(i)).id == playerId) {
            return player.name;
         }
      }

      return "";
   }

   /**
    * Stores the caller's Vector itself as players. It is assigned before setTurn, so the ready
    * flag lands in the new list, and if the local player is missing, myIndex keeps its previous
    * value.
    */
   public final void setPlayers(int currentId, int bonus, Vector newPlayers) {
      this.bonus = bonus;
      this.players = newPlayers;
      this.setTurn(currentId);

      for(int i = 0; i < newPlayers.size(); ++i) {
         if (((PlayerSlot)newPlayers.elementAt(i)).id == TerrainMidlet.myPlayer.id) {
            this.myIndex = i;
            break;
         }
      }

   }

   /**
    * Marks every slot with the new id as ready but leaves the other flags alone; markCurrentReady
    * is the variant that also clears them.
    */
   public final void setTurn(int playerId) {
      this.currentPlayerId = playerId;

      for(int i = 0; i < this.players.size(); ++i) {
         PlayerSlot player;
         if ((player = (PlayerSlot)this.players.elementAt(i)).id == this.currentPlayerId) {
            player.ready = true;
         }
      }

   }

   /**
    * Shows a popup 10px above the player's slot anchor. The player must be present and sit at an
    * index below 8, because -1 or larger indices overrun slotX.
    */
   public final void showMessage(int playerId, String text, int unused) {
      int slot = this.indexOfPlayer(playerId);
      (new MessagePopup()).show(90, this.slotX[slot], this.slotY[slot] - 10, text);
   }

   /**
    * Keeps the slot in the Vector and sets its id to -1, so other players keep their indices and
    * render skips this one.
    */
   public final void removePlayer(int playerId) {
      for(int i = 0; i < this.players.size(); ++i) {
         PlayerSlot player;
         if ((player = (PlayerSlot)this.players.elementAt(i)).id == playerId) {
            player.id = -1;
            player.ready = false;
         }
      }

   }

   /**
    * Afterwards, only slots whose id equals currentPlayerId are ready.
    */
   public final void markCurrentReady() {
      for(int i = 0; i < this.players.size(); ++i) {
         PlayerSlot player;
         if ((player = (PlayerSlot)this.players.elementAt(i)).id == this.currentPlayerId) {
            player.ready = true;
         } else {
            player.ready = false;
         }
      }

   }

   /**
    * Stores the value in bonus, which render shows with a unit suffix, and clears every ready
    * flag.
    */
   public final void setScore(int bonus) {
      this.bonus = bonus;

      for(int i = 0; i < this.players.size(); ++i) {
         ((PlayerSlot)this.players.elementAt(i)).ready = false;
      }

   }

   /**
    * Keys go to the chat box only while no GameCanvas popup is showing.
    */
   public final void onChatKey(int keyCode) {
      if (GameCanvas.popup == null) {
         chatBox.keyPressed(keyCode);
      }

   }

   /**
    * Package-level static accessors that give other classes in the package read and write access
    * to private state.
    */
   static int getCurrentTurn(GameScreen2 screen) {
      return screen.currentPlayerId;
   }

   static MenuItem getItemButton(GameScreen2 screen) {
      return screen.itemButton;
   }

   static MenuItem getFireButton(GameScreen2 screen) {
      return screen.fireButton;
   }

   static int getMyIndex(GameScreen2 screen) {
      return screen.myIndex;
   }

   static MenuItem getHelpButton(GameScreen2 screen) {
      return screen.helpButton;
   }

   static MenuItem getSwapButton(GameScreen2 screen) {
      return screen.swapButton;
   }

   static MenuItem getGiftButton(GameScreen2 screen) {
      return screen.giftButton;
   }

   static MenuItem getLeaveButton(GameScreen2 screen) {
      return screen.leaveButton;
   }

   static MenuItem getMenuButton(GameScreen2 screen) {
      return screen.menuButton;
   }

   static int getTurnTimer(GameScreen2 screen) {
      return screen.turnTimer;
   }

   /**
    * Always sets 30, ignoring its second argument.
    */
   static void resetTurnTimer(GameScreen2 screen, int unused) {
      screen.turnTimer = 30;
   }

   static int getBonus(GameScreen2 screen) {
      return screen.bonus;
   }

   /**
    * Always sets false, ignoring its second argument.
    */
   static void clearPanelOpen(GameScreen2 screen, boolean unused) {
      screen.panelOpen = false;
   }

   static int getSelectedIndex(GameScreen2 screen) {
      return screen.selectedIndex;
   }

   static boolean isDialogOpen(GameScreen2 screen) {
      return screen.dialogOpen;
   }

   static void setDialogOpen(GameScreen2 screen, boolean open) {
      screen.dialogOpen = open;
   }

   static boolean isConfirming(GameScreen2 screen) {
      return screen.confirming;
   }

   /**
    * Always sets false, ignoring its second argument.
    */
   static void clearConfirming(GameScreen2 screen, boolean unused) {
      screen.confirming = false;
   }

   /**
    * Nulls every static image and array and resets the counters. Within this class, only the
    * static initializer calls cinitclone, so the static fields stay null after this unless other
    * code reloads them.
    */
   public static void clears() {
      instance = null;
      characterNames = null;
      score = 0;
      gameMode = 0;
      mapImages = null;
      backgroundTile = null;
      spriteSheet = null;
      cloudImage = null;
      frameImage = null;
      lineTile = null;
      chatIcon = null;
      mapData = null;
      animationData = null;
      levelIndex = 0;
      dialog = null;
      chatBox = null;
      frames = null;
      dialogFrame = null;
      cursorImage = null;
      randomMapImage = null;
      levelIcons = null;
   }

   static {
      // Runs once when the class loads: it calls Static.regClass, then fills the static fields
      // through cinitclone.
      Static.regClass(15);
      cinitclone();
   }
}
