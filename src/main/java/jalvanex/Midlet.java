/*
 * MIDlet entry point that creates one MapUtils controller on first start and records how long that
 * took, and on destroy clears the controller and DisplayManager statics before notifying the
 * platform.
 */
package jalvanex;

import javax.microedition.midlet.MIDlet;

import unnamed.DisplayManager;
import unnamed.MapUtils;

public class Midlet
        extends MIDlet {
    private static MapUtils controller;

    public static long startTime;

    public void startApp() {
        startTime = System.currentTimeMillis();

        // The null check keeps a resumed start from building a second controller; after destroyApp
        // clears it, a later start builds a new one.
        if (controller == null) controller = new MapUtils(this, this);

        // startTime now holds elapsed milliseconds, not a timestamp.
        startTime = System.currentTimeMillis() - startTime;
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        controller = null;
        DisplayManager.instance = null;
        DisplayManager.display = null;
        DisplayManager.midlet = null;
        notifyDestroyed();
    }
}
