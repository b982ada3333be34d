/*
 * Forwards each ChoiceGroup element, selection, label and command call to a ChoiceItem built in
 * the constructor from the choice type. The superclass is given a null label and no elements, and
 * these overrides never read its element list, so callers see only impl's state. Fit policy,
 * per-element fonts, layout, removeCommand and notifyStateChanged are stubs that return fixed
 * defaults or do nothing. getSelectedFlags is the only method that builds its result here rather
 * than passing impl's result through.
 */
package unnamed;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ItemCommandListener;

/**
 * ChoiceGroup whose items live in a custom impl; the native group stays empty. EXCLUSIVE and
 * MULTIPLE use ChoiceGroupItem and POPUP uses ChoiceItem. Any other type leaves impl null, so every
 * call returns -1, null or false, or does nothing.
 */
public final class ChoiceGroupWrapper
extends ChoiceGroup {
    public ChoiceItem impl;

    public ChoiceGroupWrapper(String label, int choiceType) {
        super(null, choiceType);
        // EXCLUSIVE and MULTIPLE share ChoiceGroupItem, which receives the type to tell single
        // from multiple selection; POPUP uses ChoiceItem, which takes no type argument.
        if (choiceType == Choice.EXCLUSIVE) {
            this.impl = new ChoiceGroupItem(label, choiceType, this);
        } else {
            if (choiceType == Choice.POPUP) {
                this.impl = new ChoiceItem(label, this);
                return;
            }
            if (choiceType == Choice.MULTIPLE) {
                this.impl = new ChoiceGroupItem(label, choiceType, this);
            }
        }
    }

    public final int size() {
        if (this.impl != null) {
            return this.impl.size();
        }
        // Returns -1 rather than 0 to mark a wrapper that has no impl.
        return -1;
    }

    public final String getString(int elementNum) {
        if (this.impl != null) {
            return this.impl.getString(elementNum);
        }
        return null;
    }

    public final Image getImage(int elementNum) {
        if (this.impl != null) {
            return this.impl.getImage(elementNum);
        }
        return null;
    }

    public final int append(String stringPart, Image imagePart) {
        if (this.impl != null) {
            return this.impl.append(stringPart, imagePart);
        }
        return -1;
    }

    public final int appendWithNote(String stringPart, Image imagePart, String note) {
        if (this.impl != null) {
            // The note is passed to impl as the element's label text.
            return this.impl.appendWithLabel(stringPart, imagePart, note);
        }
        return -1;
    }

    public final void insert(int elementNum, String stringPart, Image imagePart) {
        if (this.impl != null) {
            this.impl.insert(elementNum, stringPart, imagePart);
        }
    }

    public final void delete(int elementNum) {
        if (this.impl != null) {
            this.impl.delete(elementNum);
        }
    }

    public final void deleteAll() {
        if (this.impl != null) {
            this.impl.deleteAll();
        }
    }

    public final void set(int elementNum, String stringPart, Image imagePart) {
        if (this.impl != null) {
            this.impl.set(elementNum, stringPart, imagePart);
        }
    }

    public final boolean isSelected(int elementNum) {
        if (this.impl != null) {
            return this.impl.isSelectedIndex(elementNum);
        }
        return false;
    }

    public final int getSelectedIndex() {
        if (this.impl != null) {
            return this.impl.getSelectedIndex();
        }
        return -1;
    }

    public final int getSelectedFlags(boolean[] selectedArray) {
        if (this.impl != null) {
            // Writes one flag per impl element into selectedArray and counts the true ones. The
            // array needs at least size() slots, and slots past size() keep their old values. For
            // selections true, false, true it fills the first three slots and returns 2.
            int count = 0;
            for (int i = 0; i < this.impl.size(); ++i) {
                // This is an assignment, not a comparison: the flag is stored and then tested in
                // one step.
                if (selectedArray[i] = this.impl.isSelectedIndex(i)) {
                    ++count;
                }
            }
            return count;
        }
        // Without impl it returns -1 and leaves the array untouched.
        return -1;
    }

    public final void setSelectedIndex(int elementNum, boolean selected) {
        if (this.impl != null) {
            this.impl.setSelectedIndex(elementNum, selected);
        }
    }

    public final void setSelectedFlags(boolean[] selectedArray) {
        if (this.impl != null) {
            this.impl.setSelectedFlags(selectedArray);
        }
    }

    /**
     * The fit policy is ignored, and getFitPolicy always reports 0.
     */
    public final void setFitPolicy(int fitPolicy) {
    }

    public final int getFitPolicy() {
        return 0;
    }

    public final void setFont(int elementNum, Font font) {
    }

    /**
     * Per-element fonts are not kept; every element reports the default font.
     */
    public final Font getFont(int elementNum) {
        return Font.getDefaultFont();
    }

    public final void setLabel(String label) {
        if (this.impl != null) {
            this.impl.setLabel(label);
        }
    }

    public final String getLabel() {
        if (this.impl != null) {
            return this.impl.getLabel();
        }
        return null;
    }

    public final int getLayout() {
        return 0;
    }

    public final void setLayout(int layout) {
    }

    /**
     * An added command is handed to impl as its default command, so addCommand and
     * setDefaultCommand act the same, and removeCommand below does nothing.
     */
    public final void addCommand(Command command) {
        if (this.impl != null) {
            this.impl.setDefaultCommand(command);
        }
    }

    public final void removeCommand(Command command) {
    }

    public final void setItemCommandListener(ItemCommandListener itemCommandListener) {
        if (this.impl != null) {
            this.impl.setItemCommandListener(itemCommandListener);
        }
    }

    public final void setDefaultCommand(Command command) {
        if (this.impl != null) {
            this.impl.setDefaultCommand(command);
        }
    }

    /**
     * No-op; no state-change notification is sent from here.
     */
    public final void notifyStateChanged() {
    }

    /**
     * Returns impl's text for its selected element, or null when there is no impl.
     */
    public final String getSelectedText() {
        if (this.impl != null) {
            return this.impl.getSelectedString();
        }
        return null;
    }

    public final void setItemSelected(int elementNum, boolean selected) {
        if (this.impl != null) {
            this.impl.setElementSelected(elementNum, selected);
        }
    }

    public final boolean isItemSelected(int elementNum) {
        if (this.impl != null) {
            return this.impl.isElementSelected(elementNum);
        }
        return false;
    }
}
