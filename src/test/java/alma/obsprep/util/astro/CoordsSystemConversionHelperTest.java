/*
 * Tests CoordsSystemConversionHelper and the SkyCoordinates methods built on it, using well-known
 * reference points. The Galactic centre and the north Galactic pole are converted to and from
 * equatorial frames, and in-place conversion must keep the longitude unit. Other cases cover a
 * frame pair passed through unchanged and inputs that cannot be converted: an ecliptic source, an
 * offset position and the horizon system. Each returns a zero result or a false support check.
 */
package alma.obsprep.util.astro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import alma.valuetypes.Longitude;
import alma.valuetypes.SkyCoordinates;

import org.junit.jupiter.api.Test;

class CoordsSystemConversionHelperTest {

    /**
     * Builds absolute coordinates in degrees in the given system.
     */
    private static SkyCoordinates at(double lon, double lat, String system) {
        SkyCoordinates c = SkyCoordinates.createAbsoluteCoordinates();
        c.setAbsoluteCoordinatesInDegInSystem(lon, lat, system);
        return c;
    }

    @Test
    void convertsBetweenEquatorialAndGalacticCoordinates() {
        // Galactic (0, 0) is the Galactic centre, expected at RA 266.405 and Dec -28.936 degrees.
        SkyPoint centre = new CoordsSystemConversionHelper(at(0.0, 0.0, SkyCoordinates.SYSTEM_GALACTIC))
                .getAbsoluteSkyPointInDegInSystem(SkyCoordinates.SYSTEM_J2000);
        assertEquals(266.40499, centre.getX(), 1e-3);
        assertEquals(-28.93617, centre.getY(), 1e-3);

        // These ICRS coordinates are the north Galactic pole, so the Galactic latitude must come
        // out as 90.
        SkyPoint pole = at(192.85948, 27.12825, SkyCoordinates.SYSTEM_ICRS).getAbsoluteSkyPointInGalacticDeg();
        assertEquals(90.0, pole.getY(), 1e-3);

        SkyCoordinates sc = at(266.40499, -28.93617, SkyCoordinates.SYSTEM_J2000);
        sc.getLongitude().convertToUnit(Longitude.UNIT_RAD);
        sc.convertToSystem(SkyCoordinates.SYSTEM_GALACTIC);
        assertEquals(SkyCoordinates.SYSTEM_GALACTIC, sc.getSystem());
        assertEquals(Longitude.UNIT_RAD, sc.getLongitude().getUnit());
        double l = sc.getLongitude().getContentInDeg();
        // The longitude may come back just above 0 or just below 360; min(l, 360 - l) is the
        // distance from 0 either way.
        assertEquals(0.0, Math.min(l, 360.0 - l), 1e-3);
        assertEquals(0.0, sc.getLatitude().getContentInDeg(), 1e-3);
    }

    @Test
    void passesEquatorialFramesThroughAndRefusesWhatItCannotConvert() {
        SkyPoint same = at(83.8, -5.4, SkyCoordinates.SYSTEM_ICRS).getAbsoluteSkyPointInJ2000Deg();
        // An ICRS to J2000 request returns the input values unchanged, which is why the tolerance
        // is zero.
        assertEquals(83.8, same.getX(), 0.0);
        assertEquals(-5.4, same.getY(), 0.0);

        SkyPoint unsupported = new CoordsSystemConversionHelper(at(83.8, -5.4, SkyCoordinates.SYSTEM_ECLIPTIC))
                .getAbsoluteSkyPointInDegInSystem(SkyCoordinates.SYSTEM_J2000);
        // An unsupported ecliptic conversion yields a point at 0 rather than throwing.
        assertEquals(0.0, unsupported.getX(), 0.0);
        assertFalse(at(1, 2, SkyCoordinates.SYSTEM_ECLIPTIC).isSystemConvertSupportedForAbsolute(SkyCoordinates.SYSTEM_J2000));

        SkyCoordinates offset = SkyCoordinates.createOffsetCoordinates();
        offset.setSystem(SkyCoordinates.SYSTEM_J2000);
        offset.getLongitude().setContent(30.0);
        // Offset coordinates are not converted to an absolute position, so the result is also 0.
        assertEquals(0.0, offset.getAbsoluteSkyPointInICRSDeg().getX(), 0.0);
        assertFalse(offset.isSystemConvertSupportedForAbsolute(SkyCoordinates.SYSTEM_GALACTIC));
        assertFalse(CoordsSystemConversionHelper.isSupportedSystem(SkyCoordinates.SYSTEM_HORIZON));
    }
}
