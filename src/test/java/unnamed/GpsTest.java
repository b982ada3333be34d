/*
 * Checks GPS on a map opened from the menu. With the gps.fix property set, the position is stored
 * and the map shown; without it, an error screen appears instead.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class GpsTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.startAccepted();
    }

    @Test
    public void aFixCentresTheMapAndIsKept() {
        // Latitude then longitude, in the order the position array reads them back.
        System.setProperty("gps.fix", "48.8584 2.2945");
        Phone.openRow(0);
        Phone.key(Phone.left);
        Phone.waitUntil(() -> Phone.shot().texts.contains("Location found!"));
        Phone.waitUntil(() -> MapsApp.getPosition()[0] == 48.8584);
        assertEquals(2.2945, MapsApp.getPosition()[1], 0);
        Phone.waitUntil(() -> MainCanvas.screen instanceof MapView && Phone.tile() != null);
        // The right soft key goes from the map back to the menu.
        Phone.key(Phone.right);
    }

    @Test
    public void withoutAFixTheGpsErrorShowsAndBackReturnsToTheMap() {
        System.clearProperty("gps.fix");
        Phone.openRow(2);
        Phone.key(Phone.left);
        Phone.waitUntil(() -> "Error".equals(Phone.title()));
        assertTrue(Phone.shot().texts.contains("Can't use GPS! "));
        Phone.key(Phone.right);
        // Back on the error screen leads to the map, not straight to the menu.
        assertTrue(MainCanvas.screen instanceof MapView);
        Phone.key(Phone.right);
    }
}
