/*
 * Checks ExposureTimeCalculator's system temperature, its radiometer-equation time and
 * sensitivity, and its aperture efficiency, along with WaterVaporColumns' choice of water vapour
 * column. The at helper places a source at right ascension 83.8 deg and a given J2000 declination.
 * The tsys helper evaluates the system temperature at the site latitude for a frequency and water
 * column index, with NaN and an empty band for the last two arguments. Most assertions compare
 * orderings rather than exact temperatures.
 */
package alma.obsprep.services.etc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.observatorycharacteristics.site.SiteCharacteristics;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.services.etc.editor.WaterVaporColumns;
import alma.obsprep.services.experts.InvalidFrequencyException;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Temperature;

import java.util.Optional;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ExposureTimeCalculatorTest {

    @BeforeAll
    static void init() throws Exception {
        InitServices.initModelSupportClasses();
    }

    static SkyCoordinates at(double decDeg) {
        SkyCoordinates c = SkyCoordinates.createAbsoluteCoordinates();
        c.setAbsoluteCoordinatesInDegInSystem(83.8, decDeg, SkyCoordinates.SYSTEM_J2000);
        return c;
    }

    static double tsys(double ghz, double decDeg, int wv) throws Exception {
        // NaN and an empty band give the same result as band 9 with its oscillator argument at the
        // sky frequency itself, as the first test asserts for 660 GHz.
        return ExposureTimeCalculator.getTsys(at(decDeg), SiteCharacteristics.getInstance().getObsLatitude(), Frequency.createFrequencyGHZ(ghz), wv,
                Double.NaN, Optional.empty()).getContentInUnits(Temperature.UNIT_K);
    }

    @Test
    void systemTemperatureFollowsWaterAirmassAndSidebands() throws Exception {
        // Declination -23 is the position the test treats as the zenith.
        double zenith = tsys(345, -23, 3);
        assertTrue(zenith > 100 && zenith < 300, "band 7 at 1.3 mm of water: " + zenith);
        assertTrue(tsys(345, -23, 6) > zenith, "more water, more noise");
        assertTrue(tsys(345, 30, 3) > zenith, "lower elevation, more air");
        // a double-sideband receiver takes in the noise of both sidebands
        assertTrue(tsys(660, -23, 0) > 2 * 110);
        // the image band of a double-sideband receiver lies across the first local oscillator, here in the 557 GHz water line
        double clear = ExposureTimeCalculator.getTsys(at(-23), SiteCharacteristics.getInstance().getObsLatitude(), Frequency.createFrequencyGHZ(660), 0,
                660, Optional.of(ReceiverBand.getReceiverBand(9))).getContentInUnits(Temperature.UNIT_K);
        // With 608.5 given, the image sits at 2 × 608.5 − 660 = 557 GHz, inside the water line, so
        // the temperature rises above the 660 GHz value.
        double opaqueImage = ExposureTimeCalculator.getTsys(at(-23), SiteCharacteristics.getInstance().getObsLatitude(), Frequency.createFrequencyGHZ(660), 0,
                608.5, Optional.of(ReceiverBand.getReceiverBand(9))).getContentInUnits(Temperature.UNIT_K);
        assertEquals(tsys(660, -23, 0), clear, 1e-9);
        assertTrue(opaqueImage > clear);
        // 60 GHz is refused as an invalid frequency, and +50 deg is never visible.
        assertThrows(InvalidFrequencyException.class, () -> tsys(60, -23, 3));
        assertThrows(SourceNeverVisibleException.class, () -> tsys(100, 50, 3));
    }

    @Test
    void radiometerEquationGivesTimeAndSensitivity() throws Exception {
        double lat = SiteCharacteristics.getInstance().getObsLatitude().getContentInUnits(Angle.UNIT_DEG);
        double t = ExposureTimeCalculator.pointSourceExposureTime(1e-4, 100, 7.5, 0.88, at(-30), 43, 12, lat, 3, true, Double.NaN, 1, Optional.empty());
        // Feeding the computed time back into the sensitivity must return the original 1e-4 within
        // 1e-12.
        assertEquals(1e-4, ExposureTimeCalculator.pointSourceSensitivity(t, 100, 7.5, 0.88, at(-30), 43, 12, lat, 3, true, Double.NaN, 1, Optional.empty()), 1e-12);
        // shadowing lengthens the time by its multiplier
        assertEquals(1.25 * t, ExposureTimeCalculator.pointSourceExposureTime(1e-4, 100, 7.5, 0.88, at(-30), 43, 12, lat, 3, true, Double.NaN, 1.25,
                Optional.empty()), 1e-9 * t);
        // ten 7 m antennas collect (12/7)^2 less each, over 43*42/(10*9) fewer pairs
        double sigma7 = ExposureTimeCalculator.pointSourceSensitivity(t, 100, 7.5, 0.88, at(-30), 10, 7, lat, 3, true, Double.NaN, 1, Optional.empty());
        // (12/7)^2 = 144/49 ≈ 2.94 from area, times √(43·42/90) ≈ 4.48 from the baselines.
        assertEquals(1e-4 * 144 / 49 * Math.sqrt(43 * 42 / 90.0), sigma7, 1e-9);
        // single dishes count antennas, not pairs
        double sigmaTP = ExposureTimeCalculator.pointSourceSensitivity(t, 100, 7.5, 0.88, at(-30), 43, 12, lat, 3, false, Double.NaN, 1, Optional.empty());
        // Pairs scale with N(N−1) and single dishes with N, so the ratio is √(43·42/43) = √42.
        assertEquals(1e-4 * Math.sqrt(42), sigmaTP, 1e-9);
        // the surface errors cost more at shorter waves
        assertTrue(ExposureTimeCalculator.apertureEfficiency(900) < ExposureTimeCalculator.apertureEfficiency(100));
    }

    @Test
    void waterVapourIsChosenForFrequencyAndSource() {
        // higher frequencies need drier weather: the wettest column at 100 GHz, the driest at 650 GHz
        int previous = WaterVaporColumns.PWV_MM.length;
        for (double ghz : new double[] { 100, 230, 345, 650 }) {
            int index = WaterVaporColumns.wvindexSelector(ghz, -23, Optional.empty());
            assertTrue(index < previous, ghz + " GHz");
            previous = index;
        }
        assertEquals(0, previous);
        // A source at +30 deg, seen lower in the sky, gets a drier column than one at -23 deg.
        assertTrue(WaterVaporColumns.wvindexSelector(345, 30, Optional.empty()) < WaterVaporColumns.wvindexSelector(345, -23, Optional.empty()));
        // the choice holds at the band's edge when the frequency lies beyond it
        assertEquals(WaterVaporColumns.wvindexSelector(373, -23, Optional.empty()),
                WaterVaporColumns.wvindexSelector(380, -23, Optional.of(ReceiverBand.getReceiverBand(7))));
        // The string form maps a column's WV_MAP entry back to its index, and gives -1 for null.
        assertEquals(2, WaterVaporColumns.wvindexSelector(AtmosphereTable.WV_MAP[2]));
        assertEquals(-1, WaterVaporColumns.wvindexSelector((String) null));
    }
}
