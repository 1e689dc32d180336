/*
 * Builds the DGC reference calibrator with observation type DGCREFERENCE in the SCIENCE group.
 * Before the superclass sees the science setup, it swaps that setup for a reference setup derived
 * from it. Its spectral scan hook adds nothing, so no extra copies are made for other tunings.
 */
package alma.obsprep.services.generator.refactored.intermediatetarget;

import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetWithIntent;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;
import alma.obsprep.services.generator.refactored.spectralspec.DGCB2BReferenceSpectralSpecBuilderBase;

import java.util.EnumSet;

/** The DGC calibrator observed with the reference setup (band to band or bandwidth switching), with the science targets of its tuning. */
public class DGCReferenceIntermediateTarget extends StandardCalIntermediateTarget {

    /**
     * Takes the science setup; the conversion to the reference setup happens inside the super
     * call.
     */
    public DGCReferenceIntermediateTarget(TargetWithIntent target, SpectralSetupParameters ssp, RequestedArray array, ObservingGroupManager observingGroupManager,
            Integer tuningNumber, EnumSet<SBGeneratorTemplate.SBGenerationSchema> schema, SBGenerationContext context) {
        // The reference setup is built from both ssp and context, so this constructor also depends
        // on the generation context that is passed in. The superclass stores that derived setup
        // rather than the original ssp.
        super(target, DGCB2BReferenceSpectralSpecBuilderBase.createReferenceSpectralSetup(ssp, context), array, ObsType.DGCREFERENCE, observingGroupManager, tuningNumber, ObservingGroupManager.ObservingGroupType.SCIENCE, schema, context);
    }

    /** DGC is not scheduled for spectral scans. */
    @Override
    protected void determineAdditionalTargetsRequiredForSpectralScans(TargetWithIntent target, SpectralSetupParameters ssp, RequestedArray array, Integer tuningNumber) {
    }
}
