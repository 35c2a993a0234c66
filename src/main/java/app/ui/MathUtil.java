/*
 * Fixed-point trigonometry, small integer helpers and single-record storage. cinitclone fills a
 * 91-entry sine table scaled by 1024 and derives matching cosine and tangent tables from it. sine
 * and cosine fold any angle into the first quadrant to index those tables, and angle scans the
 * tangent table to turn a vector back into degrees. The record helpers keep one record per named
 * RecordStore under id 1: writeRecord adds it on first use and overwrites it afterwards, and
 * readRecord reads it back. clears drops the tables and the Random, so cinitclone must run again
 * before the math or random helpers are used.
 */
package app.ui;

import java.util.Random;

import javax.microedition.rms.RecordStore;

public final class MathUtil {
    private static Random random;
    private static short[] sineTable;
    private static short[] cosineTable;
    private static int[] tangentTable;

    static {
        Static.regClass(58);
        // The tables and the Random are built once, when the class loads.
        cinitclone();
    }

    /**
     * Returns sin(angle) scaled by 1024 by folding the normalized angle into 0..90: 150 reads
     * sineTable[30] = 512, 210 gives -512, and 300 gives -sineTable[60] = -887.
     */
    public static final int sine(int angle) {
        int normalized = normalizeAngle(angle);
        
        if (normalized >= 0 && normalized < 90) {
            return sineTable[normalized];
        } else if (normalized >= 90 && normalized < 180) {
            return sineTable[180 - normalized];
        } else if (normalized >= 180 && normalized < 270) {
            return -sineTable[normalized - 180];
        } else {
            return -sineTable[360 - normalized];
        }
    }

    /**
     * Uses the same folding for cosine, with the sign negative from 90 to 269: 120 gives
     * -cosineTable[60] = -512, and 300 gives cosineTable[60] = 512.
     */
    public static final int cosine(int angle) {
        int normalized = normalizeAngle(angle);
        
        if (normalized >= 0 && normalized < 90) {
            return cosineTable[normalized];
        } else if (normalized >= 90 && normalized < 180) {
            return -cosineTable[180 - normalized];
        } else if (normalized >= 180 && normalized < 270) {
            return -cosineTable[normalized - 180];
        } else {
            return cosineTable[360 - normalized];
        }
    }

    /**
     * x == 0 is handled first so the division below never sees a zero divisor; y == 0 in that case
     * yields 270.
     */
    public static final int angle(int x, int y) {
        if (x == 0) {
            return y <= 0 ? 270 : 90;
        }
        
        // This is the tangent of the reference angle, scaled by 1024 to match tangentTable; y <<
        // 10 stays within int range only while |y| is below 2^21.
        int absRatio = Math.abs((y << 10) / x);
        int foundAngle = 0;
        
        // Picks the smallest degree whose tangent reaches the ratio, so angles round up to the
        // next whole degree: (10, 10) gives a ratio of 1024, and tangentTable[45] = 1024, so the
        // result is 45.
        for (int i = 0; i <= 90; i++) {
            if (tangentTable[i] >= absRatio) {
                foundAngle = i;
                break;
            }
        }
        
        // Maps the first-quadrant angle by the signs of x and y: (-10, 10) gives 135, (-10, -10)
        // gives 225, and (10, -10) gives 315.
        if (y >= 0 && x < 0) {
            foundAngle = 180 - foundAngle;
        }
        if (y < 0 && x < 0) {
            foundAngle += 180;
        }
        if (y < 0 && x >= 0) {
            foundAngle = 360 - foundAngle;
        }
        
        return foundAngle;
    }

    /**
     * Renders seconds as days, then zero-padded hours:minutes:seconds, so 90061 gives "1n
     * 01:01:01"; the day count is not padded.
     */
    public static String formatTime(int seconds, boolean unused) {
        int days = seconds / 86400;
        int hours = (seconds % 86400) / 3600;
        int minutes = ((seconds % 86400) % 3600) / 60;
        int secs = (((seconds % 86400) % 3600) % 60);
        
        // Negative input leaves the remainders below zero; these are clamped to zero while days
        // keep their sign, so -90 gives "0n 00:00:00".
        if (secs < 0) secs = 0;
        if (minutes < 0) minutes = 0;
        if (hours < 0) hours = 0;
        
        return new StringBuffer(String.valueOf(new StringBuffer(String.valueOf(days)).append("n ").append(hours >= 10 ? "" : "0").toString()))
                .append(hours).append(":").append(minutes >= 10 ? "" : "0").append(minutes)
                .append(":").append(secs >= 10 ? "" : "0").append(secs).toString();
    }

