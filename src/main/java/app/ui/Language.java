/*
 * Loads a level from a stored record chosen by id, turns its byte layout into Hazard entries, and
 * requests images for ids that are not yet cached. Images arrive through onImageLoaded, which
 * fills matching hazards, closes the loading popup once every distinct request has answered, and
 * keeps a bounded cache for later loads. applyRecord then sets the background and effect trigger
 * from the same record. The static queries use the hazard list for collision, hit effects and
 * blasts. All lists and settings are static and shared, so cinitclone must have run and records
 * must hold the level's Frame before load is called.
 */
package app.ui;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import app.ui.coreLG.GameCanvas;

public final class Language {
    public static Vector entries;
    /**
     * Frame records are looked up by id in load and applyRecord; clearEntries empties this list.
     */
    public static Vector records;
    public static Background current;
    public static short[] ids;
    public static byte mode;
    public static String[] names;
    public static int count;
    public static String[] labels;
    public static boolean hasTrigger;
    public static byte trigger;
    /**
     * Images already loaded, oldest first; onImageLoaded trims it to 30 entries, or to 5 when
     * BattleScreen.gameMode is 2.
     */
    private static Vector imageCache;
    public static int width;
    public static int height;
    public int levelId;
    /**
     * Number of distinct image ids that load requested; loadedSoFar counts replies up to it.
     */
    private int loadedCount = 0;
    private int loadedSoFar = 0;

    static {
        Static.regClass(29);
        Language.cinitclone();
    }

    public static void cinitclone() {
        Language.entries = new Vector();
        Language.records = new Vector();
        Language.imageCache = new Vector();
    }

    public final void load(int n) {
        Language.hasTrigger = false;
        this.levelId = n;
        byte[] array = null;
        // There is no break, so when several records share the id the last one supplies the data.
        for (int i = 0; i < Language.records.size(); ++i) {
            final Frame frame;
            if ((frame = (Frame) Language.records.elementAt(i)).id == n) {
                array = frame.data;
            }
        }
        this.loadedCount = 0;
        this.loadedSoFar = 0;
        // header: width, height and entry count, then 5 bytes per entry (id, x, y)
        int n2 = 0;
        Language.width = MathUtil.readShortAt(0, array);
        n2 += 2;
        Language.height = MathUtil.readShortAt(2, array);
        n2 += 2;
        // Byte 4 holds the entry count, so entries begin at offset 5.
        final int[] array2 = new int[array[4]];
        ++n2;
        // Keyed by the id as a string, so each missing image is requested only once even when many
        // entries share it.
        final Hashtable hashtable = new Hashtable();
        for (int i = 0; i < array2.length; ++i) {
            array2[i] = array[n2];
            // A cached image is attached at once; other hazards start without an image and wait
            // for onImageLoaded.
            if (hasImage(array2[i])) {
                // Within an entry starting at n2, the id is the byte at n2, x is the short at +1
                // and y is the short at +3; the second entry starts at 10, so its x is read at 11
                // and its y at 13. The last argument is true when the id is not listed in ids.
                final Hazard hazard = new Hazard(array2[i], MathUtil.readShortAt(n2 + 1, array), MathUtil.readShortAt(n2 + 3, array), getCachedImage(array2[i]), !containsId(array2[i]));
                Language.entries.addElement(hazard);
            }
            else {
                final Hazard hazard = new Hazard(array2[i], MathUtil.readShortAt(n2 + 1, array), MathUtil.readShortAt(n2 + 3, array), null, !containsId(array2[i]));
                Language.entries.addElement(hazard);
                if (!hashtable.containsKey(String.valueOf(array2[i]))) {
                    Analytics.getInstance().request((byte)2, (byte)array2[i], (byte)(-1));
                }
                hashtable.put(String.valueOf(array2[i]), new ImageCacheEntry(null, array2[i]));
            }
            n2 += 5;
        }
        // Counts distinct uncached ids, not hazards: five entries sharing one missing id give 1.
        this.loadedCount = hashtable.size();
        // With nothing to wait for, the status report that onImageLoaded would send is sent here
        // instead, and only once, because MainMenuScreen.initialized is cleared first.
        if (hashtable.size() == 0 && MainMenuScreen.initialized) {
            MainMenuScreen.initialized = false;
            Analytics.getInstance().reportStatus((byte)0);
        }
        // No request is outstanding, so the popup closes now; otherwise the reply that reaches
        // loadedCount closes it.
        if (this.loadedCount == 0) {
            GameCanvas.closePopup();
        }
    }

