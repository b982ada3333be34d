/*
 * Holds one list entry: text, which toString returns so lists display it, an optional image,
 * subtext, name and a data object. It also has a per-entry selected flag and Bounds that painting
 * code fills for hit testing.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ListElement {
    public String name;
    public String text;
    public String subtext;
    public Image image;
    public Bounds bounds;
    public boolean selected;
    private Object data;

    public ListElement(String text, Image image) {
        this.text = text;
        this.image = image;
        this.bounds = new Bounds();
    }

    public ListElement(String text, Image image, String subtext) {
        this.text = text;
        this.image = image;
        this.subtext = subtext;
        this.bounds = new Bounds();
    }

    public ListElement(String text, Image image, Object data) {
        this.bounds = new Bounds();
        this.text = text;
        this.image = image;
        this.data = data;
    }

    /**
     * The only constructor that sets name; any field a constructor does not set stays null.
     */
    public ListElement(String name, String text, Image image, Object data) {
        this.bounds = new Bounds();
        this.text = text;
        this.image = image;
        this.data = data;
        this.name = name;
    }

    public final String toString() {
        return this.text;
    }

    public final Object getData() {
        return this.data;
    }
}