    /**
     * Corrects by a single 360 step, so the result lands in 0..359 only for inputs from -360 to
     * 719, and sine and cosine index their tables on that range.
     */
    public static final int normalizeAngle(int angle) {
        int result = angle;
        if (result >= 360) result -= 360;
        if (result < 0) result += 360;
        return result;
    }

    /**
     * The result is uniform from min inclusive to max exclusive; max must exceed min, because
     * Random.nextInt(int) rejects a bound that is not positive.
     */
    public static int randomRange(int min, int max) {
        return min + random.nextInt(max - min);
    }

    /**
     * nextInt() can be negative, so the result spans -(bound-1)..bound-1 (-4..4 for bound 5); a
     * bound of 0 throws ArithmeticException.
     */
    public static int randomUpTo(int bound) {
        return random.nextInt() % bound;
    }

    /**
     * The arithmetic shift keeps the sign, so this is true for any value of 2^24 or more and for
     * every negative value.
     */
    public static boolean hasHighBits(int value) {
        return (value >> 24) != 0;
    }

    /**
     * The test is half-open: points on the right edge rx + rw or the bottom edge ry + rh count as
     * outside.
     */
    public static boolean rectContains(int px, int py, int rx, int ry, int rw, int rh) {
        return px >= rx && px < rx + rw && py >= ry && py < ry + rh;
    }

    /**
     * Both edges are inclusive, so boxes that only touch count as overlapping: a box at x 0 with
     * width 10 overlaps one at x 10.
     */
    public static boolean rectsOverlap(int ax, int ay, int aw, int ah, int bx, int by, int bw, int bh) {
        return ax + aw >= bx && ax <= bx + bw && ay + ah >= by && ay <= by + bh;
    }

    /**
     * Runs Newton's step (guess + value/guess)/2, written as guess/2 + value/(2·guess), and stops
     * once two guesses differ by at most 1; for 100 the guesses run 50, 26, 14, 10, 10, giving 10.
     */
    public static int isqrt(int value) {
        if (value <= 0) return 0;
        
        int guess = (value + 1) / 2;
        int previous;
        
        do {
            previous = guess;
            guess = guess / 2 + value / (guess << 1);
        } while (Math.abs(previous - guess) > 1);
        
        return guess;
    }

