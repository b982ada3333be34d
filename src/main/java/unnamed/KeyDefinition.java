package unnamed;

/**
 * One key of a key list: its text, where it is drawn and whether it is highlighted.
 */
public final class KeyDefinition {
    public String code;
    public Bounds bounds = new Bounds();
    public boolean highlighted;

    public KeyDefinition(final String code) {
        this.code = code;
    }
}
