/*
 * Holds a mutable rectangle whose public fields callers change in place; the setters and the two
 * filling constructors all go through setBounds, and bottom gives the edge where a stacked row
 * ends.
 */
package unnamed;

/**
 * A rectangle on the canvas: position and size in pixels.
 */
public final class Bounds {
    public int x;
    public int y;
    public int width;
    public int height;

    public Bounds() {
    }

    public Bounds(final int x, final int y, final int width, final int height) {
        setBounds(x, y, width, height);
    }

    /**
     * Copies the four values, so later changes to other leave this one alone; other must not be
     * null.
     */
    public Bounds(final Bounds other) {
        copyFrom(other);
    }

    public void setBounds(final int x, final int y, final int width, final int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void set(final int x, final int y, final int width, final int height) {
        setBounds(x, y, width, height);
    }

    public void copyFrom(final Bounds other) {
        setBounds(other.x, other.y, other.width, other.height);
    }

    public void set(final Bounds other) {
        copyFrom(other);
    }

    /**
     * Example: y 40 and height 20 give 60, the y where the next stacked row starts.
     */
    public int bottom() {
        return y + height;
    }

    public int getBottom() {
        return bottom();
    }

    public int getHeight() {
        return height;
    }
}
