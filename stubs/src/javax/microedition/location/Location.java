/*
 * Stand-in for the phone's location API (JSR-179), which no registry serves: only the members the
 * program calls. Not part of the MIDlet's jar.
 */
package javax.microedition.location;

public class Location {
    private final Coordinates coordinates;

    Location(Coordinates coordinates) {
        this.coordinates = coordinates;
    }

    public Coordinates getQualifiedCoordinates() {
        return coordinates;
    }
}
