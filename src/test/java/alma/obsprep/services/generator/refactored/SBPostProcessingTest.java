/*
 * Generates blocks for goals set up in particular ways and checks what post-processing leaves in
 * them. It covers execution splits for the Sun, whole mosaic passes and whole total power maps per
 * execution, the representative window, and window identifiers shared across arrays. Each test
 * builds a goal from the fixtures, adds it to a project and runs the wizard. It then reads the
 * science parameters of the first science target through a local helper.
 */
package alma.obsprep.services.generator.refactored;

import static alma.obsprep.services.generator.GenerationFixtures.*;
import static org.junit.jupiter.api.Assertions.*;

import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.schedblock.AbstractSpectralWindow;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.FillPattern;
import alma.obsprep.bo.schedblock.FrequencySetup;
import alma.obsprep.bo.schedblock.RectanglePattern;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.valuetypes.Angle;
import alma.valuetypes.IntTimeSource;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Time;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** What the post-processing of generated scheduling blocks makes of them. */
class SBPostProcessingTest {

	@BeforeAll
	static void start() throws Exception {
		init();
	}

	static ScienceParameters science(SchedBlock sb) {
		// Takes the first parameter set of the first science target, so generation must have made
		// at least one of each.
		return targets(sb, Target::hasScienceParameters).get(0).getScienceParametersList()[0];
	}

	@Test
	void solarGoalsAreSplitIntoExecutionsOfTheSolarBandAndMappedByTotalPower() throws Exception {
		ScienceGoal sun = coGoal();
		TargetParameters target = sun.getKeyTargetParameters();
		target.setSourceName("Sun");
		target.setNonSiderealMotion(true);
		target.setSolarSystemObject(TargetParameters.SOLARSYSTEMOBJECT_SUN);
		PerformanceParameters pp = sun.getPerformanceParameters();
		pp.setUseACA(true);
		pp.setUseTP(true);
		project(sun);
		// A solar goal without a time constraint fails to generate. The same goal is reused once
		// the time is set.
		assertEquals("The solar goal CO disk has no time to be observed for",
				assertThrows(WizardSBGenerationException.class, () -> sun.getWizard().generate(true)).getMessage());

		pp.setIsTimeConstrained(true);
		pp.setDesiredTime(Time.createTimeMin(90));
		sun.getWizard().generate(true);
		// band 6 executions take 45 minutes at most: 90 minutes on the Sun are two executions
		SchedBlock twelve = sb(sun.getObsUnitSet(), SchedBlock::is12mExtendedArraySB);
		assertEquals(2, twelve.getSchedBlockControl().getExecutionCount());
		assertEquals(45, science(twelve).getIntegrationTime().getContentInUnits(IntTimeSource.UNIT_MIN), 1e-9);
		assertEquals(30.24, science(twelve).getSubScanDuration().getContentInUnits(Time.UNIT_S), 1e-9, "a single field");
		// total power maps the whole disc with the square-law detectors, from an off position beyond it
		SchedBlock tp = sb(sun.getObsUnitSet(), SchedBlock::isTP);
		assertTrue(tp.getSchedBlockControl().getExecutionCount() > 0);
		FieldSource disc = targets(tp, Target::hasScienceParameters).get(0).getFieldSource();
		FillPattern map = (FillPattern) disc.getFieldPattern();
		assertEquals(TargetParameters.SOLARMAPPINGPATTERN_DOUBLECIRCLE, map.getPatternType());
		// The map centre is an offset, and the reference position checked below must lie further
		// out than half the diameter, which is more than 960 arcsec.
		assertTrue(map.gettruePatternCenterCoordinates().isOffsetCoordinates());
		double diameter = map.getLongitudeLength().getContentInUnits(Angle.UNIT_ARCSEC);
		assertTrue(diameter > 1920, "the whole disc");
		assertTrue(disc.getReference(0).getReferenceCoordinates().getLongitude().getContentInUnits(Angle.UNIT_ARCSEC) > diameter / 2);
		// The total power setup must use the topocentric Doppler reference.
		assertEquals(FrequencySetup.DOPPLERREFERENCE_TOPO, disc.getTargetList()[0].getSpectralSpec().getFrequencySetup().getDopplerReference());
	}

