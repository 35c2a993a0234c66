/*
 * Shop screen showing items as a scrollable icon grid, with the selected item's description, price
 * header and name below it. Key and pointer input move the selection or, while the quantity popup
 * is open, change the amount. setItems loads the slots, and refreshSelection rebuilds the texts
 * and soft keys from selectedIndex. The purchase callbacks read selectedItem, amount and
 * popupVisible back from this screen. paint sets targetScroll from the selected row, and update
 * eases the static scrollY toward it.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;
import app.ui.coreLG.TerrainMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemGridScreen
extends BaseScreen
{
  public static ItemGridScreen instance;

  private int selectedIndex;

  private static Vector itemList = new Vector();
  private int screenWidth = GameCanvas.screenWidth;
  /**
   * Grid columns are 8 on the 20 px layout and 4 when GameCanvas.isRim, where cells are 40 px.
   */
  private static int columnCount = 8;
  private static int pageCount;
  private static int cellSize;
  private static int cellOffsetX;
  private static int cellOffsetY;
  MenuCommand fullMenu;
  Vector items = new Vector();
  /**
   * Starts as the number of 16 px rows in the item image, then setItems sets it to the slot count.
   * Left and right moves wrap on it.
   */
  private int itemCount;
  /**
   * Its x offsets the item name so long names can move sideways.
   */
  private Bounds slider = new Bounds(0, 1);
  /**
   * Holds scrollY captured at the start of a pointer drag. scrollSaved stops it being recaptured
   * every frame of the same drag.
   */
  private static int savedScroll = 0;

  private static boolean scrollSaved = false;
  ItemSlot selectedItem;
  private String itemName = "";
  private String itemDescription = "";
  private String headerText = "";
  /**
   * Popup quantity: reset to 1 on every selection change and sent as the trade amount.
   */
  int amount = 1; 

  /**
   * While set, keys 4 and 6 change amount instead of the selection, and paint draws the quantity
   * panel.
   */
  boolean popupVisible;

  static { Static.regClass(49); cinitclone(); }
  public ItemGridScreen() {
    // Centres the 170 px box: 85 px left of screen centre and 85 px above the middle of the area
    // above the command bar.
    boxX = GameCanvas.screenWidth / 2 - 85;
    menuY = (GameCanvas.screenHeight - Screen.commandBarHeight) / 2 - 85;
    textY = 180;
    fontSize = 4;
    title = Strings.shopTitle();
    this.itemCount = (BattleScreen.itemImage.getHeight() / 16);
    updateLayout();
    if (GameCanvas.isRim) {
      columnCount = 4;
      cellOffsetX = 9;
      cellOffsetY = 5;
      cellSize = 40;
    } else {
      columnCount = 8;
      cellOffsetX = 0;
      cellOffsetY = 0;
      cellSize = 20;
    }
  }

  /**
   * Rebuilds the soft keys from selectedItem. Left buys or opens the menu, centre is back, and
   * right opens the quantity popup only for stackable items.
   */
  private void buildMenus() {
    MenuCommand amountCommand = new MenuCommand(Strings.buyWithGold(), new AmountSelectCallback(this));
    MenuCommand countCommand = new MenuCommand(Strings.buyWithGems(), new CountSelectCallback(this));
    MenuCommand menuCommand = new MenuCommand("Menu", new ItemMenuOpener(this, amountCommand, countCommand));
    // With no selected item, only the gold buy is set; centre and right keep their previous
    // commands.
    if (this.selectedItem == null) {
      this.leftCommand = amountCommand;
      return;
    }
    // both prices set: offer the menu; otherwise the single available purchase
    if ((this.selectedItem.rentPrice == -1) || (this.selectedItem.price == -1))
    {
      if ((this.selectedItem.price == -1) && (this.selectedItem.rentPrice != -1)) this.leftCommand = countCommand; else
        this.leftCommand = amountCommand;
    }
    else this.leftCommand = menuCommand;

    this.centerCommand = new MenuCommand(Strings.backLabel(), new ModeToggleCallback(this));

    // Kept in a field so ModeToggleCallback can restore it as the right key when the popup closes.
    this.fullMenu = new MenuCommand(Strings.quantityLabel(), new EditModeCallback(this, menuCommand, countCommand, amountCommand));

    if (getSelectedItem().stackable) {
      this.rightCommand = this.fullMenu;
    } else
    {
      this.rightCommand = null;
    }
  }

  /**
   * Indexes items directly, so items must be non-empty and selectedIndex in range.
   */
  public final ItemSlot getSelectedItem() {
    return (ItemSlot)this.items.elementAt(this.selectedIndex);
  }

  public final void setItems(Vector newItems) {
    int i = 0; ItemSlot slot = null;
    this.selectedIndex = 0;
    // Empties the previous list object before itemList is pointed at newItems.
    itemList.removeAllElements();
    itemList = newItems;
    this.items.removeAllElements();

    while (i < itemList.size()) {
      slot = (ItemSlot)itemList.elementAt(i);
      this.items.addElement(slot);
      i++;
    }

    this.itemCount = this.items.size();
    // pageCount is the number of grid rows, rounded up; for example, 20 items in 8 columns give 2
    // full rows plus 1, so 3.
    pageCount = this.items.size() / columnCount;
    if (this.itemCount % columnCount != 0) pageCount++;
    // 70 is roughly the height of the visible grid: 3 rows of 20 px give maxScroll -10, which
    // update then clamps to 0.
    maxScroll = pageCount * cellSize - 70;

    // elementAt(0) throws on an empty list, so newItems must hold at least one slot.
    this.selectedItem = ((ItemSlot)this.items.elementAt(this.selectedIndex));
    this.itemName = this.selectedItem.name;
    this.itemDescription = this.selectedItem.description;
    // This first header always shows gold price and days. refreshSelection later rebuilds it,
    // leaving out absent prices and non-positive days.
    this.headerText = (Strings.priceLabel() + ": " + this.selectedItem.price + Strings.goldUnit() + "(" + this.selectedItem.expireDays + Strings.daysUnit() + ")");
  }

  /**
   * Every slot with a matching id gets the image, including duplicates.
   */
  public final void setItemImage(int id, Image image) {
    for (int i = 0; i < this.items.size(); i++) {
      ItemSlot slot;
      if ((slot = (ItemSlot)this.items.elementAt(i)).id == id)
        slot.icon = image;
    }
  }

  public final void paint(Graphics graphics) {
    super.paint(graphics);

    graphics.setColor(3832504);
    graphics.fillRoundRect(this.screenWidth / 2 - 85, this.menuY + 23, 170, 78, 6, 6);

    int sel = this.selectedIndex;

    int gridY = this.menuY + 29;
    int col = 0;
    int row = 0;

    int gridX = this.screenWidth / 2 - 78;

    // Clips to the grid window, then shifts up by scrollY so scrolled-off rows fall outside the
    // clip.
    graphics.setClip(gridX - 2, gridY - 2, 170, 72);
    graphics.translate(0, -scrollY);

    graphics.setColor(0xffdb49);
    for (int i = 0; i < this.items.size(); i++)
    {
      ItemSlot slot = (ItemSlot)this.items.elementAt(i);


      int iconX = gridX + col * cellSize + cellOffsetX;
      int iconY = gridY + row * cellSize + cellOffsetY;



      // The selected cell gets a filled square: 20 px with a 2 px margin, or 40 px offset 12 px
      // when GameCanvas.isRim.
      if (i == sel) {
        graphics.fillRect(iconX - (GameCanvas.isRim ? 12 : 2), iconY - (GameCanvas.isRim ? 12 : 2), GameCanvas.isRim ? 40 : 20, GameCanvas.isRim ? 40 : 20);
        // Targets the scroll so the selected row sits one row below the grid top; for example, row
        // 3 gives iconY - gridY = 60 and a target of 40.
        if (!GameCanvas.isRim) targetScroll = (iconY - (gridY + 20));
      }

      if (slot.selected) {
        graphics.setColor(5612786);
        graphics.fillRect(iconX, iconY, 16, 16);
      }

      slot.draw(graphics, iconX, iconY);
      col++;

      if (col == columnCount) { col = 0; row++;
      }
    }
    // Resets the clip and undoes the scroll translation so the text below is drawn unscrolled.
    graphics.setClip(0, 0, 1000, 1000);
    graphics.translate(0, -graphics.getTranslateY());
    // From here, gridX holds the text top (menuY + 103) and gridY the box left edge.
    gridX = this.menuY + 103;
    gridY = this.screenWidth / 2 - 85;

    Captions player = TerrainMidlet.player;

    String str = Strings.balanceLabel() + ": " + player.coins + Strings.goldUnit() + "-" + player.gems + Strings.gemUnit();

    int nameWidth = TextRenderer.labelFont.getWidth(this.itemName);
    // Only names wider than 155 px drive slider, whose x then shifts the name's draw position.
    if (nameWidth > 155)
      MathUtil.bounceOscillator(this.slider, nameWidth - 150);
    int mid = this.slider.x;
    TextRenderer.labelFont.drawString(graphics, str, this.screenWidth / 2, gridX - 1, 3);

    graphics.setColor(2378093);

    graphics.fillRoundRect(gridY, gridX + 14, 170, 16, 6, 6);
    graphics.fillRoundRect(gridY, gridX + 34, 170, 16, 6, 6);
    graphics.fillRoundRect(gridY, gridX + 54, 170, 16, 6, 6);

    TextRenderer.captionFont.drawString(graphics, this.itemDescription, gridY + 6, gridX + 15, 0);
    TextRenderer.valueFont.drawString(graphics, this.headerText, gridY + 6, gridX + 35, 0);
    // Clips the name to the 170 px box so the shifted part outside it is hidden.
    graphics.setClip(gridY, gridX, 170, this.textY);
    TextRenderer.valueFont.drawString(graphics, this.itemName, gridY + 6 + mid, gridX + 55, 0);

    paintCommands(graphics);

    if (this.popupVisible)
    {
      int gtop = GameCanvas.screenHeight / 2;
      int gleft = GameCanvas.screenWidth / 2;

      Screen.drawPanel(gleft - 75, gtop - 30, 150, 60, graphics);
      TextRenderer.labelFont.drawString(graphics, Strings.quantityTitle(), GameCanvas.halfWidth, gtop - 15, 2);

      TextRenderer.labelFont.drawString(graphics, this.amount + " " + Strings.pieceUnit(), gleft, gtop + 18 - 15, 2);
      // Two copies of an icon region, drawn with transforms 4 and 7, flank the amount and move
      // toward it by frameTick % 3.
      graphics.drawRegion(ImageBank2.characterIcons[3], 0, 0, 13, 11, 4, gleft - 40 + GameCanvas.frameTick % 3, gtop + 20 - 15, 0);
      graphics.drawRegion(ImageBank2.characterIcons[3], 0, 0, 13, 11, 7, gleft + 30 - GameCanvas.frameTick % 3, gtop + 20 - 15, 0);
    }
  }

  /**
   * Scroll state is static, so it survives leaving and re-entering the screen until clears.
   */
  private static int targetScroll = 0;
  private static int scrollY = 0;
  private static int scrollVelocity = 0;
  private static int scrollDelta = 0;
  private static int maxScroll;
  public final void update() { super.update();
    // eases scrollY toward targetScroll in 1/16 steps
    if (scrollY != targetScroll) {
      // The velocity gains four times the gap and scrollY moves by velocity/16, keeping only the
      // low 4 bits. For example, a gap of 40 gives 160, a step of 10 and a remainder of 0, so each
      // frame covers about a quarter of the gap.
      scrollDelta = (targetScroll - scrollY << 2);
      scrollVelocity += scrollDelta;
      scrollY += scrollVelocity >> 4;
      scrollVelocity &= 15;
    }
    // maxScroll is checked before 0, so a negative maxScroll still ends at 0.
    if (scrollY > maxScroll) scrollY = maxScroll;
    if (scrollY < 0) scrollY = 0;
  }

  private String countSuffix;
  /**
   * Runs after every selection change. It resets amount and all slot counts and marks, reloads the
   * texts from selectedIndex, rebuilds the soft keys, and restarts the name offset.
   */
  private void refreshSelection()
  {
    this.amount = 1;
    for (int i = 0; i < this.items.size(); i++) {
      ItemSlot slot = (ItemSlot)this.items.elementAt(i);
      slot.count = 0;
      slot.selected = false;
    }

    this.selectedItem = ((ItemSlot)this.items.elementAt(this.selectedIndex));
    this.itemName = this.selectedItem.name;
    this.itemDescription = this.selectedItem.description;

    // The gem part gets a '-' only when a gold price comes before it; for example, price 100 and
    // rentPrice 5 give the gold amount, then '-5' and the gem unit.
    String str2 = (this.selectedItem.price == -1 ? "" : "-") + this.selectedItem.rentPrice + Strings.gemUnit();



    // An absent price (-1) drops its whole part.
    if (this.selectedItem.rentPrice == -1) str2 = "";
    String str3 = this.selectedItem.price + Strings.goldUnit();

    if (this.selectedItem.price == -1) str3 = "";

    // The days are shown only when positive.
    this.countSuffix = (this.selectedItem.expireDays <= 0 ? "" : "(" + this.selectedItem.expireDays + Strings.daysUnit() + ")");
    this.headerText = (Strings.priceLabel() + ": " + str3 + str2 + this.countSuffix);

    buildMenus();
    this.slider.x = 0;
  }

  public final void handleInput()
  {
    super.handleInput();

    if (this.popupVisible) {
      ItemSlot slot = getSelectedItem();

      // A tap on the left 100 px of a 200 px band around the screen centre acts like key 4. The
      // right 100 px acts like key 6.
      if ((GameCanvas.keyDown[4])||(
        (GameCanvas.pointerReleased) && (GameCanvas.pointerInRect(GameCanvas.screenWidth / 2 - 100, GameCanvas.screenHeight / 2 - 100, 100, 200))))
      {
        GameCanvas.keyDown[4] = false;
        this.amount -= 1;
        // Stops at 0 and unmarks the slot instead of going negative.
        if (this.amount <= 0) {
          slot.selected = false;
          this.amount = 0;
        }
        slot.count = this.amount;
      }

      if ((GameCanvas.keyDown[6])||
        ((GameCanvas.pointerReleased) && (GameCanvas.pointerInRect(GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 - 100, 100, 200))))
      {
        GameCanvas.keyDown[6] = false;
        // Slots above level 5 grow without limit. For others, amount grows by one while at most
        // 100 and is set to 100 when above.
        if ((slot.level > 5) || (this.amount <= 100)) {
          this.amount += 1;
        }
        else this.amount = 100;
        slot.count = this.amount;
        slot.selected = true;
      }

    }
    else
    {
      // Keys 4 and 6 wrap at the ends, while 2 and 8 move a whole row and clamp to the first or
      // last slot.
      if (GameCanvas.keyDown[4]) {
        GameCanvas.keyDown[4] = false;
        this.selectedIndex -= 1;
        if (this.selectedIndex < 0) this.selectedIndex = (this.itemCount - 1);
        refreshSelection();
      }
      if (GameCanvas.keyDown[6]) {
        GameCanvas.keyDown[6] = false;
        this.selectedIndex += 1;
        if (this.selectedIndex > this.itemCount - 1) this.selectedIndex = 0;
        refreshSelection();
      }
      if (GameCanvas.keyDown[8]) {
        GameCanvas.keyDown[8] = false;
        // For example, index 3 with 8 columns moves to 11.
        this.selectedIndex += columnCount;
        if (this.selectedIndex > this.itemCount - 1) this.selectedIndex = (this.itemCount - 1);
        refreshSelection();
      }
      if (GameCanvas.keyDown[2]) {
        GameCanvas.keyDown[2] = false;
        this.selectedIndex -= columnCount;
        if (this.selectedIndex < 0) this.selectedIndex = 0;
        refreshSelection();
      }
      if (GameCanvas.pointerDown)
      {
        int pages = pageCount;

        // The scroll follows the finger relative to where the drag began.
        if (!scrollSaved) { savedScroll = scrollY; scrollSaved = true; }

        targetScroll = (savedScroll + (GameCanvas.pointerStartY - GameCanvas.pointerY));
        if (targetScroll < 0) targetScroll = 0;
        // The limit uses 40 px rows regardless of cellSize; for example, 3 pages allow up to 80.
        if (targetScroll > pages * 40 - 40) targetScroll = (pages * 40 - 40);

      }

      if (GameCanvas.pointerReleased)
      {
        int top = this.menuY;
        int left = this.boxX;
        scrollSaved = false;
        int clickIndex = -1;

        // a tap (not a drag) inside the grid selects the cell under the pointer
        if ((Math.abs(GameCanvas.pointerStartY - GameCanvas.pointerY) < 10) && (GameCanvas.pointerInRect(left, top + 20, 160, 80)))
        {
          // The row comes from the scroll-adjusted y and the column from x. For example, on the 20
          // px layout with targetScroll 0, y = top + 49 and x = left + 48 give row 1 and column 2,
          // so index 10.
          clickIndex = (targetScroll + GameCanvas.pointerY - top - (GameCanvas.isRim ? 20 : 29)) / cellSize * columnCount + (GameCanvas.pointerX - left - 8) / cellSize;
        }

        if (clickIndex == -1) return;
        // Tapping the cell that is already selected runs the left command (buy or menu) before the
        // selection refreshes.
        if (clickIndex == this.selectedIndex) { if (this.leftCommand != null) this.leftCommand.action.run(); }
        this.selectedIndex = clickIndex;
        if (this.selectedIndex < 0) this.selectedIndex = 0;
        if (this.selectedIndex > itemList.size() - 1) this.selectedIndex = (itemList.size() - 1);
        refreshSelection();
      }
    }
  }

  /**
   * targetScroll returns to the top. buildMenus runs first, then refreshSelection rebuilds the
   * keys again from the current slot.
   */
  public final void onEnter(Screen previousScreen) {
    super.onEnter(previousScreen);
    targetScroll = 0;
    buildMenus();
    refreshSelection();
  }

  /**
   * cinitclone later restores the list, column count and drag state. Cell size and offsets return
   * only through the constructor.
   */
  public static void clears()
  {
    instance = null;
    itemList = null;
    columnCount = 0;
    pageCount = 0;
    cellSize = 0;
    cellOffsetX = 0;
    cellOffsetY = 0;
    targetScroll = 0;
    scrollY = 0;
    scrollVelocity = 0;
    scrollDelta = 0;
    maxScroll = 0;
    savedScroll = 0;
    scrollSaved = false; } 
  public static void cinitclone() { itemList = new Vector();
    columnCount = 8;

    savedScroll = 0;

    scrollSaved = false;
  }
}
