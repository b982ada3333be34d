package unnamed;

public final class MapForm
extends BaseForm {
    public MapForm(String string, Screen screen, int n) {
        // The FormScreen created by super is replaced with a MapView, and setCenter depends on
        // that cast.
        super(null);
        this.peer = new MapView(string, this, screen, n);
    }

    public final void setCenter(double d, double d2) {
        if (this.peer != null) {
            ((MapView)this.peer).setCenter(d, d2);
        }
    }
}
