package alma.obsprep.services.sfi;

import alma.obsprep.bo.obsproject.NonOverlappingBandwidthCalculator;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.valuetypes.Frequency;

import java.util.EnumSet;

/** Works out which observing modes of a science goal are not standard ones. */
public class SingleFieldScienceGoalModel {

	/** Aggregate bandwidths below this need bandwidth switching to calibrate the phases. */
	private static final double NARROW_BANDWIDTH_GHZ = 1.0;

	/** The observing modes that are not standard. */
	public enum NonStandardMode {
		BANDWIDTH_SWITCHING, USERDEFINED_CALIBRATION
	}

	/** Thrown when the modes of a goal cannot be worked out. */
	public static class UnableToDetermineObservingModesException extends Exception {
		public UnableToDetermineObservingModesException(String message) {
			super(message);
		}
	}

	/**
	 * @return the non-standard modes the goal uses: bandwidth switching for an aggregate
	 *         bandwidth under 1 GHz, and user-defined calibration
	 */
	public static EnumSet<NonStandardMode> establishNonStandardObservingModes(ScienceGoal goal)
			throws UnableToDetermineObservingModesException {
		EnumSet<NonStandardMode> modes = EnumSet.noneOf(NonStandardMode.class);
		Frequency aggregate = aggregateBandwidth(goal);
		if (aggregate == null) {
			throw new UnableToDetermineObservingModesException("no aggregate bandwidth for " + goal.getNameOrDefault());
		}
		if (aggregate.getContentInGHz() < NARROW_BANDWIDTH_GHZ) {
			modes.add(NonStandardMode.BANDWIDTH_SWITCHING);
		}
		if (goal.getCalibrationSetupParameters().isUserDefinedCalibration()) {
			modes.add(NonStandardMode.USERDEFINED_CALIBRATION);
		}
		return modes;
	}

	/** @return whether the aggregate bandwidth of the goal is under 1 GHz; false when it is not known */
	public static boolean isNarrowBWScienceGoal(ScienceGoal goal) {
		Frequency aggregate = aggregateBandwidth(goal);
		return aggregate != null && aggregate.getContentInGHz() < NARROW_BANDWIDTH_GHZ;
	}

	private static Frequency aggregateBandwidth(ScienceGoal goal) {
		TargetParameters key = goal.getKeyTargetParameters();
		if (key == null) {
			return null;
		}
		return NonOverlappingBandwidthCalculator.getCalculator(goal.getSpectralSetupParameters(), key).calculatePerPoln();
	}
}
