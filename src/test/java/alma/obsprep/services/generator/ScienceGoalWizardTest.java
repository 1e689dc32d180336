/*
 * Runs a goal's wizard to generate scheduling blocks and inspects the tree of ObsUnitSets under
 * the project's plan. Goals come from the shared fixtures and must be added to a project before
 * generating, as the last test shows. One test walks a full generation with the ACA and total
 * power. Another regenerates a goal that sits between others and checks that its new ObsUnitSet
 * takes the same slot. The last makes generation fail and checks that the previous result
 * survives.
 */
package alma.obsprep.services.generator;

import static alma.obsprep.services.generator.GenerationFixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.AbstractSpectralWindow;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.ObservingGroup;
import alma.obsprep.bo.schedblock.OrderedTarget;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.Target;
import alma.valuetypes.Angle;
import alma.valuetypes.SkyCoordinates;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Generating the scheduling blocks of a science goal, as the goal's wizard does for the generate action. */
class ScienceGoalWizardTest {

	@BeforeAll
	static void start() throws Exception {
		init();
	}

	/** The CO goal on a 60" x 40" rectangle, with the ACA and total power for its 20" structures. */
	static ScienceGoal goalWithACA() {
		// The fixture's rectangle takes its spacing from the representative frequency, so that
		// frequency must already be set, as coGoal does, before the rectangle is made.
		ScienceGoal goal = coGoal();
		rectangle(goal, 60, 40);
		// A 20 arcsec largest scale, together with the two flags below, leads to the 7 m array and
		// total power besides the 12 m array.
		goal.getPerformanceParameters().getDesiredLargestScale().setContentAndUnit(20, Angle.UNIT_ARCSEC);
		goal.getPerformanceParameters().setUseACA(true);
		goal.getPerformanceParameters().setUseTP(true);
		return goal;
	}

	static List<String> names(List<Target> targets) {
		// Gives the field source names of the targets, so calibrators can be found by the names
		// the generator gives them.
		return targets.stream().map(t -> t.getFieldSource().getName()).toList();
	}

	@Test
	void generatesAnObsUnitSetWithASchedulingBlockPerArray() throws Exception {
		ScienceGoal goal = goalWithACA();
		ObsProject project = project(goal);
		goal.getWizard().generate(true);

		ObsUnitSet plan = project.getObsProgram().getObsPlan();
		ObsUnitSet ous = goal.getObsUnitSet();
		assertEquals(1, plan.getObsUnitSetCount());
		assertSame(ous, plan.getObsUnitSet()[0]);
		assertEquals("CO disk", ous.getName());
		ObsUnitSet group = ous.getObsUnitSet()[0];
		// The goal's ObsUnitSet holds one group, and that group holds the three member
		// ObsUnitSets.
		assertEquals(3, group.getObsUnitSetCount(), "one member ObsUnitSet per array");
		// The expected list also fixes the order in which the blocks are found, with the 12 m
		// block first.
		assertEquals(List.of("TWELVE_M", "SEVEN_M", "TP_ARRAY"),
				sbs(ous).stream().map(sb -> sb.getObsUnitControl().getArrayRequested()).toList());

		// sb throws an AssertionError unless exactly one block matches, so this line also checks
		// that there is a single 12 m block.
		SchedBlock twelve = sb(ous, SchedBlock::is12mExtendedArraySB);
		// The suffix carries the band number, 06 for the 230.538 GHz window.
		assertTrue(twelve.getName().endsWith("_06_TM1"), twelve.getName());
		assertEquals(230.538, twelve.getSchedulingConstraints().getRepresentativeFrequency().getContentInGHz(), 1e-9);
		assertTrue(twelve.getSchedBlockControl().getExecutionCount() > 0);
		// the science target observes the rectangle at the goal's position
		Target science = targets(twelve, Target::hasScienceParameters).get(0);
		FieldSource field = science.getFieldSource();
		assertEquals("TW Hya", field.getSourceName());
		assertEquals(165.47, field.getSourceCoordinates().getLongitude().getContentInUnits(Angle.UNIT_DEG), 1e-9);
		assertEquals(-34.7, field.getSourceCoordinates().getLatitude().getContentInUnits(Angle.UNIT_DEG), 1e-9);
		assertTrue(field.getNumberOfPointings() > 1, "a mosaic");
		// the calibrators are searched for in the catalogue at the time of observation
		assertEquals(Set.of("POINTING", "AMPLITUDE", "BANDPASS", "PHASE"),
				Arrays.stream(twelve.getFieldSource()).filter(FieldSource::getIsQuery).map(FieldSource::getName).collect(Collectors.toSet()));
		assertEquals(1, targets(twelve, Target::hasBandpassCalParameters).size());
		assertEquals(1, targets(twelve, Target::hasAmplitudeCalParameters).size());
		// the calibrators group comes first; the science group brackets the source with the phase calibrator
		ObservingGroup[] groups = twelve.getObservingGroup();
		assertEquals(List.of("Calibrators 1", "Science 1"), Arrays.stream(groups).map(ObservingGroup::getName).toList());
		List<Target> calibrators = Arrays.stream(groups[0].getOrderedTarget()).map(OrderedTarget::getTarget).toList();
		List<Target> sciences = Arrays.stream(groups[1].getOrderedTarget()).map(OrderedTarget::getTarget).toList();
		assertTrue(names(calibrators).containsAll(List.of("BANDPASS", "AMPLITUDE")), names(calibrators).toString());
		assertTrue(sciences.contains(science) && names(sciences).contains("PHASE"), names(sciences).toString());
		// band 6, with the one window at the sky frequency asked for
		assertEquals(1, twelve.getSpectralSpec().length, "identical spectral specs are merged");
		assertEquals("ALMA_RB_06", twelve.getSpectralSpec(0).getReceiverBandName());
		List<AbstractSpectralWindow> windows = windows(twelve.getSpectralSpec(0));
		assertEquals(1, windows.size());
		assertEquals(230.538, windows.get(0).getSkyFrequency().getContentInGHz(), 1e-6);

		SchedBlock tp = sb(ous, SchedBlock::isTP);
		assertTrue(tp.getName().endsWith("_06_TP"), tp.getName());
		// Total power has no phase calibrator, and the 7 m block needs more executions than the 12
		// m one for the same sensitivity.
		assertEquals(0, targets(tp, Target::hasPhaseCalParameters).size(), "total power needs no phase calibrator");
		assertTrue(sb(ous, SchedBlock::isACA7mArraySB).getSchedBlockControl().getExecutionCount()
				> twelve.getSchedBlockControl().getExecutionCount(), "the 7 m array collects less");
	}

