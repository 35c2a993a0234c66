/*
 * Runs the shop: a grid of items loaded by setItems, a panel with the selected item's prices, the
 * player's balance and the owned count, and a quantity dialog while confirming is set. handleInput
 * sends keys to the grid or, while confirming, steps the quantity in multiples of the item's cost,
 * from one step up to 99 minus its level. buy checks both balances, adds the amount to the item's
 * cart count and, when the total is positive, reports the purchase and empties the cart. Static
 * helpers also convert between item levels and inventory slot arrays.
 */
package app.ui;

import app.ui.coreLG.GameCanvas;
import app.ui.coreLG.TerrainMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Shop screen state is static and shared by every instance; clears() resets it, after which
 * setItems must run before onEnter, update or paint.
 */
public final class ShopScreen extends BaseScreen {
    public static ShopScreen instance;
    private static ScrollableGrid itemGrid;
    private static Vector items;
    /**
     * True while the quantity dialog is open; BuyListener, CloseAction and the confirm dialog
     * actions set or clear it, and handleInput and paint branch on it.
     */
    boolean confirming = false;
    /**
     * Units of the current item to buy, moved in steps of its cost and capped at 99 minus its
     * level; the cap keeps it in range when it is cast to byte for buy.
     */
    static int quantity = 0;
    /**
     * Last sum from computeTotal; buy reports a purchase only when this is above zero.
     */
    private static int totalCost = 0;
    private MenuCommand closeButton;
    /**
     * Price or special text for the selected item, rebuilt on every paint.
     */
    private String infoText;

    static {
        Static.regClass(22);
        cinitclone();
    }

    public static void cinitclone() {
        items = new Vector<>();
    }

    @Override
    public final void onEnter(Screen screen) {
        super.onEnter(screen);
        // Centres the grid horizontally, since the subtraction binds before the shift: a 240-wide
        // screen and a 120-wide cell give 60.
        boxX = GameCanvas.screenWidth - itemGrid.cellWidth >> 1;
        menuY = (GameCanvas.screenHeight - Screen.commandBarHeight) / 2 - 80;
        // Devices without a pointer get a smaller font and text placed higher; fontSize also gates
        // the analytics call in buy.
        if(!GameCanvas.hasPointer) {
            textY = 157;
            fontSize = 3;
        } else {
            fontSize = 4;
            textY = 177;
        }

        title = Strings.shopTitle();
    }

    public ShopScreen() {
        // The buy listener keeps this screen so the nested dialog actions can reach confirming and
        // buy.
        leftCommand = new MenuCommand(Strings.buyLabel(), new BuyListener(this));
        closeButton = new MenuCommand(Strings.closeLabel(), new CloseAction(this));
        rightCommand = closeButton;
        new MenuCommand(Strings.extraCommandLabel(), new EmptyAction2(this));
    }

    /**
     * Builds two grids over the same item kinds: the shop grid here and ImageBank2.scrollGrid.
     * On touch screens they are 4x2; otherwise 6x3 for the shop and 5x3 for the popup.
     */
    public static void setItems(Vector newItems) {
        // The list itself is stored, and grid cell i stands for element i, which getCurrentItem
        // relies on.
        items = newItems;
        int size = newItems.size();
        int[] kinds = new int[size];

        int i;
        for(i = 0; i < size; ++i) {
            kinds[i] = getItem(i).kind;
        }

        int rows;
        int columns;
        if(!GameCanvas.hasPointer) {
            columns = 6;
            rows = 3;
            itemGrid = new ScrollableGrid(kinds, columns, rows);
        } else {
            columns = 4;
            rows = 2;
            itemGrid = new ScrollableGrid(kinds, columns, rows);
        }

        int[] popupKinds = new int[size];

        for(i = 0; i < size; ++i) {
            popupKinds[i] = getItem(i).kind;
        }

        if(!GameCanvas.hasPointer) {
            columns = 5;
            rows = 3;
            ImageBank2.scrollGrid = new ScrollableGrid(popupKinds, columns, rows);
        } else {
            columns = 4;
            rows = 2;
            ImageBank2.scrollGrid = new ScrollableGrid(popupKinds, columns, rows);
        }

    }

    public static UnitIcon getItem(int index) {
        return(UnitIcon)items.elementAt(index);
    }

