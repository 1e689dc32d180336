/*
 * Checks the sexagesimal and date conversions of Convert and Convert4dp. It covers parsing degree
 * and hour strings, formatting them back, ISO date round trips, strict parsing, and range and
 * format errors. It also checks that Convert4dp's angle unit is ten times finer than Convert's.
 */
package alma.obsprep.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import alma.obsprep.guiutil.mvc.InvalidCoordException;

import java.util.Calendar;
import java.util.Date;

import org.junit.jupiter.api.Test;

class ConvertTest {

    @Test
    void convertsSexagesimalCoordinatesAndDates() throws Exception {
        // -(23 + 1/60 + 22.390/3600) gives -23.0228861 degrees. Hours are multiplied by 15, so
        // 12:30:49.4233 is 12.5137287 h, which is 187.7059304 degrees.
        assertEquals(-23.0228861, Convert.DDMMSSToDeg("-23:01:22.390"), 1e-7);
        assertEquals(187.7059304, Convert4dp.HHMMSSToDeg("12:30:49.4233"), 1e-7);
        // Output may be padded, hence the trim. Convert writes three decimal places for degrees
        // and four for hours.
        assertEquals("-23:30:00.000", Convert.degToDDMMSS(-23.5).trim());
        assertEquals("12:30:00.0000", Convert.degToHHMMSS(187.5).trim());

        Date date = new Date(1170774091005L);
        // A round trip through ISO text keeps the time to the millisecond for both classes.
        assertEquals(date, Convert.convertToCalendar(Convert.convertToISO(date)).getTime());
        assertEquals(date, Convert4dp.convertToCalendar(Convert4dp.convertToISO(date)).getTime());
    }

    @Test
    void rejectsOutOfRangeAndMalformedCoordinates() {
        // Every limit is strict: 90:00:01 is past the pole, 60 overflows a minutes or seconds
        // field, and 24 h and negative hours fall outside the hour range. 360 degrees can't be
        // formatted as a right ascension. A non-digit gives NumberFormatException instead of
        // InvalidCoordException.
        assertThrows(InvalidCoordException.class, () -> Convert.DDMMSSToDeg("90:00:01"));
        assertThrows(InvalidCoordException.class, () -> Convert.DDMMSSToDeg("10:60:00"));
        assertThrows(InvalidCoordException.class, () -> Convert.HHMMSSToDeg("24:00:00"));
        assertThrows(InvalidCoordException.class, () -> Convert.HHMMSSToDeg("-01:00:00"));
        assertThrows(InvalidCoordException.class, () -> Convert4dp.HHMMSSToDeg("12:00:60"));
        assertThrows(NumberFormatException.class, () -> Convert.DDMMSSToDeg("1a:00:00"));
        assertThrows(InvalidCoordException.class, () -> Convert.degToHHMMSS(360.0));
    }

    @Test
    void readsSignsColonFreeFormsAndFractions() throws Exception {
        // The sign sits on a zero degree field, so it must be read from the text rather than the
        // number: -0:30:00 is -0.5.
        assertEquals(-0.5, Convert.DDMMSSToDeg("-0:30:00"), 1e-12);
        // Without colons the digits are read as DDMMSS, giving the same value as the colon form.
        assertEquals(Convert.DDMMSSToDeg("01:37:11.5"), Convert.DDMMSSToDeg("013711.5"), 1e-12);
        assertEquals(15.0, Convert.HHMMSSToDeg("1:00:00"), 1e-12);
        // Convert4dp's "milliarcsec" is a tenth of a milliarcsecond.
        assertEquals(3.6e7, Convert4dp.DDMMSSToMilliarcsec("1:00:00"), 1e-6);
        // 1 degree is 3600 arcsec, which is 3.6e6 milliarcsec.
        assertEquals(3.6e6, Convert.DDMMSSToMilliarcsec("1:00:00"), 1e-6);
    }

    @Test
    void formatsARoundRightAscensionNotAMultipleOfFifteen() throws Exception {
        // 1e9 tenths of a milliarcsecond are 27.78 degrees: 6666.6666 seconds of time
        assertEquals("01:51:06.6666", Convert4dp.milliarcsecToHHMMSS(1.0e9).trim());
    }

    @Test
    void parsesIsoDatesStrictly() {
        // A .5 s fraction is 500 ms, and the Z suffix keeps the hour in UTC.
        Calendar utc = Convert.convertToCalendar("2007-02-06T15:01:31.5Z");
        assertEquals(15, utc.get(Calendar.HOUR_OF_DAY));
        assertEquals(500, utc.get(Calendar.MILLISECOND));
        assertEquals(1170774091500L, utc.getTimeInMillis());
        // Blank text gives null rather than an error, while a day or month out of range is
        // rejected instead of rolled over.
        assertNull(Convert.convertToCalendar("  "));
        assertThrows(IllegalArgumentException.class, () -> Convert.convertToCalendar("2007-02-30"));
        assertThrows(IllegalArgumentException.class, () -> Convert.convertToCalendar("2007-13-01"));
    }
}
