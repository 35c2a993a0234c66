/*
 * Runs a room screen with eight player slots, map and gold details, an eight-cell item grid, a
 * chat box and soft commands that change with state. Images shared by all instances are loaded
 * into statics when the class loads, and loadMaps adds the map images. The slots Vector holds
 * Captions entries for the slots. setSlots, setTarget, refreshTargets, clearSlot and replaceSlot
 * change its entries and their ready flags, and update and paint read them. update reads
 * slots.elementAt(myIndex), scrollGrid and chatPanel, so setSlots must find the player and
 * scrollGrid must be assigned before update runs. clears releases every static so cinitclone and
 * loadMaps can fill them again.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;
import app.ui.coreLG.TerrainMidlet;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageBank2 extends Screen {
  public static ImageBank2 instance;
  public static String[] characterNames;
  /**
   * Shown in the header as the gold label, a colon and this value.
   */
  public static byte gold;
  /**
   * Value 7 makes update offer attackItem instead of buildItem and makes paint draw every entry at
   * slot 0's position. Value 5 switches all slot names to the secondary font and draws the
   * animated unit chosen from cueBytes.
   */
  public static byte stage;
  /**
   * Holds Captions entries by slot position, where id -1 marks an empty slot. When stage is not 7,
   * paint reads elements 0 to 7, so the Vector needs at least eight entries.
   */
  public Vector slots = new Vector();
  public Vector pendingSlots = new Vector();
  public static Image[] mapImages;
  private static Image slotTiles;
  private static Image iconSheet;
  public static Image groundTile;
  public static Image mapFrame;
  private static Image lineTile;
  public static Image chatIcon;
  /**
   * Only its length is read, to turn mapIndex into an index into cueBytes in paint.
   */
  public static byte[] mapIds;
  public static byte[] cueBytes;
  /**
   * slotX and slotY hold the eight anchor points of the slots. Even indexes sit on the left half
   * and odd indexes are mirrored on the right.
   */
  private int[] slotX;
  private int[] slotY;
  /**
   * Drawn with the unit suffix whenever it is non-zero. It is set by setSlots and setScore.
   */
  private int bonus;
  /**
   * Entries with this id are forced ready by setTarget and refreshTargets. paint labels them with
   * the selected text instead of "ok".
   */
  private int selectedId;
  /**
   * Stays -1 until setSlots or replaceSlot finds the player's entry. update calls
   * slots.elementAt(myIndex), and Vector throws ArrayIndexOutOfBoundsException for -1.
   */
  private int myIndex = -1;
  public static byte mapIndex;
  /**
   * Eight values drawn as a four-column, two-row grid by UnitIcon.drawGrid. Cell n is in row n / 4
   * and column n % 4.
   */
  public int[] wheelValues = new int[8];
  /**
   * Shared popup grid. update calls stepScroll on it unconditionally, so it must be non-null
   * before the first update.
   */
  public static ScrollableGrid scrollGrid;
  /**
   * While true, key navigation leaves cursor unchanged, scrollGrid receives input, no grid cell is
   * highlighted, and the left and right commands are replaced.
   */
  private boolean popupShown = false;
  /**
   * While true, paint draws the slot bar and the animated unit next to the side grid, and update
   * replaces the left and right commands.
   */
  private boolean confirmShown = false;
  /**
   * Index 0 to 7 of the highlighted cell in the item grid, with four cells per row.
   */
  private int cursor;
  /**
   * panelX and panelY anchor the small item grid. dialogX and dialogY anchor the larger grid drawn
   * while selectionActive is true. All four are computed once in the constructor.
   */
  private int panelX = 0;
  private int panelY = 0;
  private int dialogX = 0;
  private int dialogY = 0;
  public static TextBox2 chatPanel;
  private MenuCommand chatItem;
  private MenuCommand stopItem;
  private MenuCommand attackItem;
  private MenuCommand buildItem;
  private MenuCommand menuItem;
  private MenuCommand healItem;
  private MenuCommand repairItem;
  private MenuCommand tradeItem;
  private MenuCommand leaveItem;
  private MenuCommand skipItem;
  private MenuCommand dismissItem;
  private MenuCommand moveItem;
  private MenuCommand endItem;
  private MenuCommand trapItem;
  public static Image[] tileImages;
  public static Image overlayImage;
  public static Image cursorImage;
  private static Image randomMapImage;
  public static Image[] characterIcons;
  /**
   * Decremented once per update call down to 0. startCooldown sets it to 30.
   */
  private int cooldown = 0;
  /**
   * While non-zero, the loop in update gives a ready player a null center command. It counts down
   * one per update call.
   */
  public int waitTicks;
  /**
   * Set by a tap near the small grid and cleared only through clearSelection. While true, the
   * larger grid is drawn and update overrides all three soft commands.
   */
  private boolean selectionActive;

  static {
    Static.regClass(15);
    // Fills the statics when the class loads. It can be called again after clears has emptied
    // them.
    cinitclone();
  }

  /**
   * Copies the first five BattleScreen.toggleImages entries and other BattleScreen and GameEntity
   * images. Those arrays and images must already be set when this runs.
   */
  public static void cinitclone() {
    characterNames = new String[]{"GUNNER", "MISS 6", "ELECTICIAN", "KING KONG", "ROCKETER", "GRANOS", "CHICKY", "TARZAN", "APACHE", "MAGENTA", "LASER GIRL", "COW GIRL"};
    mapIndex = 0;
    characterIcons = new Image[5];
    characterIcons[0] = BattleScreen.toggleImages[0];
    characterIcons[1] = BattleScreen.toggleImages[1];
    characterIcons[2] = BattleScreen.toggleImages[2];
    characterIcons[3] = BattleScreen.toggleImages[3];
    characterIcons[4] = BattleScreen.toggleImages[4];
    iconSheet = BattleScreen.quanhamImage;
    groundTile = BattleScreen.menuBgImage;
    slotTiles = GameEntity.gunIconImage;

    // All five loads share one try block, so an IOException leaves the failing image and every
    // later one null. tileImages is created only if all three layer images load.
    try {
      randomMapImage = Image.createImage("/randomMap.png");
      lineTile = Image.createImage("/map/line.png");
      chatIcon = Image.createImage("/iconChat.png");
      tileImages = new Image[] {Image.createImage("/bg/layer0.png"), Image.createImage("/bg/layer1.png"), Image.createImage("/bg/layer2.png")};
      cursorImage = Image.createImage("/bg/sky.png");
    } catch (IOException e) {
    }

  }

  /**
   * Creates a new LevelSelectScreen, then decodes one image per Language.records entry from the
   * archive bytes, named by the entry's id. For example, an entry with id 3 is read from "3.png".
   * mapImages is sized to Language.count, so index i matches record i and Language.names[i].
   */
  public static void loadMaps(byte[] data) {
    LevelSelectScreen.instance = new LevelSelectScreen();
    mapImages = new Image[Language.count];
    XorImageArchive imageLoader = new XorImageArchive(data);

    for (int i = 0; i < Language.count; i++) {
      mapImages[i] = imageLoader.getImage(new StringBuffer().append(((Frame) Language.records.elementAt(i)).id).append(".png").toString());
    }

    mapFrame = imageLoader.getImage("khungmap.png");
  }

  /**
   * Result is {0, 0, 1, 1, -2, -2, -2, -2}: the first row holds 0, 0, 1, 1 and every cell of the
   * second row holds -2.
   */
  private void initWheel() {
    for (int i = 0; i < this.wheelValues.length; i++) {
      this.wheelValues[i] = 0 - 2;
    }

    this.wheelValues[0] = 0;
    this.wheelValues[1] = 0;
    this.wheelValues[2] = 2 - 1;
    this.wheelValues[3] = 2 - 1;
  }

  /**
   * Returns a fresh all-zero array of the same length as wheelValues, with no link to any
   * instance.
   */
  public static int[] newWheel() {
    int[] values = new int[8];
    values[0] = 0;
    values[1] = 0;
    values[2] = 0;
    values[3] = 0;
    values[4] = 0;
    values[5] = 0;
    values[6] = 0;
    values[7] = 0;
    return values;
  }

  /**
   * Returns a new array, so callers can change the copy without touching the grid this screen
   * draws.
   */
  public final int[] copyWheel() {
    int[] copy = new int[this.wheelValues.length];

    for (int i = 0; i < copy.length; i++) {
      copy[i] = this.wheelValues[i];
    }

    return copy;
  }

  /**
   * Vector.setElementAt requires 0 <= index < slots.size().
   */
  public final void setSlot(int index, Captions entry) {
    this.slots.setElementAt(entry, index);
  }

  /**
   * Slots 0, 1, 4 and 5 sit 128 px above the bottom, and slots 2, 3, 6 and 7 sit 80 px above it.
   * For example, on a 240x320 screen slot 0 is at (24,192), slot 1 at (216,192), slot 2 at
   * (62,240) and slot 3 at (178,240).
   */
  public ImageBank2() {
    this.slotX = new int[8];
    this.slotY = new int[8];
    this.slotX[0] = 24;
    this.slotY[0] = GameCanvas.screenHeight - 128;
    this.slotX[1] = GameCanvas.screenWidth - 24;
    this.slotY[1] = GameCanvas.screenHeight - 128;
    this.slotX[2] = 32 + 30;
    this.slotY[2] = GameCanvas.screenHeight - 80;
    this.slotX[3] = GameCanvas.screenWidth - (32 + 30);
    this.slotY[3] = GameCanvas.screenHeight - 80;
    this.slotX[4] = 32 + 30;
    this.slotY[4] = GameCanvas.screenHeight - 128;
    this.slotX[5] = GameCanvas.screenWidth - (32 + 30);
    this.slotY[5] = GameCanvas.screenHeight - 128;
    this.slotX[6] = 24;
    this.slotY[6] = GameCanvas.screenHeight - 80;
    this.slotX[7] = GameCanvas.screenWidth - 24;
    this.slotY[7] = GameCanvas.screenHeight - 80;
    this.initWheel();
    // Right-aligns the small grid, allowing 18 px for each column of UnitIcon.gridColumns plus a 5
    // px margin.
    this.panelX = GameCanvas.screenWidth - (UnitIcon.gridColumns * 18 + 5);
    this.panelY = GameCanvas.screenHeight - (Screen.commandBarHeight + 42) + 5;
    // Places the larger grid near the centre, at x = width / 2 - 68 and 40 px above the vertical
    // middle.
    this.dialogX = GameCanvas.screenWidth / 2 - 80 + 12;
    this.dialogY = GameCanvas.screenHeight / 2 - 40;
    chatPanel = new TextBox2();
    chatPanel.inputType = 2;
    chatPanel.y = GameCanvas.screenHeight - Screen.lineHeight - 25;
    // Devices with a pointer lift the chat box 20 px higher than others.
    if (GameCanvas.hasPointer) {
      chatPanel.y = GameCanvas.screenHeight - Screen.lineHeight - 45;
    }

    chatPanel.width = GameCanvas.screenWidth - 4;
    chatPanel.height = Screen.lineHeight + 2;
    chatPanel.focused = true;
    // Each command receives this screen so its action can reach the fields here through the static
    // accessors at the end of the class. Labels come from Strings, and leaveItem reuses the skip
    // label.
    this.menuItem = new MenuCommand("Menu", new PlayerOptionsMenu(this));
    this.chatItem = new MenuCommand("Chat", new SendChatCommand(this));
    this.healItem = new MenuCommand(Strings.healLabel(), new PurchaseCommand(this));
    this.repairItem = new MenuCommand(Strings.repairLabel(), new PlayerSelectMenuCommand(this));
    this.trapItem = new MenuCommand(Strings.trapLabel(), new ToggleFlagCommand(this));
    this.tradeItem = new MenuCommand(Strings.tradeLabel(), new ExitRoomCommand(this));
    this.buildItem = new MenuCommand(Strings.buildLabel(), new ReadyCommand(this));
    this.attackItem = new MenuCommand(Strings.attackLabel(), new StartBattleCommand(this));
    this.stopItem = new MenuCommand(Strings.stopLabel(), new LeaveGameCommand(this));
    this.skipItem = new MenuCommand(Strings.skipLabel(), new CloseMenuCommand(this));
    this.dismissItem = new MenuCommand(Strings.dismissLabel(), new RetreatCommand(this));
    this.moveItem = new MenuCommand(Strings.moveLabel(), new ShowHelpCommand(this));
    this.endItem = new MenuCommand(Strings.endLabel(), new ItemSelectCommand(this));
    this.leaveItem = new MenuCommand(Strings.skipLabel(), new ItemNavCommand(this));
    // These are only the starting soft commands, because update reassigns them on every call.
    this.leftCommand = this.menuItem;
    this.rightCommand = this.stopItem;
  }

  /**
   * Moves the entry with this id to newIndex and leaves a new empty Captions at its old index. The
   * id must be present, since elementAt(-1) throws. The copy has to happen before the old slot is
   * blanked. When newIndex equals the old index, that slot ends up holding the new empty Captions.
   */
  public final void replaceSlot(int id, byte newIndex) {
    int oldIndex = this.indexOfId(id);
    this.slots.setElementAt(this.slots.elementAt(oldIndex), newIndex);
    this.slots.setElementAt(new Captions(), oldIndex);
    if (id == TerrainMidlet.player.id) {
      this.myIndex = newIndex;
    }
  }

  /**
   * Returns the first slot index whose id matches, or -1 when none does.
   */
  private int indexOfId(int id) {
    for (int i = 0; i < this.slots.size(); i++) {
      if (((Captions)this.slots.elementAt(i)).id == id) {
        return i;
      }
    }

    return -1;
  }

  public final void handleInput() {
    if (GameCanvas.pointerReleased) {
      // A tap anywhere in a 300x50 area around the small grid turns on the larger grid.
      if (GameCanvas.pointerInRect(this.panelX - 10, this.panelY - 10, 300, 50)) {
        this.selectionActive = true;
      }

      // Truncation toward zero maps taps up to 20 px left of or above the grid's origin to column
      // or row 0. For example, with dialogX=100 and dialogY=120, a tap at (175,165) gives row
      // min(55/40,1)=1 and column min(85/40,3)=2, so the cell is 6.
      if (this.selectionActive && !this.popupShown && GameCanvas.pointerInRect(this.dialogX - 30, this.dialogY - 30, 220, 140)) {
        // Tapped cell of the 4-column item grid; a second tap on the same cell confirms.
        int cell = (Math.min((GameCanvas.pointerY - (this.dialogY - 10)) / 40, 1) << 2) + Math.min((GameCanvas.pointerX - (this.dialogX - 10)) / 40, 3);
        if (this.cursor != cell) {
          this.cursor = cell;
        } else {
          // A second tap on the current cell runs the center soft command; this throws if update()
          // has set that command to null.
          this.centerCommand.action.run();
        }
      }
    }

    // The popup grid handles its own input, while the cursor moves below are skipped.
    if (this.popupShown) {
      scrollGrid.handleInput();
    }

    // Only one key is handled per frame, checked in the order 2, 8, 4, 6. Key 2 moves up a row,
    // and values below 0 clamp to 0 instead of keeping the column: cursor 6 becomes 2, and cursor
    // 2 becomes 0.
    if (GameCanvas.keyDown[2]) {
      if (!this.popupShown) {
        this.cursor -= 4;
        if (this.cursor < 0) {
          this.cursor = 0;
        }
      }
    } else if (GameCanvas.keyDown[8]) {
      // Moves down a row, and values above 7 clamp to 7: cursor 3 becomes 7, and cursor 5 also
      // becomes 7.
      if (!this.popupShown) {
        this.cursor += 4;
        if (this.cursor > 7) {
          this.cursor = 7;
        }
      }
    } else if (GameCanvas.keyDown[4]) {
      // Steps back one cell, wrapping from cell 0 to cell 7.
      if (!this.popupShown) {
        this.cursor--;
        if (this.cursor < 0) {
          this.cursor = 7;
        }
      }
    } else if (GameCanvas.keyDown[6] && !this.popupShown) {
      this.cursor++;
      if (this.cursor % 4 == 0) {
        this.cursor = 0;
      }
    }

    // This tap area covers the chat icon that paint draws at (30,10) on pointer devices.
    if (GameCanvas.pointerReleased && GameCanvas.pointerInRect(30, 0, 50, 50)) {
      chatPanel.open();
    }

    // Key state is cleared after the base input handling so one key press is handled by one frame
    // only.
    super.handleInput();
    Screen.resetKeys();
  }

  /**
   * Decrements both counters, chooses the three soft commands for this frame, then advances the
   * chat box, the popup grid scroll and the parallax layers.
   */
  public final void update() {
    if (this.waitTicks > 0) {
      this.waitTicks--;
    }

    if (this.cooldown > 0) {
      this.cooldown--;
    }

    // While the chat box is empty, the soft commands follow room state. Once text is typed, the
    // centre command sends the chat and the right command comes from the chat box.
    if (chatPanel.getText().equals("")) {
      this.leftCommand = this.menuItem;
      this.rightCommand = this.stopItem;
      // When another player is the selected id, the right command is buildItem, or attackItem at
      // stage 7. The build label switches to the ready text once the player's own entry is ready.
      if (this.selectedId != TerrainMidlet.player.id) {
        if (stage != 7) {
          this.rightCommand = this.buildItem;
        } else {
          this.rightCommand = this.attackItem;
        }

        this.buildItem.label = Strings.buildLabel();

        for (int i = 0; i < this.slots.size(); i++) {
          Captions listEntry2 = (Captions)this.slots.elementAt(i);
          if (listEntry2.id == TerrainMidlet.player.id && listEntry2.ready) {
            this.buildItem.label = Strings.readyLabel();
            if (this.waitTicks == 0) {
              this.centerCommand = this.buildItem;
            } else {
              this.centerCommand = null;
            }
          }
        }
      } else {
        this.rightCommand = this.attackItem;
        this.attackItem.label = Strings.attackLabel();
      }

      // This assignment decides the centre command for the empty-chat case: null when someone else
      // is selected and the player's own slot is ready, otherwise endItem.
      if (this.selectedId != TerrainMidlet.player.id && ((Captions)this.slots.elementAt(this.myIndex)).ready) {
        this.centerCommand = null;
      } else {
        this.centerCommand = this.endItem;
      }

      // An open popup or confirmation clears the left command and leaves leaveItem on the right.
      if (this.confirmShown || this.popupShown) {
        this.rightCommand = null;
        this.leftCommand = null;
      }

      if (this.popupShown || this.confirmShown) {
        this.rightCommand = this.leaveItem;
      }

      // An active selection takes priority over everything above. It makes the centre command
      // endItem, which handleInput runs on a second tap of the same cell.
      if (this.selectionActive) {
        this.centerCommand = this.endItem;
        this.rightCommand = this.skipItem;
        this.leftCommand = null;
      }
    } else {
      this.centerCommand = this.chatItem;
      this.rightCommand = chatPanel.command;
    }

    chatPanel.update();
    scrollGrid.stepScroll();
    ParallaxBackground.updateLayers();
  }

  /**
   * Layers the screen back to front: background and ground tiles, sky, decorative bars, slot units
   * and names, the header, the player footer, the grids, any popup, then the chat box and the base
   * soft-command bar.
   */
  public final void paint(Graphics graphics) {
    Graphics original = graphics;
    Background.draw(graphics);

    for (int i = 0; i < GameCanvas.screenWidth; i += 32) {
      graphics.drawImage(groundTile, i, GameCanvas.screenHeight - 96 - 15, 0);
    }

    ParallaxBackground.drawSky(graphics);
    // On pointer devices the decorative bars shift up by 20 px in total. The slot area drawn later
    // shifts up by only 15 px.
    if (GameCanvas.hasPointer) {
      graphics.translate(0, -15);
      graphics.translate(0, -5);
    }

    graphics.setColor(13162542 - 196928);
    graphics.fillRect(0, GameCanvas.screenHeight - 96, GameCanvas.screenWidth, 45);

    // Draws the 33x8 region starting at y=16 of lineTile, screenWidth / lineTile width times,
    // starting one tile in from the left edge.
    for (int i = 0; i < GameCanvas.screenWidth / lineTile.getWidth(); i++) {
      graphics.drawRegion(lineTile, 0, 16, 33, 8, 0, (i + 1) * 33, GameCanvas.screenHeight - 96, 0);
    }

    graphics.fillRect(0, GameCanvas.screenHeight - 68, GameCanvas.screenWidth, 68);
    graphics.fillRect(0, GameCanvas.screenHeight - 96 - 12, 75, 45);
    graphics.fillRect(GameCanvas.screenWidth - 75, GameCanvas.screenHeight - 96 - 12, 75, 45);
    graphics.setColor(6985149);
    graphics.drawRect(0 - 1, GameCanvas.screenHeight - 96 - 12, 76, 45);
    graphics.drawRect(GameCanvas.screenWidth - 76, GameCanvas.screenHeight - 96 - 12, 76, 45);
    graphics.setColor(9289);
    graphics.drawLine(75 + 1, GameCanvas.screenHeight - 96 - 12, 75 + 1, GameCanvas.screenHeight - 96 + 33);
    graphics.drawLine(GameCanvas.screenWidth - 77, GameCanvas.screenHeight - 96 - 12, GameCanvas.screenWidth - 77, GameCanvas.screenHeight - 96 + 33);

    for (int i = 0; i < GameCanvas.screenWidth; i++) {
      graphics.drawRegion(lineTile, 0, 16, 33, 8, 0, i * 33, GameCanvas.screenHeight - 68, 0);
    }

    graphics.setColor(6985149);
    graphics.drawLine(0, GameCanvas.screenHeight - 60, GameCanvas.screenWidth, GameCanvas.screenHeight - 60);

    // Puts two 33 px tiles at each end of the strip. Anchor 24 is Graphics.RIGHT | Graphics.TOP,
    // so the right-hand tiles extend leftward from their x.
    for (int i = 0; i < 2; i++) {
      graphics.drawRegion(lineTile, 0, 16, 33, 8, 0, i * 33, GameCanvas.screenHeight - 96 - 20, 0);
      graphics.drawRegion(lineTile, 0, 16, 33, 8, 0, GameCanvas.screenWidth - i * 33, GameCanvas.screenHeight - 96 - 20, 24);
    }

    graphics.drawRegion(lineTile, 0, 0, 33, 8, 0, 66, GameCanvas.screenHeight - 96 - 20, 0);
    graphics.drawRegion(lineTile, 0, 8, 33, 8, 0, GameCanvas.screenWidth - 66, GameCanvas.screenHeight - 96 - 20, 24);
    // Translating by minus the current Y offset returns the vertical offset to zero before the
    // slot area applies its own shift.
    graphics.translate(0, -graphics.getTranslateY());
    if (GameCanvas.hasPointer) {
      graphics.translate(0, -15);
    }

    // Odd slots are drawn with orientation 0 and even slots with orientation 2, each nudged 2 px
    // toward the centre. At stage 5 every name uses the secondary font, and otherwise only odd
    // slots do.
    if (stage != 7) {
      for (int i = 0; i < 8; i++) {
        Captions listEntry2 = (Captions)this.slots.elementAt(i);
        if (listEntry2.id != -1) {
          boolean oddSlot = i % 2 != 0;
          Combatant.drawUnit(graphics, listEntry2.kind, 5, this.slotX[i] + (oddSlot ? -2 : 2), this.slotY[i] + (GameCanvas.hasPointer ? 8 : 13), oddSlot ? 0 : 2, listEntry2.attackPath);
          if (listEntry2.image != null) {
            graphics.drawImage(listEntry2.image, this.slotX[i] - 18, this.slotY[i] - (Screen.commandBarHeight - 4), 0);
          }

          drawIcon(graphics, listEntry2.currentStep, this.slotX[i], this.slotY[i] - 15, 3);
          (stage != 5 && i % 2 == 0 ? TextRenderer.primaryFont : TextRenderer.secondaryFont).drawString(graphics, listEntry2.name, this.slotX[i], this.slotY[i] + 15, 2);
          // A ready entry shows "ok", but the selected entry shows the selected label in the same
          // place instead.
          if (listEntry2.ready && listEntry2.id != this.selectedId) {
            TextRenderer.font.drawString(graphics, "ok", this.slotX[i], this.slotY[i] - 32, 2);
          }

          if (listEntry2.id == this.selectedId) {
            TextRenderer.font.drawString(graphics, Strings.selectedLabel(), this.slotX[i], this.slotY[i] - 32, 2);
          }
        }
      }
    } else {
      // At stage 7 every entry is drawn at slot 0's position, so entries overlap. Only the font
      // still alternates by index.
      for (int i = 0; i < this.slots.size(); i++) {
        Captions listEntry2 = (Captions)this.slots.elementAt(i);
        if (listEntry2.id != -1) {
          boolean oddSlot = i % 2 != 0;
          Combatant.drawUnit(graphics, listEntry2.kind, 5, this.slotX[0] + (oddSlot ? -2 : 2), this.slotY[0] + (GameCanvas.hasPointer ? 8 : 13), oddSlot ? 0 : 2, listEntry2.attackPath);
          if (listEntry2.image != null) {
            graphics.drawImage(listEntry2.image, this.slotX[0] - 18, this.slotY[0] - (Screen.commandBarHeight - 4), 0);
          }

          drawIcon(graphics, listEntry2.currentStep, this.slotX[0], this.slotY[0] - 15, 3);
          (i % 2 != 0 ? TextRenderer.secondaryFont : TextRenderer.primaryFont).drawString(graphics, listEntry2.name, this.slotX[0], this.slotY[0] + 15, 2);
          if (listEntry2.ready && listEntry2.id != this.selectedId) {
            TextRenderer.font.drawString(graphics, "ok", this.slotX[0], this.slotY[0] - 32, 2);
          }

          if (listEntry2.id == this.selectedId) {
            TextRenderer.font.drawString(graphics, Strings.selectedLabel(), this.slotX[0], this.slotY[0] - 32, 2);
          }
        }
      }
    }

    // On tall screens at stage 5, draws the unit from cueBytes at index mapIds.length -
    // (Language.count - mapIndex). For example, with a length of 10, count 12 and mapIndex 5, the
    // index is 3. Frame 1 shows for six of every ten ticks and frame 0 for four. Any exception,
    // such as an index out of range, just skips the drawing.
    if (GameCanvas.screenHeight > 220) {
      try {
        if (stage == 5) {
          int index = mapIds.length - (Language.count - mapIndex);
          Combatant.drawUnit(graphics, cueBytes[index], GameCanvas.frameTick % 10 <= 5 ? 1 : 0, GameCanvas.screenWidth / 2, GameCanvas.screenHeight - 95 - (GameCanvas.hasPointer ? 4 : 0), 2, null);
        }
      } catch (Exception e) {
      }
    }

    // The header is drawn without a vertical offset, whatever the earlier translation was.
    graphics.translate(0, -graphics.getTranslateY());
    // Short screens get either a compact three-line header (width up to 300) or a white panel with
    // text and a map thumbnail. Tall screens put gold and status lower and draw the map preview
    // further down.
    if (GameCanvas.screenHeight < 300) {
      if (GameCanvas.screenWidth <= 300) {
        TextRenderer.font.drawString(graphics, new StringBuffer().append(Strings.goldLabel()).append(": ").append(gold).toString(), GameCanvas.halfWidth, 10, 2);
        TextRenderer.font.drawString(graphics, DownloadListScreen.statusText, GameCanvas.halfWidth, 25, 2);
        TextRenderer.font.drawString(graphics, new StringBuffer().append(mapIndex + 1).append(". ").append(Language.names[mapIndex]).toString(), GameCanvas.halfWidth, 40, 2);
      } else {
        graphics.setColor(16777215);
        graphics.fillRect(GameCanvas.halfWidth - 88, 13, 76, 46);

        // If mapImages is null or mapIndex is out of range, the exception puts randomMapImage in
        // place of the thumbnail. A text line already drawn in the try block stays on screen.
        try {
          TextRenderer.font.drawString(graphics, new StringBuffer().append(Strings.goldLabel()).append(": ").append(gold).toString(), GameCanvas.halfWidth, 12, 0);
          TextRenderer.font.drawString(graphics, DownloadListScreen.statusText, GameCanvas.halfWidth, 27, 0);
          TextRenderer.font.drawString(graphics, new StringBuffer().append(mapIndex + 1).append(". ").append(Language.names[mapIndex]).toString(), GameCanvas.halfWidth, 42, 0);
          if (mapImages[mapIndex] != null) {
            graphics.drawImage(mapImages[mapIndex], GameCanvas.halfWidth - 50, 32 + 4, 3);
          }
        } catch (Exception e) {
          graphics.drawImage(randomMapImage, GameCanvas.halfWidth - 50, 32 + 4, 3);
        }

        graphics.drawImage(mapFrame, GameCanvas.halfWidth - 50, 32 + 4, 3);
        if (this.bonus != 0) {
          TextRenderer.font.drawString(graphics, new StringBuffer().append(this.bonus).append(Strings.unitSuffix()).toString(), GameCanvas.screenWidth / 2, 45 + 20, 3);
        }
      }

      // Among short screens, a bonus is drawn here only when width is below 200. The wide layout
      // above draws its own bonus at y 65.
      if (GameCanvas.screenWidth < 200 && this.bonus != 0) {
        TextRenderer.font.drawString(graphics, new StringBuffer().append(this.bonus).append(Strings.unitSuffix()).toString(), GameCanvas.screenWidth / 2, 60, 3);
      }
    } else {
      TextRenderer.font.drawString(graphics, new StringBuffer().append(Strings.goldLabel()).append(": ").append(gold).toString(), GameCanvas.halfWidth, 85, 2);
      TextRenderer.font.drawString(graphics, DownloadListScreen.statusText, GameCanvas.halfWidth, 80 + 20, 2);
      if (this.bonus != 0) {
        TextRenderer.font.drawString(graphics, new StringBuffer().append(this.bonus).append(Strings.unitSuffix()).toString(), GameCanvas.screenWidth / 2, 80 + 40, 3);
      }
    }

    // The footer shows the player's level and gems, the status bar, and on screens wider than 200
    // px a coin count. The coin sits midway between x=105 and panelX: for example, panelX 160
    // gives coinX 105 + 27 = 132.
    Captions player = TerrainMidlet.player;
    String pointsText = new StringBuffer().append(player.gems).append(Strings.unitSuffix()).toString();
    TextRenderer.titleFont.drawString(graphics, new StringBuffer().append("Lvl ").append(player.level).append("  ").append(pointsText).toString(), 6, GameCanvas.screenHeight - Screen.commandBarHeight - 35, 0);
    StatusBar.drawAt(graphics, 5, GameCanvas.screenHeight - Screen.commandBarHeight - 20);
    if (GameCanvas.screenWidth > 200) {
      int coinX = 5 + 100 + (this.panelX - (5 + 100)) / 2;
      graphics.drawImage(Screen.coinIcon, coinX, GameCanvas.screenHeight - Screen.commandBarHeight - 26, 3);
      TextRenderer.font.drawString(graphics, String.valueOf(player.coins), coinX, GameCanvas.screenHeight - Screen.commandBarHeight - 17, 3);
    }

    this.drawWheelSide(graphics, this.panelX, this.panelY);
    // Tall screens show the map preview centred. On any exception they show the placeholder image
    // with the fixed text "Unknow".
    if (GameCanvas.screenHeight > 300) {
      graphics.setColor(16777215);
      graphics.fillRect(GameCanvas.halfWidth - 38, 13, 76, 46);

      try {
        if (mapImages[mapIndex] != null) {
          graphics.drawImage(mapImages[mapIndex], GameCanvas.halfWidth, 32 + 4, 3);
          TextRenderer.font.drawString(graphics, new StringBuffer().append(mapIndex + 1).append(". ").append(Language.names[mapIndex]).toString(), GameCanvas.halfWidth, 70, 2);
        }
      } catch (Exception e) {
        graphics.drawImage(randomMapImage, GameCanvas.halfWidth, 32 + 4, 3);
        TextRenderer.font.drawString(graphics, "Unknow", GameCanvas.halfWidth, 70, 2);
      }

      graphics.drawImage(mapFrame, GameCanvas.halfWidth, 32 + 4, 3);
    }

    if (this.selectionActive) {
      this.drawWheel(graphics, this.dialogX, this.dialogY);
    }

    // Subtraction binds tighter than >>, so popupX is (screenWidth - cellWidth) / 2. For example,
    // 240 and 160 give 40.
    if (this.popupShown) {
      int popupX = GameCanvas.screenWidth - scrollGrid.cellWidth >> 1;
      int popupY = (GameCanvas.screenHeight - Screen.commandBarHeight) / 2 - 80;
      Screen.drawBox(graphics, popupY, GameCanvas.hasPointer ? 4 : 3, GameCanvas.hasPointer ? 138 : 118, Strings.panelTitle());
      scrollGrid.paintGrid(popupX, popupY + 25, graphics, ShopScreen.getCounts());
      TextRenderer.titleFont.drawString(graphics, ShopScreen.getItem(scrollGrid.selected).label, GameCanvas.screenWidth / 2, popupY + (GameCanvas.hasPointer ? 115 : 95), 3);
    }

    // The animated unit alternates between frames 4 and 5, spending three of every five ticks on
    // frame 4.
    if (this.confirmShown) {
      this.drawSlotBar(graphics, this.panelX - (52 + 20), this.panelY - 20);
      Combatant.drawUnit(graphics, 0, (byte)(GameCanvas.frameTick % 5 <= 2 ? 4 : 5), this.panelX + UnitIcon.gridColumns * 18 + 12, this.panelY + 30, 2, null);
    }

    // Resets both translations and the clip so the chat box and the soft-command bar draw in plain
    // screen coordinates.
    graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
    graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    if (!chatPanel.getText().equals("")) {
      chatPanel.paint(graphics);
    }

    if (GameCanvas.hasPointer) {
      graphics.drawImage(chatIcon, 30, 10, 0);
    }

    // Called last so the soft-command bar draws above everything on this screen.
    super.paint(graphics);
  }

  /**
   * iconSheet is a column of 12x12 icons, so icon n is read from source y n * 12; icon 3, for
   * example, starts at y 36. Any exception, such as a region outside the sheet, draws nothing.
   */
  public static void drawIcon(Graphics graphics, int icon, int x, int y, int anchor) {
    try {
      graphics.drawRegion(iconSheet, 0, icon * 12, 12, 12, 0, x, y, anchor);
    } catch (Exception e) {
    }
  }

  /**
   * Draws ten 24x16 tiles read from slotTiles at source y i * 16, spaced 26 px apart. Only the
   * first tile gets a backing rectangle, whose colour alternates with frameTick % 10.
   */
  private void drawSlotBar(Graphics graphics, int x, int y) {
    for (int i = 0; i < 10; i++) {
      if (i == 0) {
        graphics.setColor(GameCanvas.frameTick % 10 <= 5 ? 16711680 : 16776960);
        graphics.fillRect(x + i * 26 - 1, y - 1, 26, 18);
      }

      graphics.drawRegion(slotTiles, 0, i << 4, 24, 16, 0, x + i * 26, y, 0);
    }
  }

  /**
   * Passes the clanId of every slot entry, empty ones included, to Analytics.getInstance().fetch.
   */
  public final void releaseSlotImages() {
    for (int i = 0; i < this.slots.size(); i++) {
      Captions listEntry2 = (Captions)this.slots.elementAt(i);
      Analytics.getInstance().fetch(listEntry2.clanId);
    }
  }

  /**
   * After the base onShow, filters the grid values through ShopScreen.applyAvailability, clears
   * Combatant.shooting, and calls BattleScreen.releaseSubsystems only when a battle screen exists.
   */
  public final void reload() {
    super.onShow();
    this.wheelValues = ShopScreen.applyAvailability(this.wheelValues);
    Combatant.shooting = false;
    if (BattleScreen.instance != null) {
      BattleScreen.releaseSubsystems();
    }
  }

  /**
   * The loop acts only at the last four indexes. It writes the levels of shop items 12 to 15 under
   * the four columns of the second row at a 40 px pitch. For example, x=100 puts them at x 109,
   * 149, 189 and 229, at y + 52.
   */
  private void drawWheel(Graphics graphics, int x, int y) {
    Screen.drawBox(graphics, this.dialogY - 40, 4, 115 + 5, Strings.panelTitle());
    int highlighted = this.popupShown ? -1 : this.cursor;
    UnitIcon.drawGrid(graphics, this.wheelValues, highlighted, x, y, true, null);

    for (int i = 0; i < this.wheelValues.length; i++) {
      if (i == this.wheelValues.length - 1) {
        this.drawCaption(graphics, ShopScreen.getItem(15).level, x + 40 * 3 + 9, y + 52);
      }

      if (i == this.wheelValues.length - 2) {
        this.drawCaption(graphics, ShopScreen.getItem(14).level, x + 40 * 2 + 9, y + 52);
      }

      if (i == this.wheelValues.length - 3) {
        this.drawCaption(graphics, ShopScreen.getItem(13).level, x + 40 * 1 + 9, y + 52);
      }

      if (i == this.wheelValues.length - 4) {
        this.drawCaption(graphics, ShopScreen.getItem(12).level, x + 9, y + 52);
      }
    }
  }

  /**
   * Same captions as drawWheel but for the small grid, with an 18 px pitch at y + 28 and no
   * surrounding box.
   */
  private void drawWheelSide(Graphics graphics, int x, int y) {
    int highlighted = this.popupShown ? -1 : this.cursor;
    UnitIcon.drawGrid(graphics, this.wheelValues, highlighted, x, y, false, null);

    for (int i = 0; i < this.wheelValues.length; i++) {
      if (i == this.wheelValues.length - 1) {
        this.drawCaption(graphics, ShopScreen.getItem(15).level, x + 18 * 3 + 9, y + 28);
      }

      if (i == this.wheelValues.length - 2) {
        this.drawCaption(graphics, ShopScreen.getItem(14).level, x + 18 * 2 + 9, y + 28);
      }

      if (i == this.wheelValues.length - 3) {
        this.drawCaption(graphics, ShopScreen.getItem(13).level, x + 18 * 1 + 9, y + 28);
      }

      if (i == this.wheelValues.length - 4) {
        this.drawCaption(graphics, ShopScreen.getItem(12).level, x + 9, y + 28);
      }
    }
  }

  private static void drawCaption(Graphics graphics, int value, int x, int y) {
    TextRenderer.secondaryFont.drawString(graphics, String.valueOf(value), x, y, 0);
  }

  /**
   * Returns the name of the first entry with this id, or an empty string when none matches.
   */
  public final String nameOf(int id) {
    for (int i = 0; i < this.slots.size(); i++) {
      Captions listEntry2 = (Captions)this.slots.elementAt(i);
      if (listEntry2.id == id) {
        return listEntry2.name;
      }
    }

    return "";
  }

  /**
   * Stores the given Vector itself as slots and marks the target entry ready. It stops at the
   * first entry with the player's id. If there is none, myIndex keeps its previous value.
   */
  public final void setSlots(int targetId, int bonus, Vector newSlots) {
    this.bonus = bonus;
    this.slots = newSlots;
    this.setTarget(targetId);

    for (int i = 0; i < newSlots.size(); i++) {
      if (((Captions)newSlots.elementAt(i)).id == TerrainMidlet.player.id) {
        this.myIndex = i;
        return;
      }
    }
  }

  /**
   * Only sets ready flags and never clears them. refreshTargets is the method that resets the
   * other entries.
   */
  public final void setTarget(int id) {
    this.selectedId = id;

    for (int i = 0; i < this.slots.size(); i++) {
      Captions listEntry2 = (Captions)this.slots.elementAt(i);
      if (listEntry2.id == this.selectedId) {
        listEntry2.ready = true;
      }
    }
  }

  /**
   * The id must be in slots, because indexOfId returns -1 otherwise and slotX[-1] throws. The
   * bubble appears 10 px above the slot's anchor, and 90 is passed to show as its first argument.
   */
  public final void showBubble(int id, String string, int extra) {
    int index = this.indexOfId(id);
    new MessageBubble().show(90, this.slotX[index], this.slotY[index] - 10, string);
  }

  /**
   * Keeps the entry object in the Vector and only marks it empty, so other slots keep their
   * positions.
   */
  public final void clearSlot(int id) {
    for (int i = 0; i < this.slots.size(); i++) {
      Captions listEntry2 = (Captions)this.slots.elementAt(i);
      if (listEntry2.id == id) {
        listEntry2.id = -1;
        listEntry2.ready = false;
      }
    }
  }

  /**
   * After this, exactly the entries whose id matches selectedId are ready.
   */
  public final void refreshTargets() {
    for (int i = 0; i < this.slots.size(); i++) {
      Captions listEntry2 = (Captions)this.slots.elementAt(i);
      if (listEntry2.id == this.selectedId) {
        listEntry2.ready = true;
      } else {
        listEntry2.ready = false;
      }
    }
  }

  /**
   * Stores the new bonus and clears the ready flag on every entry, including the selected one.
   */
  public final void setScore(int bonus) {
    this.bonus = bonus;

    for (int i = 0; i < this.slots.size(); i++) {
      Captions listEntry2 = (Captions)this.slots.elementAt(i);
      listEntry2.ready = false;
    }
  }

  /**
   * Keys go to the chat box only while no popup is open on the canvas.
   */
  public final void handleKey(int key) {
    if (GameCanvas.popup == null) {
      chatPanel.handleKey(key);
    }
  }

  /**
   * The static accessors below let the command objects built in the constructor read and change
   * this screen's private state.
   */
  static int getSelectedId(ImageBank2 screen) {
    return screen.selectedId;
  }

  /**
   * Returns trapItem, the command built with ToggleFlagCommand.
   */
  static MenuCommand getBuildItem(ImageBank2 screen) {
    return screen.trapItem;
  }

  static MenuCommand getTradeItem(ImageBank2 screen) {
    return screen.tradeItem;
  }

  static int getMyIndex(ImageBank2 screen) {
    return screen.myIndex;
  }

  /**
   * Returns healItem, the command built with PurchaseCommand.
   */
  static MenuCommand getMenuItemAlt(ImageBank2 screen) {
    return screen.healItem;
  }

  static MenuCommand getRepairItem(ImageBank2 screen) {
    return screen.repairItem;
  }

  static MenuCommand getDismissItem(ImageBank2 screen) {
    return screen.dismissItem;
  }

  static MenuCommand getMoveItem(ImageBank2 screen) {
    return screen.moveItem;
  }

  static MenuCommand getStopItem(ImageBank2 screen) {
    return screen.stopItem;
  }

  static int getCooldown(ImageBank2 screen) {
    return screen.cooldown;
  }

  /**
   * Sets the cooldown to 30 update calls.
   */
  static void startCooldown(ImageBank2 screen, int ticks) {
    screen.cooldown = 30;
  }

  static int getBonus(ImageBank2 screen) {
    return screen.bonus;
  }

  /**
   * Always sets selectionActive to false, whatever value is passed.
   */
  static void clearSelection(ImageBank2 screen, boolean value) {
    screen.selectionActive = false;
  }

  static int getCursor(ImageBank2 screen) {
    return screen.cursor;
  }

  static boolean isPopupShown(ImageBank2 screen) {
    return screen.popupShown;
  }

  static void setPopupShown(ImageBank2 screen, boolean value) {
    screen.popupShown = value;
  }

  static boolean isConfirmShown(ImageBank2 screen) {
    return screen.confirmShown;
  }

  /**
   * Always sets confirmShown to false, whatever value is passed.
   */
  static void resetConfirm(ImageBank2 screen, boolean value) {
    screen.confirmShown = false;
  }

  /**
   * Nulls every static and zeroes gold, stage and mapIndex. The screen cannot paint again until
   * cinitclone and loadMaps have run and an instance has set chatPanel and scrollGrid.
   */
  public static void clears() {
    instance = null;
    characterNames = null;
    gold = 0;
    stage = 0;
    mapImages = null;
    slotTiles = null;
    iconSheet = null;
    groundTile = null;
    mapFrame = null;
    lineTile = null;
    chatIcon = null;
    mapIds = null;
    cueBytes = null;
    mapIndex = 0;
    scrollGrid = null;
    chatPanel = null;
    tileImages = null;
    overlayImage = null;
    cursorImage = null;
    randomMapImage = null;
    characterIcons = null;
  }
}
