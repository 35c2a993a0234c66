/*
 * Static helpers for the game: whole-degree trigonometry from lookup tables, random numbers,
 * rectangle tests, an integer square root, time and number formatting, and single-record
 * persistence in the device record store. The static initializer registers the class and builds
 * the tables. clears releases them, after which the trig and random helpers fail until cinitclone
 * runs again. Each record store holds one value in record 1, written by saveRecord and read by
 * loadRecord, with typed wrappers for bytes and strings.
 */
package unnamed;

import java.util.Random;

import javax.microedition.rms.RecordStore;

public final class MathUtil {

    private static Random random;
    /**
     * Sine for 0 to 90 whole degrees, scaled so index 90 holds 1024, the same factor as the << 10
     * shifts below.
     */
    private static short[] sinTable;
    private static short[] cosTable;
    /**
     * Tangent scaled by 1024; index 90 holds Integer.MAX_VALUE, which also guarantees that the
     * atan2 search stops.
     */
    private static int[] tanTable;

    static {
        Static.regClass(58);
        cinitclone();
    }

    public static void cinitclone() {
        random = new Random();
        short[] array = new short[91];

        array[1] = 18; 
        array[2] = 36; 
        array[3] = 54; 
        array[4] = 71; 
        array[5] = 89; 
        array[6] = 107; 
        array[7] = 125; 
        array[8] = 143; 
        array[9] = 160; 
        array[10] = 178; 
        array[11] = 195; 
        array[12] = 213; 
        array[13] = 230; 
        array[14] = 248; 
        array[15] = 265; 
        array[16] = 282; 
        array[17] = 299; 
        array[18] = 316; 
        array[19] = 333; 
        array[20] = 350; 
        array[21] = 367; 
        array[22] = 384; 
        array[23] = 400; 
        array[24] = 416; 
        array[25] = 433; 
        array[26] = 449; 
        array[27] = 465; 
        array[28] = 481; 
        array[29] = 496; 
        array[30] = 512; 
        array[31] = 527; 
        array[32] = 543; 
        array[33] = 558; 
        array[34] = 573; 
        array[35] = 587; 
        array[36] = 602; 
        array[37] = 616; 
        array[38] = 630; 
        array[39] = 644; 
        array[40] = 658; 
        array[41] = 672; 
        array[42] = 685; 
        array[43] = 698; 
        array[44] = 711; 
        array[45] = 724; 
        array[46] = 737; 
        array[47] = 749; 
        array[48] = 761; 
        array[49] = 773; 
        array[50] = 784; 
        array[51] = 796; 
        array[52] = 807; 
        array[53] = 818; 
        array[54] = 828; 
        array[55] = 839; 
        array[56] = 849; 
        array[57] = 859; 
        array[58] = 868; 
        array[59] = 878; 
        array[60] = 887; 
        array[61] = 896; 
        array[62] = 904; 
        array[63] = 912; 
        array[64] = 920; 
        array[65] = 928; 
        array[66] = 935; 
        array[67] = 943; 
        array[68] = 949; 
        array[69] = 956; 
        array[70] = 962; 
        array[71] = 968; 
        array[72] = 974; 
        array[73] = 979; 
        array[74] = 984; 
        array[75] = 989; 
        array[76] = 994; 
        array[77] = 998; 
        array[78] = 1002; 
        array[79] = 1005; 
        array[80] = 1008; 
        array[81] = 1011; 
        array[82] = 1014; 
        array[83] = 1016; 
        array[84] = 1018; 
        array[85] = 1020; 
        array[86] = 1022; 
        array[87] = 1023; 
        array[88] = 1023; 
        array[89] = 1024; 
        array[90] = 1024;

        sinTable = array;
        cosTable = new short[91];
        tanTable = new int[91];

        // Cosine mirrors sine, so cosTable[i] equals sinTable[90 - i]; tangent divides the shifted
        // sine by it, so index 45 gives (724 << 10) / 724 = 1024.
        for (int i = 0; i <= 90; i++) {
            cosTable[i] = sinTable[90 - i];
            if (cosTable[i] == 0) {
                tanTable[i] = java.lang.Integer.MAX_VALUE;
            }
            else {
                tanTable[i] = ((sinTable[i] << 10) / cosTable[i]);
            }
        }
    }

