/*
 * Brings the science goals of an existing project into line with current cycle rules. It gathers
 * goals from the proposal and, if one exists, from the program. It then sets each goal's mode to
 * standard or other, clears a time-constrained flag left on a goal with no timing constraints, and
 * moves absolute phase centres of non-sidereal POINT targets to an origin offset pattern. Failures
 * to fetch goals or modes are logged, not thrown, so a refresh never stops the caller.
 */
package alma.obsprep.bo.obsproject;

import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.schedblock.FieldPattern;
import alma.obsprep.ot.actions.RetrieveAsNewPerformer;
import alma.obsprep.services.sfi.SingleFieldScienceGoalModel;
import alma.valuetypes.SkyCoordinates;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class HistoricalProjectRefresher {
	
	/**
	 * Prefix of the warnings logged when goals or observing modes cannot be determined; the
	 * exception message is appended.
	 */
	private static final String UNABLE_TO_DETERMINE_STANDARD_MODES = "Unable to determine standard modes: ";
	/**
	 * Source of the proposal and program whose goals are gathered; fixed at construction.
	 */
	private final ObsProject obsProject;
	
	/**
	 * Runs the mode reset, then the time-constraint reset, then the solar coordinate reset. Each
	 * step gathers the goals itself and swallows its own failures.
	 */
	public void applyCurrentCycleConstraints() {
		resetNonStandardObservingModes();
		resetTimeConstrainedFlagWhenNoVisitsDefined();
		resetSolarCoordTypes();
	}

	private void ensureCycleCodeForNonSubmittedProjectsIsCurrent() {
		if (this.obsProject.isNewProject()) {
			try {
				ObsProposal fullObsProposal = this.obsProject.getObsProposal();
				String policyControllerCycleNumber = AlmaPolicies.getInstance().getCycleNumber();
				if (!fullObsProposal.getCycle().equals(policyControllerCycleNumber)) {
					fullObsProposal.setCycle(policyControllerCycleNumber);
				}
			} catch (UnknownEntityException e) {
				Log.logger(HistoricalProjectRefresher.class)
						.warning("Unable to fetch the ObsProposal " + e.getMessage());
			}

		}
	}

	/**
	 * If the goals cannot be gathered the list stays empty and nothing changes. Otherwise each
	 * matching absolute pointing pattern gets every phase centre set to (0, 0) in ICRS and is then
	 * marked as an offset pattern.
	 */
	private void resetSolarCoordTypes() {
		List<AbstractScienceGoal> allScienceGoals = new ArrayList<>();
		try {
			allScienceGoals = getAllScienceGoalsInProject();
		} catch (UnableToFindAllScienceGoalsException e) {
			Log.logger(RetrieveAsNewPerformer.class)
				.warning(UNABLE_TO_DETERMINE_STANDARD_MODES + e.getMessage());
		}
		for (AbstractScienceGoal goal : allScienceGoals) {
			ScienceGoal sg = (ScienceGoal) goal;	
			for (TargetParameters tp: sg.getTargetParameters()) {
				if (
					tp.getNonSiderealMotion() && 
					tp.getFieldPatternType().equals(FieldPattern.FieldPatternType.POINT)
				) {
					// found nonSiderealMotion (most likely solar) w/ POINT fieldPatternType, 
					// check the pointingPattern if there is one
					PointingPatternAdapter ppa = tp.getPointingPattern();
					if (ppa
							!= null) {
						// found a pointing pattern, continue on
						if (ppa.isAbsolutePointingPattern()) {
							// found an absolute pointing pattern we need to set to 0
							Arrays.asList(ppa.getPhaseCenterCoordinates()).stream().forEach(sc -> {
								sc.setAbsoluteCoordinatesInDegInSystem(
										0,
										0,
										SkyCoordinates.SYSTEM_ICRS
										);
							});	
							// also has to be OFFSET pointing pattern
							ppa.setOffsetPointingPattern(true);
						}
					}
				}
			}
		}
	}

	/**
	 * Proposal goals come first, then program goals. A failed fetch or a null proposal throws, and
	 * each caller then keeps its empty list. A missing program only drops the program goals.
	 */
	private List<AbstractScienceGoal> getAllScienceGoalsInProject() throws UnableToFindAllScienceGoalsException {
		ObsProposal fullObsProposal = null;
		try {
			fullObsProposal = this.obsProject.getObsProposal();
		} catch (UnknownEntityException e) {
			Log.logger(RetrieveAsNewPerformer.class).warning("No obsProposal found when expected");
			throw new UnableToFindAllScienceGoalsException();
		}
	
		if (fullObsProposal == null) {
			Log.logger(RetrieveAsNewPerformer.class).warning("No obsProposal found when expected");
			throw new UnableToFindAllScienceGoalsException();
		}
		// Copied into an ArrayList because the fixed-size list from Arrays.asList would throw on
		// the addAll below.
		List<AbstractScienceGoal> scienceGoals = new ArrayList<>(Arrays.asList(fullObsProposal.getAbstractScienceGoal()));

		ObsProgram obsProgram = this.obsProject.getObsProgram();
		if (obsProgram != null ) {
			scienceGoals.addAll(Arrays.asList(obsProgram.getAbstractScienceGoal()));
		}

		return scienceGoals;
	}
	
	/**
	 * An empty collection of non-standard modes gives MODE_STANDARD and any entry gives
	 * MODE_OTHER. A goal whose modes cannot be established keeps its current mode, and the loop
	 * moves on to the next goal.
	 */
	private void resetNonStandardObservingModes() {
		List<AbstractScienceGoal> allScienceGoalsInProject = new ArrayList<>();
		try {
			allScienceGoalsInProject = getAllScienceGoalsInProject();
		} catch (UnableToFindAllScienceGoalsException e) {
			Log.logger(RetrieveAsNewPerformer.class)
				.warning(UNABLE_TO_DETERMINE_STANDARD_MODES + e.getMessage());
		}

		for (AbstractScienceGoal asG : allScienceGoalsInProject) {
			ScienceGoal sg = (ScienceGoal) asG;	
			Collection<?> nonstandardModes;
			try {
				nonstandardModes = SingleFieldScienceGoalModel.establishNonStandardObservingModes(sg);
				if (nonstandardModes.isEmpty()) {
					sg.setMode(ScienceGoal.MODE_STANDARD);
				} else {
					sg.setMode(ScienceGoal.MODE_OTHER);
				}
			} catch (SingleFieldScienceGoalModel.UnableToDetermineObservingModesException e) {
				Log.logger(RetrieveAsNewPerformer.class)
					.warning(UNABLE_TO_DETERMINE_STANDARD_MODES + e.getMessage());
			}
		}
	}

	/**
	 * Clears the time-constrained flag of every science goal in the project whose
	 * timing constraints type is NONE.
	 */
	public void resetTimeConstrainedFlagWhenNoVisitsDefined() {
		List<AbstractScienceGoal> allScienceGoals = new ArrayList<>();
	
		try {
			// A null proposal leaves the list empty while program goals are still added. An
			// UnknownEntityException from either fetch returns before any flag is touched.
			if (this.obsProject.getObsProposal() != null) {
			allScienceGoals = new ArrayList<>(Arrays.asList(this.obsProject.getObsProposal().getAbstractScienceGoal()));
			}
			if (this.obsProject.getObsProgram() != null) {
				allScienceGoals.addAll(Arrays.asList(this.obsProject.getObsProgram().getAbstractScienceGoal()));
			}
		} catch(UnknownEntityException uee) {
			return;
		}

		for (AbstractScienceGoal asg: allScienceGoals) {
			if (asg instanceof ScienceGoal) {
				// Confirm that timing constraints have never been defined
				ScienceGoal sg = (ScienceGoal)asg;
				PerformanceParameters pp = sg.getPerformanceParameters();
				// The null check on the type must come before equals, which is called on the
				// returned value.
				if (
					pp.getIsTimeConstrained() &&
					pp.getTimingConstraintsType() != null && 
					pp.getTimingConstraintsType().equals(PerformanceParameters.TIMINGCONSTRAINTSTYPE_NONE) 
				) {
						/*
						 * Reset the isTimeConstrained performance parameter flag
						 */
						pp.setIsTimeConstrained(false);
				}
			}
		}
	}

	public HistoricalProjectRefresher(ObsProject obsProject) {
		this.obsProject = obsProject;
	}
	
	/**
	 * A non-static inner class, so it is created from the refresher's instance methods.
	 */
	public class UnableToFindAllScienceGoalsException extends Exception{

		public UnableToFindAllScienceGoalsException() {
			this(null, null);
		}
	
		public UnableToFindAllScienceGoalsException(String message) {
			this(message, null);
		}
	
		public UnableToFindAllScienceGoalsException(Throwable cause) {
			this(cause == null ? null : cause.getMessage(), cause);
		}
	
		/**
		 * The message may be null, and the cause is attached only when one is given. The
		 * Throwable-only constructor reuses the cause's message.
		 */
		public UnableToFindAllScienceGoalsException(String message, Throwable cause) {
	
			super(message);
	
			if (cause != null) {
				super.initCause(cause);
			}
		}
	}
}
