package alma.obsprep.services.generator.refactored.dgcpostprocessor;

import alma.obsprep.bo.schedblock.DGCReferenceCalParameters;
import alma.obsprep.bo.schedblock.DGCScienceCalParameters;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.generator.refactored.SchedBlockWorker;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;
import alma.valuetypes.Time;

import java.util.List;

import lombok.NonNull;

/**
 * Functions used for ACA array DGC
 */
public class BWSWACADGCParameterConfigurator implements DGCObservingParametersFactory.DGCParameterConfiguratorInterface {
    /**
     * Default integration time (ITOS) in seconds for the ACA DGC calibrators
     */
    private static final int ACA_DGC_ITOS_DEFAULT_S = 30;

    /**
     * Update DGC reference calibrator parameters with integration time
     */
    @Override
    public void configureDGCRefCalibrators() {
        // calibration is different if we're only using the 12m array
        if (! sb.getSbGenerationContext().getSBType().equals(SBGeneratorTemplate.SchedBlockType.ACA7M)) {
            // SB types other than ACA7M keep whatever integration time their reference calibrators
            // already had.
            return;
        }

        // look for dgc ref params, return if empty
        List<Target> refTargets = sb.getAllTargets(DGCReferenceCalParameters.DGCReferenceCalParametersFilter);
        if (refTargets.isEmpty()) {
            return;
        }

        // update integration time (ITOS)
        Time refIntegrationTime = Time.createTimeSec(ACA_DGC_ITOS_DEFAULT_S);
        // The subscan duration is aligned to the 30 s integration time. It is computed per target,
        // so durations may differ between targets.
        refTargets.forEach(target -> target.getFirstDGCReferenceParameters().ifPresent(params -> {
                params.setDefaultIntegrationTime(refIntegrationTime);
                params.setSubScanDuration(SchedBlockWorker.getAlignedSubscanDuration(refIntegrationTime, target));
            }));
    }

    /**
     * Follows the same rule as the reference calibrators: ACA7M only, with a fixed 30 s ITOS.
     */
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
        scienceTargets.forEach(target -> target.getFirstDGCScienceParameters().ifPresent(params -> {
            params.setDefaultIntegrationTime(scienceIntegrationTime);
            params.setSubScanDuration(SchedBlockWorker.getAlignedSubscanDuration(scienceIntegrationTime, target));
        }));
    }

    @NonNull
    SchedBlock sb;

    /**
     * Only the reference and science calibrator steps are overridden. The other steps of
     * configureDGCTargets use the interface's empty defaults.
     */
    public BWSWACADGCParameterConfigurator(@NonNull  SchedBlock sb) {
        this.sb = sb;
    }
}