    /**
     * Folds each quadrant onto a table index by symmetry: sin(300) reads sinTable[60] and returns
     * -887. Angles must lie in [-360, 720) for the single normalization step to reach [0, 360).
     */
    public static final int sin(int angle) {
        int deg = normalizeAngle(angle);

        if (deg >= 0 && deg < 90) {
            return sinTable[deg];
        }
        if (deg >= 90 && deg < 180) {
            return sinTable[180 - deg];
        }
        if (deg >= 180 && deg < 270) {
            return -sinTable[deg - 180];
        }
        return -sinTable[360 - deg];
    }

    /**
     * Same folding as sin with cosine signs: cos(120) returns -cosTable[60], which is -512.
     */
    public static final int cos(int angle) {
        int deg = normalizeAngle(angle);

        if (deg >= 0 && deg < 90) {
            return cosTable[deg];
        }
        if (deg >= 90 && deg < 180) {
            return -cosTable[180 - deg];
        }
        if (deg >= 180 && deg < 270) {
            return -cosTable[deg - 180];
        }
        return cosTable[360 - deg];
    }

    /**
     * Takes x before y and returns whole degrees from 0 to 359, with 0 along positive x and 90
     * along positive y.
     */
    public static final int atan2(int x, int y) {
        // Vertical vectors skip the division; y of 0 also lands here and gives 270.
        if (x == 0) {
            return y <= 0 ? 270 : 90;
        }
        // Scaled |y/x|; the loop takes the first angle whose tangent reaches it. For x = -10, y =
        // 10 the ratio is 1024, the search stops at 45, and the second-quadrant rule gives 135.
        int ratio = Math.abs((y << 10) / x);

        int i = 0, angle = 0;
        while (i <= 90) {
            if (tanTable[i] >= ratio) {
                angle = i;
                break;
            }
            i++;
        }
        if (y >= 0 && x < 0) {
            angle = 180 - angle;
        }
        if (y < 0 && x < 0) {
            angle += 180;
        }
        if (y < 0 && x >= 0) {
            angle = 360 - angle;
        }
        return angle;
    }

    /**
     * Splits seconds into days, hours modulo 24, minutes and seconds, so 90061 gives "1n
     * 01:01:01". Negative parts are clamped to zero, but days are not.
     */
    public static String formatTime(int totalSeconds, boolean b) {
        int d, h, m, s;
        d = totalSeconds/(60*60*24);
        h = (totalSeconds )/(60*60) %24;
        m = (totalSeconds )/60%60;
        s = (totalSeconds )%60;

        if(s<0) {
            s=0;
        }
        if(m<0) {
            m=0;
        }
        if(h<0) {
            h=0;
        }
        // create the output string from d, h, m, and s
        //n is DAY
        return new StringBuffer(""+ d+"n ").append(h<10?"0":"").append(h).append(":").append(m<10?"0":"").append(m).append(":").append(s<10?"0":"").append(s).toString();
    }

    /**
     * 0x168 is 360. Only one correction is applied, so 400 becomes 40 and -30 becomes 330, but 800
     * stays above 359.
     */
    public static final int normalizeAngle(int angle) {
        if (angle >= 0x168) {
            angle -= 0x168;
        }
        if (angle < 0) {
            angle += 0x168;
        }
        return angle;
    }

    /**
     * maxExclusive must exceed minInclusive, because Random.nextInt(int) rejects a bound that is
     * not positive.
     */
    public static int randomRange(int minInclusive, int maxExclusive) {
        return minInclusive + random. nextInt(maxExclusive - minInclusive);
    }

    public static int randomInt(int bound) {
        // The remainder keeps the sign of nextInt(), so results span -(bound - 1) to bound - 1.
        return random. nextInt() % bound;
    }

    /**
     * True when any of the top eight bits is set, which includes every negative value.
     */
    public static boolean hasHighByte(int value) {
        if (value >> 24 != 0) {
            return true;
        }
        return false;
    }

    /**
     * Half-open bounds: the right and bottom edges lie outside the rectangle.
     */
    public static boolean pointInRect(int pointX, int pointY, int rectX, int rectY, int rectWidth, int rectHeight) {
        if (pointX >= rectX && pointX < rectX + rectWidth && pointY >= rectY && pointY < rectY + rectHeight) {
            return true;
        }
        return false;
    }

    /**
     * Edges are inclusive, so rectangles that only touch, such as one at x 0 with width 10 and one
     * at x 10, count as overlapping.
     */
    public static boolean rectsOverlap(int rect1X, int rect1Y, int rect1Width, int rect1Height, int rect2X, int rect2Y, int rect2Width, int rect2Height)
    {
        if (rect1X + rect1Width >= rect2X && rect1X <= rect2X + rect2Width && rect1Y + rect1Height >= rect2Y && rect1Y <= rect2Y + rect2Height) { 
            return true;
        }
        return false;
    }


