/*
 * Stand-in for the phone's location API (JSR-179), which no registry serves: only the members the
 * program calls. Not part of the MIDlet's jar.
 */
package javax.microedition.location;

public class Coordinates {
    private final double latitude;
    private final double longitude;

    public Coordinates(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
