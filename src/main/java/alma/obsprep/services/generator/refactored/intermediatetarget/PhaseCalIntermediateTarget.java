/*
 * Fixes the type to PHASE and the group to SCIENCE, so phase calibration goes with its tuning's
 * science targets. For spectral scans, it adds a copy per tuning. It also exposes HIGHBANDS, an
 * unmodifiable Set.of receiver bands 8, 9 and 10, for other code to test a band against.
 */
package alma.obsprep.services.generator.refactored.intermediatetarget;

import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetWithIntent;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;

import java.util.EnumSet;
import java.util.Set;

/** Phase calibration, observed with the science targets of its tuning. */
public class PhaseCalIntermediateTarget extends StandardCalIntermediateTarget {

    /** The bands whose phase calibration integration times are snapped to 30, 60 or 120 s. */
    public static final Set<ReceiverBand> HIGHBANDS = Set.of(ReceiverBand.getReceiverBand(8), ReceiverBand.getReceiverBand(9), ReceiverBand.getReceiverBand(10));

    /**
     * Arguments pass through unchanged except for the added type and group.
     */
    public PhaseCalIntermediateTarget(TargetWithIntent target, SpectralSetupParameters ssp, RequestedArray array, ObservingGroupManager observingGroupManager,
            Integer tuningNumber, EnumSet<SBGeneratorTemplate.SBGenerationSchema> schema, SBGenerationContext context) {
        // Same SCIENCE group as the check source target, whose cycle time is later derived from
        // this calibrator's cycle time.
        super(target, ssp, array, ObsType.PHASE, observingGroupManager, tuningNumber, ObservingGroupManager.ObservingGroupType.SCIENCE, schema, context);
    }

    /** A spectral scan observes this calibration in every tuning. */
    @Override
    protected void determineAdditionalTargetsRequiredForSpectralScans(TargetWithIntent target, SpectralSetupParameters ssp, RequestedArray array, Integer tuningNumber) {
        // A copy per tuning keeps one phase calibration for the science targets of each tuning.
        addTargetPerSpectralScanTuning(target, ssp, array);
    }
}