    public static UnitIcon getCurrentItem() {
        // The grid's selected index is used as the item index, so the grid must have been built
        // from the current list.
        return(UnitIcon)items.elementAt(itemGrid.selected);
    }

    public static int[] getCounts() {
        int[] counts = new int[items.size()];

        for(int i = 0; i < items.size(); ++i) {
            // Each entry is the item's level, except that the first two entries are overwritten
            // with -1 on every pass.
            counts[i] = getItem(i).level;
            counts[0] = -1;
            counts[1] = -1;
        }

        return counts;
    }

    public static void resetQuantities() {
        for(int i = 0; i < items.size(); ++i) {
            // frameB holds each item's amount in the cart, so zeroing it and totalCost empties the
            // cart.
            getItem(i).frameB = 0;
        }

        totalCost = 0;
    }

    @Override
    public final void handleInput() {
        // Outside the dialog the grid takes the input; inside it, the quantity moves by one cost
        // step.
        if(!confirming) {
            itemGrid.handleInput();
        } else {
            if(GameCanvas.keyDown[4]) {
                // Never below one step: cost 5 and quantity 9 give 4, which is raised back to 5.
                quantity -= getCurrentItem().cost;
                if(quantity < getCurrentItem().cost) {
                    quantity = getCurrentItem().cost;
                }

                computeTotal(itemGrid.selected, quantity);
            }

            if(GameCanvas.keyDown[6]) {
                // Capped at the room left under 99: with level 90 and cost 5, quantity 5 steps to
                // 10 and is cut to 9.
                quantity += getCurrentItem().cost;
                if(quantity > 99 - getCurrentItem().level) {
                    quantity = 99 - getCurrentItem().level;
                }

                computeTotal(itemGrid.selected, quantity);
            }

            if(GameCanvas.pointerReleased) {
                // decrease arrow of the quantity dialog
                int buttonX = (GameCanvas.screenWidth - 140 >> 1) + 45;
                // Each hit box is 40 by 40 at the arrow positions paint uses, relative to a 140 by
                // 80 dialog centred on the screen.
                int buttonY = (GameCanvas.screenHeight - 80 >> 1) + 27;
                int buttonWidth = 40;
                int buttonHeight = 40;
                if(GameCanvas.pointerInRect(buttonX, buttonY, buttonWidth, buttonHeight)) {
                    quantity -= getCurrentItem().cost;
                    if(quantity < getCurrentItem().cost) {
                        quantity = getCurrentItem().cost;
                    }

                    computeTotal(itemGrid.selected, quantity);
                }

                // increase arrow of the quantity dialog
                buttonX = (GameCanvas.screenWidth - 140 >> 1) + 115;
                buttonY = (GameCanvas.screenHeight - 80 >> 1) + 27;
                buttonWidth = 40;
                if(GameCanvas.pointerInRect(buttonX, buttonY, buttonWidth, buttonHeight)) {
                    quantity += getCurrentItem().cost;
                    if(quantity > 99 - getCurrentItem().level) {
                        quantity = 99 - getCurrentItem().level;
                    }

                    computeTotal(itemGrid.selected, quantity);
                }
            }
        }

        super.handleInput();
        Screen.resetKeys();
    }

    @Override
    public final void update() {
        super.update();
        itemGrid.stepScroll();
    }

    public final void buy(byte currency, byte kind, byte amount) {
        // The kind argument serves as the item index here and in the affordability check.
        computeTotal(kind, amount);
        // Both balances must cover the price: posX 10, amount 3 and 25 coins fail and show the
        // not-enough-money message; a -1 price gives a negative product, which passes.
        if(getItem(kind).posX * amount <= TerrainMidlet.player.coins && getItem(kind).posY * amount <= TerrainMidlet.player.gems) {
            // The amount is added to the cart count of the selected item.
            getCurrentItem().frameB += amount;
            if(totalCost > 0) {
                // onEnter sets fontSize to 3 or 4, so this test holds once the screen has been
                // entered.
                if(fontSize > 0) {
                    Analytics.getInstance().buyItem(currency, kind, amount);
                    resetQuantities();
                    GameCanvas.closePopup();
                }
            }

            // An affordable buy leaves confirming false even when nothing was reported.
            if(confirming) {
                confirming = false;
            }
        } else {
            GameCanvas.showMessage(Strings.notEnoughMoney());
        }

    }

