package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MercatorTest {
    @Test
    public void noOffsetGivesBackThePlace() {
        double[][] places = { { 28.65097, 77.202004 }, { -33.8688, 151.2093 }, { 64.1466, -21.9426 }, { 0, 0 } };
        for (double[] place : places) {
            double[] lonLat = MapUtils.unprojectMercator(place[0], place[1], 0, 0, 7);
            assertEquals(place[1], lonLat[0], 1e-5);
            assertEquals(place[0], lonLat[1], 1e-5);
        }
    }

    @Test
    public void oneViewAwayIsOneViewOfLongitudeAndNorthIsUp() {
        // at zoom z the world is 256 * 2^z pixels wide
        double[] east = MapUtils.unprojectMercator(28.65097, 77.202004, 168, 0, 7);
        assertEquals(77.202004 + 168 * 360.0 / (256 << 7), east[0], 1e-5);
        assertEquals(28.65097, east[1], 1e-5);

        // near the equator a pixel is as tall as it is wide
        double[] up = MapUtils.unprojectMercator(0, 10, 0, -100, 10);
        assertEquals(100 * 360.0 / (256 << 10), up[1], 1e-4);

        // a view down and a view up again come back to the start
        double[] down = MapUtils.unprojectMercator(55.7558, 37.6173, 0, 180, 9);
        double[] back = MapUtils.unprojectMercator(down[1], down[0], 0, -180, 9);
        assertEquals(55.7558, back[1], 1e-5);
    }
}
