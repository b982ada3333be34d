/*
 * Adapts the LCDUI Form API onto a FormScreen peer that holds the real items, title, commands and
 * selection. The native Form gets a null title and no items. The constructor creates the peer, and
 * each public call goes to it behind a null check, returning -1 or null, or doing nothing, when
 * there is no peer. Subclasses such as MapForm replace the peer after calling super. addCommand is
 * the one method that chooses between the peer's normal and extra command sets.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;

public class BaseForm
extends Form {
    public static final Command primaryCommand;
    public static final Command secondaryCommand;
    /**
     * Public, and replaced by subclasses right after construction; every forwarding method reads
     * it at call time, so the new peer handles all later calls.
     */
    public FormScreen peer;
    public static String buttonNamesKey;

    public BaseForm(String title) {
        // The Form title stays null, and the title given here lives only in the peer, so getTitle
        // and setTitle work on the peer's label.
        super(null);
        this.peer = new FormScreen(title, this);
    }

    public int append(Item item) {
        if (this.peer != null) {
            return this.peer.appendItem(item);
        }
        return -1;
    }

    public final int appendPeer(BaseItem item) {
        if (this.peer != null) {
            return this.peer.appendComponent(item);
        }
        return -1;
    }

    public int append(String str) {
        if (this.peer != null) {
            return this.peer.appendText(str);
        }
        return -1;
    }

    public final int appendPair(String label, String value) {
        // A null value becomes the placeholder " - ", so the peer never receives a null value.
        if (value == null) {
            value = " - ";
        }
        if (this.peer != null) {
            return this.peer.appendLabeled(label, value);
        }
        return -1;
    }

    public int append(Image image) {
        if (this.peer != null) {
            return this.peer.appendImage(image);
        }
        return -1;
    }

    public void insert(int itemNum, Item item) {
        if (this.peer != null) {
            this.peer.insertItem(itemNum, item);
        }
    }

    public void delete(int itemNum) {
        if (this.peer != null) {
            this.peer.removeComponentAt(itemNum);
        }
    }

    public void deleteAll() {
        if (this.peer != null) {
            this.peer.clearItems();
        }
    }

    public void set(int itemNum, Item item) {
        if (this.peer != null) {
            this.peer.insertItemAt(itemNum, item);
        }
    }

    public Item get(int itemNum) {
        if (this.peer != null) {
            return this.peer.getItem(itemNum);
        }
        return null;
    }

    public void setItemStateListener(ItemStateListener itemStateListener) {
        if (this.peer != null) {
            this.peer.setItemStateListener(itemStateListener);
        }
    }

    public int size() {
        if (this.peer != null) {
            return this.peer.countItems();
        }
        // Returns -1 rather than 0, which tells callers that no peer exists.
        return -1;
    }

    public String getTitle() {
        if (this.peer != null) {
            return this.peer.getLabel();
        }
        return null;
    }

    public void setTitle(String title) {
        if (this.peer != null) {
            // Writes the peer's label field directly and leaves the native Form title untouched.
            this.peer.label = title;
        }
    }

    public void addCommand(Command command) {
        if (this.peer != null) {
            try {
                boolean extra = false;
                // Listed commands go to the extra command set when MainCanvas allows it
                String[] labels = TextUtils.split("Clean caches;", ";");
                // A command is extra only when its label matches a listed entry and pointer input
                // is supported; a match without pointer support keeps scanning and lands in the
                // normal set.
                for (int i = 0; i < labels.length; ++i) {
                    if (!command.getLabel().equals(labels[i])) continue;
                    if (MainCanvas.isPointerSupported()) {
                        extra = true;
                        break;
                    }
                }
                if (extra) {
                    this.peer.addExtraCommand(command);
                    return;
                }
                this.peer.addCommand(command);
            }
            catch (Exception exception) {
                // Any exception in the label check falls back to the normal set, so the command is
                // still added once.
                this.peer.addCommand(command);
            }
        }
    }

    public void removeCommand(Command command) {
        if (this.peer != null) {
            this.peer.removeCommand(command);
        }
    }

    public void setCommandListener(CommandListener commandListener) {
        if (this.peer != null) {
            this.peer.setCommandListener(commandListener);
        }
    }

    public void setCommandsHidden(boolean hidden) {
        if (this.peer != null) {
            this.peer.setActive(hidden);
        }
    }

    public void setCommandsShown(boolean shown) {
        if (this.peer != null) {
            this.peer.setHighlighted(shown);
        }
    }

    public final int getSelectedIndex() {
        int index = -1;
        if (this.peer != null) {
            index = this.peer.getSelectedIndex();
        }
        return index;
    }

    public final void setSelectedIndex(int index) {
        if (this.peer != null) {
            this.peer.setSelectedIndex(index);
        }
    }

    /**
     * Empty hook; being final, subclasses cannot override it.
     */
    public final void onShow(Screen screen) {
    }

    static {
        buttonNamesKey = "_btnOnScrNames";
        // Both commands have an empty label, type Command.ITEM and priority 0; only object
        // identity tells them apart.
        primaryCommand = new Command("", Command.ITEM, 0);
        secondaryCommand = new Command("", Command.ITEM, 0);
    }
}
