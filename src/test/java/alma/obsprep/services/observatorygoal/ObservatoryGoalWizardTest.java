/*
 * Builds observatory goals of several purposes inside a new project and runs their wizards'
 * generate step, then checks the observing unit set and scheduling block that result. goal() gives
 * each goal a 97.5 GHz continuum setup and places it in a new project's program, so the goal has a
 * plan to generate into. source() builds targets with fixed ICRS positions. The tests cover a
 * catalogue query around a centre, given sources, a solar-system object without coordinates, and
 * regeneration into the same unit set. They also cover the messages thrown when a goal has nothing
 * to observe.
 */
package alma.obsprep.services.observatorygoal;

import static alma.obsprep.services.generator.GenerationFixtures.sbs;
import static alma.obsprep.services.generator.GenerationFixtures.targets;
import static org.junit.jupiter.api.Assertions.*;

import alma.obsprep.bo.annotations.ObservingFrequency.FrequencyType;
import alma.obsprep.bo.enumerations.CorrPolarization;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.ObservatoryGoal;
import alma.obsprep.bo.obsproject.ObservatoryGoalTargetParameters;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.ot.gui.toplevel.ProjectFactory;
import alma.obsprep.services.generator.GenerationFixtures;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Velocity;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Generating the scheduling block of an observatory goal, as the goal's wizard does for the generate action. */
public class ObservatoryGoalWizardTest {

	@BeforeAll
	static void start() throws Exception {
		// Runs once, before any goal is made.
		GenerationFixtures.init();
	}

	/** @return a goal of the purpose, continuum at 97.5 GHz, in the program of a new project */
	public static ObservatoryGoal goal(ObservatoryGoal goal) {
		// Continuum windows at 97.5 GHz sky frequency with dual polarisation; the survey test
		// finds this lands in band 3 using all four basebands.
		goal.getSpectralSetupParameters().updateSingleContinuumWindows(Frequency.createFrequencyGHZ(97.5), Velocity.createVelocity(),
				FrequencyType.SKY_FREQUENCY, CorrPolarization.DOUBLE);
		// The goal returned is the same object passed in, now held by the project's program. Later
		// the project and plan are reached through the goal.
		ObsProject project = ProjectFactory.emptyProject();
		project.getObsProgram().addAbstractScienceGoal(goal);
		return goal;
	}

	public static ObservatoryGoalTargetParameters source(String name, double raDeg, double decDeg) {
		ObservatoryGoalTargetParameters source = ObservatoryGoalTargetParameters.createObservatoryGoalTargetParameters();
		source.setSourceName(name);
		// Coordinates are given in degrees in ICRS; a name and position are all a fixed source
		// needs here.
		source.getSourceCoordinates().setAbsoluteCoordinatesInDegInSystem(raDeg, decDeg, SkyCoordinates.SYSTEM_ICRS);
		return source;
	}

	@Test
	void aSurveySearchesTheCatalogueAroundItsCentreIntoOneObsUnitSet() throws Exception {
		// The survey's query is left on, so only its centre and a 10 degree radius are set before
		// generating.
		ObservatoryGoal survey = goal(ObservatoryGoal.createCalibratorSurveyGoal());
		survey.getObservatoryGoalQueryParameters().getQueryCenter().setAbsoluteCoordinatesInDegInSystem(187.28, 2.05, SkyCoordinates.SYSTEM_ICRS);
		survey.getObservatoryGoalQueryParameters().setSearchRadius(Angle.createAngleDegs(10));
		survey.getWizard().generate(true);

		ObsUnitSet plan = survey.findProject().getObsProgram().getObsPlan();
		ObsUnitSet ous = survey.getObsUnitSet();
		// The generated set is stored in the plan under the survey's name, and the goal holds that
		// same object.
		assertSame(ous, plan.findObsUnitSetByName(ObservatoryGoal.CALIBRATOR_SURVEY));
		SchedBlock sb = sbs(ous).get(0);
		assertEquals("query", sb.getName());
		// 97.5 GHz falls in band 3, and the continuum setup fills all four basebands.
		assertEquals("ALMA_RB_03", sb.getSpectralSpec(0).getReceiverBandName());
		assertEquals(4, sb.getSpectralSpec(0).getBaseBandConfig().size(), "continuum in the four basebands");
		// the survey's own search keeps its radius; the phase calibrator is searched for near it
		FieldSource surveyed = targets(sb, Target::hasScienceParameters).get(0).getFieldSource();
		// The science target stays a query that keeps the survey's own 10 degree radius and 187.28
		// degree centre.
		assertTrue(surveyed.getIsQuery());
		assertEquals(10, surveyed.getQuerySource().getSearchRadius().getContentInUnits(Angle.UNIT_DEG), 1e-9);
		assertEquals(187.28, surveyed.getQuerySource().getQueryCenter().getLongitude().getContentInUnits(Angle.UNIT_DEG), 1e-9);
		assertEquals(1, targets(sb, Target::hasPhaseCalParameters).size());
		// The calibrator group comes before the science group.
		assertEquals(List.of("Calibrators 1", "Science 1"), Arrays.stream(sb.getObservingGroup()).map(g -> g.getName()).toList());

		// Generating again reuses the unit set and replaces its block rather than adding one. The
		// result is still one block and one unit set in the plan.
		survey.getWizard().generate(true);
		assertSame(ous, survey.getObsUnitSet());
		assertEquals(1, sbs(ous).size());
		assertEquals(1, plan.getObsUnitSetCount());
	}

