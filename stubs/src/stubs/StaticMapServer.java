/*
 * Stand-in for the four static-map services the program asks (OpenStreetMap, Google, Yandex,
 * HERE), which cannot be reached here. The program keeps its real URLs; the JVM's
 * http.proxyHost/http.proxyPort send them to this server on 127.0.0.1. It answers each service's
 * own URL form with a PNG of the requested size, drawn from the request's centre, zoom and map
 * type on a Mercator grid, so neighbouring images join up and every place looks different.
 * Not part of the MIDlet's jar.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public final class StaticMapServer {

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", StaticMapServer::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("static-map stand-in on 127.0.0.1:" + server.getAddress().getPort());
    }

    private static void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        Map<String, String> q = query(uri.getRawQuery());
        byte[] body;
        try {
            body = render(host + uri.getPath(), q);
        } catch (RuntimeException e) {
            body = new byte[0];
        }
        if (body == null || body.length == 0) {
            // no service answers there, or a parameter is missing or malformed
            exchange.sendResponseHeaders(body == null ? 404 : 400, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("[&?]")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return q;
    }

    /** Reads each service's parameters; null for a URL no service answers. */
    static byte[] render(String where, Map<String, String> q) throws IOException {
        String[] c;
        int zoom, w, h;
        boolean satellite;
        if (where.equals("staticmap.openstreetmap.de/staticmap.php")) {
            c = q.get("center").split(",");
            zoom = Integer.parseInt(q.get("zoom"));
            String[] size = q.get("size").split("x");
            w = Integer.parseInt(size[0]);
            h = Integer.parseInt(size[1]);
            satellite = false;
        } else if (where.equals("maps.googleapis.com/maps/api/staticmap")) {
            c = q.get("center").split(",");
            zoom = Integer.parseInt(q.get("zoom"));
            String[] size = q.get("size").split("x");
            w = Integer.parseInt(size[0]);
            h = Integer.parseInt(size[1]);
            satellite = "satellite".equals(q.get("maptype"));
        } else if (where.equals("static-maps.yandex.ru/1.x/")) {
            String[] ll = q.get("ll").split(",");
            c = new String[] { ll[1], ll[0] };
            zoom = Integer.parseInt(q.get("z"));
            String[] size = q.get("size").split(",");
            w = Integer.parseInt(size[0]);
            h = Integer.parseInt(size[1]);
            satellite = q.get("l").startsWith("sat");
        } else if (where.equals("image.maps.api.here.com/mia/1.6/mapview")) {
            c = q.get("c").split(",");
            zoom = Integer.parseInt(q.get("z"));
            w = Integer.parseInt(q.get("w"));
            h = Integer.parseInt(q.get("h"));
            satellite = "1".equals(q.get("t"));
        } else {
            return null;
        }
        return draw(Double.parseDouble(c[0]), Double.parseDouble(c[1]), zoom, w, h, satellite);
    }

    /**
     * The world is 256 * 2^zoom pixels wide; blocks of 64 world pixels get a colour from their
     * position, lines mark every 256, and the centre's coordinates are written in the middle.
     */
    static byte[] draw(double lat, double lon, int zoom, int w, int h, boolean satellite) throws IOException {
        double world = 256.0 * Math.pow(2, zoom);
        double sin = Math.sin(Math.toRadians(lat));
        long left = Math.round((lon + 180) / 360 * world) - w / 2;
        long top = Math.round((0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world) - h / 2;
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        for (long bx = Math.floorDiv(left, 64) * 64; bx < left + w; bx += 64) {
            for (long by = Math.floorDiv(top, 64) * 64; by < top + h; by += 64) {
                int shade = (int) (((bx / 64) * 73856093L ^ (by / 64) * 19349663L ^ zoom * 83492791L) & 0x3f);
                g.setColor(satellite ? new Color(20 + shade, 60 + shade, 20) : new Color(180 + shade, 190 + shade, 150 + shade));
                g.fillRect((int) (bx - left), (int) (by - top), 64, 64);
            }
        }
        g.setColor(satellite ? Color.WHITE : Color.GRAY);
        for (long x = Math.floorDiv(left, 256) * 256; x < left + w; x += 256) {
            g.drawLine((int) (x - left), 0, (int) (x - left), h);
        }
        for (long y = Math.floorDiv(top, 256) * 256; y < top + h; y += 256) {
            g.drawLine(0, (int) (y - top), w, (int) (y - top));
        }
        g.setColor(satellite ? Color.YELLOW : Color.BLACK);
        String label = String.format("%.4f, %.4f  z%d", lat, lon, zoom);
        g.drawString(label, w / 2 - g.getFontMetrics().stringWidth(label) / 2, h / 2 + 20);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
