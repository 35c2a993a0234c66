/*
 * Runs the equipment screen for the current player. onEnter snapshots the worn slots and fills
 * items with that character's unequipped parts. It then recomputes the slot images, stats and
 * comparison deltas. Each selection move calls updateCompare, and useSelected equips or toggles
 * the selected part in normalSlots. activate leaves the screen and restoreItems rolls the slots
 * back to the snapshot. The static allItems vector is the shared store that addItem, registerItem,
 * insertItem and setAllItems write and onEnter reads; entries whose equipped flag is set are
 * stacked by typeId. Every frame, update eases the list scroll and render draws the slots, list,
 * tickers, stats and description.
 */
package unnamed;

import coreLG.GameCanvas;
import coreLG.TerrainMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class EquipScreen extends BaseScreen2 {
    static {
        Static.regClass(8);
        cinitclone();
    }

    public static EquipScreen instance;
    public static Vector allItems;
    /**
     * Holds, per slot index in slotTypes order, the instanceId chosen for that slot, or -1 when
     * none.
     */
    int[] equippedIds = new int[5];
    public Vector items = new Vector();
    public static Image bgImage;
    /**
     * Set by the constructor to describe the item grid. Large screens use 30 px cells in 2 columns
     * with a 5 px inset; other screens use 20 px cells in 3 columns with no inset.
     */
    private int slotSpacing, columns, slotOffset;
    private MenuItem itemMenu, mainMenu;
    /**
     * Maps a slot index to a Part.slot value. Here it is the identity, so index t always matches
     * slot t.
     */
    private byte[] slotTypes = new byte[]{0, 1, 2, 3, 4};
    /**
     * Snapshot instanceIds of the worn parts, with -1 for an empty slot. onEnter sets every entry
     * back to -1 right after saveEquipped fills them.
     */
    public short[] savedIds = new short[5];
    /**
     * The vector restoreItems puts back into items. onEnter assigns the very same vector object
     * here, so it follows later changes to items.
     */
    private Vector savedItems = new Vector();
    /**
     * Copies of the worn parts taken by saveEquipped. A null entry means the slot was empty, and
     * restoreItems leaves that slot untouched.
     */
    private Part[] savedSlots = new Part[5];
    private int screenWidth = GameCanvas.width;
    private int itemCount;
    /**
     * Centres of the five slot boxes drawn beside the figure, indexed the same way as slotTypes.
     */
    private int[] slotX;
    private int[] slotY;
    private int selectedIndex;
    private int pageCount;
    /**
     * Static scroll state shared by every instance. dragTarget is the wanted list offset,
     * scrollOffset the drawn one, and scrollVelocity keeps a remainder in its low four bits.
     * clears resets all of them.
     */
    private static int dragTarget;
    private static int scrollOffset;
    private static int scrollVelocity;
    private static int scrollDelta;
    /**
     * The five stat totals shown by drawStats, recomputed only by computeStats.
     */
    private int[] stats = new int[5];
    /**
     * Reset to -1 by updateDescription and added to the name's x position when drawing.
     */
    private int nameOffset;
    private String descriptionText;
    private String nameText;
    /**
     * Ping-pong tickers stepped by advanceScroll: one for the money line and one for the item
     * name.
     */
    private Scroller infoScroll;
    private Scroller nameScroll;
    /**
     * One Part per slot, looked up by refreshSlots to draw the slot icons. A null entry draws the
     * placeholder image instead.
     */
    private Part[] slotSets;
    private ItemSlots displaySet;
    /**
     * The slot box that render highlights. It is taken from the selected part's slot during the
     * list pass.
     */
    private int slotIndex;
    private int textX;
    /**
     * The scrollOffset captured when a pointer drag begins; dragTarget is measured from it.
     */
    private int dragStart;
    private boolean dragging;

    public static void cinitclone() {
        allItems = new Vector();
    }

    public EquipScreen() {
        this.nameOffset = -1;
        this.descriptionText = "";
        this.nameText = "";
        this.infoScroll = new Scroller(0, 1);
        this.nameScroll = new Scroller(0, 1);
        this.slotSets = new Part[5];
        this.displaySet = null;
        this.dragStart = 0;
        this.dragging = false;
        // Centres a 150x170 panel. The x is width/2 - 75 (45 on a 240 px screen), and the y is the
        // middle of the area below the header, minus 85.
        this.panelX = GameCanvas.width / 2 - 75;
        this.panelY = (GameCanvas.height - BaseScreen.headerHeight) / 2 - 85;
        this.panelWidth = 150;
        this.panelHeight = 170;
        this.slotX = new int[]{this.screenWidth / 2 - 52, this.screenWidth / 2 - 77, this.screenWidth / 2 - 27, this.screenWidth / 2 - 37, this.screenWidth / 2 - 67};
        this.slotY = new int[]{this.panelY + 33, this.panelY + 55, this.panelY + 55, this.panelY + 83, this.panelY + 83};
        // Keeps the two soft-key items in mainMenu and itemMenu, because update writes them back
        // into leftMenu and rightMenu every frame.
        this.leftMenu = this.mainMenu = new MenuItem("Menu", new EquipMenuAction(this));
        this.rightMenu = this.itemMenu = new MenuItem(Strings.useLabel(), new UseItemAction(this));
        this.extraMenu = new MenuItem(Strings.closeLabel(), new CloseAction(this));
        this.title = Strings.title();
        this.visibleRows = 4;
        this.initScreen();

        if (GameCanvas.largeScreen) {
            this.slotSpacing = 30;
            this.columns = 2;
            this.slotOffset = 5;
        } else {
            this.slotSpacing = 20;
            this.columns = 3;
            this.slotOffset = 0;
        }

    }

    /**
     * Scans items, not allItems, and returns the first entry with a matching instanceId, or null.
     */
    public final Part findById(int instanceId) {
        for (int i = 0; i < this.items.size(); ++i) {
            Part e = (Part) this.items.elementAt(i);
            if (e.instanceId == instanceId) {
                return e;
            }
        }

        return null;
    }

    /**
     * Matches unequipped entries by instanceId and stacked (equipped-flag) entries by typeId, so
     * itemId means a different id depending on the entry. It handles only the first match. Count
     * is clamped at zero and the entry leaves items when emptied, e.g. count 3 minus 5 gives 0 and
     * removal. allItems is not changed.
     */
    public final void consumeItem(int itemId, int amount) {
        for (int i = 0; i < this.items.size(); ++i) {
            Part e = (Part) this.items.elementAt(i);
            if (!e.equipped) {
                if (e.instanceId == itemId) {
                    e.count -= amount;
                    if (e.count <= 0) {
                        e.count = 0;
                        this.items.removeElement(e);
                    }

                    return;
                }
            } else if (e.typeId == itemId) {
                e.count -= amount;
                if (e.count <= 0) {
                    e.count = 0;
                    this.items.removeElement(e);
                }

                return;
            }
        }

    }

    /**
     * Merges into the first stacked entry with the same typeId: the count rises by one when
     * incrementCount is false and by part.count when it is true. With no match, the icon is loaded
     * locally if ItemImages has it; otherwise it is requested through sendEquip. The part is then
     * placed at the front of allItems.
     */
    public static void addItem(Part part, boolean incrementCount) {
        boolean addNew = true;

        for (int i = 0; i < allItems.size(); ++i) {
            Part e = (Part) allItems.elementAt(i);
            if (e.equipped && e.typeId == part.typeId) {
                if (!incrementCount) {
                    ++e.count;
                } else {
                    e.count += part.count;
                }

                addNew = false;
                break;
            }
        }

        if (addNew) {
            if (ItemImages.hasImage(part.iconId)) {
                part.icon = ItemImages.loadImage(part.iconId);
            } else {
                Cache.getInstance().sendEquip((byte) 0, (byte) part.typeId, (byte) -1);
            }

            allItems.insertElementAt(part, 0);
        }

    }

    /**
     * Appends at the end with no merge and no icon lookup, unlike addItem.
     */
    public static void registerItem(Part part) {
        allItems.addElement(part);
    }

    /**
     * Replaces the shared store with the given vector itself.
     */
    public static void setAllItems(Vector items) {
        allItems = items;
    }

    /**
     * Gives the image to every stacked entry of that typeId, in both allItems and this screen's
     * items.
     */
    public final void setItemImage(int itemId, Image image) {
        int i;
        Part e;
        for (i = 0; i < allItems.size(); ++i) {
            e = (Part) allItems.elementAt(i);
            if (e.equipped && e.typeId == itemId) {
                e.icon = image;
            }
        }

        for (i = 0; i < this.items.size(); ++i) {
            e = (Part) this.items.elementAt(i);
            if (e.equipped && e.typeId == itemId) {
                e.icon = image;
            }
        }

    }

    /**
     * Puts the part first in both lists, so it becomes list position 0.
     */
    public final void insertItem(Part part) {
        allItems.insertElementAt(part, 0);
        this.items.insertElementAt(part, 0);
    }

    /**
     * Marks the screen for exit and repaints. It then rolls the worn slots back to the snapshot
     * taken in onEnter.
     */
    public final void activate() {
        this.exitRequested = true;
        GameCanvas.refreshCanvas();
        this.restoreItems();
    }

    /**
     * Does nothing for stacked entries or an empty list. It refuses expired items. Category 1
     * items are sent to Cache as an action rather than equipped. Other parts must pass the level
     * check and not already be worn before they are written into normalSlots.
     */
    public final void useSelected() {
        if (this.items.size() == 0) {
            return;
        }

        Part slot = this.selectedItem();
        if (slot == null) {
            return;
        }

        if (!this.selectedItem().equipped) {
            if (this.selectedItem().useLeft == 0) {
                GameCanvas.showMessage("Trang bị đã hết hạn sử dụng, vui lòng gia hạn thêm.");
                return;
            }

            PlayerSlot ps = TerrainMidlet.currentPlayer;
            slot = this.selectedItem();
            if (slot.category == 1) {
                // A category 1 item other than the active one always sends action 1 and returns,
                // without flipping enabled.
                if (slot.typeId != PlayerSlot.activeItemId) {
                    Cache.getInstance().sendItemAction((byte) 1, slot.instanceId);
                    return;
                }

                // For the active item, action 0 is sent when the character's alt flag is set and 1
                // otherwise. The local enabled flag is then flipped.
                if (TerrainMidlet.altFlags[ps.currentIndex]) {
                    Cache.getInstance().sendItemAction((byte) 0, slot.instanceId);
                } else {
                    Cache.getInstance().sendItemAction((byte) 1, slot.instanceId);
                }

                slot.enabled = !slot.enabled;
            } else {
                if (slot.requiredLevel > ps.level) {
                    // The message is prefix + required level + suffix, e.g. a required level of 10
                    // shows prefix10suffix.
                    GameCanvas.showMessage(new StringBuffer(String.valueOf(Strings.requireLevelPrefix())).append(slot.requiredLevel).append(Strings.requireLevelSuffix()).toString());
                    return;
                }

                boolean canEquip = true;

                // Blocks equipping a part whose instanceId already sits in any of the five worn
                // slots.
                for (int j = 0; j < 5; ++j) {
                    if (ps.normalSlots.parts[j] != null && slot.instanceId == ps.normalSlots.parts[j].instanceId) {
                        canEquip = false;
                        break;
                    }
                }

                if (canEquip) {
                    for (int i = 0; i < this.slotTypes.length; ++i) {
                        if (slot.slot == this.slotTypes[i]) {
                            this.equippedIds[i] = slot.instanceId;
                        }
                    }

                    // Reads the typeId that saveEquipped stored for this slot and this character.
                    short partId = ps.partIds[ps.currentIndex][slot.slot];
                    ItemSlots.copyPart(ps.currentIndex, slot.slot, partId);
                    ps.rebuildStats();
                    Part current;
                    if ((current = this.selectedItem()) != null) {
                        // An empty slot gets a Part from findPart first, so copyFrom has an object
                        // to fill.
                        if (ps.normalSlots.parts[current.slot] == null) {
                            ps.normalSlots.parts[current.slot] = ItemSlots.findPart(current.ownerIndex, current.slot, current.typeId);
                        }

                        ps.normalSlots.parts[current.slot].copyFrom(current);
                    }

                    // The slot icons and stat totals are refreshed only after the slot holds the
                    // new part.
                    this.refreshSlots();
                    this.computeStats();
                }
            }
        }
    }

    public final void showDescription() {
        GameCanvas.showMessage(this.descriptionText);
    }

    /**
     * Returns null only for an empty list. It relies on selectedIndex already being clamped into
     * range by setScreen or the input code.
     */
    public final Part selectedItem() {
        return this.items.size() != 0 ? (Part) this.items.elementAt(this.selectedIndex) : null;
    }

    public final void restoreItems() {
        try {
            // Copies each snapshot into the Part already in that slot. Any exception ends the
            // restore, including the reassignment of items below.
            PlayerSlot ps = TerrainMidlet.currentPlayer;

            for (int i = 0; i < this.savedSlots.length; ++i) {
                if (this.savedSlots[i] != null) {
                    ps.normalSlots.parts[i].copyFrom(this.savedSlots[i]);
                }
            }

            this.items = this.savedItems;
        } catch (Exception ex) {
        }
    }

    /**
     * Takes a snapshot of the worn slots, used later by restoreItems. An empty slot records -1 and
     * has no snapshot.
     */
    public final void saveEquipped() {
        PlayerSlot ps = TerrainMidlet.currentPlayer;

        for (int i = 0; i < 5; ++i) {
            if (ps.normalSlots.parts[i] != null) {
                this.savedIds[i] = (short) ps.normalSlots.parts[i].instanceId;
                // Also records the worn typeId in partIds, which useSelected later reads for
                // copyPart.
                ps.partIds[ps.currentIndex][i] = ps.normalSlots.parts[i].typeId;
                this.savedSlots[i] = new Part();
                this.savedSlots[i].copyFrom(ps.normalSlots.parts[i]);
            } else {
                this.savedIds[i] = -1;
                this.savedSlots[i] = null;
            }

            this.equippedIds[i] = this.savedIds[i];
        }

    }

    /**
     * The snapshot is taken before statTotals is rebuilt and before items is repopulated, so
     * restoreItems can return to the slots as they were on entry.
     */
    public final void onEnter() {
        this.exitRequested = false;
        this.selectedIndex = 0;
        PlayerSlot ps = TerrainMidlet.currentPlayer;
        PlayerSlot.activeItemId = ps.activeItems[ps.currentIndex][1];
        this.saveEquipped();
        this.updateDescription();
        // statTotals is rebuilt from zero by adding each worn part's statBonuses once applyBonuses
        // has run on it.
        ps.resetStats();

        int i;
        int j;
        for (i = 0; i < 5; ++i) {
            if (ps.normalSlots.parts[i] != null) {
                ps.normalSlots.parts[i].applyBonuses();
                Part count = ps.normalSlots.parts[i];

                for (j = 0; j < 5; ++j) {
                    ps.statTotals[j] += count.statBonuses[j];
                }
            }
        }

        // Clears the ids, but the part copies in savedSlots are kept for restoreItems.
        for (i = 0; i < 5; ++i) {
            this.equippedIds[i] = -1;
            this.savedIds[i] = -1;
        }

        this.items.removeAllElements();

        Part part;
        for (i = 0; i < allItems.size(); ++i) {
            part = (Part) allItems.elementAt(i);
            // Only unequipped parts owned by the current character index enter the list.
            if (!part.equipped && part.ownerIndex == TerrainMidlet.currentPlayer.currentIndex) {
                this.items.addElement(part);
            }
        }

        // request each material type's icon only once
        byte lastType = -1;

        for (i = 0; i < allItems.size(); ++i) {
            part = (Part) allItems.elementAt(i);
            // lastType is compared only with the previous stacked entry, so equal typeIds that are
            // not adjacent each send a request. A request is sent whenever the icon was null, even
            // when a local image was just loaded.
            if (part.equipped && lastType != (byte) part.typeId) {
                lastType = (byte) part.typeId;
                if (part.icon == null) {
                    if (ItemImages.hasImage(part.iconId)) {
                        part.icon = ItemImages.loadImage(part.iconId);
                    }

                    Cache.getInstance().sendEquip((byte) 0, lastType, (byte) -1);
                }
            }
        }

        for (i = 0; i < this.items.size(); ++i) {
            Part item = (Part) this.items.elementAt(i);
            // A worn part that also appears in the list is reset and reloaded from that list
            // entry, matched by instanceId.
            if (ps.normalSlots.parts[item.slot] != null && ps.normalSlots.parts[item.slot].instanceId == item.instanceId) {
                ps.normalSlots.parts[item.slot].reset();
                ps.normalSlots.parts[item.slot].loadFrom(item);
            }
        }

        // The snapshot list is an alias of items, so both refer to one vector.
        this.savedItems = this.items;
        this.refreshSlots();
        this.computeStats();
        this.updateCompare();
    }

    public final void setScreen(BaseScreen callback) {
        // Clamps selectedIndex to the range 0 to size-1. An empty list leaves it at -1, and
        // selectedItem then returns null, so updateDescription is skipped.
        if (this.selectedIndex < 0) {
            this.selectedIndex = 0;
        }

        if (this.selectedIndex > this.items.size() - 1) {
            this.selectedIndex = this.items.size() - 1;
        }

        if (this.selectedItem() != null) {
            this.updateDescription();
        }

        super.setScreen(callback);
    }

    /**
     * Sums flat and percent bonuses over the worn slots, then derives the five stats. The loop
     * variable is reused afterwards to hold frames from findGlass.
     */
    public final void computeStats() {
        PlayerSlot ps = TerrainMidlet.currentPlayer;
        int[] bonusTotals = new int[5];
        int[] percentTotals = new int[5];

        int rarity;
        for (rarity = 0; rarity < 5; ++rarity) {
            Part part;
            if ((part = ps.normalSlots.parts[rarity]) != null) {
                for (int i = 0; i < 5; ++i) {
                    bonusTotals[i] += part.statFlat[i];
                    percentTotals[i] += part.statPercents[i];
                    if (TerrainMidlet.altFlags[TerrainMidlet.currentPlayer.currentIndex]) {
                        // With the alt flag set, each worn part adds 5 to every percent total,
                        // e.g. two worn parts add 10.
                        percentTotals[i] += 5;
                    }
                }
            }
        }

        // Example with base 20, flat 5 and percent 10: 1000 + 200 + 50 = 1250, plus (1000 + 20) *
        // 10 / 100 = 102, giving 1352.
        this.stats[0] = 1000 + ps.baseStats[0] * 10 + bonusTotals[0] * 10;
        this.stats[0] += (1000 + ps.baseStats[0]) * percentTotals[0] / 100;
        rarity = ItemSlots.findGlass(ps.currentIndex).frames;
        // Example with frames 40, flat plus base 30 and percent 0: 40 * (10 + 100) / 100 = 44.
        // Integer division truncates each step.
        this.stats[1] = rarity * ((bonusTotals[1] + ps.baseStats[1]) / 3 + 100 + percentTotals[1]) / 100;
        // Example with flat plus base 12 and percent 25: 120 + 120 * 25 / 100 = 150.
        this.stats[2] = (bonusTotals[2] + ps.baseStats[2]) * 10;
        this.stats[2] += this.stats[2] * percentTotals[2] / 100;
        this.stats[3] = (bonusTotals[3] + ps.baseStats[3]) * 10;
        this.stats[3] += this.stats[3] * percentTotals[3] / 100;
        this.stats[4] = (bonusTotals[4] + ps.baseStats[4]) * 10;
        this.stats[4] += this.stats[4] * percentTotals[4] / 100;
    }

    /**
     * Draws one row per stat, with the icon taken from a 16 px strip at y = row * 16. It shows the
     * total plus the absolute flat and percent deltas. The sign shows only through the font: trend
     * 0 uses the normal font, 1 the highlight font and 2 the decrease font.
     */
    private void drawStats(Graphics g) {
        Fonts.titleFont.draw(g, new StringBuffer("Level: ").append(TerrainMidlet.currentPlayer.level).toString(), this.screenWidth / 2 + 24, this.panelY + 22, 3);
        Fonts.titleFont.draw(g, new StringBuffer(String.valueOf(TerrainMidlet.currentPlayer.progress)).append("%").toString(), this.screenWidth / 2 + 75, this.panelY + 22, 3);

        for (int r = 0; r < 5; ++r) {
            g.drawRegion(HudDrawer.statsIcons, 0, r << 4, 16, 16, 0, this.screenWidth / 2 - 1, this.panelY + 46 + r * 18, 3);
            g.setColor(2378093);
            g.fillRect(GameCanvas.width / 2 + 9, this.panelY + 38 + r * 18, 35, 16);
            g.fillRect(GameCanvas.width / 2 + 46, this.panelY + 38 + r * 18, 18, 16);
            g.fillRect(GameCanvas.width / 2 + 66, this.panelY + 38 + r * 18, 19, 16);
            PlayerSlot ps = TerrainMidlet.currentPlayer;
            String deltaText = String.valueOf(Math.abs(ps.statDeltas[r]));
            String percentText = String.valueOf(Math.abs(ps.percentDeltas[r]));
            Fonts.normalFont.draw(g, String.valueOf(this.stats[r]), this.screenWidth / 2 + 26, this.panelY + 39 + r * 18, 3);
            if (ps.statTrend[r] == 0) {
                Fonts.normalFont.draw(g, deltaText, this.screenWidth / 2 + 56, this.panelY + 39 + r * 18, 3);
            }

            if (ps.statTrend[r] == 2) {
                Fonts.decreaseFont.draw(g, deltaText, this.screenWidth / 2 + 56, this.panelY + 39 + r * 18, 3);
            }

            if (ps.statTrend[r] == 1) {
                Fonts.highlightFont.draw(g, deltaText, this.screenWidth / 2 + 56, this.panelY + 39 + r * 18, 3);
            }

            if (ps.percentTrend[r] == 0) {
                Fonts.normalFont.draw(g, percentText, this.screenWidth / 2 + 75, this.panelY + 39 + r * 18, 3);
            }

            if (ps.percentTrend[r] == 2) {
                Fonts.decreaseFont.draw(g, percentText, this.screenWidth / 2 + 75, this.panelY + 39 + r * 18, 3);
            }

            if (ps.percentTrend[r] == 1) {
                Fonts.highlightFont.draw(g, percentText, this.screenWidth / 2 + 75, this.panelY + 39 + r * 18, 3);
            }
        }

    }

    /**
     * Stacked entries show their stored equippedDescription, and other parts build one with
     * describe(). With no selection, the description is left empty.
     */
    public final void updateDescription() {
        this.nameOffset = -1;
        this.descriptionText = "";
        Part selectedItem;
        if ((selectedItem = this.selectedItem()) == null) {
            return;
        } else {
            this.textX = this.screenWidth / 2 - 4;
            this.nameText = selectedItem.name;
            if (selectedItem.equipped) {
                this.descriptionText = selectedItem.equippedDescription;
            } else {
                this.descriptionText = selectedItem.describe();
            }

            Fonts.titleFont.measure(this.nameText);
        }
    }

    /**
     * Moves the position by velocity each call. Moving at -1, it turns back once the absolute
     * position exceeds offset; moving at +1, it turns back past 5. For offset 20 it swings between
     * -21 and 6.
     */
    private static Scroller advanceScroll(Scroller scroller, int offset) {
        scroller.position += scroller.velocity;
        if (scroller.velocity == -1 && Math.abs(scroller.position) > offset) {
            scroller.velocity = -scroller.velocity;
        }

        if (scroller.velocity == 1 && scroller.position > 5) {
            scroller.velocity = -scroller.velocity;
        }

        return scroller;
    }

    private void refreshSlots() {
        for (int i = 0; i < 5; ++i) {
            PlayerSlot ps = TerrainMidlet.currentPlayer;
            byte typeId = -1;
            if (ps.normalSlots.parts[i] != null) {
                typeId = (byte) ps.normalSlots.parts[i].typeId;
            }

            // Passes -1 as the typeId for an empty slot. A null result makes render draw the
            // placeholder image.
            this.slotSets[i] = ItemSlots.findPart(ps.currentIndex, (byte) i, typeId);
        }

    }

    public final void render(Graphics g) {
        super.render(g);
        g.setColor(16767817);
        // Uses the slotIndex set during the previous frame's list pass, since the list code below
        // updates it afterwards.
        g.drawRect(this.slotX[this.slotIndex] - 9, this.slotY[this.slotIndex] - 9, 17, 17);
        g.drawRect(this.slotX[this.slotIndex] - 10, this.slotY[this.slotIndex] - 10, 19, 19);
        g.setColor(1521982);
        g.drawRect(this.slotX[this.slotIndex] - 11, this.slotY[this.slotIndex] - 11, 21, 21);
        int runCount = 0;

        while (runCount < 5) {
            int y = this.slotY[runCount];
            int x = this.slotX[runCount];
            g.setColor(4156571);
            g.fillRoundRect(x - 1 - 9, y - 1 - 9, 20, 20, 4, 4);
            g.setColor(16774532);
            g.fillRect(x - 1 - 8, y - 1 - 8, 18, 18);
            if (this.slotSets[runCount] != null) {
                this.slotSets[runCount].draw(g, this.slotX[runCount] - 8, this.slotY[runCount] - 8);
            } else {
                g.drawRegion(GameScreen.itemImage, 0, 0, 16, 16, 0, this.slotX[runCount], this.slotY[runCount], 3);
            }

            ++runCount;
        }

        PlayerSlot ps = TerrainMidlet.currentPlayer;
        byte playerIndex = ps.currentIndex;
        if (TerrainMidlet.altFlags[ps.currentIndex]) {
            this.displaySet = ps.altSlots;
        } else {
            this.displaySet = ps.normalSlots;
        }

        // Picks frame 4 when frameCount mod 5 is 0 to 2 and frame 5 when it is 3 or 4, so the
        // figure alternates.
        int frame = GameCanvas.frameCount % 5 <= 2 ? 4 : 5;
        Soldier.drawWeapon(g, playerIndex, frame, GameCanvas.width / 2 - 52, this.panelY + 71, 0, this.displaySet);
        int listY = this.panelY + 24 + 78;
        int listX = this.screenWidth / 2 - 78;
        g.setColor(4156571);
        g.fillRoundRect(this.screenWidth / 2 - 86, this.panelY + 96, 72, 67, 6, 6);
        g.setColor(4156571);
        g.drawRoundRect(this.screenWidth / 2 - 86, this.panelY + 96, 72, 67, 6, 6);
        // Clips to the 60 px tall list window and shifts it up by scrollOffset, so rows scroll
        // inside the box.
        g.setClip(listX - 1, listY - 1, 62, 60);
        g.translate(0, -scrollOffset);
        int row = 0;
        int col = 0;
        int index = 0;

        while (index < this.items.size()) {
            Part part = (Part) this.items.elementAt(index);
            // Example with 3 columns and 20 px spacing: index 4 is row 1, column 1, drawn at
            // listX+20, listY+20.
            int cellX = listX + col * this.slotSpacing + this.slotOffset;
            int cellY = listY + row * this.slotSpacing + this.slotOffset;
            if (part != null) {
                // Each matching state paints over the previous fill in this order: worn, category
                // 1, active alt item, expired, selected, highlighted. The last matching state is
                // the one seen.
                if (ps.normalSlots.parts[part.slot] != null && part.instanceId == ps.normalSlots.parts[part.slot].instanceId) {
                    g.setColor(4819660);
                    g.fillRect(cellX, cellY, 16, 16);
                }

                if (part.category == 1) {
                    g.setColor(5361158);
                    g.fillRect(cellX, cellY, 16, 16);
                    if (TerrainMidlet.altFlags[ps.currentIndex] && part.typeId == PlayerSlot.activeItemId) {
                        g.setColor(5963263);
                        g.fillRect(cellX, cellY, 16, 16);
                    }
                }

                if (part.useLeft == 0) {
                    g.setColor(9014930);
                    g.fillRect(cellX, cellY, 16, 16);
                }

                if (this.selectedIndex == index) {
                    g.setColor(16767817);
                    g.fillRect(cellX - 1, cellY - 1, 18, 18);
                    if (!GameCanvas.largeScreen) {
                        // On small screens, the list scrolls so the selected row sits 20 px below
                        // the list top, e.g. row 3 at listY+60 gives a dragTarget of 40.
                        dragTarget = cellY - (listY + 20);
                    }

                    Part selected = (Part) this.items.elementAt(this.selectedIndex);
                    if (part != null) {
                        for (int t = 0; t < this.slotTypes.length; ++t) {
                            if (selected.slot == this.slotTypes[t]) {
                                this.slotIndex = t;
                            }
                        }
                    }
                }

                if (part.highlighted) {
                    g.setColor(16777215);
                    g.fillRect(cellX, cellY, 16, 16);
                }

                part.draw(g, cellX, cellY);
                if (!part.equipped) {
                    // Draws 3 - stars dots 4 px apart, e.g. stars 1 gives dots at +0 and +4. They
                    // are black on the selected cell, and none are drawn when stars is 3 or more.
                    for (int star = 0; star < 3 - part.stars; ++star) {
                        if (index != this.selectedIndex) {
                            g.setColor(16377901);
                            g.fillRect(cellX + (star << 2), cellY, 2, 2);
                        } else {
                            g.setColor(0);
                            g.fillRect(cellX + (star << 2), cellY, 2, 2);
                        }
                    }
                }
            }

            ++index;
            ++col;
            if (col == this.columns) {
                ++row;
                col = 0;
            }
        }

        g.setClip(0, 0, 1000, 1000);
        // Undoes the vertical translation by shifting back by the current translate y.
        g.translate(0, -g.getTranslateY());
        g.setColor(1521982);
        g.setClip(this.screenWidth / 2 - 9, this.panelY + 40 + 90, 95, 60);
        g.fillRoundRect(this.screenWidth / 2 - 9, this.panelY + 40 + 90, 95, 16, 6, 6);
        g.fillRoundRect(this.screenWidth / 2 - 9, this.panelY + 58 + 90, 95, 16, 6, 6);
        PlayerSlot player = TerrainMidlet.currentPlayer;
        // The money line is gold, the gold unit, a dash, gems and the gem unit. When it is wider
        // than 85 px, it ping-pongs with an offset of width - 80.
        String money = new StringBuffer(String.valueOf(MathUtil.formatDecimal(player.gold))).append(Strings.goldUnit()).append("-").append(player.gems).append(Strings.gemUnit()).toString();
        int width = Fonts.titleFont.measure(money);
        if (width > 85) {
            advanceScroll(this.infoScroll, width - 80);
        }

        int moneyScroll = this.infoScroll.position;
        int moneyY = this.panelY + 41 + 90;
        Fonts.normalFont.draw(g, money, this.textX + moneyScroll, moneyY, 0);
        int nameX = this.screenWidth / 2 - 4;
        int nameY = this.panelY + 59 + 90;
        width = Fonts.titleFont.measure(this.nameText);
        if (width > 85) {
            advanceScroll(this.nameScroll, width - 80);
        }

        int nameScrollX = this.nameScroll.position;
        // The name is drawn at its base x plus nameOffset and the ticker position.
        Fonts.highlightFont.draw(g, this.nameText, nameX + this.nameOffset + nameScrollX, nameY, 0);
        g.setClip(0, 0, GameCanvas.width, GameCanvas.height);
        this.drawStats(g);
        this.drawDescription(g);
    }

    /**
     * Compares the selected part with the part worn in its slot. It writes per-stat deltas and
     * trends into the player for drawStats: trend 0 means equal, 1 a gain and 2 a loss.
     */
    public final void updateCompare() {
        if (this.items.size() == 0) {
            return;
        }

        Part selectedItem = this.selectedItem();
        PlayerSlot ps = TerrainMidlet.currentPlayer;
        if (selectedItem == null) {
            return;
        }
        Part itemSlot = ps.normalSlots.parts[selectedItem.slot];
        // Stacked entries and category 1 items are compared with themselves, so all their deltas
        // are zero.
        if (selectedItem.equipped || selectedItem.category == 1) {
            itemSlot = selectedItem;
        }

        byte[] itemFlat = selectedItem.statFlat;
        byte[] slotFlat = null;
        byte[] itemPct = selectedItem.statPercents;
        byte[] slotPct = null;
        if (itemSlot != null) {
            slotFlat = itemSlot.statFlat;
            slotPct = itemSlot.statPercents;
        }

        for (int stat = 0; stat < 5; ++stat) {
            byte iFlat = 0;
            byte iPct = 0;
            if (selectedItem != null) {
                iFlat = itemFlat[stat];
                iPct = itemPct[stat];
            }

            byte sFlat = 0;
            byte sPct = 0;
            if (itemSlot != null) {
                sFlat = slotFlat[stat];
                sPct = slotPct[stat];
            }

            // An empty slot is replaced by a fresh Part with the current stat zeroed, so the delta
            // equals the item's own value.
            if (itemSlot == null) {
                itemSlot = new Part();

                for (int s = 0; s < 5; ++s) {
                    itemSlot.statFlat[stat] = 0;
                    itemSlot.statPercents[stat] = 0;
                }

                slotFlat = itemSlot.statFlat;
                ps.statDeltas[stat] = iFlat - slotFlat[stat];
                slotPct = itemSlot.statPercents;
                ps.percentDeltas[stat] = iPct - slotPct[stat];
            } else {
                // Example with the item's flat value 5 and the worn value 8: a delta of -3 and
                // trend 2, drawn as 3 in the decrease font.
                ps.statDeltas[stat] = iFlat - sFlat;
                ps.percentDeltas[stat] = iPct - sPct;
            }

            if (ps.statDeltas[stat] == 0) {
                ps.statTrend[stat] = 0;
            } else if (ps.statDeltas[stat] > 0) {
                ps.statTrend[stat] = 1;
            } else {
                ps.statTrend[stat] = 2;
            }

            if (ps.percentDeltas[stat] == 0) {
                ps.percentTrend[stat] = 0;
            } else if (ps.percentDeltas[stat] > 0) {
                ps.percentTrend[stat] = 1;
            } else {
                ps.percentTrend[stat] = 2;
            }
        }

        this.updateDescription();
        // Restarts the name ticker for the new selection.
        this.nameScroll.position = -1;
    }

    public final void update() {
        super.update();
        this.itemCount = this.items.size();
        if (scrollOffset != dragTarget) {
            // Computes (target - offset) * 4, because the shift binds looser than the minus. Only
            // velocity >> 4 is applied, and the low four bits carry over. Example from 0 toward
            // 40: the first step moves 10 and the next moves 7, roughly a quarter of the gap each
            // frame.
            scrollDelta = dragTarget - scrollOffset << 2;
            scrollVelocity += scrollDelta;
            scrollOffset += scrollVelocity >> 4;
            scrollVelocity &= 15;
        }

        // pageCount is the row count, rounded up. The limit is rows * spacing minus the 60 px
        // window, e.g. 10 items in 3 columns gives 4 rows and a limit of 20.
        this.pageCount = this.itemCount / this.columns;
        if (this.itemCount % this.columns != 0) {
            ++this.pageCount;
        }

        int maxScroll = this.pageCount * this.slotSpacing - 60;
        if (scrollOffset > maxScroll) {
            scrollOffset = maxScroll;
        }

        // Runs after the upper clamp, so a short list whose limit is negative still settles at 0.
        if (scrollOffset < 0) {
            scrollOffset = 0;
        }

        this.rightMenu = this.itemMenu;
        this.leftMenu = this.mainMenu;
        PlayerSlot.activeItemId = TerrainMidlet.currentPlayer.activeItems[TerrainMidlet.currentPlayer.currentIndex][1];
    }

    public final void updateInput() {
        super.updateInput();
        if (this.items.size() == 0) {
            return;
        }

        // Left and right moves wrap around the list ends, while moves by a full row of columns
        // clamp to the ends. Each move refreshes the comparison. Bounds use itemCount from the
        // last update.
        if (GameCanvas.keys[4]) {
            GameCanvas.keys[4] = false;
            --this.selectedIndex;
            if (this.selectedIndex < 0) {
                this.selectedIndex = this.itemCount - 1;
            }

            this.updateCompare();
        }

        if (GameCanvas.keys[6]) {
            GameCanvas.keys[6] = false;
            ++this.selectedIndex;
            if (this.selectedIndex > this.itemCount - 1) {
                this.selectedIndex = 0;
            }

            this.updateCompare();
        }

        if (GameCanvas.keys[8]) {
            GameCanvas.keys[8] = false;
            this.selectedIndex += this.columns;
            if (this.selectedIndex > this.itemCount - 1) {
                this.selectedIndex = this.itemCount - 1;
            }

            this.updateCompare();
        }

        if (GameCanvas.keys[2]) {
            GameCanvas.keys[2] = false;
            this.selectedIndex -= this.columns;
            if (this.selectedIndex < 0) {
                this.selectedIndex = 0;
            }

            this.updateCompare();
        }

        if (GameCanvas.pointerHeld) {
            // On the first held frame the current offset is remembered. The target then follows
            // the pointer's total vertical travel.
            if (!this.dragging) {
                this.dragStart = scrollOffset;
                this.dragging = true;
            }

            dragTarget = this.dragStart + (GameCanvas.pointerY - GameCanvas.pointerDownY);
        }

        if (GameCanvas.pointerReleased) {
            this.dragging = false;
            // A release within 10 px of the press counts as a tap, not a drag.
            if (Math.abs(GameCanvas.pointerY - GameCanvas.pointerDownY) < 10) {
                if (GameCanvas.pointerInRect(this.screenWidth / 2 - 78, this.panelY + 102, 72, 67)) {
                    // Row = (y offset inside the list + dragTarget) / spacing and column = x
                    // offset / spacing, each truncated. Example with 20 px cells and 3 columns: 45
                    // px down and 30 px across gives 2 * 3 + 1 = 7.
                    int index = (dragTarget + GameCanvas.pointerDownY - this.panelY - 105) / this.slotSpacing * this.columns + (GameCanvas.pointerX - this.panelX - 6) / this.slotSpacing;
                    // Tapping the item that is already selected runs the right soft key's action,
                    // which uses the item.
                    if (index == this.selectedIndex && this.rightMenu != null) {
                        this.rightMenu.callback.execute();
                    }

                    this.selectedIndex = index;
                    if (this.selectedIndex < 0) {
                        this.selectedIndex = 0;
                    }

                    if (this.selectedIndex > this.items.size() - 1) {
                        this.selectedIndex = this.items.size() - 1;
                    }

                    this.updateDescription();
                }

                this.updateCompare();
            }
        }

    }

    /**
     * Drops the static references and zeroes the scroll state. allItems stays null until
     * cinitclone or setAllItems runs again.
     */
    public static void clears() {
        instance = null;
        allItems = null;
        bgImage = null;
        dragTarget = 0;
        scrollOffset = 0;
        scrollVelocity = 0;
        scrollDelta = 0;
    }
}
