/*
 * Lets the user pick one of a Vector of Elements. activate builds a BaseForm listing each Card as
 * a CardItem that reports back to this object, remembers the shown screen and switches to the
 * form, with the loading indicator on while the list is built. The choice comes back through
 * commandAction for the form's select command, or through onItemChanged for an item that reports
 * itself. Each of these records the index and element and restores the saved screen. Painting,
 * measuring and the summary are passed on to currentItem, a CardItem made for the selected Card.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;

public final class OptionSelector extends SelectableItem implements ItemListener, CommandListener {
    private int selectedIndex;
    private final Vector elements = new Vector();
    private static Command cancelCommand;
    private static Command emptyCommand;
    private Element selectedElement;
    private SelectableItem currentItem;
    private BaseItem savedScreen;

    public final void activate() {
        BaseForm form = new BaseForm("Выбор");
        form.setCommandsHidden(false);
        form.setCommandsShown(true);
        form.addCommand(cancelCommand);
        form.setCommandListener(this);
        MainCanvas.setLoading(true);

        for (int i = 0; i < this.elements.size(); ++i) {
            Element element = (Element)this.elements.elementAt(i);
            CardItem cardItem = null;
            if (element instanceof Card) {
                cardItem = new CardItem((Card)element);
            }

            cardItem.setListener(this);
            cardItem.state = 3;
            cardItem.command = emptyCommand;
            DisplayManager.showScreen(MainCanvas.instance);
            form.appendPeer(cardItem);
        }

        // The form opens on the previous choice, which is 0 until one is made.
        form.setSelectedIndex(this.selectedIndex);
        this.savedScreen = MainCanvas.screen;
        MainCanvas.instance.setScreen(form.peer);
        MainCanvas.setLoading(false);
    }

    public final void commandAction(Command command, Displayable source) {
        if (command == List.SELECT_COMMAND) {
            this.selectedIndex = ((BaseForm)source).getSelectedIndex();
            this.setSelectedElement((Element)this.elements.elementAt(this.selectedIndex));
        }

        // Any other command, such as Cancel, returns to the saved screen with the choice
        // unchanged.
        MainCanvas.instance.setScreen(this.savedScreen);
    }

    public final void onItemChanged(SelectableItem item) {
        for (int i = 0; i < this.elements.size(); ++i) {
            // Matches by identity; if no element matches, the choice stays as it was but the
            // screen is still restored.
            if (this.elements.elementAt(i) == item.getSelectedElement()) {
                this.selectedIndex = i;
                this.setSelectedElement((Element)this.elements.elementAt(this.selectedIndex));
                break;
            }
        }

        MainCanvas.instance.setScreen(this.savedScreen);
    }

    private void setSelectedElement(Element element) {
        this.selectedElement = element;
        if (this.selectedElement instanceof Card) {
            // A new CardItem is built each time a Card is chosen.
            this.currentItem = new CardItem((Card)this.selectedElement);
        }

        this.currentItem.state = 1;
    }

    protected final void paintLabel(Graphics g, Bounds area) {
        // State 1 is reapplied before each paint, unlike the state 3 given to the copies shown in
        // the form.
        this.currentItem.state = 1;
        this.currentItem.paintLabel(g, area);
    }

    protected final void paintKey(Graphics g, Bounds area) {
        this.currentItem.state = 1;
        this.currentItem.paintKey(g, area);
    }

    public final int measureHeight(String text, int width) {
        return this.currentItem.measureHeight(text, width);
    }

    public final Element getSelectedElement() {
        return this.selectedElement;
    }

    public final String getSummary() {
        return this.currentItem.getSummary();
    }

    static {
        cancelCommand = new Command("Cancel", Command.CANCEL, 2);
        emptyCommand = new Command("", Command.ITEM, 0);
    }
}
