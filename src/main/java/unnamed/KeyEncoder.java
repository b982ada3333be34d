package unnamed;

/**
 * Turns a record key into the ASCII prefix of its record: four hex digits a character and a
 * closing '.', so no key's prefix starts another key's record.
 */
public final class KeyEncoder {
    private final String key;

    public KeyEncoder(final String key) {
        this.key = key;
    }

    public String encode() {
        final StringBuffer sb = new StringBuffer(key.length() * 4 + 1);
        for (int i = 0; i < key.length(); ++i) {
            final String hex = Integer.toHexString(key.charAt(i));
            sb.append("0000".substring(hex.length())).append(hex);
        }
        return sb.append('.').toString();
    }
}
