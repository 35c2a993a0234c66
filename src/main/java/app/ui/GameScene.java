/*
 * Runs a shop screen that lists the items matching the player's kind in a scrollable icon grid,
 * with name, price and stat panels below it. setItems filters the shared item list into
 * visibleItems and sizes the rows and the scroll limit. handleInput moves selectedIndex by keys,
 * pointer taps or drags, then calls refreshSelection, which rebuilds the texts and, through
 * buildMenu, the center command. update eases scrollY toward scrollTargetY each frame, and paint
 * draws the grid shifted by scrollY. Most layout and scroll fields are static, so every instance
 * shares them; clears resets them all.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;
import app.ui.coreLG.TerrainMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class GameScene extends BaseScreen
{
    public static GameScene instance;
    private int selectedIndex;
    /**
     * Shared by every instance. setItems empties the previous vector and then adopts the caller's,
     * so the caller's vector becomes the shared one.
     */
    private static Vector items;
    private int screenWidth;
    /**
     * Cells per grid row: 8 with keys and 4 with a pointer. setItems, the key handlers and the tap
     * handler all index cells with it.
     */
    private static int columnsPerRow;
    private static int rowCount;
    /**
     * Pixel pitch of a cell in both directions, 20 or 40, so it also sets the column spacing.
     */
    private static int rowHeight;
    public static int offsetX;
    public static int offsetY;
    /**
     * Where scrollY is heading. In key mode paint sets it to keep the selection in view; pointer
     * drags set it directly.
     */
    public static int scrollTargetY;
    private static int scrollY;
    /**
     * Fixed-point carry with 4 fractional bits; update keeps only the remainder below 16 between
     * frames.
     */
    private static int scrollVelocity;
    private static int scrollDelta;
    /**
     * Can go negative for short lists. update clamps to it before clamping to 0, so the grid then
     * stays at 0.
     */
    private static int maxScroll;
    private Vector visibleItems;
    /**
     * Starts as the icon strip height divided by 16, then setItems replaces it with the filtered
     * count. It bounds every selection move.
     */
    private int itemCount;
    /**
     * paint applies its x to the statText line, while goldScroll's x shifts goldText.
     */
    private Bounds nameScroll;
    private Bounds goldScroll;
    ItemSlot selectedItem;
    private String statText;
    private String nameText;
    private String goldText;
    /**
     * scrollY at the start of a pointer drag. scrollSaved stays true until release, so the drag
     * offset is measured from one fixed start.
     */
    private static int savedScrollY;
    private static boolean scrollSaved;
    
    static {
        Static.regClass(9);
        // cinitclone is public, so the same defaults can be restored after clears has nulled them.
        cinitclone();
    }
    
    public static void cinitclone() {
        GameScene.items = new Vector();
        GameScene.columnsPerRow = 8;
        GameScene.savedScrollY = 0;
        GameScene.scrollSaved = false;
    }
    
    public GameScene() {
        this.screenWidth = GameCanvas.screenWidth;
        this.visibleItems = new Vector();
        // Counts 16-pixel rows in the icon strip; this is only the count until setItems runs.
        this.itemCount = BattleScreen.itemImage.getHeight() / 16;
        this.nameScroll = new Bounds(0, 1);
        this.goldScroll = new Bounds(0, 1);
        this.statText = "";
        this.nameText = "";
        this.goldText = "";
        this.leftCommand = new MenuCommand(Strings.closeLabel(), new RefreshAction4(this));
        // Centers a 170-pixel box using half its width, 85. menuY likewise centers 170 pixels of
        // height above the command bar.
        this.boxX = GameCanvas.screenWidth / 2 - 85;
        this.menuY = (GameCanvas.screenHeight - Screen.commandBarHeight) / 2 - 85;
        this.textY = 180;
        this.fontSize = 4;
        this.title = Strings.shopTitle();
        // updateLayout runs before the pointer branch below sets the grid statics, so it sees
        // whatever values they held before.
        this.updateLayout();
        // Pointer devices get 4 larger 40-pixel cells per row with a 9,5 inset; key devices get 8
        // cells of 20 pixels.
        if (GameCanvas.hasPointer) {
            GameScene.columnsPerRow = 4;
            GameScene.offsetX = 9;
            GameScene.offsetY = 5;
            GameScene.rowHeight = 40;
        }
        else {
            GameScene.columnsPerRow = 8;
            GameScene.offsetX = 0;
            GameScene.offsetY = 0;
            GameScene.rowHeight = 20;
        }
    }
    
    private void buildMenu() {
        final MenuCommand menuCommand = new MenuCommand(Strings.buyWithFirstCurrencyLabel(), new ItemPromptAction(this));
        final MenuCommand menuCommand2 = new MenuCommand(Strings.buyWithSecondCurrencyLabel(), new EquipPromptAction(this));
        final MenuCommand activeCommand = new MenuCommand("Menu", new MenuOpenAction(this, menuCommand, menuCommand2));
        if (this.selectedItem == null) {
            this.centerCommand = menuCommand;
        }
        else if (this.selectedItem.rentPrice != -1 && this.selectedItem.price != -1) {
            this.centerCommand = activeCommand;
        }
        else if (this.selectedItem.price == -1 && this.selectedItem.rentPrice != -1) {
            this.centerCommand = menuCommand2;
        }
        else {
            this.centerCommand = menuCommand;
        }
    }
    
    public final ItemSlot getSelectedItem() {
        // Indexes visibleItems directly rather than using selectedItem, so it fails when the
        // filtered list is empty.
        return (ItemSlot)this.visibleItems.elementAt(this.selectedIndex);
    }
    
    public final void setItems(final Vector vector) {
        this.selectedIndex = 0;
        // Empties the old shared vector before dropping it, so any other holder of that vector
        // also sees it empty.
        GameScene.items.removeAllElements();
        GameScene.items = vector;
        this.visibleItems.removeAllElements();
        for (int i = 0; i < GameScene.items.size(); ++i) {
            final ItemSlot itemSlot = (ItemSlot)GameScene.items.elementAt(i);
            // Only items whose category equals the player's kind are shown.
            if (itemSlot.category == TerrainMidlet.player.kind) {
                this.visibleItems.addElement(itemSlot);
            }
        }
        this.itemCount = this.visibleItems.size();
        // Rows round up: 10 items at 8 per row give 1 + 1 = 2 rows, and maxScroll = 2*20 - 70 =
        // -30.
        GameScene.rowCount = this.visibleItems.size() / GameScene.columnsPerRow;
        if (this.visibleItems.size() % GameScene.columnsPerRow != 0) {
            ++GameScene.rowCount;
        }
        GameScene.maxScroll = GameScene.rowCount * GameScene.rowHeight - 70;
        // The selection resets to the first visible item; this throws if no item matched the
        // player's kind.
        this.selectedItem = (ItemSlot)this.visibleItems.elementAt(this.selectedIndex);
        this.statText = this.selectedItem.buildFixedText();
        this.nameText = this.selectedItem.name;
        // A first, shorter price line; refreshSelection later replaces it with the full price
        // format.
        this.goldText = new StringBuffer()
              .append("Gi\u00e1: ")
              .append(this.selectedItem.price)
              .append(Strings.firstCurrencyUnit())
              .append("(")
              .append(this.selectedItem.expireDays)
              .append("ng\u00e0y)")
              .toString();
       
    }
    
    public final void paint(final Graphics graphics) {
        super.paint(graphics);
        graphics.setColor(3832504);
        // Grid background: 170 by 78 pixels below the title, centered on the screen.
        graphics.fillRoundRect(this.screenWidth / 2 - 85, this.menuY + 23, 170, 78, 6, 6);
        int n = this.selectedIndex;
        final int n2 = this.menuY + 29;
        final int n3 = this.screenWidth / 2 - 78;
        int n4 = 0;
        int n5 = 0;
        // Clips to the grid area, then shifts drawing up by scrollY so the rows scroll inside it.
        graphics.setClip(n3 - 2, n2 - 2, 170, 72);
        graphics.translate(0, -GameScene.scrollY);
        graphics.setColor(16767817);
        for (int i = 0; i < this.visibleItems.size(); ++i) {
            final ItemSlot itemSlot = (ItemSlot)this.visibleItems.elementAt(i);
            // Cell position is the column and row times rowHeight, plus the insets. In key mode,
            // index 9 is column 1, row 1, drawn at (n3+20, n2+20).
            final int n6 = n3 + n4 * GameScene.rowHeight + GameScene.offsetX;
            final int n7 = n2 + n5 * GameScene.rowHeight + GameScene.offsetY;
            if (i == n) {
                // The highlight square is 40 pixels with a 12-pixel margin for pointer cells, and
                // 20 pixels with a 2-pixel margin for key cells.
                graphics.fillRect(n6 - (GameCanvas.hasPointer ? 12 : 2), n7 - (GameCanvas.hasPointer ? 12 : 2), GameCanvas.hasPointer ? 40 : 20, GameCanvas.hasPointer ? 40 : 20);
                if (!GameCanvas.hasPointer) {
                    // Keeps the selected row one row below the grid top: row 3 sits at n2+60,
                    // which gives a target of 40.
                    GameScene.scrollTargetY = n7 - (n2 + 20);
                }
            }
            if (itemSlot.selected) {
                graphics.setColor(5612786);
                graphics.fillRect(n6, n7, 16, 16);
            }
            itemSlot.draw(graphics, n6, n7);
            // Wraps to the next row after columnsPerRow cells.
            if (++n4 == GameScene.columnsPerRow) {
                n4 = 0;
                ++n5;
            }
        }
        // Resets the clip and undoes the scroll translation, so the text panel is drawn
        // unscrolled.
        graphics.setClip(0, 0, 1000, 1000);
        graphics.translate(0, -graphics.getTranslateY());
        final int n8 = this.menuY + 103;
        final int n9 = this.screenWidth / 2 - 85;
        final Captions captions = TerrainMidlet.player;
        
        final String s = new StringBuffer()
              .append(Strings.balanceLabel())
              .append(": ")
              .append(captions.coins)
              .append(Strings.firstCurrencyUnit())
              .append("-")
              .append(captions.gems)
              .append(Strings.secondCurrencyUnit())
              .toString();
        final int width = TextRenderer.mainFont.getWidth(this.statText);
        final int n10 = TextRenderer.mainFont.getWidth(this.goldText);
        // Text wider than 155 pixels bounces sideways over a range of its width minus 150,
        // bringing its ends into view.
        if (width > 155) {
            MathUtil.bounceOscillator(this.nameScroll, width - 150);
        }
        if (n10 > 155) {
            MathUtil.bounceOscillator(this.goldScroll, n10 - 150);
        }
        final int x = this.nameScroll.x;
        final int x2 = this.goldScroll.x;
        TextRenderer.mainFont.drawString(graphics, s, this.screenWidth / 2, n8 - 1, 3);
        graphics.setColor(2378093);
        graphics.fillRoundRect(n9, n8 + 14, 170, 16, 6, 6);
        graphics.fillRoundRect(n9, n8 + 34, 170, 16, 6, 6);
        graphics.fillRoundRect(n9, n8 + 54, 170, 16, 6, 6);
        // Clips to the 170-pixel panel width, so shifted text is cut at the panel edges.
        graphics.setClip(n9, n8, 170, this.textY);
        TextRenderer.boldFont.drawString(graphics, this.nameText, n9 + 6, n8 + 15, 0);
        TextRenderer.smallFont.drawString(graphics, this.goldText, n9 + 6 + x2, n8 + 35, 0);
        TextRenderer.smallFont.drawString(graphics, this.statText, n9 + 6 + x, n8 + 55, 0);
        this.paintCommands(graphics);
    }
    
    public final void update() {
        super.update();
        // ease the scroll toward its target, carrying the remainder in the low 4 bits
        if (GameScene.scrollY != GameScene.scrollTargetY) {
            // Example from scrollY 0, target 40, carry 0: the delta is 160, scrollY moves by 10
            // and the carry is 0. Next frame the gap of 30 gives 120, scrollY moves by 7 and the
            // carry is 8. Each frame covers about a quarter of the gap.
            final int n = GameScene.scrollTargetY - GameScene.scrollY;
            GameScene.scrollDelta = n << 2;
            GameScene.scrollVelocity += GameScene.scrollDelta;
            GameScene.scrollY += GameScene.scrollVelocity >> 4;
            GameScene.scrollVelocity &= 0xF;
        }
        // Clamps to maxScroll first and to 0 second, so a negative maxScroll still leaves scrollY
        // at 0.
        if (GameScene.scrollY > GameScene.maxScroll) {
            GameScene.scrollY = GameScene.maxScroll;
        }
        if (GameScene.scrollY < 0) {
            GameScene.scrollY = 0;
        }
    }
    
    private void refreshSelection() {
        this.selectedItem = (ItemSlot)this.visibleItems.elementAt(this.selectedIndex);
        this.statText = this.selectedItem.buildFixedText();
        // The name line adds the level, unlike setItems, which shows the bare name.
        this.nameText = this.selectedItem.name + " (lvl " + this.selectedItem.level + ")";
        final ItemSlot selectedItem = this.selectedItem;
        // Second-currency part, prefixed by "-" only when a first-currency price precedes it, and
        // blanked when rentPrice is -1. With price 100, rentPrice 5 and expireDays 7, goldText
        // reads the label, then 100 in unit one, -5 in unit two, then (7 days).
        String s = new StringBuffer()
              .append((selectedItem.price == -1) ? "" : "-")
              .append(selectedItem.rentPrice)
              .append(Strings.secondCurrencyUnit())
              .toString();
        if (this.selectedItem.rentPrice == -1) {
            s = "";
        }
        String s3 = this.selectedItem.price + Strings.firstCurrencyUnit();
        if (this.selectedItem.price == -1) {
            s3 = "";
        }
        final ItemSlot selectedItem2 = this.selectedItem;
        // Negative expireDays omit the day count.
        final String s4 = (selectedItem2.expireDays < 0) ? "" : new StringBuffer()
              .append("(")
              .append(this.selectedItem.expireDays)
              .append(Strings.daysUnit())
              .append(")")
              .toString();
        
        this.goldText = new StringBuffer()
              .append(Strings.priceLabel())
              .append(": ")
              .append(s3)
              .append(s)
              .append(s4)
              .toString();
        // Rebuilds the center command for the new item and restarts the stat line's bounce;
        // goldScroll keeps its offset.
        this.buildMenu();
        this.nameScroll.x = 0;
    }
    
    public final void handleInput() {
        super.handleInput();
        // Each key flag is cleared as it is read, so each set of it moves one step. Key 4 steps
        // back one cell, wrapping from 0 to the last item.
        if (GameCanvas.keyDown[4]) {
            GameCanvas.keyDown[4] = false;
            --this.selectedIndex;
            if (this.selectedIndex < 0) {
                this.selectedIndex = this.itemCount - 1;
            }
            this.refreshSelection();
        }
        // Key 6 steps forward, wrapping past the last item to 0.
        if (GameCanvas.keyDown[6]) {
            GameCanvas.keyDown[6] = false;
            ++this.selectedIndex;
            if (this.selectedIndex > this.itemCount - 1) {
                this.selectedIndex = 0;
            }
            this.refreshSelection();
        }
        // Key 8 jumps one row ahead, stopping at the last item instead of wrapping.
        if (GameCanvas.keyDown[8]) {
            GameCanvas.keyDown[8] = false;
            this.selectedIndex += GameScene.columnsPerRow;
            if (this.selectedIndex > this.itemCount - 1) {
                this.selectedIndex = this.itemCount - 1;
            }
            this.refreshSelection();
        }
        // Key 2 jumps one row back, stopping at 0.
        if (GameCanvas.keyDown[2]) {
            GameCanvas.keyDown[2] = false;
            this.selectedIndex -= GameScene.columnsPerRow;
            if (this.selectedIndex < 0) {
                this.selectedIndex = 0;
            }
            this.refreshSelection();
        }
        if (GameCanvas.pointerDown) {
            // The drag limit assumes 40-pixel rows and is one row less than the grid height.
            final int n = GameScene.rowCount * 40 - 40;
            if (!GameScene.scrollSaved) {
                GameScene.savedScrollY = GameScene.scrollY;
                GameScene.scrollSaved = true;
            }
            // Dragging the pointer up by 30 pixels scrolls the grid down by 30 from where the drag
            // began.
            GameScene.scrollTargetY = GameScene.savedScrollY + (GameCanvas.pointerStartY - GameCanvas.pointerY);
            if (GameScene.scrollTargetY < 0) {
                GameScene.scrollTargetY = 0;
            }
            if (GameScene.scrollTargetY > n) {
                GameScene.scrollTargetY = n;
            }
        }
        if (GameCanvas.pointerReleased) {
            final int master = this.menuY;
            final int n2 = this.boxX;
            GameScene.scrollSaved = false;
            int n3 = -1;
            // a tap (not a drag) inside the grid selects the cell under the pointer
            if (Math.abs(GameCanvas.pointerStartY - GameCanvas.pointerY) < 10) {
                // The grid hit area is 160 by 80 pixels, starting 20 pixels below menuY.
                final int master2 = master + 20;
                if (GameCanvas.pointerInRect(n2, master2, 160, 80)) {
                    // The row comes from the scrolled y and the column from x past an 8-pixel
                    // inset. In pointer mode, with scroll 0 and the pointer 50 pixels below the
                    // area top and 100 right of boxX: row 1, column 92/40 = 2, index 1*4+2 = 6.
                    n3 = ((GameScene.scrollTargetY + GameCanvas.pointerY - master2) / GameScene.rowHeight * GameScene.columnsPerRow + (GameCanvas.pointerX - n2 - 8) / GameScene.rowHeight);
                }
            }
            // A drag, or a tap outside the grid, changes nothing.
            if (n3 == -1) {
                return;
            }
            // Tapping the cell that is already selected runs its center command, such as a
            // purchase prompt, before the selection is refreshed.
            if (n3 == this.selectedIndex && this.centerCommand != null) {
                this.centerCommand.action.run();
            }
            this.selectedIndex = n3;
            // Taps beyond the last item clamp to it.
            if (this.selectedIndex < 0) {
                this.selectedIndex = 0;
            }
            if (this.selectedIndex > this.itemCount - 1) {
                this.selectedIndex = this.itemCount - 1;
            }
            this.refreshSelection();
        }
    }
    
    public final void onEnter(final Screen screen) {
        super.onEnter(screen);
        // Each entry starts at the top and rebuilds texts and the menu for the current selection.
        GameScene.scrollTargetY = 0;
        this.buildMenu();
        this.refreshSelection();
    }
    
    /**
     * Resets every static. items becomes null and columnsPerRow 0, so cinitclone and the
     * constructor must run again before setItems, which would otherwise fail.
     */
    public static void clears() {
        GameScene.instance = null;
        GameScene.items = null;
        GameScene.columnsPerRow = 0;
        GameScene.rowCount = 0;
        GameScene.rowHeight = 0;
        GameScene.offsetX = 0;
        GameScene.offsetY = 0;
        GameScene.scrollTargetY = 0;
        GameScene.scrollY = 0;
        GameScene.scrollVelocity = 0;
        GameScene.scrollDelta = 0;
        GameScene.maxScroll = 0;
        GameScene.savedScrollY = 0;
        GameScene.scrollSaved = false;
    }
}
