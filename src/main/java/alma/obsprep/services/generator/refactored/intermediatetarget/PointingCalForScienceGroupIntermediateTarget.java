/*
 * Builds a POINTING target in the SCIENCE group with priority 1. For spectral scans, a single
 * pointing is added using the setup of the tuning given.
 */
package alma.obsprep.services.generator.refactored.intermediatetarget;

import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetWithIntent;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;

import java.util.EnumSet;

/** Pointing calibration observed with the science targets of a tuning, before them. */
public class PointingCalForScienceGroupIntermediateTarget extends StandardCalIntermediateTarget {

    /**
     * Arguments pass unchanged, adding the POINTING type and the SCIENCE group.
     */
    public PointingCalForScienceGroupIntermediateTarget(TargetWithIntent target, SpectralSetupParameters ssp, RequestedArray array, ObservingGroupManager observingGroupManager,
            Integer tuningNumber, EnumSet<SBGeneratorTemplate.SBGenerationSchema> schema, SBGenerationContext context) {
        super(target, ssp, array, ObsType.POINTING, observingGroupManager, tuningNumber, ObservingGroupManager.ObservingGroupType.SCIENCE, schema, context);
        // Same priority as the calibrator-group pointing, set after the superclass constructor.
        setTargetPriority(1);
    }

    /** A spectral scan points with the setup of the tuning whose science group this is. */
    @Override
    protected void determineAdditionalTargetsRequiredForSpectralScans(TargetWithIntent target, SpectralSetupParameters ssp, RequestedArray array, Integer tuningNumber) {
        // Passes the given tuningNumber where the calibrator-group variant fixes tuning 1.
        addTargetForSpectralScanTuning(target, ssp, array, tuningNumber);
    }
}
