/*
 * Contract for DGC experts: decide whether BWSW or B2B should be used for a science goal, report
 * the outcome of each strategy, and choose among candidate strategies. DGCExpert implements
 * dgcObservingStrategiesRequired, and DGCExpert.getExpert returns an instance.
 */
package alma.obsprep.services.generator.refactored;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;

import java.util.EnumSet;
import java.util.Optional;
import java.util.Set;

import lombok.NonNull;

public interface DGCExpertInterface {

    // Is either BWSW or B2B going to be used
    boolean isDGCScheduled(@NonNull ScienceGoal scienceGoal, boolean excludeIfDGCOverride);

    // Which DGC observing strategies the science goal requires
    Set<DGCExpert.DGCTypeEnum> dgcObservingStrategiesRequired(ScienceGoal scienceGoal, boolean excludeIfDGCOverride);
    /**
     * Returns the detailed B2B outcome; the grid search passes false for excludeIfDGCOverride.
     */
    DGCExpert.B2BSchedulingOutcome isB2BScheduled(@NonNull ScienceGoal scienceGoal, boolean excludeIfDGCOverride);
    DGCExpert.BWSWSchedulingOutcome isBWSWScheduled(@NonNull ScienceGoal scienceGoal, boolean excludeIfDGCOverride);

    Set<DGCExpert.DGCTypeEnum> resolveWhichDGCStrategyToUse(@NonNull ScienceGoal scienceGoal, @NonNull RequestedArray requestedArray,
                                                            @NonNull Optional<SBGeneratorTemplate.SchedBlockType> schedBlockType, Set<DGCExpert.DGCTypeEnum> dgcStrategies, Optional<EnumSet<SBGeneratorTemplate.SBGenerationSchema>> sbGenerationSchema);

    /**
     * DGCExpert.dgcObservingStrategiesRequired calls this before the B2B check and reads only its
     * isBWSWToBeScheduled flag.
     */
    DGCExpert.BWSWSchedulingOutcome isBWSWRequirementsMet(@NonNull ScienceGoal scienceGoal);
}