    /**
     * Reads the record for levelId, so load must already have set it; it also needs Background's
     * top and bottom images and Language.height.
     */
    public final void applyRecord() {
        // Example: a height of 320 with image heights 100 and 60 gives 320 - 160 + 37 = 197.
        Background.horizonY = Language.height - (Background.topImage.getHeight() + Background.bottomImage.getHeight()) + 37;
        // In game mode 2 only the horizon is set; no background, scroll or trigger comes from the
        // record.
        if (BattleScreen.gameMode == 2) {
            return;
        }
        for (int i = 0; i < Language.records.size(); ++i) {
            final Frame frame = (Frame) Language.records.elementAt(i);
            if (this.levelId == frame.id) {
                Language.current = new Background((byte)frame.kind);
                // A record field of -1 leaves the matching setting untouched.
                if (frame.extraA != -1) {
                    Language.current.scrollX = frame.extraA;
                }
                if (frame.extraB != -1) {
                    // The stored value is shifted by 100, so a stored 150 gives scrollY 50.
                    Language.current.scrollY = frame.extraB - 100;
                }
                if (frame.offset != -1) {
                    Background.horizonY += frame.offset;
                }
                // Returning here or breaking below both end the method; only this path sets
                // hasTrigger, which load cleared beforehand.
                if (frame.flag != -1) {
                    Language.trigger = (byte)frame.flag;
                    Language.hasTrigger = true;
                    return;
                }
                break;
            }
        }
    }

    public static void clearEntries() {
        Language.records.removeAllElements();
    }

    /**
     * Reads ids directly, so ids must be set before load runs.
     */
    private static boolean containsId(final int n) {
        for (int i = 0; i < Language.ids.length; ++i) {
            if (n == Language.ids[i]) {
                return true;
            }
        }
        return false;
    }

    public final void onImageLoaded(final int n, final Image image) {
        int cacheLimit;
        // Every hazard with this id gets the image, which covers entries that shared one request.
        for (int i = 0; i < Language.entries.size(); ++i) {
            final Hazard hazard;
            if ((hazard = (Hazard) Language.entries.elementAt(i)).id == n) {
                hazard.setImage(image);
            }
        }
        // The popup closes only when the count reaches exactly loadedCount; later replies leave it
        // alone.
        if (++this.loadedSoFar == this.loadedCount) {
            GameCanvas.closePopup();
            if (MainMenuScreen.initialized) {
                MainMenuScreen.initialized = false;
                Analytics.getInstance().reportStatus((byte)0);
            }
        }
        // Added even when the id is already cached, so duplicates can sit in the list and
        // getCachedImage returns the oldest one.
        Language.imageCache.addElement(new ImageCacheEntry(image, n));
        // Removes from the front, oldest first. With a limit of 30 and 31 entries, one is removed;
        // in mode 2 the same list is cut down to 5.
        if (Language.imageCache.size() >= (cacheLimit = ((BattleScreen.gameMode != 2) ? 30 : 5))) {
            while (Language.imageCache.size() > cacheLimit) {
                Language.imageCache.removeElementAt(0);
            }
        }
    }

    private static boolean hasImage(final int n) {
        for (int i = 0; i < Language.imageCache.size(); ++i) {
            if (((ImageCacheEntry) Language.imageCache.elementAt(i)).id == n) {
                return true;
            }
        }
        return false;
    }

    private static Image getCachedImage(final int n) {
        for (int i = 0; i < Language.imageCache.size(); ++i) {
            final ImageCacheEntry imageCacheEntry;
            if ((imageCacheEntry = (ImageCacheEntry) Language.imageCache.elementAt(i)).id == n) {
                return imageCacheEntry.image;
            }
        }
        return null;
    }

    /**
     * True only for an entry with this id whose frames array is set; getFrames returns the first
     * match's frames even when they are null.
     */
    public static boolean hasSpriteFor(final int n) {
        for (int i = 0; i < Language.entries.size(); ++i) {
            final Hazard hazard;
            if ((hazard = (Hazard) Language.entries.elementAt(i)).frames != null && hazard.id == n) {
                return true;
            }
        }
        return false;
    }

