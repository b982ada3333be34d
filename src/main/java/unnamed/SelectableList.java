package unnamed;

import java.util.Vector;

/**
 * The items of a list or form with the index of the selected one (-1 when none is selected; the
 * first at the start).
 */
public final class SelectableList {
    private final Vector items = new Vector();
    private int selectedIndex;

    public int size() {
        return items.size();
    }

    /**
     * Returns null for an index out of range.
     */
    public Object getItem(final int index) {
        return index >= 0 && index < items.size() ? items.elementAt(index) : null;
    }

    public void add(final Object item) {
        items.addElement(item);
    }

    public void insert(final Object item, final int index) {
        items.insertElementAt(item, index);
    }

    public void set(final int index, final Object item) {
        items.setElementAt(item, index);
    }

    public void remove(final int index) {
        items.removeElementAt(index);
    }

    public void clear() {
        items.removeAllElements();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(final int index) {
        selectedIndex = index;
    }
}
