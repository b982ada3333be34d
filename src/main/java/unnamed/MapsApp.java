/*
 * Static hub for the app: keeps the MIDlet and the current screen, switches screens behind the
 * loading indicator, and stores settings as strings in a RecordStorage named "sett". setMidlet
 * must run first, since exitApp, getMidlet and getVersion use the stored MIDlet. Each setting
 * getter falls back to a default when the value is absent or unreadable, and each setter ignores
 * write failures.
 */
package unnamed;

import jalvanex.Midlet;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class MapsApp implements EventHandler {

    private static Midlet midlet = null;

    private static Screen currentScreen = null;

    private static String appTitle = "Maps";

    public static int state;

    public static String getDeviceName() {
        String property = System.getProperty("microedition.platform");
        String manufacturer = System.getProperty("device.manufacturer");
        String model = System.getProperty("device.model");
        // StringBuffer.append writes a null part as "null", but the check below uses the result
        // only when both parts exist.
        String manufacturerModel = new StringBuffer().append(manufacturer).append(model).toString();
        // Manufacturer and model are used only when both are given; without them and the platform
        // the name is null.
        if (manufacturer != null && model != null && (property == null || property.length() < manufacturerModel.length())) {
            property = manufacturerModel;
        }
        return property;
    }

    public static void setMidlet(Midlet aMidlet) {
        midlet = aMidlet;
        DisplayManager.getInstance(midlet);
    }

    public static void showScreen(final Screen screen) {
        // The loading indicator is raised before show and cleared by the screen or by the failure
        // paths below.
        MainCanvas.setLoading(true);
        // Store the screen reference
        currentScreen = screen;
        // currentScreen is set before show so the error path can find the parent of the screen
        // that failed.
        try {
            screen.show();
        } catch (OutOfMemoryError memory) {
            // Running out of memory only clears the indicator and shows nothing new.
            MainCanvas.setLoading(false);
        } catch (Exception any) {
            MainCanvas.setLoading(false);
            final String message = any.toString();
            // The error screen goes back to the failed screen's parent, not to the failed screen;
            // it is shown recursively and then made current.
            final Screen parentScreen = currentScreen.getParentScreen();
            final ErrorScreen error = new ErrorScreen(appTitle, new StringBuffer().append("Error: ").append(message).toString(), parentScreen);
            showScreen(error);
            MainCanvas.setLoading(false);
            setDisplayable(error);
        }
    }

    public static void setDisplayable(final Screen screen) {
        // Safely set the displayable
        try {
            // Any failure here, such as a null screen, only clears the loading indicator.
            DisplayManager.showScreen(screen.getDisplayable());
        } catch (Exception any) {
            MainCanvas.setLoading(false);
        }
    }

    public static void exitApp() {
        currentScreen = null;
        // Clears the current screen before asking the MIDlet to end; setMidlet must have run.
        midlet.destroyApp(false);
    }

    public static String getAppTitle() {
        return appTitle;
    }

    public static MIDlet getMidlet() {
        return midlet;
    }

    public static String getVersion(final boolean b) {
        return midlet.getAppProperty("MIDlet-Version");
    }

    public static void collectGarbage() {
        System.gc();
        System.gc();
    }

    /**
     * Returns null when the resource cannot be loaded, so callers must accept a missing icon.
     */
    public static Image loadImage(String fileName) {
        Image image = null;
        try {
            image = Image.createImage(fileName);
        } catch (Exception e) {
        }
        return image;
    }

    public static void setMapType(String type) {
        try {
            RecordStorage storage = RecordStorage.getInstance("sett");
            storage.writeString("maptype", type);
        } catch (Exception e) {
        }
    }

    public static int getMapType() {
        int result = 0;
        try {
            RecordStorage storage = RecordStorage.getInstance("sett");
            // Defaults to 0 when the key is missing or not an integer.
            result = Integer.parseInt(storage.readString("maptype"));
        } catch (Exception e) {
         // ignore, use default value
        }
        return result;
    }
    
    public static void setCacheEnabled(boolean enabled) {
        try {
            RecordStorage storage = RecordStorage.getInstance("sett");
            storage.writeString("cacheon", String.valueOf(enabled));
        } catch (Exception e) {
        }
    }

    public static boolean isCacheEnabled() {
        // Defaults to true; once a value is stored, only the exact string "true" enables the
        // cache.
        boolean result = true;
        try {
            RecordStorage storage = RecordStorage.getInstance("sett");
            String cacheon = storage.readString("cacheon");
            if (cacheon != null) {
                result = "true".equals(cacheon);
            }
        } catch (Exception e) {
         // ignore, use default value
        }
        return result;
    }
    
    public static double[] getPosition() {
        double[] result = new double[2];
        // Default coordinates, kept when reading fails; if pos0 parses but pos1 does not, the
        // result mixes a stored latitude with the default longitude.
        result[0] =  28.65097;
        result[1] =  77.202004;
        try {
            RecordStorage storage = RecordStorage.getInstance("sett");
            result[0] = Double.parseDouble(storage.readString("pos0"));
            result[1] = Double.parseDouble(storage.readString("pos1"));
        } catch (Exception e) {
        }
        return result;
    }

    public static void setPosition(double lat, double lon) {
        try {
            RecordStorage storage = RecordStorage.getInstance("sett");
            storage.writeString("pos0", "" + lat);
            storage.writeString("pos1", "" + lon);
        } catch (Exception e) {
        }
    }

    public static int getZoom() {
        // Default zoom 7 when the stored value is missing or cannot be parsed.
        int result = 7;
        try {
            RecordStorage storage = RecordStorage.getInstance("sett");
            result = Integer.parseInt(storage.readString("zoom"));
        } catch (Exception e) {
        }
        return result;
    }

    public static void setZoom(int zoom) {
        try {
            RecordStorage storage = RecordStorage.getInstance("sett");
            storage.writeString("zoom", "" + zoom);
        } catch (Exception e) {
        }
    }
    
    public static String getSetting(String setting, String defaultValue) {
        try {
            RecordStorage storage = RecordStorage.getInstance("sett");
            String value = storage.readString(setting);
            // A missing key and a storage failure both yield defaultValue.
            if (value != null) {
                return value;
            }
            else {
                return defaultValue;
            }
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static void putSetting(String setting, String value) {
        try {
            RecordStorage storage = RecordStorage.getInstance("sett");
            storage.writeString(setting, value);
        } catch (Exception e) {
        }
    }

    public final void handleEvent(final Message message, final Screen screen, final Object o) {
    }
}
