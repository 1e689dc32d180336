/*
 * Builds a POINTING target through the superclass constructor without a group type and gives it
 * priority 1. For spectral scans, a single pointing with tuning 1's setup is added.
 */
package alma.obsprep.services.generator.refactored.intermediatetarget;

import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetWithIntent;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;

import java.util.EnumSet;

/** Pointing calibration observed with the calibrators, before them. */
public class PointingCalForCalGroupIntermediateTarget extends StandardCalIntermediateTarget {

    /**
     * Shares the POINTING type with the science-group variant; the two differ in the group and the
     * tuning used for spectral scans.
     */
    public PointingCalForCalGroupIntermediateTarget(TargetWithIntent target, SpectralSetupParameters ssp, RequestedArray array, ObservingGroupManager observingGroupManager,
            Integer tuningNumber, EnumSet<SBGeneratorTemplate.SBGenerationSchema> schema, SBGenerationContext context) {
        super(target, ssp, array, ObsType.POINTING, observingGroupManager, tuningNumber, schema, context);
        // Set after the superclass constructor returns; both pointing variants set 1, and none of
        // the other calibrators here sets a priority.
        setTargetPriority(1);
    }

    /** One pointing, with the first tuning's setup, serves the whole spectral scan. */
    @Override
    protected void determineAdditionalTargetsRequiredForSpectralScans(TargetWithIntent target, SpectralSetupParameters ssp, RequestedArray array, Integer tuningNumber) {
        // Always passes tuning 1, whatever tuningNumber is given.
        addTargetForSpectralScanTuning(target, ssp, array, 1);
    }
}
