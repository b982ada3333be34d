/*
 * Draws a filled rectangle with an optional centered icon and hit-tests points against its stored
 * bounds.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageButton
extends Widget {
    private Bounds bounds;
    private Image icon;

    public ImageButton(Bounds area, Image image) {
        this.icon = image;
        this.bounds = area;
    }

    public final void draw(Graphics graphics, Bounds area) {
        graphics.setColor(13421772);
        // Right-aligns the button 4 px inside the area by rewriting bounds.x on each draw, so
        // contains tests the last drawn position. For an area at x 0 with width 240 and a 30 px
        // button, x becomes 206.
        this.bounds.x = area.x + area.width - 4 - this.bounds.width;
        graphics.fillRect(this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height);
        if (this.icon != null) {
            graphics.drawImage(this.icon, this.bounds.x + this.bounds.width / 2, this.bounds.y + this.bounds.height / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    public final boolean contains(int x, int y) {
        if (TextUtils.isInRectObj(x, y, this.bounds)) {
            return true;
        }
        return false;
    }

    public final void setY(int y) {
        this.bounds.y = y;
    }

    public final Bounds getBounds() {
        return this.bounds;
    }
}
