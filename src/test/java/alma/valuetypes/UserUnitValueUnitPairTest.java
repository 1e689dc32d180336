/*
 * Tests the user-unit value types. Each one stores its content in a base unit such as GHz, mJy or
 * arcsec and shows the user another unit, such as km/s, K or main-beam fractions. The conversion
 * depends on other values like the observing frequency, the beam size, the array type or the
 * antenna. The tests show that when one of those changes, the user value stays and the stored
 * content is recomputed. The exception is a suspended unit-map updater, which keeps the stored
 * content and changes the user value instead. Other tests cover switching user units, the allowed
 * user-unit list and deepCopy.
 */
package alma.valuetypes;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.obsprep.bo.enumerations.Antenna;
import alma.obsprep.bo.enumerations.ArrayType;

import org.junit.jupiter.api.Test;

class UserUnitValueUnitPairTest {

    private static final String KMS = UserFrequency.USERUNIT_KM_S;

    /**
     * Sets the observing frequency before the km/s content, because the width is stored in GHz
     * relative to that frequency.
     */
    private static UserFrequency lineWidth(double kms, double observingGHz) {
        UserFrequency w = UserFrequency.createUserFrequency();
        w.setObservingFrequency(Frequency.createFrequencyGHZ(observingGHz));
        w.setUserContentAndUserUnit(kms, KMS);
        return w;
    }

    @Test
    void keepsVelocityWidthInFrequencyAndFollowsTheObservingFrequency() {
        UserFrequency w = lineWidth(30.0, 100.0);
        assertEquals(Frequency.UNIT_GHZ, w.getUnit());
        // Width in GHz is v / c * nu, here 30 / 299792.458 * 100 = 0.010007 GHz.
        assertEquals(30.0 / 299792.458 * 100.0, w.getContentInGHz(), 1e-12);
        assertEquals(30.0, w.getUserContent(), 1e-9);
        assertEquals(30.0, w.asSpeed().getContentInUnits(Speed.UNIT_KM_S), 1e-9);

        // Doubling the observing frequency keeps 30 km/s and doubles the stored width to 0.020014
        // GHz.
        w.setObservingFrequency(Frequency.createFrequencyGHZ(200.0));
        assertEquals(30.0, w.getUserContent(), 1e-9);
        assertEquals(30.0 / 299792.458 * 200.0, w.getContentInGHz(), 1e-12);

        UserSensitivity s = UserSensitivity.createUserSensitivity(1.0, UserSensitivity.USERUNIT_MJY);
        s.setObservingFrequency(Frequency.createFrequencyGHZ(100.0));
        s.setBeamsize(Angle.createAngleArcsec(1.0));
        // Rayleigh-Jeans: T = 1222 S[Jy] / (nu[GHz]^2 theta[arcsec]^2)
        assertEquals(0.12221, s.asTemperature().getContentInUnits(Temperature.UNIT_K), 1e-4);
        // Switching the user unit to K changes only what the user sees: the stored content stays 1
        // mJy, while the user content becomes the temperature.
        s.convertToUserUnit(UserSensitivity.USERUNIT_K);
        assertTrue(s.inTemperatureUnit());
        assertEquals(1.0, s.getContentInUnits(Sensitivity.UNIT_MJY), 1e-12);
        assertEquals(0.12221, s.getUserContent(), 1e-4);
    }

    @Test
    void dependeeChangesKeepWhatTheUserSeesUnlessSuspended() {
        UserSensitivity s = UserSensitivity.createUserSensitivity();
        s.setObservingFrequency(Frequency.createFrequencyGHZ(100.0));
        s.setBeamsize(Angle.createAngleArcsec(1.0));
        s.setUserContentAndUserUnit(0.1, UserSensitivity.USERUNIT_K);
        double jyInSynthesizedBeam = s.getContentInUnits(Sensitivity.UNIT_JY);
        // The user value of 0.1 K is kept, so the stored flux is recomputed for the new beam.
        s.setArrayType(ArrayType.TOTAL_POWER);
        assertEquals(0.1, s.getUserContent(), 1e-12);
        // the primary beam of a 12 m dish at 100 GHz is 58.2 arcsec: the flux grows with the beam area
        assertEquals(58.23 * 58.23, s.getContentInUnits(Sensitivity.UNIT_JY) / jyInSynthesizedBeam, 5.0);

        UserFrequency w = lineWidth(30.0, 100.0);
        double ghz = w.getContentInGHz();
        // With the updater suspended, the stored 0.010007 GHz is kept and the user value follows
        // the new frequency instead: 0.010007 GHz at 50 GHz reads 60 km/s.
        w.unitMap().suspendUnitMapUpdater();
        w.setObservingFrequency(Frequency.createFrequencyGHZ(50.0));
        w.unitMap().resumeUnitMapUpdater();
        assertEquals(ghz, w.getContentInGHz(), 1e-15);
        assertEquals(60.0, w.getUserContent(), 1e-9);

        UserAngle spacing = UserAngle.createUserAngle(1.0, UserAngle.USERUNIT_FRACTION_OF_MAIN_BEAM, Frequency.createFrequencyGHZ(100.0));
        // One main beam at 100 GHz is 58.23 arcsec.
        assertEquals(58.23, spacing.getContentInUnits(Angle.UNIT_ARCSEC), 0.01);
        spacing.setAntenna(Antenna.ANTENNA_7M);
        assertEquals(1.0, spacing.getUserContent(), 1e-12);
        // Keeping 1 main beam on a 7 m antenna scales the angle by 12 / 7, giving 99.82 arcsec.
        assertEquals(58.23 * 12 / 7, spacing.getContentInUnits(Angle.UNIT_ARCSEC), 0.01);
    }

    @Test
    void userUnitsConvertStoreAndCopyAsTheHelperSays() {
        UserFrequency w = lineWidth(0.5, 100.0);
        w.convertToUserUnit(UserFrequency.USERUNIT_M_S);
        // 0.5 km/s shown in m/s is 500, while the stored unit stays GHz.
        assertEquals(500.0, w.getUserContent(), 1e-9);
        assertEquals(Frequency.UNIT_GHZ, w.getUnit());
        w.convertToUserUnit(UserFrequency.USERUNIT_MHZ);
        // A frequency user unit becomes the stored unit too, so the content and the user content
        // are the same number.
        assertEquals(Frequency.UNIT_MHZ, w.getUnit());
        assertEquals(w.getContent(), w.getUserContent(), 0.0);
        // The width is 0.5 / 299792.458 * 100 GHz = 166.8 kHz, so the friendly unit is kHz.
        assertEquals(Frequency.UNIT_KHZ, w.getFriendlyUnit());

        String[] velocities = {UserFrequency.USERUNIT_M_S, KMS};
        w.setUserUnitList(velocities);
        // A list with a unit the type does not know throws and leaves the earlier list in place.
        assertThrows(RuntimeException.class, () -> w.setUserUnitList(new String[] {"parsec"}));
        assertArrayEquals(velocities, w.getUserUnitList());

        // The copy gets its own unit-list array and observing frequency, holding equal values.
        UserFrequency copy = w.deepCopy();
        assertArrayEquals(velocities, copy.getUserUnitList());
        assertNotSame(w.getUserUnitList(), copy.getUserUnitList());
        assertNotSame(w.getObservingFrequency(), copy.getObservingFrequency());
        assertEquals(100.0, copy.getObservingFrequency().getContentInGHz(), 0.0);
        assertEquals(w.getUserContent(), copy.getUserContent(), 1e-12);
    }
}
