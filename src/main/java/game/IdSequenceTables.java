/*
 * Holds the integers 1 through 199 as public static fields, each either a single int or an int
 * array of consecutive values that begins at the number in its name. In declaration order, the
 * fields and the two static blocks cover that range with no gap or repeat, and each group starts
 * one past the last value of the group before it. All values are fixed in initializers, which run
 * in textual order when the class is first initialized.
 */
package game;

/**
 * The class is final and has no methods, so the only way to use it is to read these static fields.
 */
public final class IdSequenceTables{
    /**
     * Single members of the sequence are held as plain ints, not as one-element arrays.
     */
    public static int valueFrom1 = 1;
    /**
     * An array's length is its last value minus its first plus one, so this one holds the three
     * values 2 to 4, and the next field picks up at 5.
     */
    public static int[] idsFrom2 = new int[] {
        2, 3, 4
    };
    public static int valueFrom5 = 5;
    public static int[] idsFrom6 = new int[] {
        6, 7
    };
    public static int[] idsFrom8 = new int[] {
        8, 9, 10, 11, 12, 13
    };
    public static int[] idsFrom14 = new int[] {
        14, 15
    };
    public static int[] idsFrom16 = new int[] {
        16, 17, 18, 19, 20, 21, 22, 23, 24, 25
    };
    public static int[] idsFrom26 = new int[] {
        26, 27
    };
    public static int[] idsFrom28 = new int[] {
        28, 29
    };
    public static int[] idsFrom30 = new int[] {
        30, 31
    };
    public static int[] idsFrom32 = new int[] {
        32, 33, 34, 35, 36, 37, 38, 39
    };
    public static int[] idsFrom40 = new int[] {
        40, 41, 42, 43, 44, 45
    };
    public static int[] idsFrom46 = new int[] {
        46, 47, 48, 49, 50, 51
    };
    public static int[] idsFrom52 = new int[] {
        52, 53
    };
    public static int[] idsFrom54 = new int[] {
        54, 55
    };
    public static int[] idsFrom56 = new int[] {
        56, 57, 58, 59, 60, 61, 62
    };
    public static int[] idsFrom63 = new int[] {
        63, 64, 65
    };
    public static int[] idsFrom66 = new int[] {
        66, 67
    };
    public static int[] idsFrom68 = new int[] {
        68, 69
    };
    public static int[] idsFrom70 = new int[] {
        70, 71
    };
    public static int[] idsFrom72 = new int[] {
        72, 73, 74, 75, 76, 77, 78, 79
    };
    public static int[] idsFrom80 = new int[] {
        80, 81, 82, 83, 84, 85
    };
    public static int[] idsFrom86 = new int[] {
        86, 87, 88, 89, 90, 91
    };
    public static int[] idsFrom92 = new int[] {
        92, 93
    };
    public static int[] idsFrom94 = new int[] {
        94, 95
    };
    public static int[] idsFrom96 = new int[] {
        96, 97, 98, 99, 100, 101, 102
    };
    public static int[] idsFrom103 = new int[] {
        103, 104, 105
    };
    public static int[] idsFrom106 = new int[] {
        106, 107, 108, 109, 110
    };
    public static int[] idsFrom111 = new int[] {
        111, 112, 113
    };
    static {
        // Local table that is built but never stored or read.
        int[] idsFrom114 = new int[] {
            114, 115
        };
    }
    public static int[] idsFrom116 = new int[] {
        116, 117, 118
    };
    public static int[] idsFrom119 = new int[] {
        119, 120, 121, 122
    };
    /**
     * This is the largest array, with 24 values from 123 through 146, so idsFrom123.length is 24
     * and idsFrom123[23] is 146.
     */
    public static int[] idsFrom123 = new int[] {
        123, 124, 125, 126, 127, 128, 129, 130, 131, 132, 
        133, 134, 135, 136, 137, 138, 139, 140, 141, 142, 
        143, 144, 145, 146
    };
    /**
     * From 147 to 160 the sequence is held as separate ints, broken only by the pair 151 and 152.
     */
    public static int valueFrom147 = 147;
    public static int valueFrom148 = 148;
    public static int valueFrom149 = 149;
    public static int valueFrom150 = 150;
    public static int[] idsFrom151 = new int[] {
        151, 152
    };
    public static int valueFrom153 = 153;
    public static int valueFrom154 = 154;
    public static int valueFrom155 = 155;
    public static int valueFrom156 = 156;
    public static int valueFrom157 = 157;
    public static int valueFrom158 = 158;
    public static int valueFrom159 = 159;
    public static int valueFrom160 = 160;
    static {
        // Local table that is built but never stored or read.
        int[] idsFrom161 = new int[] {
            161, 162, 163, 164, 165, 166, 167, 168, 169, 170, 
            171, 172, 173, 174, 175, 176, 177, 178, 179, 180, 
            181, 182
        };
    }
    /**
     * These are fifteen values, 183 through 197, continuing from the 182 that ends the block
     * above.
     */
    public static int[] idsFrom183 = new int[] {
        183, 184, 185, 186, 187, 188, 189, 190, 191, 192, 
        193, 194, 195, 196, 197
    };
    public static int valueFrom198 = 198;
    /**
     * This is the last value of the sequence; no field in the class holds a number above 199.
     */
    public static int valueFrom199 = 199;
}
