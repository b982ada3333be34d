/*
 * Starts the app fresh and checks that the licence screen comes first with the setting still
 * false. It then accepts the licence with the left key and checks that a restart opens the menu
 * directly.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
    @Test
    public void licenceComesFirstAndIsRememberedOnceAccepted() throws Exception {
        Phone.start();
        assertEquals("Licence", Phone.title());
        assertTrue(Phone.shot().texts.contains("Accept"));
        assertEquals("false", MapsApp.getSetting("_license", "false"));

        Phone.key(Phone.left);
        assertTrue(MainCanvas.screen instanceof MenuScreen);
        assertEquals("true", MapsApp.getSetting("_license", "false"));

        MapsApp.exitApp();
        Phone.start();
        assertTrue(MainCanvas.screen instanceof MenuScreen);
    }
}
