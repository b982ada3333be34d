package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;

/**
 * StringItem drawn by a custom TextItem, or by a KeyButton when built with the int constructor.
 * Only one of impl and peer is set, and each method checks its own.
 */
public final class StringItemWrapper
extends StringItem {
    private TextItem impl;
    public KeyButton peer;

    public StringItemWrapper(String string, String string2) {
        super(null, null);
        // "{#KV}key:value" gives two columns, "{#name}text" gives styled text, a non-empty label
        // gives two columns, and otherwise plain text is used.
        if (string2 == null || !string2.startsWith("{#KV}")) {
            if (string2 != null && string2.startsWith("{#")) {
                StyledFont styledFont;
                // An unknown style name leaves impl null, so getText returns null.
                if ((styledFont = MainCanvas.findStyle(string2.toCharArray(), 0)) != null) {
                    // n covers "{#", the name and "}". For "{#red}Hi{#red}", n is 6 and
                    // substring(6, 8) gives "Hi".
                    int n = styledFont.text.length() + 3;
                    // Strip the "{#name}" tag from the start and, if present apart from it, from
                    // the end
                    String string3 = string2.length() >= n << 1 && string2.endsWith(new StringBuffer().append("{#").append(styledFont.text).append("}").toString()) ? string2.substring(n, string2.length() - n) : string2.substring(n);
                    this.impl = new TextItem(string3, this);
                    this.impl.setForeground(styledFont.index);
                    this.impl.setFont(styledFont.font);
                }
                return;
            }
            if (string != null && !string.equals("")) {
                this.impl = new TwoColumnItem(string, string2, this);
                return;
            }
            this.impl = new TextItem(string2, this);
            return;
        }
        // 5 is the length of "{#KV}". The rest is split on ':' into the left and right columns.
        String string4 = string2.substring(5);
        String[] stringArray = MapUtils.splitString(string4, ":");
        this.impl = new TwoColumnItem(stringArray[0], stringArray[1], this);
    }

    /**
     * n is ignored. Appearance 1 is Item.HYPERLINK, and the button is drawn inverted.
     */
    public StringItemWrapper(String string, int n) {
        super(null, null, 1);
        this.peer = new KeyButton(string, this);
        this.peer.inverse = true;
    }

    public final String getText() {
        if (this.impl != null) {
            return this.impl.getText();
        }
        return null;
    }

    public final void setText(String string) {
        if (this.impl != null) {
            this.impl.setText(string, 0);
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
        // Returns the global current font, not the one passed to setFont.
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

    public final void setLayout(int n) {
        if (this.peer != null) {
            this.peer.setAlignment(n);
        }
        if (this.impl != null) {
            this.impl.setAlignment(n);
        }
    }

    public final int getLayout() {
        if (this.peer != null) {
            return this.peer.getAlignment();
        }
        if (this.impl != null) {
            return this.impl.getAlignment();
        }
        return 0;
    }

    /**
     * The size is ignored.
     */
    public final void setPreferredSize(int n, int n2) {
        if (this.peer != null) {
            KeyButton.noop();
        }
    }

    public final TextItem getImpl() {
        return this.impl;
    }
}
