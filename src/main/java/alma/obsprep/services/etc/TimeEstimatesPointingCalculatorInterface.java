package alma.obsprep.services.etc;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.services.calibration.SBTimeEstimateHelper;

/** Counts the pointing calibrations an observing group of a scheduling block needs in each execution. */
public interface TimeEstimatesPointingCalculatorInterface {

	/**
	 * Callers pass the sources in one execution and a compression factor; the user-defined
	 * strategy counts without them.
	 */
	int getNoOfPointingCalibrations(SBTimeEstimateHelper sBTimeEstimateHelper, ScienceGoal scienceGoal,
			SBTimeEstimateHelper.GroupType observingGroup, int numberOfSrcsInEB, int svsCompressionFactor);

	int getNoOfPointingCalibrationsForUserDefinedStrategy(SBTimeEstimateHelper sBTimeEstimateHelper,
			SBTimeEstimateHelper.GroupType observingGroup);
}
