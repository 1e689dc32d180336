/*
 * Checks several calibration set-up rules: the default selection and its flags, and how forced
 * strategies map to flag combinations. It also checks where a calibration may come from, a
 * calibrator's defaults, and which properties are chosen as nearest to a frequency. Objects come
 * from the factories, standalone in most tests and once through a new science goal.
 */
package alma.obsprep.bo.obsproject;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.obsprep.services.generator.refactored.ObsType;
import alma.valuetypes.Frequency;

import java.util.List;

import org.junit.jupiter.api.Test;

class CalibrationSetupParametersTest {

	@Test
	void newSetupIsSystemCalibratedWithStandardAstrometry() {
		// The set-up is taken from a new science goal, so these are the defaults a goal gives it.
		CalibrationSetupParameters csp = ScienceGoal.createScienceGoal().getCalibrationSetupParameters();
		assertTrue(csp.isSystemDefinedCalibration());
		assertFalse(csp.isUserDefinedCalibration());
		assertTrue(csp.isStandardAstrometry());
		assertFalse(csp.isForcedDGC());
		// The alternate selection counts as amplitude-specific and no longer as system-defined, so
		// the two flags exclude each other.
		csp.setSelection(CalibrationSetupParameters.SELECTION_SYSTEMALTERNATE);
		assertTrue(csp.isAmplitudeSpecificSystemDefinedCalibration());
		assertFalse(csp.isSystemDefinedCalibration());
		assertThrows(IllegalArgumentException.class, () -> csp.setSelection("AUTOMATIC"));
	}

	@Test
	void forcedStrategiesCombineBandwidthSwitchingAndBandToBand() {
		CalibrationSetupParameters csp = CalibrationSetupParameters.createCalibrationSetupParameters();
		// The combined strategy sets all three flags. B2B alone keeps band-to-band but drops
		// bandwidth switching, and null clears the forced state.
		csp.setForcedDGCStrategy(CalibrationSetupParameters.FORCEDDGCSTRATEGY_BWSWB2B);
		assertTrue(csp.isForcedDGC() && csp.isForcedDGCBWSW() && csp.isForcedB2BDGC());
		csp.setForcedDGCStrategy(CalibrationSetupParameters.FORCEDDGCSTRATEGY_B2B);
		assertTrue(csp.isForcedB2BDGC());
		assertFalse(csp.isForcedDGCBWSW());
		csp.setForcedDGCStrategy(null);
		assertFalse(csp.isForcedDGC());
	}

	@Test
	void calibrationsComeFromChosenCalibratorsOrCatalogueSearches() {
		CalibrationSetupParameters csp = CalibrationSetupParameters.createCalibrationSetupParameters();
		csp.addCalibrationTargetParameters(
				CalibrationTargetParameters.createCalibrationTargetParameters(CalibrationTargetParameters.INTENDEDUSE_BANDPASS));
		QuerySource search = QuerySource.createQuerySource();
		search.setIntendedUse(QuerySource.INTENDEDUSE_PHASE);
		csp.addQuerySource(search);
		// An intent counts whether it comes from a chosen calibrator (bandpass here) or a
		// catalogue search (phase here). QuerySource constants are used to ask about both.
		assertTrue(csp.hasCalibration(QuerySource.INTENDEDUSE_BANDPASS));
		assertTrue(csp.hasCalibration(QuerySource.INTENDEDUSE_PHASE));
		assertFalse(csp.hasCalibration(QuerySource.INTENDEDUSE_FOCUS));
		assertEquals(ObsType.PHASE, search.getObsType());
		assertEquals(ObsType.BANDPASS, csp.getCalibrationTargetParameters()[0].getObsType());
	}

	@Test
	void calibratorsStartAsUranusAndRefuseUnknownIntents() {
		CalibrationTargetParameters ctp =
				CalibrationTargetParameters.createCalibrationTargetParameters(CalibrationTargetParameters.INTENDEDUSE_AMPLITUDE);
		// An amplitude calibrator starts as Uranus, with non-sidereal motion switched on.
		assertEquals(CalibrationTargetParameters.SOLARSYSTEMOBJECT_URANUS, ctp.getSolarSystemObject());
		assertTrue(ctp.getNonSiderealMotion());
		// An unknown intent fails with AssertionError rather than IllegalArgumentException.
		assertThrows(AssertionError.class, () -> CalibrationTargetParameters.createCalibrationTargetParameters("sky"));
		List<String> calibrators = CalibrationTargetParameters.getKnownSolarSystemCalibratorsList();
		assertTrue(calibrators.contains(CalibrationTargetParameters.SOLARSYSTEMOBJECT_URANUS));
		// The solar system calibrator list leaves out the Sun and the ephemeris entry.
		assertFalse(calibrators.contains(CalibrationTargetParameters.SOLARSYSTEMOBJECT_SUN));
		assertFalse(calibrators.contains(CalibrationTargetParameters.SOLARSYSTEMOBJECT_EPHEMERIS));
	}

	@Test
	void closestPropertiesAreThoseNearestInFrequencyEarlierOnATie() {
		CalibrationTargetParameters ctp = CalibrationTargetParameters.createCalibrationTargetParameters();
		// With no properties there is nothing to choose, so the result is null.
		assertNull(ctp.getClosestProperties(Frequency.createFrequencyGHZ(100)));
		for (double ghz : new double[] {100, 230, 345}) {
			CalibrationTargetProperties p = CalibrationTargetProperties.createCalibrationTargetProperties();
			p.setFrequency(Frequency.createFrequencyGHZ(ghz));
			ctp.addCalibrationTargetProperties(p);
		}
		// From 220 GHz the distances are 120, 10 and 125 GHz, so index 1 wins. 165 GHz is 65 GHz
		// from both 100 and 230, and the tie goes to index 0. 900 GHz lies beyond them all and
		// takes the nearest, 345 at index 2.
		assertSame(ctp.getCalibrationTargetProperties(1), ctp.getClosestProperties(Frequency.createFrequencyGHZ(220)));
		assertSame(ctp.getCalibrationTargetProperties(0), ctp.getClosestProperties(Frequency.createFrequencyGHZ(165)));
		assertSame(ctp.getCalibrationTargetProperties(2), ctp.getClosestProperties(Frequency.createFrequencyGHZ(900)));
	}
}
