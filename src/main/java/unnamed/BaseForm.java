package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;

/**
 * Form whose item and command calls go to a FormScreen peer; the native Form stays empty. Calls
 * return -1 or null, or do nothing, when peer is null.
 */
public class BaseForm
extends Form {
    public static final Command primaryCommand;
    public static final Command secondaryCommand;
    public FormScreen peer;
    public static String buttonNamesKey;

    public BaseForm(String string) {
        // The title is kept by the peer, not by the native Form.
        super(null);
        this.peer = new FormScreen(string, this);
    }

    public int append(Item item) {
        if (this.peer != null) {
            return this.peer.appendItem(item);
        }
        return -1;
    }

    public final int appendPeer(BaseItem baseItem) {
        if (this.peer != null) {
            return this.peer.appendComponent(baseItem);
        }
        return -1;
    }

    public int append(String string) {
        if (this.peer != null) {
            return this.peer.appendText(string);
        }
        return -1;
    }

    public final int appendPair(String string, String string2) {
        if (string2 == null) {
            // A null value is shown as " - ".
            string2 = " - ";
        }
        if (this.peer != null) {
            return this.peer.appendLabeled(string, string2);
        }
        return -1;
    }

    public int append(Image image) {
        if (this.peer != null) {
            return this.peer.appendImage(image);
        }
        return -1;
    }

    public void insert(int n, Item item) {
        if (this.peer != null) {
            this.peer.insertItem(n, item);
        }
    }

    public void delete(int n) {
        if (this.peer != null) {
            this.peer.removeComponentAt(n);
        }
    }

    public void deleteAll() {
        if (this.peer != null) {
            this.peer.clearItems();
        }
    }

    public void set(int n, Item item) {
        if (this.peer != null) {
            this.peer.insertItemAt(n, item);
        }
    }

    public Item get(int n) {
        if (this.peer != null) {
            return this.peer.getItem(n);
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
        return -1;
    }

    public String getTitle() {
        if (this.peer != null) {
            return this.peer.getLabel();
        }
        return null;
    }

    public void setTitle(String string) {
        if (this.peer != null) {
            BaseItem baseItem = this.peer;
            // Writes the peer's title field directly.
            baseItem.label = string;
        }
    }

    public void addCommand(Command command) {
        if (this.peer != null) {
            try {
                boolean bl = false;
                String string = BaseForm.buttonNamesKey;
                String string2 = "Clean caches;";
                // Listed commands go to the extra command set when MainCanvas allows it
                String[] stringArray = TextUtils.split("Clean caches;", ";");
                for (int i = 0; i < stringArray.length; ++i) {
                    // Exact label match. A null label throws here, and the catch below adds the
                    // command normally.
                    if (!command.getLabel().equals(stringArray[i])) continue;
                    MainCanvas mainCanvas = MainCanvas.instance;
                    if (MainCanvas.isPointerSupported()) {
                        bl = true;
                        break;
                    }
                }
                // Without pointer support, listed commands go to the normal command set like any
                // other.
                if (bl) {
                    this.peer.addExtraCommand(command);
                    return;
                }
                this.peer.addCommand(command);
            }
            catch (Exception exception) {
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

    public void setCommandsHidden(boolean bl) {
        if (this.peer != null) {
            this.peer.setActive(bl);
        }
    }

    public void setCommandsShown(boolean bl) {
        if (this.peer != null) {
            this.peer.setHighlighted(bl);
        }
    }

    public final int getSelectedIndex() {
        int n = -1;
        if (this.peer != null) {
            n = this.peer.getSelectedIndex();
        }
        return n;
    }

    public final void setSelectedIndex(int n) {
        if (this.peer != null) {
            this.peer.setSelectedIndex(n);
        }
    }

    public final void onShow(Screen screen) {
    }

    static {
        buttonNamesKey = "_btnOnScrNames";
        // Both commands have an empty label, type 8 (Command.ITEM) and priority 0; only object
        // identity tells them apart.
        primaryCommand = new Command("", 8, 0);
        secondaryCommand = new Command("", 8, 0);
    }
}
