package unnamed;

import java.io.IOException;
import java.net.ServerSocket;

import javax.microedition.lcdui.Canvas;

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

    static int left, right;

    /** Starts the map server and the MIDlet, and waits for its first screen. */
    static void start() throws IOException {
        if (server == null) {
            int port;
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
        left = -6;
        right = -7;
        idle();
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
