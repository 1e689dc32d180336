/*
 * Completes the scheduling blocks generated for one group ObsUnitSet in three passes over every
 * array's collection of SBs. The first pass finishes each SB on its own: expert parameters, DGC
 * calibrator timing when its schema has a DGC entry, check source timing when it has check source
 * targets, whole mosaics per execution, the solar setup when its context is solar, and baseband
 * order. The second pass hands each collection to the post-processor the factory picks for it, if
 * any. The third adjusts each SB's execution time. Checked failures surface as the unchecked
 * WizardSBGenerationException.
 */
package alma.obsprep.services.generator.refactored;

import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.CheckSourceCalParameters;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.etc.SolarExecutionTimeCalculator;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.intermediatetarget.CheckSourceIntermediateTarget;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;

import alma.valuetypes.Time;

import java.util.Arrays;
import java.util.Collection;
import java.util.Optional;

/**
 * Finishes the SBs generated for a group ObsUnitSet: expert parameters, DGC and check source
 * calibrator timing, whole mosaics per execution, the solar setups and sorted basebands, then the
 * post-processing each array's group of SBs needs.
 */
public class SchedBlockPostProcessor {

    /**
     * @param piDefinedSG the goal the PI defined, when the clustered goal is not the whole of it
     */
    public void postProcessSBGroup(Integer ousWrapperCount, PerformanceParameters performanceParameters, Boolean normalWeatherConstraint,
                                   int counter, ScienceGoal clusteredSG, ObsUnitSet groupOUS,
                                   Collection<Collection<SchedBlock>> sbGroups, Optional<ScienceGoal> piDefinedSG) {
        // Every SB of every array is finished on its own before any group pass starts.
        for (Collection<SchedBlock> sbs : sbGroups) {
            for (SchedBlock sb : sbs) {
                postProcess(sb, clusteredSG);
            }
        }
        // A collection the factory finds no post-processor for is left as it is; the PI's goal is
        // passed when present, the clustered goal otherwise.
        for (Collection<SchedBlock> sbs : sbGroups) {
            ArraySBGroupPostProcessorFactory.getSBGroupPostProcessor(sbs).ifPresent(p -> p.postProcessSBArrayGroup(sbs, piDefinedSG.orElse(clusteredSG)));
        }
        // Execution times are adjusted last, after both passes; the first failure stops the loop
        // and is rethrown unchecked.
        try {
            for (Collection<SchedBlock> sbs : sbGroups) {
                for (SchedBlock sb : sbs) {
                    SchedblockExecutionTimeAdjuster.adjustExecutionTime(sb);
                }
            }
        } catch (InvalidObsProgramParametersException e) {
            throw new WizardSBGenerationException(e);
        }
    }

    private void postProcess(SchedBlock sb, ScienceGoal clusteredSG) {
        SBGenerationContext context = sb.getSbGenerationContext();
        // Expert parameters are set before any calibrator, mosaic or solar step runs on the SB.
        SBExpertParameterExpert.setupExpertParameters(clusteredSG, sb);
        // Both DGC schemas, band to band and bandwidth switching, lead to the same calibrator
        // timing step.
        if (context.getSchemaToUseForSBGeneration().contains(SBGeneratorTemplate.SBGenerationSchema.DGC_B2B)
                || context.getSchemaToUseForSBGeneration().contains(SBGeneratorTemplate.SBGenerationSchema.DGC_BWSW)) {
            new DGCPostProcessor(sb).configureDGCCalibrators();
        }
        try {
            if (!sb.getAllTargets(CheckSourceCalParameters.CheckSourceParametersFilter).isEmpty()) {
                CheckSourceIntermediateTarget.postProcessCheckSourceObservingParameters(sb, clusteredSG);
            }
            // Only the fixed subscan enforcer is used here; it takes the array and schema from the
            // SB's own generation context.
            IntegerMosaicEnforcerFactory.getIntegerMosaicEnforcer(IntegerMosaicEnforcerFactory.MosaicEnforcer.FIXED_SUBSCAN_MOSAIC_ENFORCER)
                    .enforceCompleteMosaicScansPerSBExec(sb, context.getArray(), context.getSchemaToUseForSBGeneration());
        } catch (SchedBlock.UnableToFindParentScienceGoalException | UnknownEntityException | InvalidObsProgramParametersException e) {
            throw new WizardSBGenerationException(e);
        }
        if (context.isSolar()) {
            // A solar goal with zero or negative desired time is rejected before any integration
            // times are worked out.
            if (clusteredSG.getPerformanceParameters().getDesiredTime().getContentInUnits(Time.UNIT_S) <= 0) {
                throw new WizardSBGenerationException("The solar goal " + clusteredSG.getNameOrDefault() + " has no time to be observed for");
            }
            // The last argument is true when TP solar regional mapping is off.
            SolarExecutionTimeCalculator.SolarExecutionTimeResult result = new SolarExecutionTimeCalculator().calculateSolarIntegrationTimes(
                    clusteredSG.getPerformanceParameters().getDesiredTime(), clusteredSG.getReceiverBand().getNumber(),
                    clusteredSG.getTargetParametersCount(), !clusteredSG.getIsTPSolarRegionalMappingEnabled());
            // The SB is configured with the solar results before the total power square law step
            // runs on it.
            new SolarSBConfigurator(sb, result).configureSBForSolar();
            new TPSquareLawGenerator(sb).process();
        }
        // the calibrators observed with the science setup have copies of its spectral spec: sorted
        // alike, the copies are merged with it when the SB is consolidated
        Arrays.stream(sb.getSpectralSpec()).filter(ss -> ss.hasCorrelatorConfiguration())
                .forEach(ss -> new BasebandPostProcessor(ss).sortBasebandsInScienceSpectralSpecByFrequency());
        Log.logger(SchedBlockPostProcessor.class).fine("Post-processed " + sb.getName());
    }
}
