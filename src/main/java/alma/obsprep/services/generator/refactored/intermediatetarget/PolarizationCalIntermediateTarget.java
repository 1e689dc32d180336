/*
 * Builds polarization calibration targets. The first constructor puts the target in the science
 * observing group of a tuning. The second puts it in a group of a given type and number. Both hand
 * over to the standard calibration superclass, which makes one target in that group. When the
 * schema holds SPECTRAL_SCAN, the superclass calls back the override here instead, which adds one
 * target for each tuning of the scan.
 */
package alma.obsprep.services.generator.refactored.intermediatetarget;

import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetWithIntent;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;

import java.util.EnumSet;

/** Polarization calibration: observed with the science targets of a tuning, or in a given group. */
public class PolarizationCalIntermediateTarget extends StandardCalIntermediateTarget {

    /**
     * The group type passed up is fixed to science, not the calibrators type that the superclass's
     * shorter constructor would choose.
     */
    public PolarizationCalIntermediateTarget(TargetWithIntent target, SpectralSetupParameters ssp, RequestedArray array, ObservingGroupManager observingGroupManager,
            Integer tuningNumber, EnumSet<SBGeneratorTemplate.SBGenerationSchema> schema, SBGenerationContext context) {
        super(target, ssp, array, ObsType.POLARIZATION, observingGroupManager, tuningNumber, ObservingGroupManager.ObservingGroupType.SCIENCE, schema, context);
    }

    /** Observes the calibration in the group of that type and number. */
    public PolarizationCalIntermediateTarget(TargetWithIntent target, SpectralSetupParameters ssp, RequestedArray array, ObservingGroupManager observingGroupManager,
            EnumSet<SBGeneratorTemplate.SBGenerationSchema> schema, Integer groupNumber, SBGenerationContext context, ObservingGroupManager.ObservingGroupType groupType) {
        // The group number goes into the superclass's tuningNumber slot, so it selects the
        // groupType group with that number.
        super(target, ssp, array, ObsType.POLARIZATION, observingGroupManager, groupNumber, groupType, schema, context);
    }

    /** A spectral scan observes the calibration in every tuning. */
    @Override
    protected void determineAdditionalTargetsRequiredForSpectralScans(TargetWithIntent target, SpectralSetupParameters ssp, RequestedArray array, Integer tuningNumber) {
        // The tuningNumber argument is unused. With the science group type, each tuning's target
        // joins its own tuning's science group. With the calibrator type, all of them join group
        // 1.
        addTargetPerSpectralScanTuning(target, ssp, array);
    }
}
