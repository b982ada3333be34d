package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.midlet.MIDlet;

/**
 * <p>
 * Wrapper class that delegate operations to busy indicator canvas
 * </p>
 *
 */
public final class DisplayHelper {
    /**
     * Set by the constructor. getInstance builds one only on the first call and ignores the midlet
     * after that.
     */
    public static DisplayHelper instance;

    // item currently shown on the canvas
    private static TitleHolder currentItem;

    public static Display display;
    static MIDlet midlet;
    static Displayable previousScreen;
    public static BusyIndicator canvas;

    public static int          defaultSpacing = 3;

    /**
     * Registers itself as the instance and builds the single canvas that every custom screen is
     * shown on.
     */
    private DisplayHelper(final MIDlet midlet) {
        instance = this;
        DisplayHelper.midlet = midlet;
        DisplayHelper.display = Display.getDisplay(midlet);
        DisplayHelper.canvas = new BusyIndicator();
    }

    public static DisplayHelper getInstance(final MIDlet midlet) {
        if (DisplayHelper.instance == null) {
            return new DisplayHelper(midlet);
        } else
            return DisplayHelper.instance;
    }

    /**
     * Routes a screen to the shared canvas by its type; null is ignored. A Displayable becomes
     * previousScreen, and the one it replaces is kept as the alert's return target.
     */
    public static void showScreen(final Object screen) {
        if (screen == null) {
            return;
        }

        Displayable backScreen = null;

        if (screen instanceof Displayable) {
            backScreen = DisplayHelper.previousScreen;
            DisplayHelper.previousScreen = (Displayable) screen;
        }

        // Map lists show their delegate and switch the display only when the canvas is not already
        // current.
        if (screen instanceof MapListScreen) {
            final MapListScreen mapScreen = (MapListScreen) screen;
            DisplayHelper.currentItem = mapScreen.delegate;

            DisplayHelper.canvas.setScreen(DisplayHelper.currentItem);
            if (DisplayHelper.display.getCurrent() != DisplayHelper.canvas) {
                DisplayHelper.display.setCurrent(DisplayHelper.canvas);
            }
        } else if (screen instanceof OptionScreen) {
            // Option and command screens clear the canvas content.
            DisplayHelper.currentItem = null;
            DisplayHelper.canvas.setScreen(DisplayHelper.currentItem);
            DisplayHelper.display.setCurrent(DisplayHelper.canvas);
            if (DisplayHelper.display.getCurrent() != DisplayHelper.canvas) {
                DisplayHelper.display.setCurrent(DisplayHelper.canvas);
            }
        } else if (screen instanceof CommandScreen) {
            DisplayHelper.currentItem = null;
            DisplayHelper.canvas.setScreen(DisplayHelper.currentItem);
            DisplayHelper.display.setCurrent(DisplayHelper.canvas);
            if (DisplayHelper.display.getCurrent() != DisplayHelper.canvas) {
                DisplayHelper.display.setCurrent(DisplayHelper.canvas);
            }
        } else if (screen instanceof MapView) {
            DisplayHelper.currentItem = (MapView) screen;
            DisplayHelper.canvas.setScreen(DisplayHelper.currentItem);
            DisplayHelper.display.setCurrent(DisplayHelper.canvas);
            if (DisplayHelper.display.getCurrent() != DisplayHelper.canvas) {
                DisplayHelper.display.setCurrent(DisplayHelper.canvas);
            }
        } else if (screen instanceof FormScreen) {
            DisplayHelper.currentItem = (FormScreen) screen;
            DisplayHelper.canvas.setScreen(DisplayHelper.currentItem);
            DisplayHelper.display.setCurrent(DisplayHelper.canvas);
            if (DisplayHelper.display.getCurrent() != DisplayHelper.canvas) {
                DisplayHelper.display.setCurrent(DisplayHelper.canvas);
            }
        } else if (screen instanceof ScreenWrapper) {
            DisplayHelper.currentItem = ((ScreenWrapper) screen).peer;
            DisplayHelper.canvas.setScreen(DisplayHelper.currentItem);
            DisplayHelper.display.setCurrent(DisplayHelper.canvas);
            if (DisplayHelper.display.getCurrent() != DisplayHelper.canvas) {
                DisplayHelper.display.setCurrent(DisplayHelper.canvas);
            }
        } else if (screen instanceof Alert) {
            // Alerts are rebuilt as a TimedAlert that returns to the screen shown before the
            // alert.
            final Alert alert = (Alert) screen;
            final TimedAlert timedAlert = new TimedAlert(alert.getTitle(), alert.getString(), alert.getTimeout(),
                    backScreen);
            DisplayHelper.canvas.setScreen(timedAlert);

            if (DisplayHelper.display.getCurrent() != DisplayHelper.canvas) {
                DisplayHelper.display.setCurrent(DisplayHelper.canvas);
            }
        } else {
            // Any other type shows previousScreen, which for a Displayable is the screen just
            // passed in.
            DisplayHelper.display.setCurrent(DisplayHelper.previousScreen);
        }
    }

    public static void handleItemChange(final Item item) {
        // Text from an InputField is appended to the form now on the canvas; any other case is
        // ignored.
        if (item instanceof InputField && BusyIndicator.screen instanceof FormScreen) {
            final FormScreen ctrl = (FormScreen) BusyIndicator.screen;
            ctrl.appendText(((InputField) item).text);
        }
    }

    /**
     * <p>
     * Queues a runnable to be run serially on the UI thread
     * </p>
     *
     * @param r
     */
    public static void invokeLater(final Runnable r) {
        DisplayHelper.display.callSerially(r);
    }

    public static void start() {
    }

    public static void stop() {
    }

}
