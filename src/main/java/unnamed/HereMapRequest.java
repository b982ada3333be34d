/*
 * Builds a request for a HERE map image. buildParams turns the position, zoom and size held by
 * MapRequest into short parameters: c, z, w, h and t. getBaseUrl gives the endpoint they follow,
 * and getTypeParams adds a fixed flag. The request's name is its index written as text.
 */
package unnamed;

public final class HereMapRequest
extends MapRequest
implements MapProvider {
    public HereMapRequest(int index, MapProvider listener, double latitude, double longitude, int zoom, int width, int height) {
        super(new StringBuffer().append(index).toString(), listener, latitude, longitude, zoom, width, height);
    }

    /**
     * The logo strip at the bottom; the image is requested this much taller at each end.
     */
    public final int getFooterHeight() {
        return 25;
    }

    public final String getTypeParams() {
        return "nodot=true";
    }

    public final String getLocationParams() {
        // Joins the values buildParams stored under c and z with no separator between them.
        return new StringBuffer().append(this.getParam("c")).append(this.getParam("z")).toString();
    }

    protected final void buildParams() {
        this.putParam("c", new StringBuffer().append(this.getLatitude()).append(",").append(this.getLongitude()).toString());
        this.putParam("z", new StringBuffer().append(this.getZoom()).toString());
        this.putParam("w", new StringBuffer().append(this.getWidth()).toString());
        // The requested height gains the footer at both ends. Example: height 200 with the
        // 25-pixel footer asks for h=250.
        this.putParam("h", new StringBuffer().append(this.getHeight() + 2 * this.getFooterHeight()).toString());
        // Scheme 0 is the normal day map, 1 the satellite view.
        this.putParam("t", MapsApp.getMapType() == 0 ? "0" : "1");
    }

    public final String getBaseUrl() {
        return "http://image.maps.api.here.com/mia/1.6/mapview?";
    }

    public final String getProviderName() {
        return "hmap";
    }
}
