/*
 * Tests the observatory goal business object: its factory methods for each purpose, how it
 * replaces and removes its target parameters, and how its wizard generates scheduling blocks into
 * the project's observing plan. Each test builds fresh objects through the static create methods,
 * so no test depends on another's state.
 */
package alma.obsprep.bo.obsproject;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.valuetypes.Frequency;

import java.util.List;

import org.junit.jupiter.api.Test;

class ObservatoryGoalTest {

	@Test
	void goalsAreMadeForTheirPurposeAndShowIt() {
		ObservatoryGoal survey = ObservatoryGoal.createCalibratorSurveyGoal();
		assertEquals(ObservatoryGoal.CALIBRATOR_SURVEY, survey.getPurpose());
		// A goal given no name reports its purpose string as its name.
		assertEquals(ObservatoryGoal.CALIBRATOR_SURVEY, survey.getNameOrDefault());
		assertEquals(ObservatoryGoal.RADIOMETRIC_POINTING, ObservatoryGoal.createRadiometricPointingGoal().getPurpose());
		assertEquals(ObservatoryGoal.BASELINE_CALIBRATION, ObservatoryGoal.createBaselineCalibrationGoal().getPurpose());
		assertTrue(survey.getUseQuery());
		// The representative frequency is not set on the goal. It is read back from the spectral
		// set-up, so the 97.5 GHz set there shows up on the goal.
		survey.getSpectralSetupParameters().setSingleContinuumFrequency(Frequency.createFrequencyGHZ(97.5));
		assertEquals(97.5, survey.getRepresentativeFrequency().getContentInGHz(), 1e-12);
		assertSame(survey.getWizard(), survey.getWizard());
		// The spectral set-up holds a back-reference to the goal that created it.
		assertSame(survey, survey.getSpectralSetupParameters().getObservatoryGoal());
	}

	@Test
	void targetsAreReplacedInTheOrderGiven() {
		ObservatoryGoal goal = ObservatoryGoal.createCalibratorSurveyGoal();
		ObservatoryGoalTargetParameters a = ObservatoryGoalTargetParameters.createObservatoryGoalTargetParameters();
		ObservatoryGoalTargetParameters b = ObservatoryGoalTargetParameters.createObservatoryGoalTargetParameters();
		ObservatoryGoalTargetParameters c = ObservatoryGoalTargetParameters.createObservatoryGoalTargetParameters();
		goal.setTargets(List.of(a, b));
		// The second call replaces the whole list rather than adding to it. b is absent from the
		// new list, so it is detached and left with no parent, while a now sits behind c as given.
		goal.setTargets(List.of(c, a));
		assertArrayEquals(new Object[] {c, a}, goal.getObservatoryGoalTargetParameters());
		assertNull(b.getParent());
		// Removing a listed target leaves the others in their order.
		goal.removeAllTargets(List.of(a));
		assertArrayEquals(new Object[] {c}, goal.getObservatoryGoalTargetParameters());
	}

	@Test
	void wizardGeneratesIntoOneObsUnitSetOfThePlan() {
		ObsProject project = ObsProject.createObsProject();
		ObservatoryGoal goal = ObservatoryGoal.createCalibratorSurveyGoal();
		// a survey the wizard can generate: continuum at 97.5 GHz around a centre
		goal.getSpectralSetupParameters().updateSingleContinuumWindows(Frequency.createFrequencyGHZ(97.5), alma.valuetypes.Velocity.createVelocity(),
				alma.obsprep.bo.annotations.ObservingFrequency.FrequencyType.SKY_FREQUENCY, alma.obsprep.bo.enumerations.CorrPolarization.DOUBLE);
		goal.getObservatoryGoalQueryParameters().getQueryCenter().setAbsoluteCoordinatesInDegInSystem(187.28, 2.05, alma.valuetypes.SkyCoordinates.SYSTEM_ICRS);
		// The goal must sit in a program before the wizard runs, because the generated unit set is
		// then found in that program's plan under the purpose name.
		project.getObsProgram().addAbstractScienceGoal(goal);
		goal.getWizard().generate(true);
		ObsUnitSet ous = goal.getObsUnitSet();
		assertSame(ous, project.getObsProgram().getObsPlan().findObsUnitSetByName(ObservatoryGoal.CALIBRATOR_SURVEY));
		int generated = ous.getSchedBlockCount();
		assertTrue(generated > 0);
		// Generating again reuses the same unit set and ends with the same number of scheduling
		// blocks. Earlier blocks are therefore not added to, and the plan still holds a single
		// unit set.
		goal.getWizard().generate(true);
		assertSame(ous, goal.getObsUnitSet());
		assertEquals(generated, ous.getSchedBlockCount());
		assertEquals(1, project.getObsProgram().getObsPlan().getObsUnitSetCount());
	}
}
