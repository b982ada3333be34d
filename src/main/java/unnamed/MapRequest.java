/*
 * Describes one static map image request and runs its download. The constructor caps the size and
 * lets the subclass fill the parameter table through buildParams. It then builds the full URL once
 * in buildQuery from getBaseUrl, getTypeParams and the encoded parameters. startLoad launches an
 * ImageLoader that calls back into loadTile, which records the image and forwards it to the
 * listener under this request's name. Subclasses supply the URL parts, footer height, provider
 * name and the location key used for caching.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public abstract class MapRequest
implements MapProvider {
    private String query;
    private String name;
    private int width;
    private int height;
    private MapProvider listener;
    private Hashtable params;
    private double latitude;
    private double longitude;
    private int zoom;
    public boolean loading;
    public Image image;
    private ImageLoader loader;

    public MapRequest(String name, MapProvider listener, double latitude, double longitude, int zoom, int width, int height) {
        this.query = "";
        this.name = name;
        this.width = width;
        // Sizes of 450 or more are capped at 450, so a 480-wide request becomes 450; smaller
        // values pass through unchanged.
        if (this.width >= 450) {
            this.width = 450;
        }
        this.height = height;
        if (this.height >= 450) {
            this.height = 450;
        }
        this.listener = listener;
        this.latitude = latitude;
        this.longitude = longitude;
        this.zoom = zoom;
        this.params = new Hashtable();
        // buildParams runs inside this constructor, before any subclass constructor body, so
        // subclass fields are not yet set. buildQuery must come after it because it reads the
        // finished table.
        this.buildParams();
        this.buildQuery();
    }

    public final void putParam(String key, String value) {
        this.params.put(key, value);
    }

    public final String getParam(String key) {
        return (String)this.params.get(key);
    }

    public abstract String getTypeParams();

    /**
     * Callback from ImageLoader. The image may be null, and the listener receives this request's
     * name rather than the passed key.
     */
    public final void loadTile(Image image, String key) {
        this.loading = false;
        this.image = image;
        this.listener.loadTile(image, this.name);
    }

    /**
     * Each call creates a new loader and replaces the reference, so cancelLoad reaches only the
     * latest one.
     */
    public final void startLoad() {
        this.loading = true;
        this.loader = new ImageLoader(this.width, this.height, this.query, this);
        this.loader.start();
    }

    public abstract String getLocationParams();

    public final String getName() {
        return this.name;
    }

    /**
     * Percent-encodes only /, <, >, -, space and :, leaving &, = and , unchanged so the parameter
     * separators survive; "-0.5 x" becomes "%2D0.5%20x".
     */
    private static String encodeQuery(String text) {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < text.length(); ++i) {
            char c = text.charAt(i);
            switch (c) {
                case '/': {
                    stringBuffer.append("%2F");
                    break;
                }
                case '<': {
                    stringBuffer.append("%3C");
                    break;
                }
                case '>': {
                    stringBuffer.append("%3E");
                    break;
                }
                case '-': {
                    stringBuffer.append("%2D");
                    break;
                }
                case ' ': {
                    stringBuffer.append("%20");
                    break;
                }
                case ':': {
                    stringBuffer.append("%3A");
                    break;
                }
                default: {
                    stringBuffer.append(c);
                    break;
                }
            }
        }
        return stringBuffer.toString();
    }

    protected abstract void buildParams();

    /**
     * Parameters follow Hashtable enumeration order, not insertion order, each prefixed with "&",
     * for example "maptype=mapnik&zoom=10&center=...".
     */
    private void buildQuery() {
        StringBuffer stringBuffer = new StringBuffer(this.getTypeParams());
        Enumeration enumeration = this.params.keys();
        while (enumeration.hasMoreElements()) {
            String key = (String)enumeration.nextElement();
            String value = (String)this.params.get(key);
            stringBuffer.append(new StringBuffer().append("&").append(key).append("=").append(value).toString());
        }
        // The base URL is appended as is; only the parameter part goes through encodeQuery.
        this.query = new StringBuffer().append(this.getBaseUrl()).append(MapRequest.encodeQuery(stringBuffer.toString())).toString();
    }

    public abstract String getBaseUrl();

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    public final double getLatitude() {
        return this.latitude;
    }

    public final double getLongitude() {
        return this.longitude;
    }

    public final int getZoom() {
        return this.zoom;
    }

    public final void cancelLoad() {
        if (this.loader != null) {
            this.loader.cancel();
        }
    }
}
