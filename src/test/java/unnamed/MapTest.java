/*
 * Drives each map through Phone to check tile caching, panning, zoom limits and what a restart
 * keeps. A tile's cache key is rebuilt with that row's request class and read from the provider's
 * store. Expected centres come from MapUtils.unprojectMercator, which returns longitude first.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.StaticMapServer;

public class MapTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.startAccepted();
        // Lets the first start settle before the restarts.
        Phone.idle();
    }

    /** Each test starts the program anew, so its maps begin at the stored place and zoom. */
    @Before
    public void restart() throws Exception {
        MapsApp.exitApp();
        Phone.start();
        assertTrue(MainCanvas.screen instanceof MenuScreen);
    }

    /**
     * Rows follow the menu order. Each request is built only for its provider name and location
     * key.
     */
    private static MapRequest request(int row, double[] place, int zoom) {
        switch (row) {
            case 0: return new OsmMapRequest(4, null, place[0], place[1], zoom, 1, 1);
            case 1: return new GoogleMapRequest(4, null, place[0], place[1], zoom, 1, 1);
            case 2: return new YandexMapRequest(4, null, place[0], place[1], zoom, 1, 1);
            default: return new HereMapRequest(4, null, place[0], place[1], zoom, 1, 1);
        }
    }

    private static void assertAt(double[] expected) {
        double[] place = MapsApp.getPosition();
        assertEquals(expected[0], place[0], 1e-6);
        assertEquals(expected[1], place[1], 1e-6);
    }

    @Test
    public void eachProviderShowsItsImageOfTheStoredPlace() {
        for (int row = 0; row < 4; row++) {
            Phone.openRow(row);
            Phone.waitForTile();
            MapRequest request = request(row, MapsApp.getPosition(), MapsApp.getZoom());
            // The store with suffix "0" is the one for the Map type that Settings writes as "0".
            byte[] png = RecordStorage.getInstance(request.getProviderName() + "0").readBytes(request.getLocationParams());
            // Byte 1 of a PNG file's signature is 'P'.
            assertEquals('P', png[1]);
            assertTrue(Phone.shot().text().matches(".*\\d+ KB.*"));
            Phone.key(Phone.right);
        }
    }

    @Test
    public void arrowKeysPanAndTheCentreMovesOnceAViewIsPassed() {
        Phone.openRow(0);
        Bounds view = ((MapView) MainCanvas.screen).bounds;
        int zoom = MapsApp.getZoom();
        double[] place = MapsApp.getPosition();
        int right = MainCanvas.instance.getKeyCode(Canvas.RIGHT);
        // The loop counts 5 px per press. For a width of 168 it presses 33 times, reaching 165 px,
        // and the centre must stay put. The next press passes the width and moves the centre by
        // exactly one view width of longitude.
        for (int moved = 5; moved < view.width; moved += 5) {
            Phone.press(right);
            assertAt(place);
        }
        Phone.press(right);
        assertAt(new double[] { place[0], MapUtils.unprojectMercator(place[0], place[1], view.width, 0, zoom)[0] });

        place = MapsApp.getPosition();
        int up = MainCanvas.instance.getKeyCode(Canvas.UP);
        for (int moved = 5; moved < view.height; moved += 5) {
            Phone.press(up);
        }
        Phone.press(up);
        // A negative y offset is north, so pressing up shifts latitude by one view height.
        assertAt(new double[] { MapUtils.unprojectMercator(place[0], place[1], 0, -view.height, zoom)[1], place[1] });
    }

    @Test
    public void draggingWithThePointerPans() {
        Phone.openRow(1);
        Bounds view = ((MapView) MainCanvas.screen).bounds;
        double[] place = MapsApp.getPosition();
        int y = view.y + view.height / 2;
        // Each drag pulls the map 60 px left. The loop stops once longitude changes, after at most
        // 4 drags, and the shift must still be a whole view.
        for (int drags = 0; drags < 4 && MapsApp.getPosition()[1] == place[1]; drags++) {
            Phone.drag(view.x + view.width - 10, y, view.x + view.width - 70, y);
        }
        assertAt(new double[] { place[0], MapUtils.unprojectMercator(place[0], place[1], view.width, 0, MapsApp.getZoom())[0] });
    }

    @Test
    public void zoomKeysAndButtonsStayWithin4And17() {
        Phone.openRow(2);
        // The range 4 to 17 spans 13 steps, so 15 presses overshoot either end from any start and
        // must stop at the limit.
        for (int i = 0; i < 15; i++) {
            Phone.press(Canvas.KEY_POUND);
        }
        assertEquals(17, MapsApp.getZoom());
        for (int i = 0; i < 15; i++) {
            Phone.press(Canvas.KEY_STAR);
        }
        assertEquals(4, MapsApp.getZoom());

        // the + and - buttons sit at the right edge of the view, one under the other
        Bounds view = ((MapView) MainCanvas.screen).bounds;
        // Both buttons are sizeLarge square and sit 4 px in from the right. The + button's top is
        // 5 px below the view top and the - button's top is 5 px below +, so these taps hit their
        // centres.
        int x = view.x + view.width - 4 - MainCanvas.sizeLarge / 2;
        Phone.tap(x, view.y + 5 + MainCanvas.sizeLarge / 2);
        Phone.tap(x, view.y + 5 + MainCanvas.sizeLarge / 2);
        assertEquals(6, MapsApp.getZoom());
        Phone.tap(x, view.y + 10 + MainCanvas.sizeLarge * 3 / 2);
        assertEquals(5, MapsApp.getZoom());
        Phone.waitForTile();
        MapRequest request = request(2, MapsApp.getPosition(), 5);
        // The zoom 5 tile must have been fetched and cached in the Yandex Map store.
        assertTrue(RecordStorage.getInstance("ymap0").readBytes(request.getLocationParams()).length > 4);
    }

    /** Presses the arrow until the stored centre moves, and gives how far the view went. */
    private static Bounds panRight() {
        Bounds view = ((MapView) MainCanvas.screen).bounds;
        // Counts from 0 through the width, one press more than the arrow test's loop, so the last
        // press carries the view past its width.
        for (int moved = 0; moved <= view.width; moved += 5) {
            Phone.press(MainCanvas.instance.getKeyCode(Canvas.RIGHT));
        }
        return view;
    }

    @Test
    public void positionAndZoomAreKeptAcrossAStart() throws Exception {
        Phone.openRow(0);
        Phone.press(Canvas.KEY_POUND);
        Phone.press(Canvas.KEY_POUND);
        int zoom = MapsApp.getZoom();
        panRight();
        double[] place = MapsApp.getPosition();

        restart();
        Phone.openRow(0);
        Phone.press(Canvas.KEY_POUND);
        Phone.press(Canvas.KEY_STAR);
        assertEquals(zoom, MapsApp.getZoom());
        Bounds view = panRight();
        // The pan starts from the stored centre, so landing one view east of it shows the position
        // was kept.
        assertAt(new double[] { place[0], MapUtils.unprojectMercator(place[0], place[1], view.width, 0, zoom)[0] });
    }

    @Test
    public void aCachedImageIsShownWithTheServerStoppedAndAFailedOneIsAskedAgain() throws Exception {
        Phone.openRow(3);
        Phone.waitForTile();
        Phone.server.stop(0);
        try {
            Phone.press(Canvas.KEY_POUND);
            Phone.idle();
            // This zoom level was never fetched, so no map image is drawn.
            assertNull(Phone.tile());
            Phone.press(Canvas.KEY_STAR);
            Phone.waitForTile();
        } finally {
            // Restarts on the same port the proxy settings point at, even if an assertion failed.
            Phone.server = StaticMapServer.start(Phone.port);
        }
        Phone.press(Canvas.KEY_POUND);
        // The zoom that failed before is requested again and now loads.
        Phone.waitForTile();
    }
}
