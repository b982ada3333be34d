/*
 * Implements a drop-down choice field whose entries live in a SelectableList; each paint shows the
 * text of the selected entry, with a down-arrow icon. A FIRE key press calls togglePopup, which
 * lists the entries in a MenuScreen with OK and Cancel commands and makes it the current screen.
 * While the popup is open, FormScreen.lockedInput is set and the title text and shown screen are
 * remembered. commandAction takes the popup's answer, copies a confirmed choice back into the list
 * and notifies the listeners, then clears the lock and restores the title and screen. Each
 * ListElement also carries its own selected flag, separate from the single selected index.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.List;

public class ChoiceItem extends FieldWrapper implements CommandListener {
    SelectableList elements;
    private MenuScreen popupList;
    public Command defaultCommand;
    public ItemCommandListener itemCommandListener;
    /**
     * Screen and title text captured when the popup opens and restored when it closes.
     */
    private BaseItem savedScreen;
    private String savedState;
    String title;
    ItemStateListener itemStateListener;
    CommandListener commandListener = null;
    Displayable displayable = null;

    public ChoiceItem(String title, Item item) {
        super(title, " ", 0, 0, (InputField)null);
        // Kept as the Item reported to itemStateListener and, through ChoiceItemNotifier, to
        // itemCommandListener.
        this.item = item;
        this.title = title;
        this.elements = new SelectableList();
        this.icon = MainCanvas.downArrowImage;
    }

    protected void paintItem(Graphics g, Bounds area) {
        // The field text is refreshed from the selected entry on every paint, so changes made
        // directly through elements show up without a separate setValue call.
        this.setValue(this.elements.getItem(this.getSelectedIndex()).toString());
        super.paintItem(g, area);
    }

    public final void togglePopup() {
        // A null popupList means the popup is closed, so this call opens it; otherwise it closes
        // it without touching the selection.
        if (this.popupList == null) {
            this.savedState = MainCanvas.getTitleText();
            this.popupList = new MenuScreen(this.title);
            this.popupList.active = true;
            this.popupList.setCommandListener(this);
            this.popupList.addCommand(this.okCommand);
            this.popupList.addCommand(this.cancelCommand);

            for (int i = 0; i < this.elements.size(); ++i) {
                this.popupList.addItem(this.elements.getItem(i).toString(), (Image)null);
            }

            // The popup opens with the current choice already highlighted.
            this.popupList.selectIndex(this.elements.getSelectedIndex(), true);
            // Locks form input until commandAction or the closing branch below clears it.
            FormScreen.lockedInput = true;
            this.savedScreen = MainCanvas.screen;
            MainCanvas.instance.setScreen(this.popupList);
        } else {
            this.popupList = null;
            FormScreen.lockedInput = false;
            MainCanvas.setTitleText(this.savedState);
            this.refreshDisplay();
        }

    }

    protected void keyPressed(int keyCode) {
        // 8 is the value of Canvas.FIRE, so only the fire action opens or closes the popup; every
        // key still refreshes the field.
        if (TextUtils.mapKeyToAction(keyCode, MainCanvas.instance) == 8) {
            this.togglePopup();
        }

        super.refreshDisplay();
    }

    public void commandAction(Command command, Displayable source) {
        // SELECT_COMMAND comes from choosing a row and okCommand from the OK soft key; any other
        // command, such as Cancel, leaves the selection as it was.
        if (command == List.SELECT_COMMAND || command == this.okCommand) {
            this.elements.setSelectedIndex(this.popupList.getSelectedIndex());
            // The default command is delivered on a separate thread after a short pressed-state
            // flash; a failure to start that thread is ignored.
            if (this.defaultCommand != null) {
                try {
                    (new ChoiceItemNotifier(this)).start();
                } catch (Exception e) {
                    ;
                }
            }
        }

        // The state listener is told after both confirm and cancel.
        if (this.itemStateListener != null) {
            this.itemStateListener.itemStateChanged(this.item);
        }

        // Tear-down mirrors the closing branch of togglePopup, and also puts back the screen that
        // was shown before the popup.
        this.popupList = null;
        FormScreen.lockedInput = false;
        MainCanvas.setTitleText(this.savedState);
        MainCanvas.instance.setScreen(this.savedScreen);
    }

    /**
     * Returns the new element's index.
     */
    public final int append(String text, Image image) {
        this.elements.add(new ListElement(text, image));
        // Zero-based: appending to a list of two entries returns 2.
        return this.size() - 1;
    }

    /**
     * Stores subtext, which getSelectedString later returns; the result is the new size, e.g. 3
     * after a third entry.
     */
    public int appendWithLabel(String text, Image image, String subtext) {
        this.elements.add(new ListElement(text, image, subtext));
        this.refreshDisplay();
        return this.size();
    }

    public int size() {
        return this.elements.size();
    }

    public String getString(int index) {
        return ((ListElement)this.elements.getItem(index)).text;
    }

    public void insert(int index, String text, Image image) {
        this.elements.insert(new ListElement(text, image), index);
    }

    public void delete(int index) {
        this.elements.remove(index);
    }

    public void deleteAll() {
        this.elements.clear();
    }

    public void set(int index, String text, Image image) {
        this.elements.set(index, new ListElement(text, image));
    }

    public boolean isSelectedIndex(int index) {
        return index == this.elements.getSelectedIndex();
    }

    public int getSelectedIndex() {
        return this.elements.getSelectedIndex();
    }

    public void setSelectedIndex(int index, boolean selected) {
        // Indexes outside 0..size()-1 and calls with selected false change nothing; e.g. with 3
        // entries, index 3 is ignored.
        if (index >= 0 && index <= this.size() - 1) {
            if (selected) {
                this.elements.setSelectedIndex(index);

                // Errors while updating the shown text are swallowed, so the index change stands
                // even if the repaint fails.
                try {
                    this.setValue(this.elements.getItem(this.getSelectedIndex()).toString());
                    this.refreshDisplay();
                } catch (Exception e) {
                    ;
                }
            }

        }
    }

    public Image getImage(int index) {
        return ((ListElement)this.elements.getItem(index)).image;
    }

    /**
     * Counts the per-entry selected flags, which are independent of the single selected index.
     */
    public int getSelectedCount() {
        boolean[] flags = new boolean[this.size()];
        int count = 0;

        for (int i = 0; i < this.size(); ++i) {
            flags[i] = this.getElement(i).selected;
            if (flags[i]) {
                ++count;
            }
        }

        return count;
    }

    public ListElement getElement(int index) {
        return (ListElement)this.elements.getItem(index);
    }

    public void setSelectedFlags(boolean[] flags) {
        for (int i = this.size() - 1; i >= 0; --i) {
            // Every entry is copied, and the first true one becomes the selected element. flags
            // must hold at least size() entries.
            this.getElement(i).selected = flags[i];
            if (flags[i]) {
                this.setSelectedIndex(i, true);
            }
        }

    }

    public void setItemStateListener(ItemStateListener itemStateListener) {
        this.itemStateListener = itemStateListener;
    }

    public final void setDefaultCommand(Command defaultCommand) {
        this.defaultCommand = defaultCommand;
    }

    public final void setItemCommandListener(ItemCommandListener itemCommandListener) {
        this.itemCommandListener = itemCommandListener;
    }

    /**
     * Returns the subtext of the selected entry, which is null for entries added without one, such
     * as through append.
     */
    public String getSelectedString() {
        return ((ListElement)this.elements.getItem(this.elements.getSelectedIndex())).subtext;
    }

    public final void setElementSelected(int index, boolean selected) {
        this.getElement(index).selected = selected;
    }

    public final boolean isElementSelected(int index) {
        return this.getElement(index).selected;
    }

}
