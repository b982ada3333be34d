/*
 * A button painted on the canvas, driven by its public fields and setters. paintItem chooses
 * between two looks, and both centre the wrapped text through drawText with MainCanvas.currentFont
 * and MainCanvas colours. activate is the only path that sends the stored command to a listener.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;

/**
 * Push button drawn on the canvas. In text mode it is a bevelled button with its label, otherwise
 * a key of a key grid. activate() hands its command to the item command listener, or else to the
 * command listener with the displayable.
 */
public class KeyButton extends BaseItem {
    /**
     * The one command activate sends. setCommand and setDefaultCommand both overwrite it, so the
     * last call wins.
     */
    public Command command;
    public CommandListener commandListener;
    public Displayable displayable;
    /**
     * When set, it takes precedence over commandListener, which is then never called.
     */
    private ItemCommandListener itemCommandListener;
    public String text;
    /**
     * True paints the bevelled label, false the flat boxed key.
     */
    public boolean textMode;
    public boolean modifier;
    /**
     * Swaps which selection state is drawn dark in paintLabel.
     */
    public boolean inverse;
    public boolean narrow;
    public boolean initialized;
    private int alignment;

    public KeyButton() {
    }

    public KeyButton(final String text) {
        this.text = text;
    }

    public KeyButton(final String text, final Item item) {
        this.text = text;
        this.item = item;
    }

    static void noop() {
    }

    public final void setCommand(final Command command) {
        this.command = command;
    }

    public final void setDefaultCommand(final Command command) {
        this.command = command;
    }

    public final void setCommandListener(final CommandListener listener, final Displayable displayable) {
        this.commandListener = listener;
        this.displayable = displayable;
    }

    public final void setItemCommandListener(final ItemCommandListener listener) {
        this.itemCommandListener = listener;
    }

    public final void setText(final String text) {
        this.text = text;
    }

    public final void setAlignment(final int alignment) {
        this.alignment = alignment;
    }

    public final int getAlignment() {
        return this.alignment;
    }

    /**
     * The height the text needs when wrapped to the given width.
     */
    public int measureHeight(final String text, final int width) {
        // Line count times font height, plus four times the padding. Example: three lines of a
        // 14-pixel font with padding 2 gives 42 + 8 = 50.
        return TextUtils.wrapText(text, width, MainCanvas.currentFont).size() * MainCanvas.currentFont.getHeight() + (this.padding << 2);
    }

    protected void paintItem(final Graphics g, final Bounds b) {
        if (this.textMode) {
            paintLabel(g, b);
        } else {
            paintKey(g, b);
        }
    }

    /**
     * A bevelled button; the selected one is dark, or light when the button is inverse.
     */
    protected void paintLabel(final Graphics g, final Bounds b) {
        // Dark when exactly one of selected and inverse is true: a selected normal button, or an
        // unselected inverse one.
        final boolean dark = this.selected != this.inverse;
        MapUtils.drawBevelBox(g, dark ? MainCanvas.colorMain : MainCanvas.colorWhite, dark ? MainCanvas.colorAccent : MainCanvas.colorHighlight,
                b.x, b.y, b.width, b.height, 3, 0, this.pressed);
        drawText(g, b, dark ? MainCanvas.colorWhite : MainCanvas.colorBlack);
    }

    protected void paintKey(final Graphics g, final Bounds b) {
        g.setColor(this.selected ? MainCanvas.colorMain : MainCanvas.colorWhite);
        g.fillRect(b.x, b.y, b.width, b.height);
        g.setColor(MainCanvas.colorGrayDark);
        g.drawRect(b.x, b.y, b.width, b.height);
        drawText(g, b, this.selected ? MainCanvas.colorWhite : MainCanvas.colorBlack);
    }

    private void drawText(final Graphics g, final Bounds b, final int color) {
        // A button without text still gets its background and border; only the lines are skipped.
        if (this.text == null) {
            return;
        }
        g.setColor(color);
        g.setFont(MainCanvas.currentFont);
        final int lineHeight = MainCanvas.currentFont.getHeight();
        // Wraps to the width less one padding on each side.
        final Vector lines = TextUtils.wrapText(this.text, b.width - (this.padding << 1), MainCanvas.currentFont);
        // Centres the block of lines vertically. Example: bounds height 40 and two 14-pixel lines
        // give y = b.y + 6.
        int y = b.y + (b.height - lines.size() * lineHeight) / 2;
        for (int i = 0; i < lines.size(); ++i, y += lineHeight) {
            // Each line is anchored at its horizontal centre, so lines of different widths stay
            // centred.
            g.drawString((String) lines.elementAt(i), b.x + b.width / 2, y, Graphics.HCENTER | Graphics.TOP);
        }
    }

    public void activate() {
        // Without a command nothing is sent, even when listeners are set.
        if (this.command == null) {
            return;
        }
        // If neither listener is set, the command is dropped without notice.
        if (this.itemCommandListener != null) {
            this.itemCommandListener.commandAction(this.command, this.item);
        } else if (this.commandListener != null) {
            this.commandListener.commandAction(this.command, this.displayable);
        }
    }
}
