/*
 * Tests AzElCalculator at a southern site: the sidereal time for a fixed UT instant, the altitude
 * and azimuth of sources around the meridian, and turning an LST back into a date. Two helpers
 * build an exact UT Date and convert an LST Date into degrees. Each test passes that LST, shifted,
 * back in as a right ascension, so every source has a known hour angle.
 */
package alma.obsprep.util.astro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.valuetypes.Latitude;
import alma.valuetypes.Longitude;
import alma.valuetypes.SkyCoordinates;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.jupiter.api.Test;

class AzElCalculatorTest {

    /**
     * Site latitude in degrees, negative for south; the expected altitudes below are derived from
     * it.
     */
    private static final double SITE_LATITUDE = -23.022886;

    /**
     * Calendar months are zero-based, hence month - 1; clear() first zeroes the milliseconds and
     * every unset field, so the instant is exact.
     */
    private static Date ut(int year, int month, int day, int h, int m, int s) {
        Calendar cal = Calendar.getInstance(AzElCalculator.UT);
        cal.clear();
        cal.set(year, month - 1, day, h, m, s);
        return cal.getTime();
    }

    private static double lstDeg(Date lst) {
        Calendar cal = Calendar.getInstance(AzElCalculator.UT);
        cal.setTime(lst);
        // One sidereal second is 1/240 degree (86400 s per 360 degrees), e.g. 19:35:58 is 70558 s,
        // or 293.99 degrees.
        return (cal.get(Calendar.HOUR_OF_DAY) * 3600 + cal.get(Calendar.MINUTE) * 60 + cal.get(Calendar.SECOND)) / 240.0;
    }

    @Test
    void givesSiderealTimeAndTheAltitudeAndAzimuthOfASourceAtTheSite() {
        AzElCalculator calc = new AzElCalculator();
        Date date = ut(2007, 2, 6, 15, 1, 31);
        Date lst = calc.getLst(date);
        SimpleDateFormat hms = new SimpleDateFormat("HH:mm:ss");
        hms.setTimeZone(AzElCalculator.UT);
        assertEquals("19:35:58", hms.format(lst));

        // on the meridian, a source on the equator stands north of the (southern) zenith
        SkyCoordinates azEl = calc.getAzEl(lstDeg(lst), 0.0, date);
        // On the meridian the altitude is 90 - |latitude - declination|, so 90 - 23.02 = 66.98
        // degrees for declination 0.
        assertEquals(90.0 + SITE_LATITUDE, azEl.getLatitude().getContentInUnits(Latitude.UNIT_DEG), 0.01);
        double az = azEl.getLongitude().getContentInUnits(Longitude.UNIT_DEG);
        // North lies at either end of the azimuth range, so both ends count.
        assertTrue(az < 0.1 || az > 359.9, "azimuth " + az);
        // A source whose declination equals the site latitude crosses the zenith.
        assertEquals(90.0, calc.getAzEl(lstDeg(lst), SITE_LATITUDE, date).getLatitude().getContentInDeg(), 0.01);
    }

    @Test
    void risingSourcesAreEastAndLstInvertsToTheDate() {
        AzElCalculator calc = new AzElCalculator();
        Date date = ut(2020, 6, 1, 4, 0, 0);
        double lst = lstDeg(calc.getLst(date));
        // A right ascension 30 degrees past the LST gives an hour angle of -30, east of the
        // meridian, so the azimuth should fall between 0 and 180.
        double eastAz = calc.getAzEl(lst + 30.0, SITE_LATITUDE, date).getLongitude().getContentInDeg();
        assertTrue(eastAz > 0.0 && eastAz < 180.0, "rising source at azimuth " + eastAz);
        double westAz = calc.getAzEl(lst - 30.0, SITE_LATITUDE, date).getLongitude().getContentInDeg();
        assertTrue(westAz > 180.0 && westAz < 360.0, "setting source at azimuth " + westAz);
        // An hour angle of 180 puts a declination +60 source at lower culmination, below the
        // horizon as seen from this site.
        assertTrue(calc.getAzEl(lst + 180.0, 60.0, date).getLatitude().getContentInDeg() < 0.0);

        Date back = calc.getDate(calc.getLst(date));
        // The LST round trip has to land back on the starting instant, give or take one second.
        assertEquals(date.getTime(), back.getTime(), 1000.0);
    }
}