    /**
     * Heron iteration from (value + 1) / 2 that stops once successive estimates differ by at most
     * one; value 10 goes 5, 3, 2 and returns 2.
     */
    public static int sqrt(int value) {
        if (value <= 0) {
            return 0;
        }
        int value1 = (value + 1) / 2;
        int value2;
        do {
            value2 = value1;
            value1 = value1 / 2 + value / (value1 * 2);
        }
        while (Math.abs(value2 - value1) > 1);
        return value1;
    } 

    /**
     * Opens an existing store without creating it and reads record 1; a missing store or record,
     * or any other failure, yields null.
     */
    public static final byte[] loadRecord(String d) {
        try {
            RecordStore record = RecordStore.openRecordStore(d, false);
            byte data[] = record.getRecord(1);

            record.closeRecordStore();


            return data;
        }
        catch (Exception exception) {
            exception. toString();
            return null;
        }
    }

    public static void saveByte(final String rsName, final int data) {
        saveRecord(new byte[]{(byte)data}, rsName);
    }

    public static void saveString(final String rsName, final String data) {
        saveRecord(data.getBytes(), rsName);
    }

    public static String loadString(final String rsName) {
        final byte[] data = loadRecord(rsName);
        if (data == null) return "";
        return new String(data);
    }

    /**
     * Returns -1 for a missing record. The stored byte is sign-extended, so values 128 to 255 read
     * back as -128 to -1.
     */
    public static int loadByte(final String rsName) {
        final byte[] data = loadRecord(rsName);
        if (data == null) return -1;
        return data[0];
    }

    /**
     * Creates the store if needed, adds record 1 on the first write and overwrites it afterwards.
     * Null data only creates the store, and failures are ignored.
     */
    public static final void saveRecord(byte data[], String d) {
        try {
            RecordStore record = RecordStore.openRecordStore(d, true);
            if (data != null) {
                if (record.getNumRecords() == 0) {
                    record.addRecord(data, 0, data.length);
                }
                else {
                    record.setRecord(1, data, 0, data.length);
                }
            }

            record.closeRecordStore();
        }
        catch (Exception exception) {
        }
    }

    /**
     * Big-endian unsigned 16-bit read: bytes 0x01 and 0x02 give 258.
     */
    public static final int readShort(int offset, byte b[]) {
        return (b[offset] & 0xff) << 8 | b[offset + 1] & 0xff;
    }

    /**
     * Deletes every record store of this suite. listRecordStores returns null when there are none,
     * and a failure stops the loop silently.
     */
    public static void deleteAllRecords() {
        try {
            final String[] recordStoreNames = RecordStore.listRecordStores();
            if (recordStoreNames != null) {
                for(int i = 0; i < recordStoreNames.length; i++) {
                    RecordStore.deleteRecordStore(recordStoreNames[i]);
                }
            }
        }
        catch(Exception ex){
        }
    }

    /**
     * Moving down, the direction reverses once |position| exceeds target; moving up, once position
     * exceeds 5. With target 3 from 0, position reaches -4, then climbs to 6 and turns again. The
     * same slider is mutated and returned.
     */
    public static Slider bounce(final Slider slider, final int target) {
        slider.position += slider.direction;
        if (slider.direction == -1 && Math.abs(slider.position) > target) {
            slider.direction = -slider.direction;
        }
        if (slider.direction == 1 && slider.position > 5) {
            slider.direction = -slider.direction;
        }
        return slider;
    }

    /**
     * Groups thousands with dots and pads each inner group to three digits: 1234567 becomes
     * "1.234.567" and 1005 becomes "1.005". count only bounds the loop, which breaks once the
     * value drops below 1000, so a negative value comes back as a plain number.
     */
    public static String formatDecimal(int value) {
        String result = "";
        int part;
        int count = (value / 1000) + 1;

        for (int i = 0; i < count; i++) {
            if (value < 1000) {
                result = value + result;
                break;
            }
            part = value % 1000;
            if (part == 0) {
                result = ".000" + result;
            }else if (part < 10) {
                result = ".00" + part + result;
            } else if (part < 100) {
                result = ".0" + part + result;
            } else {
                result = "." + part + result;     
            }
            value /= 1000;
        }
        return result;
    }

    /**
     * Releases the tables and generator; cinitclone must run again before sin, cos, atan2 or the
     * random helpers are used.
     */
    public static void clears() {
        random = null;
        sinTable = null;
        cosTable = null;
        tanTable = null;
    }
} // end class MathUtil
