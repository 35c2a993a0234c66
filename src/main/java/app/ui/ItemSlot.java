/*
 * Holds one item: six sprite frames, an icon index, prices, and bonus arrays for five stats. It
 * builds text descriptions and draws either a cell of the shared icon strip or a frame of its
 * category's glyph image. setAbilities and refresh compute totalBonus from basic and percent
 * bonuses scaled by the player's base stats. setFixedBonuses fills separate lists that only
 * buildFixedText reads. copyFrom and copyBonusesFrom duplicate one slot's data into another.
 */
package app.ui;

import app.ui.coreLG.TerrainMidlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemSlot
{
    /**
     * Row of the 16x16 icon used by the three-argument draw when material is false.
     */
    public short iconId;
    /**
     * Picks the glyph image and frame footprint in the five-argument draw. GameScene also shows
     * only items whose category matches the player's kind.
     */
    public byte category;
    public byte slot;
    public short id;
    /**
     * Per-frame source rectangles and draw offsets, six entries each when built by the first
     * constructor.
     */
    public short[] frameX;
    public short[] frameY;
    public byte[] frameW;
    public byte[] frameH;
    public byte[] offsetX;
    public byte[] offsetY;
    public int level;
    public byte grade;
    public int rarity;
    public int amount;
    public int count;
    public boolean active;
    /**
     * Lowers the count threshold in draw, and gets a highlight fill in the shop grid.
     */
    public boolean selected;
    /**
     * Chooses the draw path: false draws a cell of the shared icon strip, true draws the icon plus
     * the amount and count numbers.
     */
    public boolean material;
    /**
     * Totals for five stats, recomputed by refresh and setAbilities from basicBonus and
     * percentBonus.
     */
    public short[] totalBonus;
    public byte[] basicBonus;
    public byte[] percentBonus;
    /**
     * Filled only by setFixedBonuses and read only by buildFixedText, apart from the basic and
     * percent pair.
     */
    private byte[] fixedBonus;
    private byte[] percentBonusList;
    /**
     * -1 means not sold for the first currency; rentPrice uses the same marker for the second.
     */
    public int price;
    public int rentPrice;
    /**
     * describe prints a fixed text for 0; the shop price line omits negative values.
     */
    public byte expireDays;
    public Image icon;
    /**
     * describe lists percent bonuses only when this is 0.
     */
    public byte kind;
    public int index;
    public int key;
    public byte wear;
    public byte vip;
    public boolean stackable;
    public String description;
    public String name;
    public byte tier;
    
    /**
     * Copies the first six entries of each frame array, so each must hold at least six. iconIndex
     * is stored as id and iconType as iconId.
     */
    public ItemSlot(final short iconIndex, final byte type, final short[] frameX, final short[] frameY, final byte[] frameW, final byte[] frameH, final byte[] offsetX, final byte[] offsetY, final short iconType, final byte grade) {
        // Counts default to 1, which draw treats as nothing to show for an unselected slot.
        this.amount = 1;
        this.count = 1;
        this.selected = false;
        this.material = false;
        this.stackable = false;
        this.totalBonus = new short[5];
        this.basicBonus = new byte[5];
        this.percentBonus = new byte[5];
        this.fixedBonus = new byte[5];
        this.percentBonusList = new byte[5];
        this.id = iconIndex;
        this.slot = type;
        this.frameX = new short[6];
        this.frameY = new short[6];
        this.frameW = new byte[6];
        this.frameH = new byte[6];
        this.offsetX = new byte[6];
        this.offsetY = new byte[6];
        // Copies into new arrays rather than keeping the caller's, so later changes to those
        // arrays do not reach this slot.
        for (int i = 0; i < 6; ++i) {
            this.frameX[i] = frameX[i];
            this.frameY[i] = frameY[i];
            this.frameW[i] = frameW[i];
            this.frameH[i] = frameH[i];
            this.offsetX[i] = offsetX[i];
            this.offsetY[i] = offsetY[i];
        }
        this.iconId = iconType;
        this.grade = grade;
    }
    
    /**
     * Frame arrays stay null here, so the 5-argument draw, and copyFrom with this slot as source,
     * need frames set first.
     */
    public ItemSlot() {
        this.amount = 1;
        this.count = 1;
        this.selected = false;
        this.material = false;
        this.stackable = false;
        this.totalBonus = new short[5];
        this.basicBonus = new byte[5];
        this.percentBonus = new byte[5];
        this.fixedBonus = new byte[5];
        this.percentBonusList = new byte[5];
    }
    
    /**
     * Rebuilds each total as basic + the player's baseFrames[i] * percent / 100, with integer
     * division. Example: basic 3, base stat 45, percent 10 gives 3 + 450/100 = 7.
     */
    public final void refresh() {
        for (int i = 0; i < 5; ++i) {
            // Each total is reset first, so repeated calls do not accumulate.
            this.totalBonus[i] = 0;
            final short[] totalBonus = this.totalBonus;
            final int n = i;
            totalBonus[n] += this.basicBonus[i];
            final short[] totalBonus2 = this.totalBonus;
            final int n2 = i;
            totalBonus2[n2] += TerrainMidlet.player.baseFrames[i] * this.percentBonus[i] / 100;
        }
    }
    
    /**
     * Zeroes the total, percent and basic arrays; the fixed lists set by setFixedBonuses are kept.
     */
    public final void clearBonuses() {
        for (int i = 0; i < 5; ++i) {
            this.totalBonus[i] = 0;
            this.percentBonus[i] = 0;
            this.basicBonus[i] = 0;
        }
    }
    
    /**
     * totalBonus is copied as stored, not recomputed from the current baseFrames. Fixed bonus lists
     * are not copied.
     */
    public final void copyBonusesFrom(final ItemSlot itemSlot) {
        for (int i = 0; i < 5; ++i) {
            this.basicBonus[i] = itemSlot.basicBonus[i];
            this.totalBonus[i] = itemSlot.totalBonus[i];
            this.percentBonus[i] = itemSlot.percentBonus[i];
        }
    }
    
    // array holds (basic, percent) pairs per stat
    public final void setAbilities(final byte[] array) {
        // b counts stats in the first pass, b2 and b3 in the second. With base stat 30, [5, 20]
        // gives a total of 5 + 600/100 = 11, basic 5 and percent 20. An array longer than ten
        // bytes runs past the five stats and throws, and stats past its end keep their old totals.
        byte b = 0;
        byte b2 = 0;
        byte b3 = 0;
        for (int i = 0; i < array.length; ++i) {
            // An even index starts a stat's total from its basic value; the odd index adds the
            // percent share and moves to the next stat.
            if (i % 2 == 0) {
                this.totalBonus[b] = 0;
                final short[] totalBonus = this.totalBonus;
                final byte b4 = b;
                totalBonus[b4] += array[i];
            }
            else {
                final short[] totalBonus2 = this.totalBonus;
                final byte b5 = b;
                totalBonus2[b5] += TerrainMidlet.player.baseFrames[b] * array[i] / 100;
                ++b;
            }
        }
        // The second pass stores the raw pairs so that refresh can recompute the totals later.
        for (int j = 0; j < array.length; ++j) {
            if (j % 2 == 0) {
                this.basicBonus[b2++] = array[j];
            }
            else {
                this.percentBonus[b3++] = array[j];
            }
        }
    }
    
    /**
     * Always reads the first ten bytes as five (fixed, percent) pairs; a shorter array throws.
     */
    public final void setFixedBonuses(final byte[] array) {
        byte b = 0;
        byte b2 = 0;
        for (int i = 0; i < 10; ++i) {
            if (i % 2 == 0) {
                this.fixedBonus[b++] = array[i];
            }
            else {
                this.percentBonusList[b2++] = array[i];
            }
        }
    }
    
    /**
     * Replaces the frame tables with new arrays sized from the source, which must have frames.
     * Prices, name, counts, kind and the fixed lists are not copied.
     */
    public final void copyFrom(final ItemSlot itemSlot) {
        this.iconId = itemSlot.iconId;
        this.category = itemSlot.category;
        this.slot = itemSlot.slot;
        this.id = itemSlot.id;
        this.expireDays = itemSlot.expireDays;
        final int length = itemSlot.frameX.length;
        this.frameX = new short[length];
        this.frameY = new short[length];
        this.frameW = new byte[length];
        this.frameH = new byte[length];
        this.offsetX = new byte[length];
        this.offsetY = new byte[length];
        for (int i = 0; i < length; ++i) {
            this.frameX[i] = itemSlot.frameX[i];
            this.frameY[i] = itemSlot.frameY[i];
            this.frameW[i] = itemSlot.frameW[i];
            this.frameH[i] = itemSlot.frameH[i];
            this.offsetX[i] = itemSlot.offsetX[i];
            this.offsetY[i] = itemSlot.offsetY[i];
        }
        this.grade = itemSlot.grade;
        this.rarity = itemSlot.rarity;
        this.level = itemSlot.level;
        this.copyBonusesFrom(itemSlot);
    }
    
    public final String describe() {
        String s = "";
        // Each nonzero basic bonus adds a stat name, its +value and a period. Only the first omits
        // the leading space, so the text starts with a space when basicBonus[0] is 0.
        if (this.basicBonus[0] != 0) {
            final String valueOf = String.valueOf(s);
            s = valueOf.concat(String.valueOf(new StringBuffer().append(Strings.firstStatName()).append(" +").append(this.basicBonus[0]).append(".")));
        }
        if (this.basicBonus[1] != 0) {
            final String valueOf2 = String.valueOf(s);
            s = valueOf2.concat(String.valueOf(new StringBuffer().append(" ").append(Strings.secondStatName()).append(" +").append(this.basicBonus[1]).append(".")));
        }
        if (this.basicBonus[2] != 0) {
            final String valueOf3 = String.valueOf(s);
            s = valueOf3.concat(String.valueOf(new StringBuffer().append(" ").append(Strings.thirdStatName()).append(" +").append(this.basicBonus[2]).append(".")));
        }
        if (this.basicBonus[3] != 0) {
            final String valueOf4 = String.valueOf(s);
            s = valueOf4.concat(String.valueOf(new StringBuffer().append(" ").append(Strings.fourthStatName()).append(" +").append(this.basicBonus[3]).append(".")));
        }
        if (this.basicBonus[4] != 0) {
            final String valueOf5 = String.valueOf(s);
            s = valueOf5.concat(String.valueOf(new StringBuffer().append(" ").append(Strings.fifthStatName()).append(" +").append(this.basicBonus[4]).append(".")));
        }
        // Percent bonuses are listed only for kind 0; any other kind gets the single
        // specialKindText instead.
        if (this.kind == 0) {
            if (this.percentBonus[0] != 0) {
                final String valueOf6 = String.valueOf(s);
                s = valueOf6.concat(String.valueOf(new StringBuffer().append(" ").append(Strings.firstStatName()).append(" +").append(this.percentBonus[0]).append("%.")));
            }
            if (this.percentBonus[1] != 0) {
                final String valueOf7 = String.valueOf(s);
                s = valueOf7.concat(String.valueOf(new StringBuffer().append(" ").append(Strings.secondStatName()).append(" +").append(this.percentBonus[1]).append("%.")));
            }
            if (this.percentBonus[2] != 0) {
                final String valueOf8 = String.valueOf(s);
                s = valueOf8.concat(String.valueOf(new StringBuffer().append(" ").append(Strings.thirdStatName()).append(" +").append(this.percentBonus[2]).append("%.")));
            }
            if (this.percentBonus[3] != 0) {
                final String valueOf9 = String.valueOf(s);
                s = valueOf9.concat(String.valueOf(new StringBuffer().append(" ").append(Strings.fourthStatName()).append(" +").append(this.percentBonus[3]).append("%.")));
            }
            if (this.percentBonus[4] != 0) {
                final String valueOf10 = String.valueOf(s);
                s = valueOf10.concat(String.valueOf(new StringBuffer().append(" ").append(Strings.fifthStatName()).append(" +").append(this.percentBonus[4]).append("%.")));
            }
        }
        else {
            final String valueOf11 = String.valueOf(s);
            s = valueOf11.concat(String.valueOf(new StringBuffer().append(" ").append(Strings.specialKindText())));
        }
        // expireDays 0 appends a fixed literal in place of the expiry count.
        if (this.expireDays != 0) {
            final String valueOf12 = String.valueOf(s);
            s = valueOf12.concat(String.valueOf(new StringBuffer().append(" ").append(Strings.expiryLabel()).append(": ").append(this.expireDays).append(".")));
        }
        else {
            final String valueOf13 = String.valueOf(s);
            s = valueOf13.concat(String.valueOf(new StringBuffer().append(" Hết hạn sử dụng .")));
        }
        final String valueOf14 = String.valueOf(s);
        // Every description ends with the tier.
        return valueOf14.concat(String.valueOf(new StringBuffer().append(" ").append(Strings.tierLabel()).append(" ").append(this.tier).append("."))).toString();
    }
    
    /**
     * Same layout as describe, but taken from fixedBonus and percentBonusList, with spaces as
     * separators and no expiry or tier. The shop grid shows this as its stat line, and it is empty
     * when all ten values are 0.
     */
    public final String buildFixedText() {
        String s = "";
        if (this.fixedBonus[0] != 0) {
            final String valueOf = String.valueOf(s);
            s = valueOf.concat(String.valueOf(new StringBuffer().append(Strings.firstStatName()).append(" +").append(this.fixedBonus[0]).append(" ")));
        }
        if (this.fixedBonus[1] != 0) {
            final String valueOf2 = String.valueOf(s);
            s = valueOf2.concat(String.valueOf(new StringBuffer().append(" ").append(Strings.secondStatName()).append(" +").append(this.fixedBonus[1]).append(" ")));
        }
        if (this.fixedBonus[2] != 0) {
            final String valueOf3 = String.valueOf(s);
            s = valueOf3.concat(String.valueOf(new StringBuffer().append(" ").append(Strings.thirdStatName()).append(" +").append(this.fixedBonus[2]).append(" ")));
        }
        if (this.fixedBonus[3] != 0) {
            final String valueOf4 = String.valueOf(s);
            s = valueOf4.concat(String.valueOf(new StringBuffer().append(" ").append(Strings.fourthStatName()).append(" +").append(this.fixedBonus[3]).append(" ")));
        }
        if (this.fixedBonus[4] != 0) {
            final String valueOf5 = String.valueOf(s);
            s = valueOf5.concat(String.valueOf(new StringBuffer().append(" ").append(Strings.fifthStatName()).append(" +").append(this.fixedBonus[4]).append(" ")));
        }
        if (this.percentBonusList[0] != 0) {
            final String valueOf6 = String.valueOf(s);
            s = valueOf6.concat(String.valueOf(new StringBuffer().append(" ").append(Strings.firstStatName()).append(" +").append(this.percentBonusList[0]).append("% ")));
        }
        if (this.percentBonusList[1] != 0) {
            final String valueOf7 = String.valueOf(s);
            s = valueOf7.concat(String.valueOf(new StringBuffer().append(" ").append(Strings.secondStatName()).append(" +").append(this.percentBonusList[1]).append("% ")));
        }
        if (this.percentBonusList[2] != 0) {
            final String valueOf8 = String.valueOf(s);
            s = valueOf8.concat(String.valueOf(new StringBuffer().append(" ").append(Strings.thirdStatName()).append(" +").append(this.percentBonusList[2]).append("% ")));
        }
        if (this.percentBonusList[3] != 0) {
            final String valueOf9 = String.valueOf(s);
            s = valueOf9.concat(String.valueOf(new StringBuffer().append(" ").append(Strings.fourthStatName()).append(" +").append(this.percentBonusList[3]).append("% ")));
        }
        if (this.percentBonusList[4] != 0) {
            final String valueOf10 = String.valueOf(s);
            s = valueOf10.concat(String.valueOf(new StringBuffer().append(" ").append(Strings.fifthStatName()).append(" +").append(this.percentBonusList[4]).append("%")));
        }
        return s;
    }
    
    /**
     * n is the drawRegion transform and also picks the branch: 0 draws unflipped, 2 (TRANS_MIRROR
     * in MIDP's Sprite) draws mirrored, and other values draw nothing. n2 is the frame index, used
     * only below 6, and n3, n4 is the anchor point.
     */
    public final void draw(final Graphics graphics, final int n, final int n2, final int n3, final int n4) {
        int n5 = 0;
        int n6 = 0;
        // Footprint width and height per category; categories not listed keep 0 by 0.
        if (this.category == 0 || this.category == 1 || this.category == 2 || this.category == 4 || this.category == 5 || this.category == 8 || this.category == 9) {
            n5 = 24;
            n6 = 24;
        }
        if (this.category == 3) {
            n5 = 30;
            n6 = 32;
        }
        if (this.category == 6) {
            n5 = 29;
            n6 = 24;
        }
        if (this.category == 7) {
            n5 = 32;
            n6 = 32;
        }
        if (n2 < 6) {
            if (n == 0) {
                // Top-left anchored at n3 - w/2 + offsetX + 18, n4 - h + offsetY + 40. For
                // category 3, offsets (2, -5) and point (100, 200): x = 100 - 15 + 20 = 105 and y
                // = 200 - 32 + 35 = 203.
                graphics.drawRegion(ItemBank.glyphImages[this.category], this.frameX[n2], this.frameY[n2], this.frameW[n2], this.frameH[n2], n, n3 - n5 / 2 + (this.offsetX[n2] + 18), n4 - n6 + (this.offsetY[n2] + 40), 0);
            }
            if (n == 2) {
                // Mirrored: the x offset is reflected about n3, and anchor 24 (TOP | RIGHT) pins
                // the image's right edge there.
                graphics.drawRegion(ItemBank.glyphImages[this.category], this.frameX[n2], this.frameY[n2], this.frameW[n2], this.frameH[n2], n, n3 + n5 / 2 - (this.offsetX[n2] + 18), n4 - n6 + (this.offsetY[n2] + 40), 24);
            }
        }
    }
    
    public final void draw(final Graphics graphics, final int n, final int n2) {
        // n, n2 is the top-left of a 16x16 cell; any exception while drawing is swallowed.
        try {
            final Image itemImage = EquipMenu.itemImage;
            // Nothing is drawn until EquipMenu.itemImage is loaded, even for slots with their own
            // icon.
            if (itemImage == null) {
                return;
            }
            if (!this.material) {
                // The source y is iconId times the strip width. In a 16-pixel-wide strip, each
                // iconId therefore picks one 16x16 cell.
                graphics.drawRegion(itemImage, 0, this.iconId * itemImage.getWidth(), 16, 16, 0, n, n2, 0);
            }
            else {
                if (this.icon != null) {
                    // Anchor 3 (HCENTER | VCENTER) centers the icon on the cell's middle, 8 pixels
                    // in.
                    graphics.drawImage(this.icon, n + 8, n2 + 8, 3);
                }
                if (this.amount > 1) {
                    // The amount goes at the lower right and the count at the upper right.
                    TextRenderer.numberFont.drawString(graphics, String.valueOf(this.amount), n + 11, n2 + 11, 0);
                }
                // selected slots show any positive count, others only counts above one
                if ((this.count > 1 && !this.selected) || (this.count > 0 && this.selected)) {
                    TextRenderer.highlightFont.drawString(graphics, String.valueOf(this.count), n + 11, n2, 0);
                }
            }
        }
        catch (Exception ex) {}
    }
}
