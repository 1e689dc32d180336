/*
 * Sets Band-to-Band DGC calibrator parameters for 12 m schedule blocks. Integration times come
 * from reference data looked up by the receiver band and LO1 frequency of a spectral spec. The
 * exception is ACA7M type blocks, where the reference and science DGC calibrators get a fixed 30
 * s. Check sources are treated by baseline: long-baseline setups take the looked-up integration
 * time, an aligned subscan and the check-source intermediate-target post-processing. Other setups
 * only get a cycle time of 4x the phase cal repeat interval. Each method rejects multiple tuning
 * schemas with UnsupportedOperationException after its empty-target checks.
 */
package alma.obsprep.services.generator.refactored.dgcpostprocessor;

import alma.obsprep.bo.schedblock.CheckSourceCalParameters;
import alma.obsprep.bo.schedblock.DGCReferenceCalParameters;
import alma.obsprep.bo.schedblock.DGCScienceCalParameters;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.experts.Configuration;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.SchedBlockWorker;
import alma.obsprep.services.generator.refactored.intermediatetarget.CheckSourceIntermediateTarget;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;
import alma.obsprep.services.generator.refactored.spectralspec.DGCB2BReferenceSpectralSpecBuilderBase;
import alma.valuetypes.Time;

import java.util.List;

/**
 * Unlike the ACA variant, DGC calibrator times here depend on the reference data lookup unless the
 * SB type is ACA7M.
 */
public class B2BTMDGCParameterConfigurator extends B2BParameterConfigurator {

    public B2BTMDGCParameterConfigurator(SchedBlock sb) {
        super(sb);
    }

    /**
     * Needs both science targets and check sources. The first science target's spectral spec
     * selects the reference data.
     */
    @Override
    public void configureCheckSourceCalibrators() {
        // look for science params, check source and spectral spec, return if empty
        List<Target> scienceTargets = sb.getAllTargets(ScienceParameters.scienceParametersFilter);
        if (scienceTargets.isEmpty()) {
            return;
        }

        List<Target> checkSources = sb.getAllTargets(CheckSourceCalParameters.CheckSourceParametersFilter);
        if (checkSources.isEmpty()) {
            return;
        }

        SBGenerationContext sbGenerationContext = sb.getSbGenerationContext();
        if (sbGenerationContext.getSchemaToUseForSBGeneration().contains(SBGeneratorTemplate.SBGenerationSchema.MULTIPLE_TUNING)) {
            throw new UnsupportedOperationException("We cannot handle the DGC multiple tuning scenario yet");
        }
        // Only the first science target's spectral spec is used for the lookup.
        SpectralSpec scienceSpectralSpec = scienceTargets.get(0).getSpectralSpec();
        var refData = DGCB2BReferenceSpectralSpecBuilderBase
                .lookUpDGCB2BRefData(scienceSpectralSpec.getReceiverBand(), scienceSpectralSpec.getLO1Frequency(), sbGenerationContext);

        // update check source parameters
        Time checkSourceIntTime = refData.getCheckSourceIntTime();
        // A null check source time skips every check source, so even the cycle time branch is not
        // reached.
        if (checkSourceIntTime != null) {
            checkSources.forEach(checkSource -> checkSource.getFirstCheckSourceCalParameters().ifPresent(params -> {
                // This is evaluated for each check source, from the schedule block and goal only.
                // Long baselines get the looked-up timing and post-processing; all others only get
                // the 4x phase cal cycle time.
                if (isB2BLongBaseLine()) {
                    params.setDefaultIntegrationTime(checkSourceIntTime);
                    params.setSubScanDuration(SchedBlockWorker.getAlignedSubscanDuration(checkSourceIntTime, checkSource));
                    // The post-processing works on the whole schedule block and runs once per
                    // check source that has parameters.
                    try {
                        CheckSourceIntermediateTarget
                                .postProcessCheckSourceObservingParameters(sb, sb.getSbGenerationContext().getGoal());
                    } catch (SchedBlock.UnableToFindParentScienceGoalException e) {
                        // The checked exception is rewrapped so the forEach lambda can propagate
                        // it as a generation failure.
                        throw new WizardSBGenerationException("Unable to find parent science goal: "+e.getMessage());
                    }
                } else {
                    // in cases other than long baseline:
                    // CheckSource cycle time = 4 x repeat interval of phase cal config
                    setCheckSourceCycleTime4xPhaseCalRepeatInterval(params);
                }
            }));
        }
    }

