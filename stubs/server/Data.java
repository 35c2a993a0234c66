/*
 * Part of the game server stand-in (not a rebuilt game server): see GameServer.
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The stand-in server's made-up game data: maps, characters, equipment, battle items, rank
 * captions, and the blobs of the login sync built from them. Art is blank: the binary files beside
 * this class (the two archives in the client's archive format and a few blank PNGs; the map
 * pieces are opaque, since the client treats opaque pixels as ground).
 */
final class Data {
    /** Version of every sync part (90/1..5); the client stores it and skips equal parts. */
    static final byte VERSION = 1;

    static final String[] MAP_NAMES = {"Meadow", "Bridge", "Steps"};
    static final String[] MAP_TEXTS = {"Flat ground.", "A ledge over a gap.", "Ground in steps."};
    static final int MAP_WIDTH = 700, MAP_HEIGHT = 400;
    /** Per map: piece id, x, y of each piece. */
    static final short[][] MAPS = {
        {10, 0, 280, 10, 140, 280, 10, 280, 280, 10, 420, 280, 10, 560, 280},
        {10, 0, 280, 10, 140, 280, 11, 315, 230, 10, 420, 280, 10, 560, 280},
        {10, 0, 320, 10, 140, 300, 10, 280, 280, 10, 420, 300, 10, 560, 320, 11, 315, 180}};
    /** Piece ids 10 and 11: width and height of their images. */
    static final int[][] PIECE_SIZE = {{140, 40}, {70, 20}};
    static final String[] PIECE_FILES = {"ground.png", "ledge.png"};

    /** Per character: three card stats, the character price (thousands of xu, luong). */
    static final byte[] STAT_A = {10, 12, 9, 14, 11, 13, 8, 15, 12, 10};
    static final byte[] STAT_B = {20, 18, 22, 16, 24, 19, 21, 17, 23, 20};
    static final byte[] STAT_C = {30, 28, 26, 34, 32, 27, 29, 31, 33, 30};
    static final short[] CHAR_COST = {0, 0, 0, 5, 6, 7, 8, 9, 10, 12};
    static final short[] CHAR_COST2 = {0, 0, 0, 5, 6, 7, 8, 9, 10, 12};
    /** Per gun type (0..10): the lowest aim angle in degrees (Combatant.minAngles). */
    static final short[] MIN_ANGLES = {0, -10, 0, 10, -10, 0, 10, -10, 0, 10, 0};
    /** Experience needed for each level after the first. */
    static final short[] LEVEL_EXP = {100, 250, 450, 700, 1000, 1400, 1900, 2500, 3200, 4000};

    /** Rank captions by level, highest first. */
    static final String[] CAPTIONS = {"General", "Colonel", "Major", "Captain", "Sergeant", "Private"};
    static final int[] CAPTION_LEVELS = {40, 30, 20, 10, 5, 0};

    /** The 36 battle items: price in xu and luong. */
    static int itemXu(int i) {
        return 100 + 50 * i;
    }

    static int itemLuong(int i) {
        return 1 + i / 6;
    }

    static final String[] PART_NAMES = {"Gun", "Hat", "Suit", "Glasses", "Wings"};
    static final int ITEMS_PER_PART = 3;

    /**
     * Equipment id: character, part (0..4) and grade (0..2) in one number. Guns come first (0..29):
     * the client draws a gun's bullets from the row of the bullet images its id names.
     */
    static int equipId(int ch, int part, int n) {
        return (part == 0 ? ch : 10 + (part - 1) * 10 + ch) * ITEMS_PER_PART + n;
    }

    static int character(int id) {
        return id / ITEMS_PER_PART % 10;
    }

    static int part(int id) {
        return id / ITEMS_PER_PART < 10 ? 0 : id / ITEMS_PER_PART / 10;
    }

    static int grade(int id) {
        return id % ITEMS_PER_PART;
    }

    static boolean isEquip(int id) {
        return id >= 0 && id < 50 * ITEMS_PER_PART;
    }

    static String equipName(int id) {
        return PART_NAMES[part(id)] + " " + (character(id) + 1) + "-" + (grade(id) + 1);
    }

    static int equipXu(int id) {
        return 500 + 700 * grade(id);
    }

    static int equipLuong(int id) {
        return 2 + 3 * grade(id);
    }

    /** Abilities as (basic, percent) pairs for the five stats. */
    static byte[] equipAbilities(int id) {
        byte[] a = new byte[10];
        int part = part(id), n = grade(id);
        a[2 * part] = (byte) (2 + 2 * n);
        a[2 * part + 1] = (byte) n;
        return a;
    }

