/*
 * Offers the List interface while keeping items, selection, title and commands in a MenuScreen
 * delegate created by the constructor. Each override checks the delegate for null and then does
 * nothing or returns a fallback such as null, 0, "", -1, false or the default font. The
 * select-command, fit-policy and font methods ignore their arguments and only call static
 * MenuScreen hooks or read static MenuScreen values.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/**
 * List-based screen with menu-style interactions.
 */
public final class MapListScreen extends List {
    /**
     * Public and non-final, so outside code can swap it or null it, after which every method here
     * falls back.
     */
    public MenuScreen delegate;

    /**
     * The title reaches both the List superclass and the delegate; getTitle reads only the
     * delegate's copy.
     */
    public MapListScreen(String title) {
        super(title, List.IMPLICIT);
        delegate = new MenuScreen(title);
    }

    public String getTitle() {
        return delegate != null ? delegate.getLabel() : null;
    }

    /**
     * Writes the delegate's label field directly and leaves the superclass title as it was.
     */
    public void setTitle(String text) {
        if (delegate != null) {
            delegate.label = text;
        }
    }

    public int size() {
        return delegate != null ? delegate.getItemCount() : 0;
    }

    public String getString(int index) {
        return delegate != null ? delegate.getItemText(index) : "";
    }

    public Image getImage(int index) {
        return delegate != null ? delegate.getItemImage(index) : null;
    }

    public int append(String text, Image image) {
        return delegate != null ? delegate.addItem(text, image) : -1;
    }

    public void insert(int index, String text, Image image) {
        if (delegate != null) {
            delegate.insertItem(index, text, image);
        }
    }

    public void delete(int index) {
        if (delegate != null) {
            delegate.removeItem(index);
        }
    }

    public void deleteAll() {
        if (delegate != null) {
            delegate.clearItems();
        }
    }

    public void set(int index, String text, Image image) {
        if (delegate != null) {
            delegate.setItem(index, text, image);
        }
    }

    public boolean isSelected(int index) {
        return delegate != null ? delegate.isSelected(index) : false;
    }

    public int getSelectedIndex() {
        return delegate != null ? delegate.getSelectedIndex() : -1;
    }

    public int getSelectedFlags(boolean[] flags) {
        return delegate != null ? delegate.getSelectionState(flags) : -1;
    }

    public void setSelectedIndex(int index, boolean selected) {
        if (delegate != null) {
            delegate.selectIndex(index, selected);
        }
    }

    public void setSelectedFlags(boolean[] flags) {
        if (delegate != null) {
            delegate.applySelection(flags);
        }
    }

    public void removeCommand(Command command) {
        if (delegate != null) {
            delegate.removeCommand(command);
        }
    }

    /**
     * The command is not passed on; the call only fires the static MenuScreen.onEnter hook.
     */
    public void setSelectCommand(Command command) {
        if (delegate != null) {
            MenuScreen.onEnter();
        }
    }

    public void setFitPolicy(int policy) {
        if (delegate != null) {
            MenuScreen.onExit();
        }
    }

    public int getFitPolicy() {
        return delegate != null ? MenuScreen.getDefaultOffset() : -1;
    }

    /**
     * Flags and font are ignored, and getFont below answers MenuScreen's menu font whatever the
     * flags.
     */
    public void setFont(int flags, Font font) {
        if (delegate != null) {
            MenuScreen.onLayout();
        }
    }

    public Font getFont(int flags) {
        return delegate != null ? MenuScreen.getMenuFont() : Font.getDefaultFont();
    }

    public void addCommand(Command command) {
        if (delegate != null) {
            delegate.addCommand(command);
        }
    }

    public void setCommandListener(CommandListener listener) {
        if (delegate != null) {
            delegate.setCommandListener(listener);
        }
    }

    /**
     * Read-only maps to the delegate's active flag and setEditable below to its highlighted flag,
     * with the boolean passed through unchanged.
     */
    public void setReadOnly(boolean enabled) {
        if (delegate != null) {
            delegate.setActive(enabled);
        }
    }

    public void setEditable(boolean enabled) {
        if (delegate != null) {
            delegate.setHighlighted(enabled);
        }
    }

    public void appendWithData(String text, Image image, Object data) {
        if (delegate != null) {
            delegate.addItemWithData(text, image, data);
        }
    }

    /**
     * The key goes to the delegate first, as the item's label, followed by the text.
     */
    public void appendWithKeyAndData(String text, Image image, Object data, String key) {
        if (delegate != null) {
            delegate.addItemWithLabel(key, text, image, data);
        }
    }

    public Object getItemData(int index) {
        return delegate != null ? delegate.getItemData(index) : null;
    }
}
