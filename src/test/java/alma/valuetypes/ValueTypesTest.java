/*
 * Tests the core value types. It covers unit-aware arithmetic and comparison on Frequency, Time
 * rounding and aggregation, and DataRate times Time. It checks Doppler shifts in every known
 * Doppler definition, a heliocentric-to-LSRK velocity change, and tangent-plane offsets on
 * SkyCoordinates. Several asserts pin down whether an operation returns a new object or changes
 * the receiver.
 */
package alma.valuetypes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Optional;

import org.junit.jupiter.api.Test;

class ValueTypesTest {

    @Test
    void arithmeticAndComparisonsWorkAcrossUnits() {
        Frequency ghz = Frequency.createFrequencyGHZ(1.0);
        // plus returns a new value in the receiver's unit (1 GHz + 500 MHz = 1.5 GHz) and leaves
        // ghz unchanged.
        Frequency sum = ghz.plus(Frequency.createFrequencyMHZ(500.0));
        assertEquals(1.5, sum.getContent(), 1e-12);
        assertEquals(1.0, ghz.getContent(), 0.0);
        // With false, minus changes ghz itself and returns it, so ghz is 0.75 GHz from here on.
        assertSame(ghz, ghz.minus(Frequency.createFrequencyMHZ(250.0), false));
        assertEquals(750.0, ghz.getContentInMHz(), 1e-9);
        // half of the now 0.75 GHz value is 0.375 GHz.
        assertEquals(0.375, ghz.half().getContentInGHz(), 1e-12);

        assertTrue(Frequency.createFrequencyMHZ(1000.0).isEqual(Frequency.createFrequencyGHZ(1.0)));
        assertEquals(0, Frequency.createFrequencyMHZ(1000.0).compareTo(Frequency.createFrequencyGHZ(1.0)));
        assertTrue(Frequency.createFrequencyMHZ(999.0).isLessThan(Frequency.createFrequencyGHZ(1.0)));
        assertTrue(Frequency.createFrequencyGHZ(1.0).isEqual(Frequency.createFrequencyGHZ(1.009), 0.01));
        assertFalse(Frequency.createFrequencyGHZ(1.0).isEqual(Frequency.createFrequencyGHZ(1.02), 0.01));
        // Asking for a unit the type does not know throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> ghz.getContentInUnits("parsec"));
        assertFalse(Frequency.createFrequency().hasContent());

        Time t = Time.createTimeSec(90.0);
        // 90 s plus 1 min is 150 s, or 2.5 min, and minutes is then the friendly unit.
        t.aggregate(Time.createTimeMin(1.0));
        assertEquals(2.5, t.getMins(), 1e-12);
        assertEquals(Time.UNIT_MIN, t.convertToFriendlyUnit().getUnit());
        // 47 s rounds down to 40 s, a multiple of 10 s.
        assertEquals(40.0, Time.createTimeSec(47.0).adjustToIntegerMultipleOf(Time.createTimeSec(10.0)).getSecs(), 1e-9);
        // 3 s gives 10 s, not 0.
        assertEquals(10.0, Time.createTimeSec(3.0).adjustToIntegerMultipleOf(Time.createTimeSec(10.0)).getSecs(), 1e-9);

        // 2 MB/s for 3600 s is 7200 MB, asserted as 7.2 GB; dividing by the hour gives back 2
        // MB/s.
        StorageVolume v = DataRate.createDataRate(2.0, DataRate.UNIT_MB_S).getStorageVolume(Time.createTime(1.0, Time.UNIT_H));
        assertEquals(7.2, v.getContentInUnits(StorageVolume.UNIT_GB), 1e-12);
        assertEquals(2.0, v.divide(Time.createTime(1.0, Time.UNIT_H)).getContentInUnits(DataRate.UNIT_MB_S), 1e-12);
    }

