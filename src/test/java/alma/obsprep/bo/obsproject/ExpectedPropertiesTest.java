/*
 * Checks expected source properties: their defaults and how the line width's user unit is chosen.
 * It also checks how the reference frequency follows the goal's representative frequency through
 * the Doppler shift, the set-up type and deep copies.
 */
package alma.obsprep.bo.obsproject;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.valuetypes.Frequency;
import alma.valuetypes.Speed;
import alma.valuetypes.UserFrequency;

import org.junit.jupiter.api.Test;

class ExpectedPropertiesTest {

	@Test
	void newPropertiesStartAt1GHzWithActiveSun() {
		// Defaults are 1 GHz and km/s. Setting NONE leaves the level at ACTIVESUN, and an unknown
		// level throws.
		ExpectedProperties ep = ExpectedProperties.createExpectedProperties();
		assertEquals(1.0, ep.getReferenceFrequency().getContentInGHz(), 1e-12);
		assertEquals(UserFrequency.USERUNIT_KM_S, ep.getExpectedLineWidth().getUserUnit());
		ep.setSolarActivityLevel(ExpectedProperties.SOLARACTIVITYLEVEL_NONE);
		assertEquals(ExpectedProperties.SOLARACTIVITYLEVEL_ACTIVESUN, ep.getSolarActivityLevel());
		assertThrows(IllegalArgumentException.class, () -> ep.setSolarActivityLevel("BRIGHT"));
	}

	@Test
	void narrowLineWidthIsGivenInMetresPerSecond() {
		ExpectedProperties ep = ExpectedProperties.createExpectedProperties();
		// The reference frequency is set first, so the width is converted at 100 GHz.
		ep.setReferenceFrequency(Frequency.createFrequencyGHZ(100));
		UserFrequency width = UserFrequency.createUserFrequency();
		width.setContentAndUnit(0.1, Frequency.UNIT_MHZ);
		width.setUserUnit(UserFrequency.USERUNIT_MHZ);
		ep.setExpectedLineWidth(width);
		// 0.1 MHz at 100 GHz is 0.3 km/s
		assertEquals(UserFrequency.USERUNIT_M_S, ep.getExpectedLineWidth().getUserUnit());
		// 0.1e6 / 100e9 gives 1e-6 of light speed; times 299792458 m/s that is 299.79 m/s, and the
		// user unit given as MHz is replaced by m/s.
		assertEquals(299.79, ep.getExpectedLineWidth().getUserContent(), 0.01);
	}

	@Test
	void referenceFrequencyFollowsTheRepresentativeFrequencyOfTheGoal() {
		ScienceGoal goal = ScienceGoal.createScienceGoal();
		TargetParameters target = goal.getKeyTargetParameters();
		// 3000 km/s is about one percent of light speed, so the shifted frequency lands near 99
		// GHz, under the 99.5 bound.
		target.getSourceVelocity().getCenterVelocity().setContentAndUnit(3000, Speed.UNIT_KM_S);
		ExpectedProperties ep = target.getExpectedProperties();
		SpectralSetupParameters ssp = goal.getSpectralSetupParameters();

		// a spectral line set-up gives rest frequencies: the source velocity shifts them
		ssp.setRepresentativeFrequency(Frequency.createFrequencyGHZ(100));
		double shifted = target.getSourceVelocity().dopplerShift(Frequency.createFrequencyGHZ(100)).getContentInGHz();
		assertTrue(shifted < 99.5);
		assertEquals(shifted, ep.getReferenceFrequency().getContentInGHz(), 1e-9);
		// The line width's observing frequency receives the same shifted value.
		assertEquals(shifted, ep.getExpectedLineWidth().getObservingFrequency().getContentInGHz(), 1e-9);

		// a change inside the frequency object is followed as well
		ssp.getRepresentativeFrequency().setContentInGHz(200.0);
		// The shift scales with frequency, so doubling the input doubles the output.
		assertEquals(2 * shifted, ep.getReferenceFrequency().getContentInGHz(), 1e-6);

		// a spectral scan is in the sky frame already
		ssp.setType(SpectralSetupParameters.TYPE_SCAN);
		ssp.getRepresentativeFrequency().setContentInGHz(300.0);
		// A scan applies no shift, so the reference equals the 300 GHz that was set.
		assertEquals(300, ep.getReferenceFrequency().getContentInGHz(), 1e-9);

		// zero is kept as the reference but never reaches the line width
		ssp.getRepresentativeFrequency().setContentInGHz(0.0);
		assertTrue(ep.getReferenceFrequency().isZero());
		// The line width keeps the last non-zero value, 300 GHz.
		assertEquals(300, ep.getExpectedLineWidth().getObservingFrequency().getContentInGHz(), 1e-9);
	}

	@Test
	void copiedGoalFollowsItsOwnSetup() {
		ScienceGoal goal = ScienceGoal.createScienceGoal();
		ScienceGoal copy = goal.deepCopy();
		copy.getSpectralSetupParameters().setType(SpectralSetupParameters.TYPE_SCAN);
		copy.getSpectralSetupParameters().setRepresentativeFrequency(Frequency.createFrequencyGHZ(230));
		// The copy follows its own set-up to 230 GHz, while the original stays at the 1 GHz
		// default.
		assertEquals(230, copy.getKeyTargetParameters().getExpectedProperties().getReferenceFrequency().getContentInGHz(), 1e-9);
		assertEquals(1, goal.getKeyTargetParameters().getExpectedProperties().getReferenceFrequency().getContentInGHz(), 1e-9);
	}
}
