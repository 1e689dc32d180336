/*
 * Sets the type to CHECKSOURCE and the group to SCIENCE, and adds a copy per tuning for spectral
 * scans. Its static post-processor then sets each check source's cycle time on a finished SB. That
 * cycle time is the largest of the 10-minute floor and the cycle times of the phase calibrators in
 * the observing groups the check source belongs to.
 */
package alma.obsprep.services.generator.refactored.intermediatetarget;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetWithIntent;
import alma.obsprep.bo.schedblock.CheckSourceCalParameters;
import alma.obsprep.bo.schedblock.ObservingGroup;
import alma.obsprep.bo.schedblock.PhaseCalParameters;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;
import alma.valuetypes.Time;

import java.util.EnumSet;

import lombok.NonNull;

/** Check source, observed with the science targets of its tuning. */
public class CheckSourceIntermediateTarget extends StandardCalIntermediateTarget {

    /**
     * Floor of the check source cycle time; the search starts from it, so the result can never be
     * shorter.
     */
    private static final Time MIN_CHECK_SOURCE_CYCLE_TIME = Time.createTimeMin(10);

    public CheckSourceIntermediateTarget(TargetWithIntent target, SpectralSetupParameters ssp, RequestedArray array, ObservingGroupManager observingGroupManager,
            Integer tuningNumber, EnumSet<SBGeneratorTemplate.SBGenerationSchema> schema, SBGenerationContext context) {
        // Unlike the bandpass and delay targets, passes SCIENCE so that the check source goes with
        // its tuning's science group.
        super(target, ssp, array, ObsType.CHECKSOURCE, observingGroupManager, tuningNumber, ObservingGroupManager.ObservingGroupType.SCIENCE, schema, context);
    }

    /**
     * Sets the cycle time of the SB's check sources: a check source is observed at least every 10
     * minutes, but not more often than the phase calibrator of its group.
     */
    public static void postProcessCheckSourceObservingParameters(@NonNull SchedBlock sb, ScienceGoal goal) throws SchedBlock.UnableToFindParentScienceGoalException {
        // Reported as a checked exception rather than skipping the SB.
        if (goal == null) {
            throw new SchedBlock.UnableToFindParentScienceGoalException("No science goal for the check sources of " + sb.getName());
        }
        // Only targets matched by the check source filter are visited; an SB without check sources
        // is left unchanged.
        for (Target checkSource : sb.getAllTargets(CheckSourceCalParameters.CheckSourceParametersFilter)) {
            Time cycleTime = MIN_CHECK_SOURCE_CYCLE_TIME;
            // Groups are scanned independently, so a check source in several groups takes the
            // largest phase cycle of all of them.
            for (ObservingGroup og : checkSource.getObservingGroupList()) {
                for (Target phaseCal : og.getAllOrderedTargets(PhaseCalParameters.phaseCalParametersFilter)) {
                    // A phase calibrator without phase cal parameters yields the current value,
                    // which cannot raise it.
                    Time phaseCycle = phaseCal.getFirstPhaseCalParameters().map(PhaseCalParameters::getCycleTime).orElse(cycleTime);
                    // Example: phase cycles of 7 and 12 minutes give 12 minutes; if all are under
                    // 10 minutes, the 10-minute floor stays.
                    if (phaseCycle.isGreaterThan(cycleTime)) {
                        cycleTime = phaseCycle;
                    }
                }
            }
            // Assigned to a new local because the lambda below needs an effectively final
            // variable, which cycleTime is not.
            Time cycle = cycleTime.deepCopy();
            // A check source lacking check source parameters is skipped without error.
            checkSource.getFirstCheckSourceCalParameters().ifPresent(p -> p.setCycleTime(cycle));
        }
    }

    /** A spectral scan observes this calibration in every tuning. */
    @Override
    protected void determineAdditionalTargetsRequiredForSpectralScans(TargetWithIntent target, SpectralSetupParameters ssp, RequestedArray array, Integer tuningNumber) {
        addTargetPerSpectralScanTuning(target, ssp, array);
    }
}
