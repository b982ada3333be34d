/*
 * Fetches one map image on a low-priority thread and hands it back to its MapProvider. run gets
 * bytes from fetchBytes, decodes them, crops a tileX by tileY region that starts getFooterHeight()
 * pixels down, and passes the result to provider.loadTile; any failure delivers a null image.
 * fetchBytes first tries a record-store cache keyed by the request's location params. On a miss it
 * downloads over HTTP, updating shared byte counters and the map status text as data arrives, and
 * writes the new bytes back to the cache. cancel makes a download in progress return null.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

public final class ImageLoader
extends Thread {
    private int tileX = 0;
    private int tileY = 0;
    private String url;
    private MapProvider provider;
    /**
     * Set from another thread by cancel and checked only between reads, so a blocked read finishes
     * before the flag is seen.
     */
    private boolean cancelled;
    /**
     * Static, so it is shared by all loaders and accumulates across them.
     */
    private static long bytesRead;
    private static long totalBytes;
    private RecordStorage cache;

    public ImageLoader(int tileX, int tileY, String url, MapProvider provider) {
        super(new StringBuffer().append("Loader").append(provider.getName()).toString());
        // Downloads give way to UI threads.
        this.setPriority(Thread.MIN_PRIORITY);
        this.tileX = tileX;
        this.tileY = tileY;
        this.url = url;
        this.provider = provider;
    }

    public final void run() {
        Image image = null;
        try {
            byte[] bytes;
            // Crop a tileX x tileY region that starts getFooterHeight() pixels down
            image = Image.createImage(image = Image.createImage(bytes = this.fetchBytes(this.url), 0, bytes.length), 0, this.provider.getFooterHeight(), this.tileX, this.tileY, 0);
        }
        catch (Exception exception) {
        }
        // Reached on success and on failure alike. A null fetch makes createImage throw, the catch
        // swallows it, and the provider gets a null image.
        this.provider.loadTile(image, this.provider.getName());
    }

    public final void cancel() {
        this.cancelled = true;
    }

    private byte[] fetchBytes(String url) {
        ByteArrayOutputStream byteArrayOutputStream;
        HttpConnection httpConnection = null;
        InputStream inputStream = null;
        byte[] byArray = null;
        if (MapsApp.isCacheEnabled()) {
            try {
                // The cache store opens lazily and is named by provider name plus the current map
                // type, so each provider and map type keep separate entries.
                if (this.cache == null) {
                    this.cache = RecordStorage.getInstance(new StringBuffer().append(this.provider.getProviderName()).append(MapsApp.getMapType()).toString());
                }
                // The cast requires the provider to be a MapRequest; otherwise the exception is
                // swallowed and the download runs instead. Entries of 4 bytes or fewer count as
                // misses, and the same limit guards the write below.
                if ((byArray = this.cache.readBytes(((MapRequest)this.provider).getLocationParams())) != null && byArray.length > 4) {
                    return byArray;
                }
            }
            catch (Exception exception) {
            }
        }
        try {
            // true asks for timeout exceptions.
            httpConnection = (HttpConnection)Connector.open(url, Connector.READ_WRITE, true);
            httpConnection.setRequestMethod("GET");
            httpConnection.setRequestProperty("Connection", "close");
            // Only HTTP_OK reads a body; any other status leaves byArray null.
            switch (httpConnection.getResponseCode()) {
                case HttpConnection.HTTP_OK: {
                    long l;
                    if ((l = httpConnection.getLength()) > 0L) {
                        totalBytes += l;
                    }
                    inputStream = httpConnection.openInputStream();
                    byteArrayOutputStream = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8080];
                    // Each read takes up to 8080 bytes. The status shows the running total in
                    // whole KB, so 5000 bytes read so far displays "4 KB".
                    while ((l = (long)inputStream.read(buffer, 0, buffer.length)) != -1L) {
                        if (this.cancelled) {
                            // Returns before the cache write; the finally block still closes the
                            // stream and the connection.
                            return null;
                        }
                        if (l != 0L) {
                            byteArrayOutputStream.write(buffer, 0, (int)l);
                        }
                        bytesRead += l;
                        MapView.setStatusText(new StringBuffer().append(bytesRead / 1024L).append(" KB").toString());
                        MainCanvas.repaintNow();
                    }
                    byArray = byteArrayOutputStream.toByteArray();
                    byteArrayOutputStream.close();
                    break;
                }
            }
        }
        catch (Exception exception) {
        }
        finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            }
            catch (Exception exception) {
            }
            try {
                if (httpConnection != null) {
                    httpConnection.close();
                }
            }
            catch (Exception exception) {
            }
        }
        if (MapsApp.isCacheEnabled() && byArray != null && byArray.length > 4) {
            try {
                if (this.cache == null) {
                    this.cache = RecordStorage.getInstance(new StringBuffer().append(this.provider.getProviderName()).append(MapsApp.getMapType()).toString());
                }
                this.cache.writeBytes(((MapRequest)this.provider).getLocationParams(), byArray);
            }
            catch (Exception exception) {
            }
        }
        return byArray;
    }
}
