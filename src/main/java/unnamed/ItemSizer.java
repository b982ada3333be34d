package unnamed;

/**
 * A form paints its own items: each is marked selected or not and laid out to the form's width.
 */
public final class ItemSizer implements ItemPreparer {
    public BaseItem prepare(final BaseItem owner, final Object value, final int index, final boolean selected) {
        final BaseItem item = (BaseItem) value;
        item.setSelected(selected);
        if (item instanceof ChoiceGroupItem) {
            ((ChoiceGroupItem) item).relayout(owner.bounds.width);
        } else if (item instanceof FieldWrapper) {
            ((FieldWrapper) item).resize(owner.bounds.width);
        } else if (item instanceof TextItem) {
            ((TextItem) item).layoutText(owner.bounds.width);
        }
        return item;
    }
}