    @Test
    void velocityShiftsFrequenciesInEachDopplerDefinition() {
        Frequency rest = Frequency.createFrequencyGHZ(115.271202);
        // The round-trip checks run for every known Doppler definition.
        for (String type : Velocity.getKnownDopplerCalcTypeList()) {
            Velocity v = Velocity.createVelocity();
            v.setDopplerCalcType(type);
            v.getCenterVelocity().setContentAndUnit(3000.0, Speed.UNIT_KM_S);
            Frequency sky = rest.dopplerShifted(v);
            // dopplerShifted and inverseDopplerShifted must undo each other.
            assertEquals(rest.getContentInGHz(), sky.inverseDopplerShifted(v).getContentInGHz(), 1e-9);
            // The redshift is defined through frequencies: z = rest / sky - 1.
            assertEquals(rest.getContentInGHz() / sky.getContentInGHz() - 1, v.asRedshift(), 1e-12);
            double z = v.asRedshift();
            // The velocity is zeroed first, so the 3.0e6 m/s (3000 km/s) on the next line can only
            // come from z.
            v.getCenterVelocity().setContentAndUnit(0.0, Speed.UNIT_M_S);
            assertEquals(3.0e6, v.fromRedshift(z).getCenterVelocity().getContent(), 1e-6);
        }
        Velocity radio = Velocity.createVelocity();
        radio.getCenterVelocity().setContentAndUnit(299792.458 / 2, Speed.UNIT_KM_S);
        // With the default Doppler type, v = c / 2 halves the frequency, which matches f = f0 (1 -
        // v / c).
        assertEquals(0.5, rest.dopplerShifted(radio).getContentInGHz() / rest.getContentInGHz(), 1e-12);

        // a source at rest in the LSR, towards the solar apex, approaches the Sun at 20 km/s
        SkyCoordinates apex = SkyCoordinates.createAbsoluteCoordinates();
        apex.setAbsoluteCoordinatesInDegInSystem(270.959542, 30.004667, SkyCoordinates.SYSTEM_J2000);
        Velocity hel = Velocity.createVelocity();
        hel.setReferenceSystem(Velocity.REFERENCESYSTEM_HEL);
        hel.getCenterVelocity().setContentAndUnit(-20.0, Speed.UNIT_KM_S);
        // The result is in the default frame, LSRK, where the -20 km/s heliocentric velocity
        // cancels to 0.
        Velocity lsr = hel.getVelocityInDefaultReferenceFrame(apex, Optional.empty());
        assertEquals(Velocity.REFERENCESYSTEM_LSRK, lsr.getReferenceSystem());
        assertEquals(0.0, lsr.getCenterVelocity().getContentInUnits(Speed.UNIT_KM_S), 1e-9);
    }

    @Test
    void offsetsAreTangentPlaneOffsetsFromTheirOrigin() {
        SkyCoordinates origin = SkyCoordinates.createAbsoluteCoordinates();
        origin.setAbsoluteCoordinatesInDegInSystem(10.0, 60.0, SkyCoordinates.SYSTEM_ICRS);
        SkyCoordinates offset = SkyCoordinates.createOffsetCoordinates();
        // Offsets are in arcsec: +3600 is 1 degree in longitude and -1800 is -0.5 degree in
        // latitude.
        offset.getLongitude().setContent(3600.0);
        offset.getLatitude().setContent(-1800.0);
        SkyCoordinates abs = offset.getAbsoluteCoordinates(origin);
        assertTrue(abs.isAbsoluteCoordinates());
        assertEquals(SkyCoordinates.SYSTEM_ICRS, abs.getSystem());
        // one degree along the parallel at declination 60 is two degrees of right ascension
        assertEquals(12.0, abs.getLongitude().getContentInDeg(), 0.05);
        // Dec 60 - 0.5 = 59.5.
        assertEquals(59.5, abs.getLatitude().getContentInDeg(), 0.05);
        // Converting back must give the original arcsec offsets.
        SkyCoordinates back = abs.getOffsetCoordinates(origin);
        assertEquals(3600.0, back.getLongitude().getContentInUnits(Longitude.UNIT_ARCSEC), 1e-6);
        assertEquals(-1800.0, back.getLatitude().getContentInUnits(Latitude.UNIT_ARCSEC), 1e-6);
        // Calling getAbsoluteCoordinates on already absolute coordinates returns the same object
        // and ignores the argument.
        assertSame(origin, origin.getAbsoluteCoordinates(abs));
    }
}
