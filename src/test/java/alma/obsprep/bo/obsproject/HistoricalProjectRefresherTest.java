/*
 * Checks the refresher that brings an existing project up to current rules. It uses one goal in
 * the proposal and one in the program, so each check shows that both parts are visited. JUnit
 * builds a new instance for each test, so the constructor gives every test a fresh project.
 */
package alma.obsprep.bo.obsproject;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.valuetypes.Angle;
import alma.valuetypes.SkyCoordinates;

import org.junit.jupiter.api.Test;

class HistoricalProjectRefresherTest {

	private final ObsProject project = ObsProject.createObsProject();
	private final ScienceGoal proposalGoal = ScienceGoal.createScienceGoal();
	private final ScienceGoal programGoal = ScienceGoal.createScienceGoal();

	HistoricalProjectRefresherTest() {
		ObsProposal proposal = ObsProposal.createObsProposal();
		project.setObsProposal(proposal);
		proposal.addAbstractScienceGoal(proposalGoal);
		project.getObsProgram().addAbstractScienceGoal(programGoal);
	}

	@Test
	void timeConstraintIsClearedOnlyWhenNoTimingIsDefined() {
		PerformanceParameters noTiming = proposalGoal.getPerformanceParameters();
		noTiming.setIsTimeConstrained(true);
		PerformanceParameters visits = programGoal.getPerformanceParameters();
		visits.setIsTimeConstrained(true);
		visits.setTimingConstraintsType(PerformanceParameters.TIMINGCONSTRAINTSTYPE_VISITS);
		// Only the goal with no timing type loses its time-constrained flag; the goal with visits
		// keeps it.
		new HistoricalProjectRefresher(project).resetTimeConstrainedFlagWhenNoVisitsDefined();
		assertFalse(noTiming.getIsTimeConstrained());
		assertTrue(visits.getIsTimeConstrained());
	}

	@Test
	void currentCycleSetsModesAndMovesSolarPointingsToTheSource() {
		TargetParameters sun = programGoal.getKeyTargetParameters();
		sun.setNonSiderealMotion(true);
		sun.setSolarSystemObject(TargetParameters.SOLARSYSTEMOBJECT_SUN);
		// The key target's first single pointing is made absolute at 30 degrees longitude before
		// the refresh.
		SkyCoordinates pointing = sun.getSinglePoint(0);
		pointing.setType(SkyCoordinates.TYPE_ABSOLUTE);
		pointing.getLongitude().setContentAndUnit(30, Angle.UNIT_DEG);
		proposalGoal.getCalibrationSetupParameters().setSelection(CalibrationSetupParameters.SELECTION_USER);
		programGoal.getSpectralSetupParameters().addAbstractScienceSpectralWindow(
				ScienceSpectralWindow.createScienceSpectralWindow(100, "wide", 2000, 15.625));
		programGoal.setMode(ScienceGoal.MODE_OTHER);

		new HistoricalProjectRefresher(project).applyCurrentCycleConstraints();

		// The absolute Sun pointing becomes an offset pattern at longitude 0 in ICRS.
		assertTrue(sun.isOffsetPointingPattern());
		assertEquals(0, pointing.getLongitude().getContentInUnits(Angle.UNIT_DEG), 1e-12);
		assertEquals(SkyCoordinates.SYSTEM_ICRS, pointing.getSystem());
		// user calibration, and a narrow aggregate bandwidth, are not standard
		assertEquals(ScienceGoal.MODE_OTHER, proposalGoal.getMode());
		// The mode is recomputed from the set-up: the program goal was set to OTHER yet ends as
		// STANDARD.
		assertEquals(ScienceGoal.MODE_STANDARD, programGoal.getMode());
	}
}
