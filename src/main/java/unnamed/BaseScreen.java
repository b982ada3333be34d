package unnamed;

import javax.microedition.lcdui.CommandListener;

/**
 * A screen whose messages go to its parent.
 */
public abstract class BaseScreen extends Screen implements CommandListener {
    public BaseScreen(final Screen parent) {
        this.parentScreen = parent;
        this.setHandler(parent);
    }
}
