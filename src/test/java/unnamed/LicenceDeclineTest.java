/*
 * Starts the program, declines its licence form with the right soft key, and checks that the
 * program ended and no accepted licence was stored.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class LicenceDeclineTest {
    @Test
    public void decliningEndsTheProgramAndStoresNothing() throws Exception {
        Phone.start();
        assertEquals("Licence", Phone.title());
        Phone.key(Phone.right);
        assertNull(DisplayManager.instance);
        assertEquals("false", MapsApp.getSetting("_license", "false"));
    }
}
