/*
 * Computes the standard reflected CRC-32 (polynomial 0xedb88320) over bytes. A 256-entry lookup
 * table is built once in the static initializer and shared by all instances, and each instance
 * keeps only its running value.
 */
package unnamed;

public final class Crc32Checksum {
    private static int[] table;
    
    private int value = 0;
    
    public final long getValue() {
        return value & 0xffffffffL;
    }
    
    public final void update(int ch) {
        // The value is kept un-inverted, so each update inverts it, folds in one byte per table
        // lookup, and inverts it back.
        int c = ~value;
        c = table[(c ^ ch) & 0xff] ^ (c >>> 8);
        value = ~c;
    }

    public final void update(byte[] buf, int index, int len) {
        int c = ~value;
        while (--len >= 0)
            c = table[(c ^ buf[index++]) & 0xff] ^ (c >>> 8);
        value = ~c;
    }
    
    public Crc32Checksum() {
    }
    
    static {
        table = new int[256];
        int poly = 0xedb88320;
        for (int i = 0; i < 256; i++) {
            int c = i;
            for (int j = 8; --j >= 0;) {
                if ((c & 1) != 0) c = poly ^ (c >>> 1);
                else c = c >>> 1;
            }
            table[i] = c;
        }
    }
}
