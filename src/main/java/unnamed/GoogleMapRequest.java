package unnamed;

public final class GoogleMapRequest
extends MapRequest
implements MapProvider {
    public GoogleMapRequest(int index, MapProvider listener, double latitude, double longitude, int zoom, int width, int height) {
        super(new StringBuffer().append(index).toString(), listener, latitude, longitude, zoom, width, height);
    }

    /**
     * The logo strip at the bottom; the image is requested this much taller at each end.
     */
    public final int getFooterHeight() {
        return 30;
    }

    public final String getTypeParams() {
        return "sensor=false";
    }

    public final String getLocationParams() {
        return new StringBuffer().append(this.getParam("center")).append(this.getParam("zoom")).toString();
    }

    protected final void buildParams() {
        this.putParam("center", new StringBuffer().append(this.getLatitude()).append(",").append(this.getLongitude()).toString());
        this.putParam("zoom", new StringBuffer().append(this.getZoom()).toString());
        this.putParam("size", new StringBuffer().append(this.getWidth()).append("x").append(this.getHeight() + 2 * this.getFooterHeight()).toString());
        // Map type 0 is the road map, any other value the satellite view.
        this.putParam("maptype", MapsApp.getMapType() == 0 ? "roadmap" : "satellite");
    }

    public final String getBaseUrl() {
        return "http://maps.googleapis.com/maps/api/staticmap?";
    }

    public final String getProviderName() {
        return "gmap";
    }
}
