package unnamed;

/**
 * Paints each KeyDefinition of a key list with one reused KeyButton labelled with its code.
 */
public final class KeyboardKey implements ItemPreparer {
    private final KeyButton button = new KeyButton();

    public BaseItem prepare(final BaseItem owner, final Object value, final int index, final boolean selected) {
        final KeyDefinition key = (KeyDefinition) value;
        this.button.setText(key.code);
        this.button.setSelected(selected || key.highlighted);
        return this.button;
    }
}
