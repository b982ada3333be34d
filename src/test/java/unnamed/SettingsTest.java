/*
 * Drives the Settings form through the Phone helper as a user would, with the app started and its
 * licence accepted once for the whole class. The tests check the map type, the cache switch and
 * the Clean caches button by what ends up in the app's settings and record stores. Each test
 * starts from the menu through openSettings. App state carries over between tests, so each test
 * that changes a setting puts it back (map type 0, cache on) before it ends. Tile colour tells the
 * map type apart: red below 128 means satellite, above 128 means plain.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class SettingsTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.startAccepted();
    }

    /** From the menu's Option list, the second entry. */
    @Before
    public void openSettings() {
        assertTrue(MainCanvas.screen instanceof MenuScreen);
        Phone.key(Phone.left);
        Phone.action(Canvas.DOWN);
        Phone.fire();
        assertEquals("Settings", Phone.title());
    }

    /**
     * Samples one pixel a third of the way in from the top-left, away from the centred label, and
     * returns the red byte of its packed ARGB value.
     */
    private static int red(Image image) {
        int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, image.getWidth() / 3, image.getHeight() / 3, 1, 1);
        return (pixel[0] >> 16) & 0xff;
    }

    @Test
    public void satelliteIsStoredAndAskedForByTheNextMap() {
        Phone.Shot shot = Phone.shot();
        assertTrue(shot.texts.containsAll(Arrays.asList("Map", "Satellite", "On", "Save", "Back", "Clean caches")));
        // Down moves from Map to Satellite, fire picks it, and the left key saves, so the stored
        // type becomes 1.
        Phone.action(Canvas.DOWN);
        Phone.fire();
        Phone.key(Phone.left);
        assertEquals(1, MapsApp.getMapType());

        Phone.openRow(1);
        assertTrue(red(Phone.waitForTile()) < 128);
        double[] place = MapsApp.getPosition();
        // Rebuilds the key the map uses for its Google tile record, from the current position and
        // zoom with map type 1, so the record can be found in store gmap1.
        String key = new GoogleMapRequest(4, null, place[0], place[1], MapsApp.getZoom(), 1, 1).getLocationParams();
        assertTrue(RecordStorage.getInstance("gmap1").readBytes(key).length > 4);
        Phone.key(Phone.right);

        // Puts the map type back to 0 so later tests start from a plain map.
        openSettingsAgainAndPickMap();
    }

    private void openSettingsAgainAndPickMap() {
        openSettings();
        Phone.action(Canvas.UP);
        Phone.fire();
        Phone.key(Phone.left);
        assertEquals(0, MapsApp.getMapType());
    }

    /** Taps the first row of the cache group: one tap highlights it, the next one switches it. */
    private static void switchCache() {
        FormScreen form = (FormScreen) MainCanvas.screen;
        Bounds row = ((ChoiceGroupItem) form.itemList.getItem(1)).getElement(0).bounds;
        // Bounds are in form coordinates, so scrollY is subtracted to tap the row's centre on
        // screen.
        Phone.tap(row.x + row.width / 2, row.y + row.height / 2 - form.scrollY);
        Phone.tap(row.x + row.width / 2, row.y + row.height / 2 - form.scrollY);
        Phone.key(Phone.left);
    }

    @Test
    public void withTheCacheOffNothingIsStored() throws Exception {
        switchCache();
        assertFalse(MapsApp.isCacheEnabled());

        Phone.openRow(3);
        assertTrue(red(Phone.waitForTile()) > 128);
        // No tile store may appear for this row while caching is off.
        assertFalse(Arrays.asList(RecordStore.listRecordStores()).contains("hmap0"));
        Phone.key(Phone.right);

        // Switches the cache back on for the tests that follow.
        openSettings();
        switchCache();
        assertTrue(MapsApp.isCacheEnabled());
    }

    /** Leaves Settings, opens a menu row's map until its store holds tiles, and comes back to Settings. */
    private void storeTilesOf(int row, String store) {
        Phone.key(Phone.right);
        Phone.openRow(row);
        Phone.waitForTile();
        Phone.key(Phone.right);
        // Makes sure there is a tile store for Clean caches to remove.
        assertTrue(Arrays.asList(RecordStore.listRecordStores()).contains(store));
        openSettings();
    }

    @Test
    public void cleanCachesEmptiesTheTileStoresAndKeepsTheSettings() throws Exception {
        storeTilesOf(0, "osmap0");
        FormScreen form = (FormScreen) MainCanvas.screen;
        Bounds button = null;
        // If the form holds several KeyButtons, the last one found is the one tapped.
        for (int i = 0; i < form.itemList.size(); i++) {
            if (form.itemList.getItem(i) instanceof KeyButton) {
                button = ((KeyButton) form.itemList.getItem(i)).bounds;
            }
        }
        Phone.tap(button.x + button.width / 2, button.y + button.height / 2 - form.scrollY);
        // Only the settings store survives, and the accepted licence is still in it.
        assertEquals(Arrays.asList("sett"), Arrays.asList(RecordStore.listRecordStores()));
        assertEquals("true", MapsApp.getSetting("_license", "false"));
        Phone.key(Phone.right);
    }

    /** With keys alone: Down leaves the map-type group for the cache box and the button, Up goes back. */
    @Test
    public void keysReachTheCacheBoxAndCleanCaches() throws Exception {
        storeTilesOf(2, "ymap0");
        FormScreen form = (FormScreen) MainCanvas.screen;
        for (int i = 0; i < 3; i++) {
            Phone.action(Canvas.DOWN);
        }
        // Three Down presses lead out of item 0 to the cache box at index 1, and fire then turns
        // caching off.
        assertEquals(1, form.itemList.getSelectedIndex());
        Phone.fire();
        Phone.action(Canvas.DOWN);
        assertTrue(form.itemList.getItem(form.itemList.getSelectedIndex()) instanceof KeyButton);
        Phone.fire();
        assertEquals(Arrays.asList("sett"), Arrays.asList(RecordStore.listRecordStores()));
        for (int i = 0; i < 3; i++) {
            Phone.action(Canvas.UP);
        }
        assertEquals(0, form.itemList.getSelectedIndex());
        Phone.key(Phone.left);
        assertFalse(MapsApp.isCacheEnabled());
        // The Up presses went back through the map-type group without changing the saved type.
        assertEquals(0, MapsApp.getMapType());

        openSettings();
        switchCache();
        assertTrue(MapsApp.isCacheEnabled());
    }
}
