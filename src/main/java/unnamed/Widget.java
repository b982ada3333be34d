/*
 * Base for custom-drawn controls: draw renders into bounds, and contains hit-tests a point.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Widget {
    public abstract void draw(Graphics graphics, Bounds bounds);

    public abstract boolean contains(int x, int y);
}