    // Sums the price of the chosen amount of the given item and of the items already in the cart.
    // A price of -1 means the item is not sold for the primary currency.
    private static void computeTotal(int index, int amount) {
        totalCost = 0;

        for(int i = 0; i < items.size(); ++i) {
            int cost;
            // For index 2, amount 4 and posX 10 this adds 40; another item with cart count 2, posX
            // -1 and posY 3 adds 6, for a total of 46.
            if(i == index) {
                cost = amount * getItem(i).posX;
                if(getItem(i).posX == -1) {
                    cost = amount * getItem(i).posY;
                }

                totalCost += cost;
            } else if(getItem(i).frameB > 0) {
                cost = getItem(i).frameB * getItem(i).posX;
                if(getItem(i).posX == -1) {
                    cost = getItem(i).frameB * getItem(i).posY;
                }

                totalCost += cost;
            }
        }

    }

    public static void updateCounts(int[] slots) {
        int i;
        // Counts into frameA how often each item index appears in slots, skipping negative
        // entries: {3, 3, -1} gives item 3 a count of 2 and every other item 0.
        for(i = 0; i < items.size(); ++i) {
            getItem(i).frameA = 0;
        }

        for(i = 0; i < slots.length; ++i) {
            if(slots[i] >= 0) {
                ++getItem(slots[i]).frameA;
            }
        }

    }

    public static int[] applyAvailability(int[] slots) {
        // Works in place and returns the same array; it needs at least four slots, and the last
        // four are tied to items 12 to 15.
        if(getItem(12).level > 0) {
            // An owned item marks its slot -2, an unowned one -1.
            slots[slots.length - 4] = -2;
        } else {
            slots[slots.length - 4] = -1;
        }

        if(getItem(13).level > 0) {
            slots[slots.length - 3] = -2;
        } else {
            slots[slots.length - 3] = -1;
        }

        if(getItem(14).level > 0) {
            slots[slots.length - 2] = -2;
        } else {
            slots[slots.length - 2] = -1;
        }

        if(getItem(15).level > 0) {
            slots[slots.length - 1] = -2;
        } else {
            slots[slots.length - 1] = -1;
        }

        for(int i = 0; i < slots.length; ++i) {
            // Any other slot naming an item whose level is not above zero becomes -2.
            if(slots[i] >= 0 && getItem(slots[i]).level <= 0) {
                slots[i] = -2;
            }

            // The last four slots are forced back to -1 when their item is unowned; owned ones
            // keep the -2 set above, since it is negative.
            if(i == slots.length - 1 && getItem(15).level <= 0) {
                slots[i] = -1;
            } else if(i == slots.length - 2 && getItem(14).level <= 0) {
                slots[i] = -1;
            } else if(i == slots.length - 3 && getItem(13).level <= 0) {
                slots[i] = -1;
            } else if(i == slots.length - 4 && getItem(12).level <= 0) {
                slots[i] = -1;
            }
        }

        return slots;
    }

    public static void restoreState(byte count, byte[] kinds, byte[] levels, int primaryMoney, int secondaryMoney) {
        // kinds are used as item indexes, and only the first count entries of both arrays are
        // read; afterwards both balances are replaced outright.
        for(int i = 0; i < count; ++i) {
            getItem(kinds[i]).level = levels[i];
        }

        TerrainMidlet.player.coins = primaryMoney;
        TerrainMidlet.player.gems = secondaryMoney;
    }

