/*
 * Builds the DGC calibrator with the science setup unchanged, observation type DGCSCIENCE and the
 * SCIENCE group. Its spectral scan hook adds nothing, so no copies are made for other tunings.
 */
package alma.obsprep.services.generator.refactored.intermediatetarget;

import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetWithIntent;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;

import java.util.EnumSet;

/** The DGC calibrator observed with the science setup, with the science targets of its tuning. */
public class DGCScienceIntermediateTarget extends StandardCalIntermediateTarget {

    /**
     * Takes the same arguments as the reference variant, but passes ssp through as is.
     */
    public DGCScienceIntermediateTarget(TargetWithIntent target, SpectralSetupParameters ssp, RequestedArray array, ObservingGroupManager observingGroupManager,
            Integer tuningNumber, EnumSet<SBGeneratorTemplate.SBGenerationSchema> schema, SBGenerationContext context) {
        // Same group and type pattern as the reference variant, differing only in the setup and
        // the type.
        super(target, ssp, array, ObsType.DGCSCIENCE, observingGroupManager, tuningNumber, ObservingGroupManager.ObservingGroupType.SCIENCE, schema, context);
    }

    /** DGC is not scheduled for spectral scans. */
    @Override
    protected void determineAdditionalTargetsRequiredForSpectralScans(TargetWithIntent target, SpectralSetupParameters ssp, RequestedArray array, Integer tuningNumber) {
    }
}
