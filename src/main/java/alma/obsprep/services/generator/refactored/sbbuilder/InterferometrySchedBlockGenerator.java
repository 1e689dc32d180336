/*
 * Gives interferometric SB generators a differential gain calibration step. The template's
 * getSchedBlocks calls it once per tuning, after that tuning's science targets are added. The step
 * may add a DGC schema to the schema set and then adds intermediate targets for a DGC reference
 * query and a DGC science query. The schema set is changed in place and shared across tunings, so
 * the strategy chosen in the first tuning applies to every later one without asking the expert
 * again.
 */
package alma.obsprep.services.generator.refactored.sbbuilder;

import alma.obsprep.bo.obsproject.QuerySource;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.services.generator.refactored.DGCExpert;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.SchedBlockWorker;
import alma.obsprep.services.generator.refactored.intermediatetarget.IntermediateTarget;
import alma.obsprep.services.generator.refactored.intermediatetarget.IntermediateTargetFactory;

import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import lombok.NonNull;

/**
 * Generates the SBs of an interferometric array. Differential gain calibration is added when the
 * DGC expert requires it for the goal, array and SB type.
 */
public abstract class InterferometrySchedBlockGenerator extends SBGeneratorTemplate {

    protected InterferometrySchedBlockGenerator(@NonNull RequestedArray array) {
        super(array);
    }

    /** Adds a DGC reference and a DGC science calibrator to the tuning when a DGC schema is (or, asked, becomes) in force. */
    @Override
    protected void addDGCCalibrators(@NonNull ScienceGoal scienceGoal, @NonNull Integer tuningIndex,
                                     @NonNull List<IntermediateTarget> intermediateTargets,
                                     @NonNull EnumSet<SBGenerationSchema> sbGenerationSchema) {
        // The expert is consulted only while neither DGC schema is present; if one is already set,
        // for example from the context or an earlier tuning, the DGC queries are added directly.
        if (!sbGenerationSchema.contains(SBGenerationSchema.DGC_B2B) && !sbGenerationSchema.contains(SBGenerationSchema.DGC_BWSW)) {
            Set<DGCExpert.DGCTypeEnum> strategies = DGCExpert.getExpert(false).resolveWhichDGCStrategyToUse(scienceGoal, array,
                    Optional.ofNullable(sbContext.getSBType()), DGCExpert.getExpert(false).dgcObservingStrategiesRequired(scienceGoal, true),
                    Optional.of(sbGenerationSchema));
            // Band-to-band takes precedence when both strategies are returned; when neither is
            // returned, no DGC calibrators are added and the schema stays unchanged.
            if (strategies.contains(DGCExpert.DGCTypeEnum.DGCBandToBand)) {
                sbGenerationSchema.add(SBGenerationSchema.DGC_B2B);
            } else if (strategies.contains(DGCExpert.DGCTypeEnum.DGCBandwidthSwitching)) {
                sbGenerationSchema.add(SBGenerationSchema.DGC_BWSW);
            } else {
                return;
            }
        }
        // The reference query comes first, then the science query; both use the goal's spectral
        // setup and this tuning's index.
        for (String intent : List.of(QuerySource.INTENDEDUSE_DGCREFERENCE, QuerySource.INTENDEDUSE_DGCSCIENCE)) {
            QuerySource query = SchedBlockWorker.newQuery(intent);
            Collection<IntermediateTarget> dgcTargets = IntermediateTargetFactory.getIntermediateTarget(scienceGoal, query,
                    scienceGoal.getSpectralSetupParameters(), array, observingGroupManager, tuningIndex, sbContext);
            intermediateTargets.addAll(dgcTargets);
        }
    }
}
