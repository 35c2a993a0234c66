/*
 * Shows the equipment list from EquipMenu.allEquips as a scrollable grid of square cells. paint
 * draws the cells, the cursor highlight, the tint on selected slots and the wear dots. update
 * eases the shared scroll offset toward its target. handleInput moves the cursor, or changes the
 * quantity while quantityMode is on. rebuildMenu runs on every show or enter: it resets the cursor
 * and recreates the commands. The action classes in this package read and write its
 * package-private fields (items, selectedCount, hasEquipped, quantity, quantityMode).
 */
package app.ui;

import app.ui.coreLG.GameCanvas;
import app.ui.coreLG.TerrainMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ItemMenu
        extends BaseScreen {

    /**
     * clears() sets this back to null.
     */
    public static ItemMenu instance;

    /**
     * Pixel pitch of one cell, used for both columns and rows: 40 with a pointer and 28 without.
     */
    private int cellWidth;

    /**
     * The scroll fields are static, so every instance shares them, and clears() zeroes them.
     * scrollTarget is set by paint when keys are in use, or by pointer drags.
     */
    private static int scrollTarget;
    private static int scrollOffset;
    /**
     * Holds the low 4 bits of fractional progress carried between update frames.
     */
    private static int scrollVelocity;
    private static int scrollDelta;
    private static int scrollMax;
    /**
     * Refreshed each update. Key navigation wraps and clamps by this value, while pointer taps
     * clamp by items.size().
     */
    private int itemCount = 0;
    /**
     * The constructor replaces this with 4 or 6.
     */
    private int columns = 8;
    /**
     * Reassigned to EquipMenu.allEquips in update and rebuildMenu, so removals made here change
     * that same vector.
     */
    Vector items = new Vector();
    MenuCommand equipMenu;
    private MenuCommand menu;
    int selectedCount;
    boolean hasEquipped;
    private Bounds cursor;
    public int selectedIndex;
    private ItemSlot selectedItem;
    private String detailName;
    private String detailText;
    int quantity;
    boolean quantityMode;
    /**
     * Number of rows, rounded up: for example, 13 items in 6 columns gives 2 full rows plus 1, so
     * 3.
     */
    private int rowCount;
    /**
     * The scroll offset captured once at the start of a drag. It is released when the pointer is
     * let go inside the menu box.
     */
    private int savedScroll;
    private boolean scrollSaved;
    private MenuCommand backMenu;

    /**
     * Returns null only when the list is empty; otherwise selectedIndex must be a valid index.
     */
    public final ItemSlot getSelected() {
        if (items.size() != 0) {
            return (ItemSlot) items.elementAt(selectedIndex);
        }
        return null;
    }

    /**
     * Clears the selected flag and count on every slot; amount is left unchanged.
     */
    public final void resetSelection() {
        for (int i = 0; i < items.size(); i++) {
            ((ItemSlot) items.elementAt(i)).selected = false;
            ((ItemSlot) items.elementAt(i)).count = 0;
        }
        selectedCount = 0;
    }

    public final void confirmUse(String msg) {
        // Both dialog outcomes close the popup and clear the selection.
        GameCanvas.showConfirmDialog(msg, new ConfirmUseAction(this), new CancelUseAction(this));
    }

    public final void paint(Graphics g) {

        super.paint(g);

        g.setColor(3832504);
        // The panel is 170 px wide and centred, the same box whose left edge the constructor
        // stores as boxX.
        g.fillRoundRect(GameCanvas.screenWidth / 2 - 85, menuY + 23, 170, 115, 6, 6);

        final int panelX = GameCanvas.screenWidth / 2 - 78;
        final int panelY = menuY + 29;
        int col = 0;
        int row = 0;
        // The clip keeps the scrolled grid inside the panel, and the translate shifts every row up
        // by scrollOffset.
        g.setClip(panelX - 2, panelY - 2, 170, 105);
        g.translate(0, -scrollOffset);

        g.setColor(16767817);

        for (int i = 0; i < items.size(); ++i) {
            ItemSlot slot = (ItemSlot) items.elementAt(i);
            int x = panelX + col * cellWidth + GameScene.offsetX;
            int y = panelY + row * cellWidth + GameScene.offsetY;

            if (i == selectedIndex) {
                // The highlight is a 40 px square offset by 12 in pointer mode, and a 20 px square
                // offset by 2 otherwise.
                g.fillRect(x - (GameCanvas.hasPointer ? 12 : 2), y - (GameCanvas.hasPointer ? 12 : 2),
                        GameCanvas.hasPointer ? 40 : 20, GameCanvas.hasPointer ? 40 : 20);
                if (!GameCanvas.hasPointer)
                    scrollTarget = y - (panelY + 55);
            }

            if (slot.selected) {
                g.setColor(5612786);
                g.fillRect(x, y, 16, 16);
            }

            slot.draw(g, x, y);
            if (!slot.material) {
                // Non-material slots show 3 - wear small dots. Example: wear 1 draws two dots at x
                // and x+4.
                for (int l = 0; l < 3 - slot.wear; l++) {
                    if (i != selectedIndex) {
                        g.setColor(16377901);
                        g.fillRect(x + (l << 2), y, 2, 2);
                    } else {
                        g.setColor(0);
                        g.fillRect(x + (l << 2), y, 2, 2);
                    }
                }

            }
            // Moves to the next row after every columns cells.
            if (++col == columns) {
                col = 0;
                ++row;
            }
        }
        // Resets the clip to a wide area and sets the y translation back to 0, so the text below
        // is drawn in screen coordinates.
        g.setClip(0, 0, 1000, 1000);
        g.translate(0, -g.getTranslateY());

        Captions c = TerrainMidlet.player;
        // Builds "label: coins<start>-gems<end>" from the player captions.
        String t = (new StringBuffer()).append(Strings.rangeLabel()).append(": ")
        .append(c.coins).append(Strings.rangeStartSuffix())
        .append("-").append(c.gems).append(Strings.rangeEndSuffix()).toString();

        TextRenderer.instance.drawString(g, t, GameCanvas.screenWidth / 2, menuY + 160, 3);
        TextRenderer.instance.drawString(g, detailText, GameCanvas.screenWidth / 2, menuY + 142, 3);

        if (quantityMode) {
            // show quantity selection dialog
            int xPos = GameCanvas.screenWidth / 2;
            int yPos = GameCanvas.screenHeight / 2;
            // A 150x60 panel centred on screen. Its two arrow icons use the same 13x11 image
            // region with different transforms, and they shift 0 to 2 px with frameTick.
            Screen.drawPanel(xPos - 75, yPos - 30, 150, 60, g);
            TextRenderer.instance.drawString(g, Strings.quantityTitle(), GameCanvas.halfWidth, yPos - 15, 2);
            TextRenderer.instance.drawString(g, quantity + " " + Strings.quantityUnit(), xPos, (yPos + 18) - 15, 2);
            g.drawRegion(ImageBank2.characterIcons[3], 0, 0, 13, 11, 4, (xPos - 40) + GameCanvas.frameTick % 3, (yPos + 20) - 15, 0);
            g.drawRegion(ImageBank2.characterIcons[3], 0, 0, 13, 11, 7, (xPos + 30) - GameCanvas.frameTick % 3, (yPos + 20) - 15, 0);
        }

        // The commands are painted last so they sit on top of the grid.
        paintCommands(g);
    }


    public final void confirmDrop(String msg) {
        GameCanvas.showConfirmDialog(msg, new DropAction(this), new CancelDropAction(this));
    }

    public final void selectCurrent() {
        // Requires a non-empty list and a valid selectedIndex, because elementAt would otherwise
        // throw.
        selectedItem = (ItemSlot) items.elementAt(selectedIndex);
        detailName = selectedItem.describe();
        detailText = selectedItem.description;

        cursor.x = 0;
    }

    public final void update() {
        super.update();
        // The list is re-read every frame. An empty list returns early, leaving the scroll values
        // and centerCommand unchanged.
        items = EquipMenu.allEquips;
        itemCount = items.size();
        if (itemCount == 0)
            return;
        // For example, 5 rows of 28 gives a maximum of 30. With 2 rows the result is -54, and the
        // later check against 0 then wins.
        scrollMax = (rowCount * cellWidth) - 110;
        // ease the scroll offset towards the target
        if (scrollOffset != scrollTarget) {
            // Each frame moves the offset about a quarter of the remaining distance. For example,
            // from 0 toward 40: delta 160, velocity 160, step 10, and velocity keeps 0. Next, 30
            // remains: delta 120, step 7, and the remainder 8 carries over.
            scrollDelta = (scrollTarget - scrollOffset) << 2;
            scrollVelocity += scrollDelta;
            scrollOffset += scrollVelocity >> 4;
            scrollVelocity &= 0xf;
        }
        if (scrollOffset > scrollMax)
            scrollOffset = scrollMax;
        if (scrollOffset < 0)
            scrollOffset = 0;
        // Quantity mode hides the center menu command so it cannot open while a quantity is being
        // chosen.
        if (quantityMode)
            centerCommand = null;
        else
        centerCommand = menu;
    }

    /**
     * Takes amount from the first slot whose key (non-materials) or id (materials) matches, and
     * removes the slot once it reaches 0. Only that first match changes.
     */
    public final void consumeCount(int key, int amount) {
        for (int i = 0; i < items.size(); i++) {
            ItemSlot slot = (ItemSlot) items.elementAt(i);
            if (!slot.material) {
                if (slot.key == key) {
                    slot.amount -= amount;
                    if (slot.amount <= 0) {
                        slot.amount = 0;
                        // removeElement removes the first equal element, and because items is
                        // EquipMenu.allEquips, the removal is seen there as well.
                        items.removeElement(slot);
                    }
                    return;
                }
            } else if (slot.id == key) {
                slot.amount -= amount;
                if (slot.amount <= 0) {
                    slot.amount = 0;
                    items.removeElement(slot);
                }
                return;
            }
        }

    }

    /**
     * Compares key on every slot whatever its material flag, unlike consumeCount, and returns the
     * first match or null.
     */
    public final ItemSlot findByKey(int key) {
        for (int i = 0; i < items.size(); i++) {
            ItemSlot slot = (ItemSlot) items.elementAt(i);
            if (slot.key == key)
                return slot;
        }

        return null;
    }

    public final void onShow() {
        super.onShow();
        // Both entry paths rebuild, so every showing starts with the cursor on slot 0.
        rebuildMenu();
    }

    public final void onEnter(Screen prev) {
        super.onEnter(prev);
        rebuildMenu();
    }

    private void rebuildMenu() {
        selectedIndex = 0;
        sliding = false;

        // This reads the list from before the reassignment just below.
        if (items.size() == 0)
            GameScene.scrollTargetY = 0;

        items = EquipMenu.allEquips;
        // Rounds the row count up, the same way as the rowCount example above.
        rowCount = items.size() / columns;
        if (items.size() % columns != 0)
            rowCount++;

        leftCommand = backMenu;
        // Fresh command objects are created on every rebuild. equipMenu is the one
        // OpenEquipMenuAction later places in its list.
        menu = new MenuCommand("Menu", new OpenEquipMenuAction(this));
        equipMenu = new MenuCommand(Strings.applyLabel(), new ApplyEquipAction(this));
        rightCommand = new MenuCommand(Strings.backLabel(), new BackAction(this));

        // Skipping selectCurrent here avoids reading element 0 of an empty list.
        if (items.size() == 0)
            return;
        selectCurrent();
    }

    public final void handleInput() {
        super.handleInput();

        if (items.size() == 0)
            return;
        if (quantityMode) {
            ItemSlot slot = getSelected();
            // The left half of a 200 px tall area around the centre decreases the quantity, and
            // the right half increases it.
            if (GameCanvas.keyDown[4]
                                    || GameCanvas.pointerReleased
                                    && GameCanvas.pointerInRect(GameCanvas.screenWidth / 2 - 100, GameCanvas.screenHeight / 2 - 100, 100, 200)) {
                // Clearing the key flag consumes the press, so one press changes the value only
                // once.
                GameCanvas.keyDown[4] = false;
                // The step is 5 when more than 5 are owned. A result of 0 or less is set to 0 and
                // deselects the slot, so from 1 the value goes to -4 and then 0.
                if (slot.amount > 5)
                    quantity -= 5;
                else
                    quantity--;
                if (quantity <= 0) {
                    slot.selected = false;
                    quantity = 0;
                }
                slot.count = quantity;
            }
            if (GameCanvas.keyDown[6]
                                    || GameCanvas.pointerReleased
                                    && GameCanvas.pointerInRect(GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 - 100, 100, 200)) {
                GameCanvas.keyDown[6] = false;
                if (slot.amount > 5) {
                    // Stepping 4 from 1 keeps the values on 5, 10, and so on; overshooting steps
                    // back. For example, with amount 12: 1, 5, 10, then 15 goes back to 10.
                    quantity += quantity != 1 ? 5 : 4;
                    if (quantity > slot.amount)
                        quantity -= 5;
                } else
                    quantity = quantity < slot.amount ? quantity + 1 : slot.amount;
                slot.count = quantity;
                slot.selected = true;
            }
            // Returning here stops cursor navigation from also reacting to the same keys.
            return;
        }
        if (GameCanvas.keyDown[4]) {
            GameCanvas.keyDown[4] = false;
            // Keys 4 and 6 wrap around the ends of the list.
            selectedIndex--;
            if (selectedIndex < 0)
                selectedIndex = itemCount - 1;
            selectCurrent();
        }
        if (GameCanvas.keyDown[6]) {
            GameCanvas.keyDown[6] = false;
            selectedIndex++;
            if (selectedIndex > itemCount - 1)
                selectedIndex = 0;
            selectCurrent();
        }
        if (GameCanvas.keyDown[8]) {
            GameCanvas.keyDown[8] = false;
            // Keys 8 and 2 jump a whole row and clamp instead of wrapping. For example, with 10
            // items and 6 columns, index 7 goes to 13 and is clamped to 9.
            selectedIndex += columns;
            if (selectedIndex > itemCount - 1)
                selectedIndex = itemCount - 1;
            selectCurrent();
        }
        if (GameCanvas.keyDown[2]) {
            GameCanvas.keyDown[2] = false;
            selectedIndex -= columns;
            if (selectedIndex < 0)
                selectedIndex = 0;
            selectCurrent();
        }
        if (GameCanvas.pointerDown) {
            if (!scrollSaved) {
                savedScroll = scrollOffset;
                scrollSaved = true;
            }
            // Dragging up raises the target. The upper bound uses 40, the pointer-mode cellWidth,
            // so the last row can reach the top.
            scrollTarget = savedScroll + (GameCanvas.pointerStartY - GameCanvas.pointerY);
            if (scrollTarget < 0)
                scrollTarget = 0;
            if (scrollTarget > rowCount * 40 - 40)
                scrollTarget = rowCount * 40 - 40;
        }
        if (GameCanvas.pointerReleased && GameCanvas.pointerInRect(boxX, menuY, width, textY)) {
            int scrollDelta = GameCanvas.pointerStartY - GameCanvas.pointerY;
            scrollSaved = false;
            // A release that moved less than 10 px counts as a tap rather than a drag.
            if (Math.abs(scrollDelta) < 10) {
                int newIndex = -1;
                if (GameCanvas.pointerInRect(boxX, menuY + 20, 160, 80)) {
                    // Computes row = (scrollTarget + pointerY - menuY - 20) / cellWidth and col =
                    // (pointerX - boxX - 8) / cellWidth. For example, with cellWidth 40 and 4
                    // columns, a tap 50 px down and 90 px across gives row 1, col 2, so index 6.
                    newIndex = (scrollTarget + GameCanvas.pointerY - menuY - 20) / cellWidth * columns + (GameCanvas.pointerX - boxX - 8) / cellWidth;
                }
                if (newIndex == -1)
                    return;
                // Tapping the cell that is already selected runs the left (Use) command before the
                // index is updated.
                if (newIndex == selectedIndex && leftCommand != null)
                    leftCommand.action.run();
                selectedIndex = newIndex;
                if (selectedIndex < 0)
                    selectedIndex = 0;
                if (selectedIndex > items.size() - 1)
                    selectedIndex = items.size() - 1;
                selectCurrent();
            }
        }
    }

    public static void cinitclone() {
    }

    /**
     * Resets only the static state; the fields of live instances keep their values.
     */
    public static void clears() {
        instance = null;
        scrollTarget = 0;
        scrollOffset = 0;
        scrollVelocity = 0;
        scrollDelta = 0;
        scrollMax = 0;
    }

    static {
        // Registers index 0 with Static, the index whose switch cases point back to this class.
        Static.regClass(0);
        cinitclone();
    }

    public ItemMenu() {
        new Vector();
        hasEquipped = false;
        cursor = new Bounds(0, 1);
        quantity = 1;
        savedScroll = 0;
        scrollSaved = false;
        // boxX and menuY place the 170 px box centred above the command bar.
        boxX = GameCanvas.screenWidth / 2 - 85;
        menuY = (GameCanvas.screenHeight - Screen.commandBarHeight) / 2 - 85;
        textY = 180;
        updateLayout();
        title = Strings.itemMenuTitle();

        // Both layouts fit the 170 px panel: 4 × 40 = 160 and 6 × 28 = 168.
        if (GameCanvas.hasPointer) {
            columns = 4;
            cellWidth = 40;
        } else {
            columns = 6;
            cellWidth = 28;
        }

        // Use becomes the left command through rebuildMenu.
        backMenu = new MenuCommand(Strings.useLabel(), new UseAction(this));
    }
}