    public static int[] getFrames(final int n) {
        for (int i = 0; i < Language.entries.size(); ++i) {
            final Hazard hazard;
            if ((hazard = (Hazard) Language.entries.elementAt(i)).id == n) {
                return hazard.frames;
            }
        }
        return null;
    }

    public static void addEntry(final Hazard hazard) {
        Language.entries.addElement(hazard);
    }

    /**
     * A point is solid when it lies inside a hazard's rectangle and the pixel at its hazard-local
     * position passes MathUtil.hasHighBits.
     */
    public static boolean isSolidAt(final int n, final int n2) {
        for (int i = 0; i < Language.entries.size(); ++i) {
            final Hazard hazard = (Hazard) Language.entries.elementAt(i);
            // pixelAt receives coordinates relative to the hazard's top-left corner: point (110,
            // 60) on a hazard at (100, 50) reads pixel (10, 10).
            if (MathUtil.rectContains(n, n2, hazard.x, hazard.y, hazard.width, hazard.height) && MathUtil.hasHighBits(hazard.pixelAt(n - hazard.x, n2 - hazard.y))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Spawns hit effects at (n, y) in the style chosen by trigger, with b setting the count: 0
     * makes one, 1 makes two, 2 makes three. Returns false when the point is above the threshold
     * line or trigger or b matches no case.
     */
    public static boolean fireAt(int n, int y, final byte b) {
        // In game mode 2, more than 3 sprites already counts as handled, so nothing new is spawned
        // and true is returned.
        if (BattleScreen.gameMode == 2) {
            if (BattleScreen.sprites.size() > 3) {
                return true;
            }
            if (BattleScreen.gameMode == 1 && BattleScreen.sprites.size() > 6) {
                return true;
            }
        }
        if (Language.trigger == 0) {
            // Trigger 0 needs the point at least 48 below the horizon; triggers 1 and 2 accept any
            // point from the horizon down.
            if (y < Background.horizonY + 48) {
                return false;
            }
            // Extra effects spread around the point: case 2 places one 10 above and one 12 to each
            // side.
            switch (b) {
                case 0: {
                    new Effect(n, y, (byte)2);
                    return true;
                }
                case 1: {
                    new Effect(n, y - 5, (byte)2);
                    new Effect(n, y + 6, (byte)2);
                    return true;
                }
                case 2: {
                    new Effect(n, y - 10, (byte)2);
                    new Effect(n + 12, y, (byte)2);
                    new Effect(n - 12, y, (byte)2);
                    return true;
                }
            }
        }
        else if (Language.trigger == 1) {
            if (y < Background.horizonY) {
                return false;
            }
            switch (b) {
                case 0: {
                    // Each particle gets a random sideways speed and a negative vertical speed;
                    // the larger cases add faster ones, down to -17.
                    BattleScreen.particleSystem.emit(n, y, MathUtil.randomRange(-4, 4), MathUtil.randomRange(-11, -9), (byte)6);
                    return true;
                }
                case 1: {
                    BattleScreen.particleSystem.emit(n, y, MathUtil.randomRange(-4, 4), MathUtil.randomRange(-14, -12), (byte)6);
                    BattleScreen.particleSystem.emit(n, y, MathUtil.randomRange(-6, 6), MathUtil.randomRange(-11, -9), (byte)6);
                    return true;
                }
                case 2: {
                    BattleScreen.particleSystem.emit(n, y, MathUtil.randomRange(-4, 4), MathUtil.randomRange(-13, -11), (byte)6);
                    BattleScreen.particleSystem.emit(n, y, MathUtil.randomRange(-6, 6), MathUtil.randomRange(-11, -9), (byte)6);
                    BattleScreen.particleSystem.emit(n, y, MathUtil.randomRange(-2, 2), MathUtil.randomRange(-17, -15), (byte)6);
                    return true;
                }
            }
        }
        else if (Language.trigger == 2) {
            if (y < Background.horizonY) {
                return false;
            }
            // Same pattern as trigger 1, but with particle type 14.
            switch (b) {
                case 0: {
                    BattleScreen.particleSystem.emit(n, y, MathUtil.randomRange(-4, 4), MathUtil.randomRange(-11, -9), (byte)14);
                    return true;
                }
                case 1: {
                    BattleScreen.particleSystem.emit(n, y, MathUtil.randomRange(-4, 4), MathUtil.randomRange(-14, -12), (byte)14);
                    BattleScreen.particleSystem.emit(n, y, MathUtil.randomRange(-6, 6), MathUtil.randomRange(-11, -9), (byte)14);
                    return true;
                }
                case 2: {
                    BattleScreen.particleSystem.emit(n, y, MathUtil.randomRange(-4, 4), MathUtil.randomRange(-13, -11), (byte)14);
                    BattleScreen.particleSystem.emit(n, y, MathUtil.randomRange(-6, 6), MathUtil.randomRange(-11, -9), (byte)14);
                    BattleScreen.particleSystem.emit(n, y, MathUtil.randomRange(-2, 2), MathUtil.randomRange(-17, -15), (byte)14);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The blast rectangle is centred on (n, n2), and its size comes from Hazard.widthOf and
     * heightOf for b; a width of 40 spans n - 20 to n + 20.
     */
    public final void applyExplosion(final int n, final int n2, final byte b) {
        final int width = Hazard.widthOf(b);
        final int height = Hazard.heightOf(b);
        for (int i = 0; i < Language.entries.size(); ++i) {
            final Hazard hazard;
            // Only active hazards that overlap the blast rectangle are hit.
            if ((hazard = (Hazard) Language.entries.elementAt(i)).active && MathUtil.rectsOverlap(n - width / 2, n2 - height / 2, width, height, hazard.x, hazard.y, hazard.width, hazard.height)) {
                ((Hazard) Language.entries.elementAt(i)).hit(n, n2, b);
            }
        }
        for (int j = 0; j < Player.players.length; ++j) {
            if (Player.players[j] != null) {
                // Tests the point 12 above the player's position against the blast rectangle.
                if (MathUtil.rectContains(Player.players[j].posX, Player.players[j].posY - 12, n - width / 2, n2 - height / 2, width, height)) {
                    if (Player.players[j].state != 5 && Player.players[j].item != 30) {
                        // Faces the player away from the blast side unless state 5 or item
                        // 30.
                        Player.players[j].setAction((n <= Player.players[j].posX) ? 0 : 2);
                    }
                    // A player caught in the blast is marked airborne: landed is false,
                    // pendingLand is true and canFall is false.
                    Player.players[j].landed = false;
                    Player.players[j].pendingLand = true;
                    Player.players[j].canFall = false;
                }
                // Runs for every player with gun type 16, whether or not the blast reached them.
                if (Player.players[j].gunType == 16) {
                    // Gun type 16 units rescan downward to the new ground; stops past level height
                    // so an emptied column cannot loop forever.
                    while (!isSolidAt(Player.players[j].posX, Player.players[j].scanY)) {
                        Player.players[j].scanY++;
                        if (Player.players[j].scanY > Language.height) {
                            break;
                        }
                    }
                }
            }
        }
        // Flags every non-null unit in BattleScreen.effects for a pending check.
        for (int k = 0; k < BattleScreen.effects.size(); ++k) {
            final Unit unit;
            if ((unit = (Unit) BattleScreen.effects.elementAt(k)) != null && !unit.checkPending) {
                unit.checkPending = true;
            }
        }
    }

    /**
     * Resets the current background if there is one, then updates each non-null hazard in list
     * order.
     */
    public static void updateEntries() {
        if (Language.current != null) {
            Language.current.reset();
        }
        for (int i = 0; i < Language.entries.size(); ++i) {
            if (Language.entries.elementAt(i) != null) {
                ((Hazard)Language.entries.elementAt(i)).update();
            }
        }
    }

    /**
     * Nulls all shared state; cinitclone must run again before the other methods use it.
     */
    public static void clears() {
        Language.entries = null;
        Language.mode = 0;
        Language.records = null;
        Language.names = null;
        Language.labels = null;
        Language.hasTrigger = false;
        Language.trigger = 0;
        Language.current = null;
        Language.imageCache = null;
        Language.ids = null;
        Language.width = 0;
        Language.height = 0;
    }
}