	@Test
	void mosaicsAreObservedInWholePassesPerExecution() throws Exception {
		ScienceGoal goal = coGoal();
		TargetParameters mosaic = goal.getKeyTargetParameters();
		mosaic.setType(TargetParameters.TYPE_F_MULTIPLEPOINTS);
		mosaic.setIsMosaic(true);
		// Clearing the fixture's single point first leaves exactly the seven pointings added
		// below.
		mosaic.clearSinglePoint();
		// Seven pointings: the centre and six on a 12 arcsec circle, one every 60 degrees (i times
		// pi/3 for i from 1 to 6), a hexagonal mosaic.
		for (int i = 0; i < 7; i++) {
			SkyCoordinates pointing = SkyCoordinates.createOffsetCoordinates();
			pointing.getLongitude().setContentAndUnit(i == 0 ? 0 : 12 * Math.cos(i * Math.PI / 3), Angle.UNIT_ARCSEC);
			pointing.getLatitude().setContentAndUnit(i == 0 ? 0 : 12 * Math.sin(i * Math.PI / 3), Angle.UNIT_ARCSEC);
			mosaic.addSinglePoint(pointing);
		}
		project(goal);
		goal.getWizard().generate(true);
		SchedBlock sb = sbs(goal.getObsUnitSet()).get(0);
		ScienceParameters parameters = science(sb);
		// A pass visits each of the seven pointings for one sub-scan.
		double pass = 7 * parameters.getSubScanDuration().getContentInUnits(Time.UNIT_S);
		// the time on source of an execution is a whole number of passes (less a tenth of a second)
		double passes = (parameters.getIntegrationTime().getContentInUnits(IntTimeSource.UNIT_S) + 0.1) / pass;
		// For example, with 6 s sub-scans a pass takes 42 s and ten passes give 419.9 s on source.
		// Adding the 0.1 s back gives exactly 10.0 passes.
		assertEquals(Math.round(passes), passes, 1e-6);
		assertTrue(parameters.getIntegrationTime().getContentInUnits(IntTimeSource.UNIT_S) <= 50 * 60, "at most 50 minutes on source per execution");
		assertFalse(parameters.getCastorObject().getIntegrationTimeChangeable());
	}

	@Test
	void theRepresentativeWindowIsFlaggedAndWindowsAreLinkedAcrossArrays() throws Exception {
		// CO, continuum and SiO in three basebands; SiO represents the goal
		ScienceGoal goal = goal("lines", 1.0, 230.538, 231.2, 217.105);
		SpectralSetupParameters ssp = goal.getSpectralSetupParameters();
		// The fixture flags the first window. Moving the flag to SiO checks that generation
		// follows the setup rather than window order.
		ssp.getScienceSpectralWindow(0).setRepresentativeWindow(false);
		ssp.getScienceSpectralWindow(2).setRepresentativeWindow(true);
		// Group indices 1 and 2 put continuum and SiO in their own basebands, while CO keeps the
		// group the fixture gave it.
		ssp.getScienceSpectralWindow(1).setGroupIndex(1);
		ssp.getScienceSpectralWindow(2).setGroupIndex(2);
		// The 7 m array gives a second block whose windows must share identifiers with the 12 m
		// ones.
		goal.getPerformanceParameters().setUseACA(true);
		project(goal);
		goal.getWizard().generate(true);

		SchedBlock twelve = sb(goal.getObsUnitSet(), SchedBlock::is12mExtendedArraySB);
		SchedBlock seven = sb(goal.getObsUnitSet(), SchedBlock::isACA7mArraySB);
		for (SchedBlock sb : List.of(twelve, seven)) {
			assertEquals(1, sb.getSpectralSpec().length, "calibrators share the science setup");
			List<AbstractSpectralWindow> windows = windows(sb.getSpectralSpec(0));
			assertEquals(List.of(217.105), windows.stream().filter(AbstractSpectralWindow::getRepresentativeWindow)
					.map(w -> Math.round(w.getSkyFrequency().getContentInGHz() * 1000) / 1000.0).toList());
		}
		// the same window of both arrays has one identifier, each window its own
		Map<Long, String> ids = windows(twelve.getSpectralSpec(0)).stream()
				.collect(Collectors.toMap(w -> Math.round(w.getSkyFrequency().getContentInMHz()), AbstractSpectralWindow::getGroupingIdentifier));
		// Keys are sky frequencies rounded to the MHz: 230538, 231200 and 217105. toMap throws on
		// a repeated key, and three distinct values mean no two windows share an identifier.
		assertEquals(3, ids.values().stream().distinct().count());
		for (AbstractSpectralWindow w : windows(seven.getSpectralSpec(0))) {
			// Each 7 m window is matched to its 12 m twin by the same rounded frequency.
			assertEquals(ids.get(Math.round(w.getSkyFrequency().getContentInMHz())), w.getGroupingIdentifier());
		}
	}