    /**
     * Returns false straight away for a 12 m compact array SB. Otherwise it checks whether the
     * most extended TM1 configuration scheduled for the goal is among the long-baseline
     * configurations. Configuration number 7 is removed from that list first, so a most extended
     * configuration numbered 7 does not count as long baseline.
     */
    private boolean isB2BLongBaseLine() {
        if (sb.is12mCompactArraySB()) {
            return false; // not a long baseline sb
        }
        try {
            var goal = sb.getSbGenerationContext().getGoal();
            Configuration mostExtendedConfig = Configuration.getConfigurationsToBeScheduled(goal).getMostExtendedTM1Configuration();

            List<Configuration> longBaselineList = Configuration.getLongBaseLineConfigurations().stream()
                    .filter((c) -> c.getNumber()!=7).toList(); // exclude #7
            return longBaselineList.contains(mostExtendedConfig);
        } catch (Configuration.UnableToDetermineConfigurationException | InvalidObsProgramParametersException  e) {
            // Failing to determine the configurations, or invalid program parameters, becomes a
            // WizardSBGenerationException.
            throw new WizardSBGenerationException("Unable to determine most extended 12-m configuration for setup: "+e.getMessage());
        }
    }

    /**
     * Update DGC reference calibrator parameters with integration time
     */
    @Override
    public void configureDGCRefCalibrators() {
        // look for science params, dgc ref params and spectral spec, return if empty
        List<Target> scienceTargets = sb.getAllTargets(ScienceParameters.scienceParametersFilter);
        // Science targets are required even on the ACA7M path, which does not use their spectral
        // spec.
        if (scienceTargets.isEmpty()) {
            return;
        }

        List<Target> refTargets = sb.getAllTargets(DGCReferenceCalParameters.DGCReferenceCalParametersFilter);
        if (refTargets.isEmpty()) {
            return;
        }

        SBGenerationContext sbGenerationContext = sb.getSbGenerationContext();
        if (sbGenerationContext.getSchemaToUseForSBGeneration().contains(SBGeneratorTemplate.SBGenerationSchema.MULTIPLE_TUNING)) {
            throw new UnsupportedOperationException("We cannot handle the DGC multiple tuning scenario yet");
        }
        Time refIntegrationTime;

        // ACA7M takes a fixed 30 s with no lookup; other types use the DGC reference time from the
        // reference data.
        if (sbGenerationContext.getSBType().equals(SBGeneratorTemplate.SchedBlockType.ACA7M)) {
            // if we're using the 7m array, set the ITOS to the default
            refIntegrationTime = Time.createTimeSec(30.0);
        } else {
            SpectralSpec scienceSpectralSpec = scienceTargets.get(0).getSpectralSpec();
            var refData = DGCB2BReferenceSpectralSpecBuilderBase
                    .lookUpDGCB2BRefData(scienceSpectralSpec.getReceiverBand(), scienceSpectralSpec.getLO1Frequency(), sbGenerationContext);
            // The reference data may give no time here, which skips the update below.
            refIntegrationTime = refData.getDgcRefCalIntegrationTime();
        }
        if (refIntegrationTime != null) {
            // Each reference target with DGC reference parameters gets the time and a subscan
            // aligned to it for that target.
            refTargets.forEach(target -> target.getFirstDGCReferenceParameters().ifPresent(params -> {
                params.setDefaultIntegrationTime(refIntegrationTime);
                params.setSubScanDuration(SchedBlockWorker.getAlignedSubscanDuration(refIntegrationTime, target));
            }));
        }
    }

    /**
     * Unlike the reference step, the lookup here is keyed on the first DGC science calibrator
     * target's spectral spec, not on a science target.
     */
    @Override
    public void configureDGCScienceCalibrators() {
        // look for dgc science cal params, return if empty
        List<Target> scienceParams = sb.getAllTargets(DGCScienceCalParameters.DGCScienceCalParametersFilter);
        if (scienceParams.isEmpty()) {
            return;
        }

        SBGenerationContext sbGenerationContext = sb.getSbGenerationContext();
        if (sbGenerationContext.getSchemaToUseForSBGeneration().contains(SBGeneratorTemplate.SBGenerationSchema.MULTIPLE_TUNING)) {
            throw new UnsupportedOperationException("We cannot handle the DGC multiple tuning scenario yet");
        }
        Time refIntegrationTime;

        if (sbGenerationContext.getSBType().equals(SBGeneratorTemplate.SchedBlockType.ACA7M)) {
            // if we're using the 7m array, set the ITOS to 30s
            refIntegrationTime = Time.createTimeSec(30.0);
        } else {
            // Calculate integration time to put in science params
            SpectralSpec scienceSpectralSpec = scienceParams.get(0).getSpectralSpec();
            var refData = DGCB2BReferenceSpectralSpecBuilderBase
                    .lookUpDGCB2BRefData(scienceSpectralSpec.getReceiverBand(), scienceSpectralSpec.getLO1Frequency(), sbGenerationContext);
            // A null DGC science time from the reference data leaves all targets unchanged.
            refIntegrationTime = refData.getDgcScienceCalIntegrationTime();
        }

        // The same time and aligned subscan go to each target that has DGC science parameters.
        if (refIntegrationTime != null) {
            scienceParams.forEach(target -> target.getFirstDGCScienceParameters().ifPresent(params -> {
                params.setDefaultIntegrationTime(refIntegrationTime);
                params.setSubScanDuration(SchedBlockWorker.getAlignedSubscanDuration(refIntegrationTime, target));
            }));
        }
    }
}