    @Override
    public final void paint(Graphics graphics) {
        super.paint(graphics);
        int top = menuY;
        int left = boxX;
        itemGrid.paintGrid(left, top + 25, graphics, getCounts());
        StringBuffer buffer;
        if(getCurrentItem().popup) {
            buffer = new StringBuffer(String.valueOf(Strings.specialLabel()));
            buffer.append(": ");
            buffer.append(Strings.specialDescription());
            infoText = buffer.toString();
        } else {
            // Prices of -1 are left out; when both are set, posX 50 and posY 2 read as 50 with the
            // primary unit, then a dash, then 2 with the secondary unit.
            buffer = new StringBuffer(String.valueOf(getCurrentItem().posX == -1?"":(new StringBuffer(String.valueOf(getCurrentItem().posX))).append(Strings.primaryCurrency()).toString()));
            buffer.append(getCurrentItem().posY == -1?"":(new StringBuffer(String.valueOf(getCurrentItem().posX == -1?"":"-"))).append(getCurrentItem().posY).append(" ").append(Strings.secondaryCurrency()).toString());
            infoText = buffer.toString();
        }

        graphics.setColor(2509680);
        int pointerOffset = GameCanvas.hasPointer?20:0;
        int balanceY = top + 88 + pointerOffset;
        Captions playerInfo = TerrainMidlet.player;
        StringBuffer balance = new StringBuffer(String.valueOf(playerInfo.coins));
        balance.append(Strings.primaryCurrency()).append("-").append(playerInfo.gems);
        String balanceText = balance.append(Strings.secondaryCurrency()).toString();
        TextRenderer.normal.drawString(graphics, balanceText, GameCanvas.screenWidth / 2, balanceY + 2, 3);
        if(!GameCanvas.hasPointer) {
            graphics.fillRoundRect(left - 2, top + 105 + pointerOffset, 124, 46, 6, 7);
        } else {
            graphics.fillRoundRect(left - 2, top + 105 + pointerOffset, 164, 46, 6, 7);
        }

        TextRenderer.small.drawString(graphics, getItem(itemGrid.selected).label, left + 5, top + 107 + pointerOffset, 0);
        TextRenderer.small.drawString(graphics, infoText, left + 4, top + 121 + pointerOffset, 0);
        String ownedText = getCurrentItem().level <= 0?"":(new StringBuffer(String.valueOf(Strings.ownedLabel()))).append(": ").append(getCurrentItem().level).append(" ").append(Strings.unitLabel()).toString();
        TextRenderer.small.drawString(graphics, ownedText, left + 4, top + 135 + pointerOffset, 0);
        // Kinds 36 and 37 use the yes/no dialog, so the quantity dialog is not drawn for them.
        if(confirming && getCurrentItem().kind != 36 && getCurrentItem().kind != 37) {
            int dialogY = GameCanvas.screenHeight - 80 >> 1;
            int dialogX = GameCanvas.screenWidth - 140 >> 1;
            int selected = itemGrid.selected;
            Screen.drawPanel(dialogX - 5, dialogY, 150, 75, graphics);
            TextRenderer.normal.drawString(graphics, Strings.quantityTitle(), GameCanvas.halfWidth, dialogY + 7, 2);
            getItem(selected).drawIcon(graphics, dialogX + 20, dialogY + 25);
            String text = (new StringBuffer(String.valueOf(quantity))).append(" ").append(Strings.unitLabel()).toString();
            TextRenderer.normal.drawString(graphics, text, dialogX + 70, dialogY + 25, 0);
            // Total for the chosen quantity in each priced currency, joined by a slash when both
            // apply.
            text = (new StringBuffer(String.valueOf(getItem(selected).posX == -1?"":(new StringBuffer(String.valueOf(quantity * getItem(selected).posX))).append(Strings.primaryCurrency()).toString()))).append(getItem(selected).posY == -1?"":(new StringBuffer(String.valueOf(getItem(selected).posX == -1?"":"/"))).append(quantity * getItem(selected).posY).append(" luong").toString()).toString();
            TextRenderer.normal.drawString(graphics, text, GameCanvas.halfWidth, dialogY + 52, 2);
            // animated arrows on both sides of the quantity
            graphics.drawRegion(ImageBank2.characterIcons[3], 0, 0, 13, 11, 4, dialogX + 45 + GameCanvas.frameTick % 3, dialogY + 27, 0);
            // This arrow uses the same 13 by 11 region as the one above with another transform;
            // frameTick % 3 moves both up to 2 pixels toward the centre.
            graphics.drawRegion(ImageBank2.characterIcons[3], 0, 0, 13, 11, 7, dialogX + 115 - GameCanvas.frameTick % 3, dialogY + 27, 0);
        }

        this.paintCommands(graphics);
    }

    public static void clears() {
        instance = null;
        itemGrid = null;
        items = null;
        quantity = 0;
        totalCost = 0;
    }
}