	@Test
	void totalPowerMapsTheWidenedRectangleInWholeMapsAndFollowsThe7mArray() throws Exception {
		// Execution counts from both runs are kept so the two sensitivities can be compared after
		// the loop.
		int[] sevenExecutions = new int[2];
		int[] tpExecutions = new int[2];
		for (int run = 0; run < 2; run++) {
			ScienceGoal goal = coGoal();
			rectangle(goal, 60, 40);
			// Run 0 asks for 1 mJy and run 1 for 2 mJy, in the fixture's unit.
			goal.getPerformanceParameters().getDesiredSensitivity().setContent(run + 1);
			goal.getPerformanceParameters().getDesiredLargestScale().setContentAndUnit(20, Angle.UNIT_ARCSEC);
			goal.getPerformanceParameters().setUseACA(true);
			goal.getPerformanceParameters().setUseTP(true);
			project(goal);
			goal.getWizard().generate(true);
			SchedBlock tp = sb(goal.getObsUnitSet(), SchedBlock::isTP);
			sevenExecutions[run] = sb(goal.getObsUnitSet(), SchedBlock::isACA7mArraySB).getSchedBlockControl().getExecutionCount();
			tpExecutions[run] = tp.getSchedBlockControl().getExecutionCount();

			Target target = targets(tp, Target::hasScienceParameters).get(0);
			RectanglePattern map = (RectanglePattern) target.getFieldSource().getFieldPattern();
			// the rectangle widened by a beam (25.3" at 230.5 GHz) on every side, scanned in rows
			assertEquals(60 + 2 * 25.26, map.getLongitudeLength().getContentInUnits(Angle.UNIT_ARCSEC), 0.1);
			assertEquals(40 + 2 * 25.26, map.getLatitudeLength().getContentInUnits(Angle.UNIT_ARCSEC), 0.1);
			ScienceParameters parameters = target.getScienceParametersList()[0];
			// Integration time divided by rows times sub-scan duration counts the maps scanned per
			// execution, which must be a whole number.
			double maps = parameters.getIntegrationTime().getContentInUnits(IntTimeSource.UNIT_S)
					/ (map.getRowCount() * parameters.getSubScanDuration().getContentInUnits(Time.UNIT_S));
			assertEquals(Math.round(maps), maps, 1e-6, "whole maps per execution");
			assertTrue(target.getFieldSource().getReference(0).getReferenceCoordinates().getLongitude().getContentInUnits(Angle.UNIT_ARCSEC)
					> map.getLongitudeLength().getContentInUnits(Angle.UNIT_ARCSEC) / 2, "the off position is off the map");
		}
		// twice the noise: a quarter of the time with the 7 m array, and so with total power
		assertEquals(4, sevenExecutions[0] / (double) sevenExecutions[1], 0.1);
		// Casting to double, as in the line above, avoids integer division. For example, 9 against
		// 2 executions gives 4.5, which fails the 0.1 tolerance instead of truncating to 4.
		assertEquals(4, tpExecutions[0] / (double) tpExecutions[1], 0.1);
	}
}
