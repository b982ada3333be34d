package unnamed;

public final class Adler32Checksum {
    private int value = 1;
        
    public final void update(byte[] buf, int index, int len) {
        // The low 16 bits hold sum a and the high 16 bits hold sum b. The initial value 1 means
        // a=1 and b=0.
        int a = value & 0xffff;
        int b = value >>> 16;

        while (len > 0) {
            // We can do at most 3800 updates before we must compute
            // mod 65521 to avoid overflow into the sign bit.
            int n = 3800;
            if (n > len) n = len;
            len -= n;
            while (--n >= 0) {
                a = a + (buf[index++] & 0xff);
                b = b + a;
            }
            a %= 65521;
            b %= 65521;
        }
        // Both sums are below 65521 here, so each fits its 16-bit half.
        value = a | (b << 16);
    }
    
    public Adler32Checksum() {
    }
    
    public final long getValue() {
        return value & 0xffffffffL;
    }
}
