/*
 * A BaseForm whose peer is a MapView built for the given screen and style; setCenter forwards
 * coordinates to it.
 */
package unnamed;

public final class MapForm
extends BaseForm {
    public MapForm(String title, Screen screen, int style) {
        super(null);
        this.peer = new MapView(title, this, screen, style);
    }

    public final void setCenter(double latitude, double longitude) {
        if (this.peer != null) {
            ((MapView)this.peer).setCenter(latitude, longitude);
        }
    }
}
