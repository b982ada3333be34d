/*
 * Stand-in for the phone's location API (JSR-179), which no registry serves: only the members the
 * program calls. Not part of the MIDlet's jar.
 *
 * The phone's fix is the system property "gps.fix", "latitude longitude" in degrees, read when a
 * location is asked for; without it there is no fix and getLocation fails.
 */
package javax.microedition.location;

public class LocationProvider {

    public static LocationProvider getInstance(Criteria criteria) {
        return new LocationProvider();
    }

    public Location getLocation(int timeout) throws LocationException {
        String fix = System.getProperty("gps.fix");
        if (fix == null) {
            throw new LocationException("No fix within " + timeout + " s");
        }
        String[] parts = fix.trim().split("[ ,]+");
        try {
            return new Location(new Coordinates(Double.parseDouble(parts[0]), Double.parseDouble(parts[1])));
        } catch (RuntimeException e) {
            throw new LocationException("Bad fix: " + fix);
        }
    }
}