	@Test
	void givenSourcesAreObservedForThePurposeAndNameTheBlock() throws Exception {
		ObservatoryGoal pointing = goal(ObservatoryGoal.createRadiometricPointingGoal());
		// With the query off, only the listed sources are used.
		pointing.setUseQuery(false);
		pointing.setTargets(List.of(source("3C279", 194.04653, -5.78931), source("3C273", 187.27792, 2.05239)));
		pointing.getWizard().generate(true);

		SchedBlock sb = sbs(pointing.getObsUnitSet()).get(0);
		// The block is named after the first listed source.
		assertEquals("3C279", sb.getName());
		// Non-query targets keep the order the sources were given in.
		List<String> observed = targets(sb, t -> !t.getFieldSource().getIsQuery()).stream().map(t -> t.getFieldSource().getSourceName()).toList();
		assertEquals(List.of("3C279", "3C273"), observed);
		// The predicate excludes only queried targets that are pointing calibrators; queried
		// calibrators of other kinds may still appear.
		assertTrue(targets(sb, t -> t.getFieldSource().getIsQuery() && t.hasPointingCalParameters()).isEmpty(),
				"the goal's own sources are its pointing calibrators");
	}

	@Test
	void aPlanetWithoutCoordinatesIsObservedWithTheCalibratorsOfItsPurpose() throws Exception {
		ObservatoryGoal pointing = goal(ObservatoryGoal.createRadiometricPointingGoal());
		pointing.setUseQuery(false);
		// Only a name, a non-sidereal flag and the solar-system object are set; no coordinates are
		// given.
		ObservatoryGoalTargetParameters uranus = ObservatoryGoalTargetParameters.createObservatoryGoalTargetParameters();
		uranus.setSourceName("Uranus");
		uranus.setNonSiderealMotion(true);
		uranus.setSolarSystemObject(ObservatoryGoalTargetParameters.SOLARSYSTEMOBJECT_URANUS);
		pointing.setTargets(List.of(uranus));
		pointing.getWizard().generate(true);

		SchedBlock sb = sbs(pointing.getObsUnitSet()).get(0);
		assertEquals("Uranus", sb.getName());
		// Even with no fixed position, calibrators still come from a query, so at least one
		// queried target is present.
		assertFalse(targets(sb, t -> t.getFieldSource().getIsQuery()).isEmpty());
	}

	@Test
	void aGoalWithoutSourcesSaysWhy() {
		ObservatoryGoal baseline = goal(ObservatoryGoal.createBaselineCalibrationGoal());
		// With the query off and no targets, there is nothing to observe.
		baseline.setUseQuery(false);
		assertEquals("No sources have been defined",
				assertThrows(WizardSBGenerationException.class, () -> baseline.getWizard().generate(true)).getMessage());
		// The survey's query stays on but no centre was set. Failing generation leaves the goal
		// without a unit set.
		ObservatoryGoal survey = goal(ObservatoryGoal.createCalibratorSurveyGoal());
		assertEquals("The query of Calibrator Survey has no centre",
				assertThrows(WizardSBGenerationException.class, () -> survey.getWizard().generate(true)).getMessage());
		assertNull(survey.getObsUnitSet());
	}
}
