/*
 * Runs a one-shot location lookup on its own thread and hands the result to a waiting screen. run
 * asks the location API for a provider with 500 m horizontal accuracy and blocks up to 60 seconds
 * for a fix. When coordinates are present, it formats them as "longitude latitude", shows a status
 * message and pauses two seconds. It then sends the position to the screen in a GeoObject wrapped
 * in a Message and shows that screen. Missing location classes or any exception open an error
 * screen built with the same screen.
 */
package unnamed;

import javax.microedition.location.Coordinates;
import javax.microedition.location.Criteria;
import javax.microedition.location.Location;
import javax.microedition.location.LocationProvider;

public final class GpsLocator
extends Thread {
    private Screen screen;

    public GpsLocator(Screen screen) {
        this.screen = screen;
    }

    public final void run() {
        try {
            Criteria criteria;
            (criteria = new Criteria()).setHorizontalAccuracy(500);
            LocationProvider locationProvider = LocationProvider.getInstance(criteria);
            Coordinates coordinates;
            Location location = locationProvider.getLocation(60);
            if ((coordinates = location.getQualifiedCoordinates()) != null) {
                String pos;
                double latitude = coordinates.getLatitude();
                double longitude = coordinates.getLongitude();
                // For longitude 37.6 and latitude 55.7 the string is "37.6 55.7".
                pos = new StringBuffer().append(longitude).append(" ").append(latitude).toString();
                MainCanvas.setLoading(false);
                MapView.setStatusText("Location found!");
                try {
                    Thread.sleep(2000L);
                }
                catch (InterruptedException interruptedException) {
                }
                GeoObject geoObject = new GeoObject(null, pos);
                this.screen.handleEvent(new Message(20, geoObject), null, null);
                MapsApp.showScreen(this.screen);
            }
        }
        catch (NoClassDefFoundError noClassDefFoundError) {
            InfoScreen infoScreen = new InfoScreen("Error", this.screen);
            infoScreen.appendText("Can't use GPS! ");
            MapsApp.showScreen(infoScreen);
        }
        catch (Exception exception) {
            InfoScreen infoScreen = new InfoScreen("Error", this.screen);
            infoScreen.appendText("Can't use GPS! ");
            MapsApp.showScreen(infoScreen);
        }
    }
}
