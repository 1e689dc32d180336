/*
 * Fixes the observation type to DELAY and uses the superclass constructor without a group type, as
 * the bandpass target does. For spectral scans, it adds a copy of the target per tuning.
 */
package alma.obsprep.services.generator.refactored.intermediatetarget;

import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetWithIntent;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;

import java.util.EnumSet;

/** Delay calibration, observed once in the calibrators group. */
public class DelayCalIntermediateTarget extends StandardCalIntermediateTarget {

    /**
     * Every argument except the type passes through unchanged.
     */
    public DelayCalIntermediateTarget(TargetWithIntent target, SpectralSetupParameters ssp, RequestedArray array, ObservingGroupManager observingGroupManager,
            Integer tuningNumber, EnumSet<SBGeneratorTemplate.SBGenerationSchema> schema, SBGenerationContext context) {
        // No group type is given here, so the group is decided by whatever default the superclass
        // constructor chooses.
        super(target, ssp, array, ObsType.DELAY, observingGroupManager, tuningNumber, schema, context);
    }

    /** A spectral scan observes this calibration in every tuning. */
    @Override
    protected void determineAdditionalTargetsRequiredForSpectralScans(TargetWithIntent target, SpectralSetupParameters ssp, RequestedArray array, Integer tuningNumber) {
        // Same helper as the bandpass, phase and check source targets use.
        addTargetPerSpectralScanTuning(target, ssp, array);
    }
}
