/*
 * Builds an OpenStreetMap static-map request with center as "latitude,longitude", plus zoom and
 * size. The requested height is 80 px taller than the tile, and ImageLoader crops from 40 px down,
 * so a 300 px tile trims 40 px at the top and 40 px at the bottom.
 */
package unnamed;

public final class OsmMapRequest
extends MapRequest
implements MapProvider {
    public OsmMapRequest(int index, MapProvider listener, double latitude, double longitude, int zoom, int width, int height) {
        super(new StringBuffer().append(index).toString(), listener, latitude, longitude, zoom, width, height);
    }

    public final int getFooterHeight() {
        return 40;
    }

    public final String getTypeParams() {
        return "maptype=mapnik";
    }

    public final String getLocationParams() {
        // The cache key is center followed directly by zoom: "55.7,37.6" and "10" give
        // "55.7,37.610".
        return new StringBuffer().append(this.getParam("center")).append(this.getParam("zoom")).toString();
    }

    protected final void buildParams() {
        this.putParam("center", new StringBuffer().append(this.getLatitude()).append(",").append(this.getLongitude()).toString());
        this.putParam("zoom", new StringBuffer().append(this.getZoom()).toString());
        this.putParam("size", new StringBuffer().append(this.getWidth()).append("x").append(this.getHeight() + 80).toString());
    }

    public final String getBaseUrl() {
        return "http://staticmap.openstreetmap.de/staticmap.php?";
    }

    public final String getProviderName() {
        return "osmap";
    }
}
