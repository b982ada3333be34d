package unnamed;

/**
 * Gives the item that paints one entry of a list: the owner places it and calls paintItem.
 */
public interface ItemPreparer {
    BaseItem prepare(BaseItem owner, Object value, int index, boolean selected);
}
