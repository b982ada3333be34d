/*
 * Builds a Yandex static-map request. ll puts longitude first, the reverse of OsmMapRequest. The
 * size asks for 90 px of extra height, which ImageLoader crops from 45 px down.
 */
package unnamed;

public final class YandexMapRequest
extends MapRequest
implements MapProvider {
    public YandexMapRequest(int index, MapProvider listener, double latitude, double longitude, int zoom, int width, int height) {
        super(new StringBuffer().append(index).toString(), listener, latitude, longitude, zoom, width, height);
    }

    public final String getTypeParams() {
        // Returning "?" makes the query start with "?&" after the base URL, because every
        // parameter gets a leading "&".
        return "?";
    }

    public final String getLocationParams() {
        return new StringBuffer().append(this.getParam("ll")).append(this.getParam("z")).toString();
    }

    protected final void buildParams() {
        this.putParam("ll", new StringBuffer().append(this.getLongitude()).append(",").append(this.getLatitude()).toString());
        this.putParam("z", new StringBuffer().append(this.getZoom()).toString());
        this.putParam("size", new StringBuffer().append(this.getWidth()).append(",").append(this.getHeight() + 90).toString());
        // Map type 0 selects the "pmap,pskl" layers; any other value selects "sat,skl".
        if (MapsApp.getMapType() == 0) {
            this.putParam("l", "pmap,pskl");
        } else {
            this.putParam("l", "sat,skl");
        }
    }

    public final String getBaseUrl() {
        return "http://static-maps.yandex.ru/1.x/";
    }

    public final String getProviderName() {
        return "ymap";
    }

    public final int getFooterHeight() {
        return 45;
    }
}
