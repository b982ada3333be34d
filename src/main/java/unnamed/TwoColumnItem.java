/*
 * Shows a label and a value side by side inside one TextItem. layoutText wraps the label into the
 * left 40 percent and the value into the rest, storing each column's lines and height. paintItem
 * then runs the inherited painter twice, swapping the lines between the two column rectangles.
 * layoutText must run with a nonzero width before painting, because paintItem uses the line lists
 * it stores.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class TwoColumnItem extends TextItem {
    private String leftText;
    private String rightText;
    private int columnSplitPercent = 40;
    private int leftHeight;
    private int rightHeight;
    private Vector leftLines;
    private Vector rightLines;
    private int lastWidth;

    public TwoColumnItem(String label, String value, StringItemWrapper source) {
        super("", source);
        label = TextUtils.ensureColonSuffix(label);
        // rightText holds the label with its colon suffix and leftText holds the value; a null
        // label or value becomes empty.
        this.rightText = TextUtils.ensureColonSuffix(label);
        if (label == null) {
            this.rightText = "";
        }

        this.leftText = value;
        if (value == null) {
            this.leftText = "";
        }

    }

    protected final void paintItem(Graphics g, Bounds area) {
        g.setColor(this.backgroundColor);
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        g.setClip(area.x, area.y, area.width, area.height);
        g.fillRect(area.x, area.y, area.width, area.height);
        this.lines = this.leftLines;
        // The left column is 40 percent wide, e.g. 80 of 200 pixels; the right column starts after
        // that plus twice the padding and takes the remaining 120.
        super.paintItem(g, new Bounds(area.x, area.y, area.width * this.columnSplitPercent / 100, area.height));
        this.lines = this.rightLines;
        super.paintItem(g, new Bounds(area.x + area.width * this.columnSplitPercent / 100 + (this.padding << 1), area.y, area.width - area.width * this.columnSplitPercent / 100, area.height));
        // Restores the caller's clip so later painting is not confined to this item.
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    public final void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public final void layoutText(int width) {
        // Runs for any nonzero width; width 0 keeps the lines and heights from the last layout.
        if (width != 0 || this.lastWidth != width && width != 0) {
            this.lastWidth = width;
            // The label is wrapped here; e.g. width 200 and padding 4 leave 80 - 12 = 68 pixels
            // for it and 120 - 12 = 108 for the value.
            this.leftLines = this.wrapText(this.rightText, width * this.columnSplitPercent / 100 - this.padding * 3, this.font);
            this.leftHeight = this.leftLines.size() * this.font.getHeight() + (this.padding << 1);
            this.rightLines = this.wrapText(this.leftText, width - width * this.columnSplitPercent / 100 - this.padding * 3, this.font);
            this.rightHeight = this.rightLines.size() * this.font.getHeight() + (this.padding << 1);
        }

        // The taller column sets the item height; e.g. 3 lines of a 14-pixel font plus 8 of
        // padding give 50.
        this.bounds.height = Math.max(this.leftHeight, this.rightHeight);
    }
}