	@Test
	void generatingAgainReplacesTheGoalsObsUnitSetInItsPlace() throws Exception {
		ScienceGoal first = coGoal();
		ScienceGoal second = goal("HCO+", 1.0, 267.558);
		ObsProject project = project(first, second);
		first.getWizard().generate(true);
		// Generating the second goal puts its ObsUnitSet after the first one in the plan, which
		// gives a slot order for the regeneration to keep.
		second.getWizard().generate(true);
		ObsUnitSet old = first.getObsUnitSet();
		// Raising the sensitivity from 1 to 2 mJy, in the fixture's unit, relaxes the goal, so
		// regeneration is expected to need fewer executions.
		first.getPerformanceParameters().getDesiredSensitivity().setContent(2);
		first.getWizard().generate(true);

		ObsUnitSet plan = project.getObsProgram().getObsPlan();
		assertEquals(2, plan.getObsUnitSetCount());
		// Regeneration builds a new ObsUnitSet rather than changing the old one, yet keeps it
		// first in the plan. The old one can still be read for the comparison below.
		assertNotSame(old, first.getObsUnitSet());
		assertSame(first.getObsUnitSet(), plan.getObsUnitSet()[0]);
		assertSame(second.getObsUnitSet(), plan.getObsUnitSet()[1]);
		assertTrue(sbs(first.getObsUnitSet()).get(0).getSchedBlockControl().getExecutionCount()
				< sbs(old).get(0).getSchedBlockControl().getExecutionCount(), "half the sensitivity, fewer executions");
	}

	@Test
	void aGoalThatCannotBeGeneratedSaysWhyAndKeepsWhatWasGenerated() throws Exception {
		ScienceGoal goal = coGoal();
		ObsProject project = project(goal);
		goal.getWizard().generate(true);
		ObsUnitSet generated = goal.getObsUnitSet();

		// A declination of 60 degrees makes generation fail, and the message names the
		// declination.
		goal.getKeyTargetParameters().getSourceCoordinates().setAbsoluteCoordinatesInDegInSystem(165.47, 60, SkyCoordinates.SYSTEM_ICRS);
		WizardSBGenerationException e = assertThrows(WizardSBGenerationException.class, () -> goal.getWizard().generate(true));
		assertTrue(e.getMessage().contains("declination 60"), e.getMessage());
		// The failed run leaves the goal's ObsUnitSet and the plan's single entry as they were.
		assertSame(generated, goal.getObsUnitSet());
		assertEquals(1, project.getObsProgram().getObsPlan().getObsUnitSetCount());

		// A fresh goal that was never added to a project cannot be generated.
		e = assertThrows(WizardSBGenerationException.class, () -> coGoal().getWizard().generate(true));
		assertEquals("The goal CO disk is in no project", e.getMessage());
	}
}
