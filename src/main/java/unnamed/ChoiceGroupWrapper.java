package unnamed;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ItemCommandListener;

/**
 * ChoiceGroup whose items live in a custom impl; the native group stays empty. Types 1 and 2 use
 * ChoiceGroupItem and type 4 uses ChoiceItem. Any other type leaves impl null, so every call returns
 * -1, null or false, or does nothing.
 */
public final class ChoiceGroupWrapper
extends ChoiceGroup {
    public ChoiceItem impl;

    public ChoiceGroupWrapper(String string, int n) {
        // The label goes to impl, not to the native ChoiceGroup.
        super(null, n);
        if (n == 1) {
            this.impl = new ChoiceGroupItem(string, n, this);
        } else {
            if (n == 4) {
                this.impl = new ChoiceItem(string, this);
                return;
            }
            if (n == 2) {
                this.impl = new ChoiceGroupItem(string, n, this);
            }
        }
    }

    /**
     * Returns -1 rather than 0 when there is no impl.
     */
    public final int size() {
        if (this.impl != null) {
            return this.impl.size();
        }
        return -1;
    }

    public final String getString(int n) {
        if (this.impl != null) {
            return this.impl.getString(n);
        }
        return null;
    }

    public final Image getImage(int n) {
        if (this.impl != null) {
            return this.impl.getImage(n);
        }
        return null;
    }

    public final int append(String string, Image image) {
        if (this.impl != null) {
            return this.impl.append(string, image);
        }
        return -1;
    }

    public final int appendWithNote(String string, Image image, String string2) {
        if (this.impl != null) {
            return this.impl.appendWithLabel(string, image, string2);
        }
        return -1;
    }

    public final void insert(int n, String string, Image image) {
        if (this.impl != null) {
            this.impl.insert(n, string, image);
        }
    }

    public final void delete(int n) {
        if (this.impl != null) {
            this.impl.delete(n);
        }
    }

    public final void deleteAll() {
        if (this.impl != null) {
            this.impl.deleteAll();
        }
    }

    public final void set(int n, String string, Image image) {
        if (this.impl != null) {
            this.impl.set(n, string, image);
        }
    }

    public final boolean isSelected(int n) {
        if (this.impl != null) {
            return this.impl.isSelectedIndex(n);
        }
        return false;
    }

    public final int getSelectedIndex() {
        if (this.impl != null) {
            return this.impl.getSelectedIndex();
        }
        return -1;
    }

    public final int getSelectedFlags(boolean[] booleanArray) {
        if (this.impl != null) {
            int count = 0;
            for (int i = 0; i < this.impl.size(); ++i) {
                if (booleanArray[i] = this.impl.isSelectedIndex(i)) {
                    ++count;
                }
            }
            return count;
        }
        return -1;
    }

    public final void setSelectedIndex(int n, boolean bl) {
        if (this.impl != null) {
            this.impl.setSelectedIndex(n, bl);
        }
    }

    public final void setSelectedFlags(boolean[] booleanArray) {
        if (this.impl != null) {
            this.impl.setSelectedFlags(booleanArray);
        }
    }

    /**
     * Fit policy, fonts and layout are not supported. Setters do nothing and getters return fixed
     * defaults.
     */
    public final void setFitPolicy(int n) {
    }

    public final int getFitPolicy() {
        return 0;
    }

    public final void setFont(int n, Font font) {
    }

    public final Font getFont(int n) {
        return Font.getDefaultFont();
    }

    public final void setLabel(String string) {
        if (this.impl != null) {
            this.impl.setLabel(string);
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

    public final void setLayout(int n) {
    }

    /**
     * Adding a command sets it as the default, so each call replaces the previous command, and
     * removeCommand does nothing.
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
     * No-op, so changes are not reported through the native item.
     */
    public final void notifyStateChanged() {
    }

    public final String getSelectedText() {
        if (this.impl != null) {
            return this.impl.getSelectedString();
        }
        return null;
    }

    public final void setItemSelected(int n, boolean bl) {
        if (this.impl != null) {
            this.impl.setElementSelected(n, bl);
        }
    }

    public final boolean isItemSelected(int n) {
        if (this.impl != null) {
            return this.impl.isElementSelected(n);
        }
        return false;
    }
}
