/*
 * Adapts StringItem onto custom implementations chosen at construction. The text constructor puts
 * a TextItem or TwoColumnItem in impl, chosen from markers in the text and from the label. The
 * appearance constructor puts a KeyButton in peer. Text and font calls go to impl, command calls
 * go to peer, and layout goes to both, with each method skipping whichever side is null.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;

public final class StringItemWrapper
extends StringItem {
    private TextItem impl;
    public KeyButton peer;

    public StringItemWrapper(String label, String text) {
        super(null, null);
        // Text starting "{#KV}" becomes a two-column item from the part after the marker, split on
        // ':'. For "{#KV}Speed:10" the columns are "Speed" and "10"; the split needs at least two
        // parts, or reading columns[1] fails.
        if (text == null || !text.startsWith("{#KV}")) {
            // Any other "{#" prefix is looked up as a style name.
            if (text != null && text.startsWith("{#")) {
                StyledFont styledFont;
                if ((styledFont = MainCanvas.findStyle(text.toCharArray(), 0)) != null) {
                    // tagLength covers "{#", the name and "}". For "{#red}Hi{#red}", it is 6 and
                    // substring(6, 8) gives "Hi".
                    int tagLength = styledFont.text.length() + 3;
                    // Strip the "{#name}" tag from the start and, if present apart from it, from
                    // the end
                    String body = text.length() >= tagLength << 1 && text.endsWith(new StringBuffer().append("{#").append(styledFont.text).append("}").toString()) ? text.substring(tagLength, text.length() - tagLength) : text.substring(tagLength);
                    this.impl = new TextItem(body, this);
                    this.impl.setForeground(styledFont.index);
                    this.impl.setFont(styledFont.font);
                }
                // Returns whether or not a style was found; an unknown style leaves impl null, and
                // getText then returns null.
                return;
            }
            // Otherwise a non-empty label gives a two-column item, and a null or empty label gives
            // a plain text item.
            if (label != null && !label.equals("")) {
                this.impl = new TwoColumnItem(label, text, this);
                return;
            }
            this.impl = new TextItem(text, this);
            return;
        }
        String pair = text.substring(5);
        String[] columns = MapUtils.splitString(pair, ":");
        this.impl = new TwoColumnItem(columns[0], columns[1], this);
    }

    /**
     * appearanceMode is ignored. The item is an Item.HYPERLINK, and the button is drawn inverted.
     */
    public StringItemWrapper(String text, int appearanceMode) {
        super(null, null, Item.HYPERLINK);
        this.peer = new KeyButton(text, this);
        this.peer.inverse = true;
    }

    public final String getText() {
        if (this.impl != null) {
            return this.impl.getText();
        }
        return null;
    }

    public final void setText(String text) {
        if (this.impl != null) {
            this.impl.setText(text, 0);
        }
    }

    public final int getAppearanceMode() {
        return super.getAppearanceMode();
    }

    public final void setFont(Font font) {
        if (this.impl != null) {
            this.impl.setFont(font);
        }
    }

    public final Font getFont() {
        // Reports MainCanvas.currentFont whatever font was given to setFont.
        return MainCanvas.currentFont;
    }

    public final void setItemCommandListener(ItemCommandListener itemCommandListener) {
        if (this.peer != null) {
            this.peer.setItemCommandListener(itemCommandListener);
        }
    }

    public final void setDefaultCommand(Command command) {
        if (this.peer != null) {
            this.peer.setDefaultCommand(command);
        }
    }

    public final void setLayout(int layout) {
        if (this.peer != null) {
            this.peer.setAlignment(layout);
        }
        if (this.impl != null) {
            this.impl.setAlignment(layout);
        }
    }

    public final int getLayout() {
        // peer takes precedence; with neither side present, the layout reads 0.
        if (this.peer != null) {
            return this.peer.getAlignment();
        }
        if (this.impl != null) {
            return this.impl.getAlignment();
        }
        return 0;
    }

    public final void setPreferredSize(int width, int height) {
        if (this.peer != null) {
            // The requested size is ignored.
            KeyButton.noop();
        }
    }

    public final TextItem getImpl() {
        return this.impl;
    }
}
