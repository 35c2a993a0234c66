/*
 * Part of the game server stand-in (not a rebuilt game server): see GameServer.
 */
package server;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** A player of the stand-in server: money, characters, equipment, items, progress. */
final class Account {
    /** One piece of owned equipment. */
    static final class Equip {
        final int key, id;
        int expire = Data.EXPIRE_DAYS;

        Equip(int key, int id) {
            this.key = key;
            this.id = id;
        }

        int character() {
            return Data.character(id);
        }

        int part() {
            return Data.part(id);
        }
    }

    final int id;
    final String name;
    String pass;
    int xu = 20000, luong = 50;
    int character;
    final boolean[] owned = new boolean[10];
    /** Per character, the keys of the worn equipment by part (0 = nothing). */
    final int[][] worn = new int[10][5];
    final List<Equip> equips = new ArrayList<Equip>();
    final int[] items = new int[36];
    /** Amount of each material (Data.MATERIALS). */
    final int[] materials = new int[Data.MATERIALS.length];
    int level = 1, exp, points, cup, wins, battles, shots;
    final short[] abilities = new short[5];
    short clanId;
    final Set<Integer> friends = new LinkedHashSet<Integer>();
    /** Messages waiting for this player: sender id, sender name, text. */
    final List<Object[]> inbox = new ArrayList<Object[]>();
    final boolean[] questClaimed = new boolean[Game.QUESTS.length];
    /** The eight battle item slots last brought to a board. */
    int[] wheel = new int[8];
    private int nextKey = 1;

    Account(int id, String name, String pass) {
        this.id = id;
        this.name = name;
        this.pass = pass;
        for (int ch = 0; ch < 3; ch++) {
            own(ch);
        }
        // The days of the first character's hat have run out: it can be renewed.
        equips.get(1).expire = 0;
        items[0] = items[1] = 5;
        materials[0] = 9;
        materials[Data.CRYSTAL] = Data.FORMULA_CRYSTALS;
    }

    /** Gives a character with its basic equipment, worn. */
    void own(int ch) {
        owned[ch] = true;
        for (int part = 0; part < 5; part++) {
            worn[ch][part] = add(Data.equipId(ch, part, 0)).key;
        }
    }

    Equip add(int itemId) {
        Equip e = new Equip(id * 1000 + nextKey++, itemId);
        equips.add(e);
        return e;
    }

    Equip equip(int key) {
        for (Equip e : equips) {
            if (e.key == key) {
                return e;
            }
        }
        return null;
    }

    /** Item id worn on a part of a character: the basic item when nothing is worn. */
    short wornId(int ch, int part) {
        Equip e = equip(worn[ch][part]);
        return (short) (e != null ? e.id : Data.equipId(ch, part, 0));
    }

    /** Level progress in percent towards the next level. */
    int percent() {
        int from = level > 1 ? Data.LEVEL_EXP[level - 2] : 0;
        int to = nextLevelExp();
        return to > from ? Math.min(99, (exp - from) * 100 / (to - from)) : 0;
    }

    int nextLevelExp() {
        return Data.LEVEL_EXP[Math.min(level, Data.LEVEL_EXP.length) - 1];
    }

    /** Adds experience; returns true when a level was gained (3 ability points each). */
    boolean gainExp(int add) {
        exp += add;
        boolean up = false;
        while (level <= Data.LEVEL_EXP.length && exp >= Data.LEVEL_EXP[level - 1]) {
            level++;
            points += 3;
            up = true;
        }
        return up;
    }

    /** Fighting strength: level plus the bonuses of the worn equipment. */
    int power() {
        int p = level;
        for (int part = 0; part < 5; part++) {
            byte[] a = Data.equipAbilities(wornId(character, part));
            for (int i = 0; i < a.length; i += 2) {
                p += a[i];
            }
        }
        for (int i = 0; i < 5; i++) {
            p += abilities[i];
        }
        return p;
    }
}
