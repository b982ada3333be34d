package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * Reads a gzip-compressed response body through the platform's inflater.
 */
public final class GzipInputStream extends GZIPInputStream {
    public GzipInputStream(final InputStream in) throws IOException {
        super(in);
    }
}
