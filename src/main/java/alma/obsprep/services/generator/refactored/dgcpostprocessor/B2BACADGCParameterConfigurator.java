/*
 * Sets Band-to-Band DGC calibrator parameters in an ACA schedule block. Check sources get an
 * integration time looked up from reference data keyed by the first science target's receiver band
 * and LO1 frequency. DGC reference and DGC science calibrators get a fixed 30 s integration time,
 * but only when the SB type is ACA7M. Each method reads targets from the base class's shared
 * SchedBlock, returns early when the targets it needs are missing, then sets the integration time
 * followed by a subscan duration aligned to it. The interface's default configureDGCTargets calls
 * these steps in a fixed order, after phase calibrators and before the data rate and bandpass
 * steps.
 */
package alma.obsprep.services.generator.refactored.dgcpostprocessor;

import alma.obsprep.bo.schedblock.CheckSourceCalParameters;
import alma.obsprep.bo.schedblock.DGCReferenceCalParameters;
import alma.obsprep.bo.schedblock.DGCScienceCalParameters;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.generator.refactored.SchedBlockWorker;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;
import alma.obsprep.services.generator.refactored.spectralspec.DGCB2BReferenceSpectralSpecBuilderBase;
import alma.valuetypes.Time;

import java.util.List;

/**
 * Check source timing comes from reference data, while both DGC calibrator kinds use the 30 s
 * constant below.
 */
public class B2BACADGCParameterConfigurator extends B2BParameterConfigurator {
    /**
     * Default integration time (ITOS) in seconds for the ACA DGC calibrators
     */
    private static final int ACA_DGC_ITOS_DEFAULT_S = 30;

    public B2BACADGCParameterConfigurator(SchedBlock sb) {
        super(sb);
    }

    @Override
    public void configureCheckSourceCalibrators() {
        // look for science params, check source and spectral spec, return if empty
        List<Target> scienceTargets = sb.getAllTargets(ScienceParameters.scienceParametersFilter);
        // Science targets are required because the first one's spectral spec drives the reference
        // data lookup.
        if (scienceTargets.isEmpty()) {
            return;
        }

        List<Target> checkSources = sb.getAllTargets(CheckSourceCalParameters.CheckSourceParametersFilter);
        if (checkSources.isEmpty()) {
            return;
        }

        // Multiple tuning is rejected here, before the lookup, because only a single spectral spec
        // is used to pick the reference data.
        if (sb.getSbGenerationContext().getSchemaToUseForSBGeneration().contains(SBGeneratorTemplate.SBGenerationSchema.MULTIPLE_TUNING)) {
            throw new UnsupportedOperationException("We cannot handle the DGC multiple tuning scenario yet");
        }

        // Only the first science target's spectral spec is consulted, even if several science
        // targets exist.
        SpectralSpec scienceSpectralSpec = scienceTargets.get(0).getSpectralSpec();
        var refData = DGCB2BReferenceSpectralSpecBuilderBase.lookUpDGCB2BRefData(
                scienceSpectralSpec.getReceiverBand(),
                scienceSpectralSpec.getLO1Frequency(), sb.getSbGenerationContext());

        // update check source parameters
        Time checkSourceIntTime = refData.getCheckSourceIntTime();
        // With no check source time in the reference data, check sources are left unchanged,
        // including their cycle time.
        if (checkSourceIntTime != null) {
            // Check-source targets without check source parameters are skipped silently.
            checkSources.forEach(checkSource -> checkSource.getFirstCheckSourceCalParameters().ifPresent(params -> {
                params.setDefaultIntegrationTime(checkSourceIntTime);
                // The integration time is set first and the subscan is then aligned to that same
                // time for this target.
                params.setSubScanDuration(SchedBlockWorker.getAlignedSubscanDuration(checkSourceIntTime, checkSource));
                // Sets cycle time to 4x the phase cal repeat interval. For example, a 60 s
                // interval gives 240 s. This throws if the check source is not in exactly one
                // observing group, and leaves cycle time unset if that group lacks a single phase
                // cal.
                setCheckSourceCycleTime4xPhaseCalRepeatInterval(params);
            }));
        }
    }

    @Override
    public void configureDGCRefCalibrators() {
        // calibration is different if we're only using the 12m array
        if (! sb.getSbGenerationContext().getSBType().equals(SBGeneratorTemplate.SchedBlockType.ACA7M)) {
            // Non-ACA7M schedule blocks keep their existing reference calibrator parameters.
            return;
        }

        // look for dgc ref params, return if empty
        List<Target> refTargets = sb.getAllTargets(DGCReferenceCalParameters.DGCReferenceCalParametersFilter);
        if (refTargets.isEmpty()) {
            return;
        }

        // update integration time (ITOS)
        Time refIntegrationTime = Time.createTimeSec(ACA_DGC_ITOS_DEFAULT_S);
        // Every reference target that has DGC reference parameters gets 30 s, with a subscan
        // aligned to 30 s for that target.
        refTargets.forEach(target -> target.getFirstDGCReferenceParameters().ifPresent(params -> {
                params.setDefaultIntegrationTime(refIntegrationTime);
                params.setSubScanDuration(SchedBlockWorker.getAlignedSubscanDuration(refIntegrationTime, target));
            }));
    }

    @Override
    public void configureDGCScienceCalibrators() {
        // calibration is different if we're only using the 12m array
        if (! sb.getSbGenerationContext().getSBType().equals(SBGeneratorTemplate.SchedBlockType.ACA7M)) {
            return;
        }

        // look for dgc science cal params, return if empty
        List<Target> scienceTargets = sb.getAllTargets(DGCScienceCalParameters.DGCScienceCalParametersFilter);
        if (scienceTargets.isEmpty()) {
            return;
        }

        // update integration time (ITOS)
        Time scienceIntegrationTime = Time.createTimeSec(ACA_DGC_ITOS_DEFAULT_S);
        // Same 30 s treatment as the reference calibrators, applied to each target holding DGC
        // science parameters.
        scienceTargets.forEach(target -> target.getFirstDGCScienceParameters().ifPresent(params -> {
            params.setDefaultIntegrationTime(scienceIntegrationTime);
            params.setSubScanDuration(SchedBlockWorker.getAlignedSubscanDuration(scienceIntegrationTime, target));
        }));
    }
}
