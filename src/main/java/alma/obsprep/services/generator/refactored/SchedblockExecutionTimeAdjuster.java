package alma.obsprep.services.generator.refactored;

import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.CalibratorParameters;
import alma.obsprep.bo.schedblock.ObservingParameters;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.etc.ObservingTimeCalculator;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.valuetypes.Time;

import lombok.NonNull;

/**
 * Works out how long SBs take: an execution observes the science targets for their time on
 * source and each calibrator once per cycle time within it (at least once); an SB may take half
 * as long again as expected.
 */
public final class SchedblockExecutionTimeAdjuster {

    /**
     * The maximum time is this factor times the expected time, so 40 minutes expected allows 60.
     */
    private static final double MAXIMUM_TIME_FACTOR = 1.5;

    /**
     * Holds static helpers only and is never instantiated.
     */
    private SchedblockExecutionTimeAdjuster() {
    }

    /** Sets the expected time of one execution of the SB, and the longest it may take. */
    public static void adjustExecutionTime(@NonNull SchedBlock sb) throws InvalidObsProgramParametersException {
        double science = ObservingTimeCalculator.getTotalTOSTimeForSB(sb, true).getContentInUnits(Time.UNIT_S);
        double seconds = science;
        for (Target target : sb.getTarget()) {
            for (ObservingParameters op : target.getObservingParameters()) {
                // A calibrator whose default integration time is not positive adds no time.
                if (op instanceof CalibratorParameters cp && cp.getDefaultIntegrationTime().getContentInUnits(Time.UNIT_S) > 0) {
                    double cycle = cp.getCycleTime().getContentInUnits(Time.UNIT_S);
                    // For example, 3000 s on source with a 600 s cycle gives 5 visits, and 100 s
                    // gives ceil(0.17) = 1. A cycle of zero or less, or no time on source, still
                    // gives one visit.
                    double visits = cycle > 0 ? Math.max(1, Math.ceil(science / cycle)) : 1;
                    seconds += visits * cp.getDefaultIntegrationTime().getContentInUnits(Time.UNIT_S);
                }
            }
        }
        sb.getObsUnitControl().setEstimatedExecutionTime(Time.createTimeSec(seconds));
        sb.getSchedBlockControl().setSBMaximumTime(Time.createTimeSec(seconds * MAXIMUM_TIME_FACTOR));
    }

    /**
     * @return the time all executions of the SBs under the ObsUnitSet take that observe with the
     *         goal's principal array: the 7 m array for stand-alone ACA goals, the 12 m array
     *         otherwise
     */
    public static Time determineOUSExecutionTime(@NonNull ObsUnitSet ous, @NonNull ScienceGoal goal) throws UnknownEntityException {
        Time total = Time.createTimeSec(0);
        for (SchedBlock sb : ous.findSchedBlocks()) {
            // The conditional binds as: stand-alone ACA ? 7 m : (12 m extended || 12 m compact).
            // SBs of any other array are not counted.
            if (goal.isStandAloneACA() ? sb.isACA7mArraySB() : sb.is12mExtendedArraySB() || sb.is12mCompactArraySB()) {
                total = total.plus(sb.getSchedBlockControl().calcEstimatedTime());
            }
        }
        return total;
    }
}
