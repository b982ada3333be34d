/*
 * Tests the menu rows, the Help page, the exit question and the error screen, each starting from
 * the menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.junit.Before;
import org.junit.Test;

public class MenuTest {
    @Before
    public void atTheMenu() throws Exception {
        // The exit test ends the program, so the program is started again only when it is not
        // running.
        if (DisplayManager.instance == null) {
            Phone.startAccepted();
        }
        assertTrue(MainCanvas.screen instanceof MenuScreen);
    }

    @Test
    public void menuListsTheFourMapsAndATappedRowOpensItsMap() throws Exception {
        Phone.Shot shot = Phone.shot();
        assertTrue(shot.texts.containsAll(java.util.Arrays.asList("OpenStreetMap", "Google", "Yandex", "HERE")));
        // One image per row.
        assertEquals(4, shot.images.size());

        Bounds row = ((MenuScreen) MainCanvas.screen).getItem(1).bounds;
        // Taps the centre of the second row, Google.
        Phone.tap(row.x + row.width / 2, row.y + row.height / 2);
        Phone.waitUntil(() -> MainCanvas.screen instanceof MapView);
        Phone.waitForTile();
        double[] place = MapsApp.getPosition();
        // The Google tile for the current place and zoom must be cached in the store with suffix
        // "0".
        String key = new GoogleMapRequest(4, null, place[0], place[1], MapsApp.getZoom(), 1, 1).getLocationParams();
        assertTrue(RecordStorage.getInstance("gmap0").readBytes(key).length > 4);

        Phone.key(Phone.right);
        assertTrue(MainCanvas.screen instanceof MenuScreen);
    }

    @Test
    public void helpShowsTheVersionFromTheJarAndBackReturns() {
        // The left soft key opens a menu whose first entry, Help, is what fire selects.
        Phone.key(Phone.left);
        assertTrue(Phone.shot().texts.containsAll(java.util.Arrays.asList("Help", "Settings")));
        Phone.fire();
        assertEquals("Help", Phone.title());
        // The version comes from the manifest that Phone passes as the JAD properties.
        assertTrue(Phone.shot().texts.contains("1.0.0"));

        Phone.key(Phone.right);
        assertTrue(MainCanvas.screen instanceof MenuScreen);
    }

    @Test
    public void exitAsksFirstNoStaysAndYesEnds() {
        // The right soft key asks first; right then answers no, and left answers yes.
        Phone.key(Phone.right);
        assertTrue(Phone.shot().texts.contains("Exit?"));
        Phone.key(Phone.right);
        assertTrue(MainCanvas.screen instanceof MenuScreen);

        Phone.key(Phone.right);
        Phone.key(Phone.left);
        assertNull(DisplayManager.instance);
    }

    @Test
    public void aScreenThatFailsToShowLeadsToTheErrorScreenWhoseBackReturnsToItsParent() {
        // The menu screen, reached through the previous screen's delegate, becomes the parent of
        // the failing screen.
        Screen menu = (Screen) ((MapListScreen) DisplayManager.previousScreen).delegate.commandListener;
        MapsApp.showScreen(new BaseScreen(menu) {
            public void show() {
                // The CR LF pair and the lone LF must each end a line, so the following parts are
                // drawn as separate strings.
                throw new IllegalStateException("broken\r\nagain\nx");
            }

            public void commandAction(Command command, Displayable displayable) {
            }
        });
        Phone.idle();
        Phone.Shot shot = Phone.shot();
        assertTrue(shot.text().contains("Error: java.lang.IllegalStateException: broken"));
        assertTrue(shot.texts.containsAll(java.util.Arrays.asList("again", "x")));
        // Back on the error screen returns to the failing screen's parent, the menu.
        Phone.key(Phone.right);
        assertTrue(MainCanvas.screen instanceof MenuScreen);
    }
}
