package unnamed;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

import com.sun.net.httpserver.HttpServer;

import stubs.StaticMapServer;

/**
 * The MIDlet under MicroEmulator Headless in this JVM, driven through its own canvas, with the
 * static-map stand-in behind the JVM's HTTP proxy settings.
 */
final class Phone {
    static HttpServer server;

    static int port;

    /** The soft keys of MicroEmulator's default phone. */
    static final int left = -6, right = -7;

    /** Starts the map server and the MIDlet, and waits for its first screen. */
    static void start() throws IOException {
        if (server == null) {
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            server = StaticMapServer.start(port);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(port));
            Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "jalvanex.Midlet",
                    "--propertiesjad", "target/classes/META-INF/MANIFEST.MF" });
        } else {
            ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        }
        waitUntil(() -> MainCanvas.instance != null && MainCanvas.screen != null && !MainCanvas.isLoadingVisible());
        idle();
    }

    /** Starts the MIDlet and accepts the licence on its form. */
    static void startAccepted() throws IOException {
        start();
        if ("Licence".equals(title())) {
            key(left);
        }
    }

    /** A key the screen handles at once, with no timer behind it. */
    static void press(int code) {
        MainCanvas.instance.keyPressed(code);
        MainCanvas.instance.keyReleased(code);
    }

    static void key(int code) {
        MainCanvas.instance.keyPressed(code);
        MainCanvas.instance.keyReleased(code);
        idle();
    }

    static void action(int gameAction) {
        key(MainCanvas.instance.getKeyCode(gameAction));
    }

    static void fire() {
        action(Canvas.FIRE);
    }

    static void tap(int x, int y) {
        MainCanvas.instance.pointerPressed(x, y);
        MainCanvas.instance.pointerReleased(x, y);
        idle();
    }

    static void drag(int x, int y, int toX, int toY) {
        MainCanvas.instance.pointerPressed(x, y);
        MainCanvas.instance.pointerDragged((x + toX) / 2, (y + toY) / 2);
        MainCanvas.instance.pointerDragged(toX, toY);
        MainCanvas.instance.pointerReleased(toX, toY);
        idle();
    }

    /** What one paint of the canvas draws: its strings and images, over an offscreen image. */
    static final class Shot extends Graphics {
        final List<String> texts = new ArrayList<>();
        final List<Image> images = new ArrayList<>();
        private final Graphics g = Image.createImage(MainCanvas.instance.getWidth(), MainCanvas.instance.getHeight()).getGraphics();

        /** All strings drawn, run together, so wrapped lines read as one. */
        String text() {
            return String.join("", texts);
        }

        public void drawString(String text, int x, int y, int anchor) {
            texts.add(text);
            g.drawString(text, x, y, anchor);
        }

        public void drawImage(Image image, int x, int y, int anchor) {
            images.add(image);
            g.drawImage(image, x, y, anchor);
        }

        public void drawChar(char c, int x, int y, int anchor) {
            g.drawChar(c, x, y, anchor);
        }

        public void drawLine(int x1, int y1, int x2, int y2) {
            g.drawLine(x1, y1, x2, y2);
        }

        public void drawRect(int x, int y, int w, int h) {
            g.drawRect(x, y, w, h);
        }

        public void fillRect(int x, int y, int w, int h) {
            g.fillRect(x, y, w, h);
        }

        public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
            g.fillTriangle(x1, y1, x2, y2, x3, y3);
        }

        public int getClipX() {
            return g.getClipX();
        }

        public int getClipY() {
            return g.getClipY();
        }

        public int getClipWidth() {
            return g.getClipWidth();
        }

        public int getClipHeight() {
            return g.getClipHeight();
        }

        public void setClip(int x, int y, int w, int h) {
            g.setClip(x, y, w, h);
        }

        public int getColor() {
            return g.getColor();
        }

        public void setColor(int rgb) {
            g.setColor(rgb);
        }

        public void setColor(int r, int gr, int b) {
            g.setColor(r, gr, b);
        }

        public Font getFont() {
            return g.getFont();
        }

        public void setFont(Font font) {
            g.setFont(font);
        }

        public void setStrokeStyle(int style) {
            g.setStrokeStyle(style);
        }

        public void translate(int x, int y) {
            g.translate(x, y);
        }
    }

    static Shot shot() {
        Shot shot = new Shot();
        MainCanvas.instance.paint(shot);
        return shot;
    }

    /** Chooses a row of the menu with the arrow keys and opens it with fire. */
    static void openRow(int row) {
        for (int i = 0; i < 4; i++) {
            press(MainCanvas.instance.getKeyCode(Canvas.UP));
        }
        for (int i = 0; i < row; i++) {
            press(MainCanvas.instance.getKeyCode(Canvas.DOWN));
        }
        fire();
        waitUntil(() -> MainCanvas.screen instanceof MapView);
    }

    /** The map image drawn at the centre of the view, or null while there is none. */
    static Image tile() {
        for (Image image : shot().images) {
            if (image.getWidth() > 100) {
                return image;
            }
        }
        return null;
    }

    static Image waitForTile() {
        waitUntil(() -> tile() != null);
        return tile();
    }

    static String title() {
        return MainCanvas.getTitleText();
    }

    /** Lets the timers and threads that carry a key or tap finish. */
    static void idle() {
        try {
            Thread.sleep(400);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    interface Condition {
        boolean holds();
    }

    static void waitUntil(Condition condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
