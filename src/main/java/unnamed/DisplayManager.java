/*
 * Routes every screen the program shows onto one shared MainCanvas, holding the MIDlet, its
 * Display and that canvas in static fields that the private constructor fills on the first
 * getInstance call. showScreen, handleItemChange and invokeLater all read those fields, so
 * getInstance must run before them. Most screen kinds become the item the canvas paints; alerts
 * are rebuilt as a TimedAlert, and other objects go straight to the Display.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.midlet.MIDlet;

/**
 * <p>
 * Wrapper class that delegates operations to the main canvas
 * </p>
 *
 */
public final class DisplayManager {
    /**
     * Set by the constructor, so it is non-null from the first getInstance call on.
     */
    public static DisplayManager instance;

    // item currently shown on the canvas
    private static BaseItem currentItem;

    public static Display display;
    public static MIDlet midlet;
    /**
     * The last Displayable passed to showScreen; an alert uses the one before it as the screen to
     * return to.
     */
    static Displayable previousScreen;
    public static MainCanvas canvas;

    public static int          defaultSpacing = 3;

    private DisplayManager(final MIDlet midlet) {
        instance = this;
        DisplayManager.midlet = midlet;
        DisplayManager.display = Display.getDisplay(midlet);
        DisplayManager.canvas = new MainCanvas();
    }

    /**
     * Only the first call builds the canvas and stores the MIDlet; later calls return the same
     * instance and ignore their argument.
     */
    public static DisplayManager getInstance(final MIDlet midlet) {
        if (DisplayManager.instance == null) {
            return new DisplayManager(midlet);
        } else
            return DisplayManager.instance;
    }

    public static void showScreen(final Object screen) {
        if (screen == null) {
            return;
        }

        // Read before previousScreen is overwritten, so for an alert it still holds the screen
        // shown before it.
        Displayable backScreen = null;

        if (screen instanceof Displayable) {
            backScreen = DisplayManager.previousScreen;
            DisplayManager.previousScreen = (Displayable) screen;
        }

        // A map list is not painted itself: its delegate item becomes the canvas screen, and the
        // Display is switched only if the canvas is not already current.
        if (screen instanceof MapListScreen) {
            final MapListScreen mapScreen = (MapListScreen) screen;
            DisplayManager.currentItem = mapScreen.delegate;

            DisplayManager.canvas.setScreen(DisplayManager.currentItem);
            if (DisplayManager.display.getCurrent() != DisplayManager.canvas) {
                DisplayManager.display.setCurrent(DisplayManager.canvas);
            }
        } else if (screen instanceof OptionSelector) {
            // Option selectors and command menus set no item here, so the canvas is given null.
            DisplayManager.currentItem = null;
            DisplayManager.canvas.setScreen(DisplayManager.currentItem);
            DisplayManager.display.setCurrent(DisplayManager.canvas);
            if (DisplayManager.display.getCurrent() != DisplayManager.canvas) {
                DisplayManager.display.setCurrent(DisplayManager.canvas);
            }
        } else if (screen instanceof CommandMenuScreen) {
            DisplayManager.currentItem = null;
            DisplayManager.canvas.setScreen(DisplayManager.currentItem);
            DisplayManager.display.setCurrent(DisplayManager.canvas);
            if (DisplayManager.display.getCurrent() != DisplayManager.canvas) {
                DisplayManager.display.setCurrent(DisplayManager.canvas);
            }
        } else if (screen instanceof MapView) {
            DisplayManager.currentItem = (MapView) screen;
            DisplayManager.canvas.setScreen(DisplayManager.currentItem);
            DisplayManager.display.setCurrent(DisplayManager.canvas);
            if (DisplayManager.display.getCurrent() != DisplayManager.canvas) {
                DisplayManager.display.setCurrent(DisplayManager.canvas);
            }
        } else if (screen instanceof FormScreen) {
            DisplayManager.currentItem = (FormScreen) screen;
            DisplayManager.canvas.setScreen(DisplayManager.currentItem);
            DisplayManager.display.setCurrent(DisplayManager.canvas);
            if (DisplayManager.display.getCurrent() != DisplayManager.canvas) {
                DisplayManager.display.setCurrent(DisplayManager.canvas);
            }
        } else if (screen instanceof BaseForm) {
            DisplayManager.currentItem = ((BaseForm) screen).peer;
            DisplayManager.canvas.setScreen(DisplayManager.currentItem);
            DisplayManager.display.setCurrent(DisplayManager.canvas);
            if (DisplayManager.display.getCurrent() != DisplayManager.canvas) {
                DisplayManager.display.setCurrent(DisplayManager.canvas);
            }
        } else if (screen instanceof Alert) {
            final Alert alert = (Alert) screen;
            // Only the title, text and timeout of the Alert are kept; backScreen is the earlier
            // Displayable, and currentItem is left unchanged.
            final TimedAlert timedAlert = new TimedAlert(alert.getTitle(), alert.getString(), alert.getTimeout(),
                    backScreen);
            DisplayManager.canvas.setScreen(timedAlert);

            if (DisplayManager.display.getCurrent() != DisplayManager.canvas) {
                DisplayManager.display.setCurrent(DisplayManager.canvas);
            }
        } else {
            // For a Displayable, previousScreen was just set to it, so that screen is shown
            // natively; for any other object the Display returns to the last Displayable.
            DisplayManager.display.setCurrent(DisplayManager.previousScreen);
        }
    }

    /**
     * Text typed into an InputField is appended to the form only while a FormScreen is the screen
     * on the canvas; any other item or screen is ignored.
     */
    public static void handleItemChange(final Item item) {
        if (item instanceof InputField && MainCanvas.screen instanceof FormScreen) {
            final FormScreen ctrl = (FormScreen) MainCanvas.screen;
            ctrl.appendText(((InputField) item).getString());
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
        // Needs getInstance first, since display is null until then.
        DisplayManager.display.callSerially(r);
    }

    public static void prepareCommand() {
    }

    public static void stop() {
    }

}
