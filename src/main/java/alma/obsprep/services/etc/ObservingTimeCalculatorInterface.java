/*
 * Declares the time estimates made for a science goal, each returned as a Time. Array-specific
 * figures such as on-source time, overheads and requested time take an Array and fail with
 * InvalidObsProgramParametersException. The whole-goal totals fail with the calculator's own
 * UnableToCalculateTimeEstimateException instead.
 */
package alma.obsprep.services.etc;

import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.valuetypes.Time;

import java.util.EnumSet;

/** The observing times of a science goal: on source, calibrations, overheads, per array and configuration. */
public interface ObservingTimeCalculatorInterface {

	Time getTotalTimeForScienceGoal(boolean includeCalibration, boolean useReferenceFrequencyIfNotDefined, boolean useScienceGoalTELimitsIfDefined,
			boolean assume0_1_FractionIfSciSpecWithDifferentSetups) throws ObservingTimeCalculator.UnableToCalculateTimeEstimateException;

	Time getTotalTimeForScienceGoal(boolean useScienceGoalTELimitsIfDefined) throws ObservingTimeCalculator.UnableToCalculateTimeEstimateException;

	/**
	 * The SBRetriever supplies the scheduling blocks for an array. SourceNeverVisibleException
	 * reports a source that never rises high enough above the site's horizon to be observed.
	 */
	Time getCalibrationExecutionTimeStats(boolean showOverheads, Array array, TargetParameters bandSelectionTP, boolean polarisationCal,
			SBRetriever sbRetriever) throws InvalidObsProgramParametersException, SourceNeverVisibleException;

	Time getOnSourceOverheadsTime(boolean isPolarisationScience, Array array) throws InvalidObsProgramParametersException;

	Time getTheoreticalOnSourceTimeForArray(Array array) throws InvalidObsProgramParametersException;

	Time getOverheadTimeForCalObs();

	/**
	 * The calibrations to allow for are passed as an EnumSet of the calculator's
	 * CalibrationOverheads constants, alongside the source's TargetParameters.
	 */
	Time getOverheadTimes(boolean isTP, EnumSet<ObservingTimeCalculator.CalibrationOverheads> whatNeedsToBeCalibrated, Array array,
			TargetParameters sourceTargetParameters) throws InvalidObsProgramParametersException;

	Time getRequestedTimeForAllConfigurations(Array array, boolean useTPData) throws InvalidObsProgramParametersException;

	Time getTimeForSecond12mCompactArray(Time configurationTime, boolean eightGHzMode) throws InvalidObsProgramParametersException;

	/**
	 * Takes the configuration time already worked out for the first configuration, plus the isTp
	 * flag that the two-argument overload lacks.
	 */
	Time getTimeForSecond12mCompactArray(Time configurationTime, boolean eightGHzMode, boolean isTp) throws InvalidObsProgramParametersException;

	Time getTotalOnSourceTime(Array array, boolean eightGHzMode) throws InvalidObsProgramParametersException;

	Time getTotalRequestedTime(Array array) throws InvalidObsProgramParametersException;

	Time getTotalRequestedTime(Array array, boolean includeOverheadsForThisArray, boolean secondCompactConfiguration,
			boolean isArrayOnlyOrTotalArrayTimeNeeded) throws InvalidObsProgramParametersException;

	boolean isSBToBeExecutedUsingSessions();

	Time adjustForFullPolarization(Time t);
}