    /**
     * Opens the store without creating it and returns record 1; a missing store or any other
     * exception yields null.
     */
    public static final byte[] readRecord(String name) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, false);
            byte[] result = store.getRecord(1);
            store.closeRecordStore();
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Only the low 8 bits are stored, and readRecordByte returns them as a signed byte, so 200
     * reads back as -56.
     */
    public static void saveInt(String name, int value) {
        writeRecord(new byte[]{(byte) value}, name);
    }

    /**
     * String.getBytes() uses the platform default encoding, and readString decodes with the same
     * default.
     */
    public static void saveRecord(String name, String value) {
        writeRecord(value.getBytes(), name);
    }

    public static String readString(String name) {
        byte[] data = readRecord(name);
        return data == null ? "" : new String(data);
    }

    /**
     * Returns -1 when nothing is stored, which is also how a stored byte of 0xFF reads.
     */
    public static int readRecordByte(String name) {
        byte[] data = readRecord(name);
        return data == null ? -1 : data[0];
    }

    /**
     * Opens the store, creating it if needed. In a fresh store the first write adds the record,
     * which then has id 1, and later writes replace record 1. Null data only creates the store,
     * and every failure is swallowed.
     */
    public static final void writeRecord(byte[] data, String name) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, true);
            if (data != null) {
                if (store.getNumRecords() == 0) {
                    store.addRecord(data, 0, data.length);
                } else {
                    store.setRecord(1, data, 0, data.length);
                }
            }
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }

    /**
     * Reads a big-endian unsigned 16-bit value: bytes 0x01, 0x02 give 258, and 0xFF, 0xFF give
     * 65535.
     */
    public static final int readShortAt(int offset, byte[] data) {
        return (data[offset] & 255) << 8 | data[offset + 1] & 255;
    }

    /**
     * The loop sits inside the try, so one failed delete stops it and the remaining stores are
     * kept.
     */
    public static void deleteAllRecords() {
        try {
            String[] storeNames = RecordStore.listRecordStores();
            if (storeNames != null) {
                for (int i = 0; i < storeNames.length; i++) {
                    RecordStore.deleteRecordStore(storeNames[i]);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * x moves by the step held in y. A step of -1 turns back once |x| passes limit, and a step of
     * 1 turns back once x passes 5. With limit 3 and x starting at 0 going down, x runs to -4,
     * climbs to 6 and heads back. The same object is changed and returned.
     */
    public static Bounds bounceOscillator(Bounds bounds, int limit) {
        bounds.x += bounds.y;
        
        if (bounds.y == -1 && Math.abs(bounds.x) > limit) {
            bounds.y = -bounds.y;
        }
        if (bounds.y == 1 && bounds.x > 5) {
            bounds.y = -bounds.y;
        }
        
        return bounds;
    }

    /**
     * Groups non-negative values in threes with '.' separators, zero-padding the inner groups:
     * 1234567 gives "1.234.567" and 1005 gives "1.005". numGroups is only an upper bound on the
     * passes; the break at the leading group ends the loop.
     */
    public static String format(int value) {
        String result = "";
        int numGroups = (value / 1000) + 1;
        
        for (int i = 0; i < numGroups; i++) {
            if (value < 1000) {
                result = new StringBuffer(String.valueOf(value)).append(result).toString();
                break;
            }
            
            int remainder = value % 1000;
            if (remainder == 0) {
                result = new StringBuffer(".000").append(result).toString();
            } else if (remainder < 10) {
                result = new StringBuffer(".00").append(remainder).append(result).toString();
            } else if (remainder < 100) {
                result = new StringBuffer(".0").append(remainder).append(result).toString();
            } else {
                result = new StringBuffer(".").append(remainder).append(result).toString();
            }
            
            value /= 1000;
        }
        
        return result;
    }

    public static void clears() {
        random = null;
        sineTable = null;
        cosineTable = null;
        tangentTable = null;
    }

    public static void cinitclone() {
        random = new Random();
        // sine of 0..90 degrees, scaled by 1024
        short[] table = new short[91];
        // Entry 0 keeps Java's default of 0, the sine of 0 degrees.
        table[1] = 18;
        table[2] = 36;
        table[3] = 54;
        table[4] = 71;
        table[5] = 89;
        table[6] = 107;
        table[7] = 125;
        table[8] = 143;
        table[9] = 160;
        table[10] = 178;
        table[11] = 195;
        table[12] = 213;
        table[13] = 230;
        table[14] = 248;
        table[15] = 265;
        table[16] = 282;
        table[17] = 299;
        table[18] = 316;
        table[19] = 333;
        table[20] = 350;
        table[21] = 367;
        table[22] = 384;
        table[23] = 400;
        table[24] = 416;
        table[25] = 433;
        table[26] = 449;
        table[27] = 465;
        table[28] = 481;
        table[29] = 496;
        table[30] = 512;
        table[31] = 527;
        table[32] = 543;
        table[33] = 558;
        table[34] = 573;
        table[35] = 587;
        table[36] = 602;
        table[37] = 616;
        table[38] = 630;
        table[39] = 644;
        table[40] = 658;
        table[41] = 672;
        table[42] = 685;
        table[43] = 698;
        table[44] = 711;
        table[45] = 724;
        table[46] = 737;
        table[47] = 749;
        table[48] = 761;
        table[49] = 773;
        table[50] = 784;
        table[51] = 796;
        table[52] = 807;
        table[53] = 818;
        table[54] = 828;
        table[55] = 839;
        table[56] = 849;
        table[57] = 859;
        table[58] = 868;
        table[59] = 878;
        table[60] = 887;
        table[61] = 896;
        table[62] = 904;
        table[63] = 912;
        table[64] = 920;
        table[65] = 928;
        table[66] = 935;
        table[67] = 943;
        table[68] = 949;
        table[69] = 956;
        table[70] = 962;
        table[71] = 968;
        table[72] = 974;
        table[73] = 979;
        table[74] = 984;
        table[75] = 989;
        table[76] = 994;
        table[77] = 998;
        table[78] = 1002;
        table[79] = 1005;
        table[80] = 1008;
        table[81] = 1011;
        table[82] = 1014;
        table[83] = 1016;
        table[84] = 1018;
        table[85] = 1020;
        table[86] = 1022;
        table[87] = 1023;
        table[88] = 1023;
        table[89] = 1024;
        table[90] = 1024;
        sineTable = table;
        cosineTable = new short[91];
        tangentTable = new int[91];
        
        // Uses cos i = sin(90 - i) and tangent = sin·1024/cos, so tangentTable[45] is 1024; at 90,
        // where the cosine is 0, the tangent is Integer.MAX_VALUE, which gives angle's scan an
        // entry it always reaches.
        for (int i = 0; i <= 90; i++) {
            cosineTable[i] = sineTable[90 - i];
            if (cosineTable[i] == 0) {
                tangentTable[i] = Integer.MAX_VALUE;
            } else {
                tangentTable[i] = (sineTable[i] << 10) / cosineTable[i];
            }
        }
    }
}