    static final int EXPIRE_DAYS = 30;

    /**
     * Materials: COMBINE of one make one of the next. The last is special (its name and
     * description start with the client's special prefix): with an item it makes the item's next
     * grade (the formula, -18).
     */
    static final String[] MATERIALS = {"Iron", "Steel", "Gold", "Special crystal"};
    static final String[] MATERIAL_TEXTS = {"Iron: three make one steel.", "Steel: three make one gold.",
        "Gold: three make one crystal.", "Special: with an item, makes its next grade."};
    static final int COMBINE = 3, CRYSTAL = 3, FORMULA_CRYSTALS = 2;

    static int materialXu(int m) {
        return 200 * (m + 1);
    }

    static int materialLuong(int m) {
        return m + 1;
    }

    final File dir;
    final byte[] values, icons, players, equip, captions, blank, sheet;
    final byte[][] pieces = new byte[PIECE_FILES.length][];

    Data(File dir) throws IOException {
        this.dir = dir;
        icons = read("icons.bin");
        players = read("players.bin");
        blank = read("blank.png");
        sheet = read("sheet.png");
        for (int i = 0; i < pieces.length; i++) {
            pieces[i] = read(PIECE_FILES[i]);
        }
        values = values();
        equip = equip(read("items.png"), read("bullets.png"));
        captions = captions();
    }

    private byte[] read(String name) throws IOException {
        return Files.readAllBytes(new File(dir, name).toPath());
    }

    /** Part 2: the map table (GameCanvas.loadData kind 0). */
    private static byte[] values() throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buf);
        out.writeByte(MAPS.length);
        for (int m = 0; m < MAPS.length; m++) {
            ByteArrayOutputStream level = new ByteArrayOutputStream();
            DataOutputStream l = new DataOutputStream(level);
            l.writeShort(MAP_WIDTH);
            l.writeShort(MAP_HEIGHT);
            l.writeByte(MAPS[m].length / 3);
            for (int i = 0; i < MAPS[m].length; i += 3) {
                l.writeByte(MAPS[m][i]);
                l.writeShort(MAPS[m][i + 1]);
                l.writeShort(MAPS[m][i + 2]);
            }
            out.writeByte(m);
            out.writeShort(level.size());
            out.write(level.toByteArray());
            // Background kind, then far-layer x, y, horizon offset and effect style left default.
            out.writeShort(m);
            for (int i = 0; i < 4; i++) {
                out.writeShort(-1);
            }
            out.writeUTF(MAP_NAMES[m]);
            out.writeUTF(MAP_TEXTS[m]);
        }
        return buf.toByteArray();
    }

    /** Part 4: equipment groups per character, the item icon strip and ten bullet images. */
    private static byte[] equip(byte[] itemStrip, byte[] bullets) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buf);
        out.writeByte(10);
        for (int ch = 0; ch < 10; ch++) {
            out.writeByte(ch);
            out.writeShort(1);
            out.writeByte(PART_NAMES.length);
            for (int part = 0; part < PART_NAMES.length; part++) {
                out.writeByte(part);
                out.writeByte(ITEMS_PER_PART);
                for (int n = 0; n < ITEMS_PER_PART; n++) {
                    int id = equipId(ch, part, n);
                    out.writeShort(id);
                    if (part == 0) {
                        out.writeByte(n);
                    }
                    // Icon row in the item strip.
                    out.writeShort(part * ITEMS_PER_PART + n);
                    out.writeByte(EXPIRE_DAYS);
                    // Six frames, each a 24x24 cell of the character's blank sheet.
                    for (int f = 0; f < 6; f++) {
                        out.writeShort(0);
                        out.writeShort(0);
                        out.writeByte(24);
                        out.writeByte(24);
                        out.writeByte(0);
                        out.writeByte(0);
                    }
                    out.write(equipAbilities(id));
                }
            }
        }
        out.writeShort(itemStrip.length);
        out.write(itemStrip);
        for (int i = 0; i < 10; i++) {
            out.writeShort(bullets.length);
            out.write(bullets);
        }
        return buf.toByteArray();
    }

    /** Part 5: rank captions by level. */
    private static byte[] captions() throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buf);
        out.writeByte(CAPTIONS.length);
        for (int i = 0; i < CAPTIONS.length; i++) {
            out.writeUTF(CAPTIONS[i]);
            out.writeByte(CAPTION_LEVELS[i]);
        }
        return buf.toByteArray();
    }

    /** The image of a map piece, or null for an unknown id. */
    byte[] piece(int id) {
        return id >= 10 && id < 10 + pieces.length ? pieces[id - 10] : null;
    }
}
