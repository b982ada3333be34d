package unnamed;

import javax.microedition.lcdui.Choice;

/**
 * Paints each ListElement of a list with one reused TextItem: its text with its image, or in a
 * ChoiceGroupItem with the radio or check mark of the element.
 */
public final class TextCell implements ItemPreparer {
    private final TextItem cell = new TextItem("");

    public TextCell() {
        this.cell.framed = true;
    }

    public BaseItem prepare(final BaseItem owner, final Object value, final int index, final boolean selected) {
        final ListElement element = (ListElement) value;
        this.cell.icon = element.image;
        if (owner instanceof ChoiceGroupItem) {
            if (((ChoiceGroupItem) owner).choiceType == Choice.MULTIPLE) {
                this.cell.icon = element.selected ? ChoiceGroupItem.checkOn : ChoiceGroupItem.checkOff;
            } else {
                this.cell.icon = element.selected ? ChoiceGroupItem.radioOn : ChoiceGroupItem.radioOff;
            }
        }
        this.cell.focused = selected;
        this.cell.setText(element.text, owner.bounds.width);
        return this.cell;
    }
}
