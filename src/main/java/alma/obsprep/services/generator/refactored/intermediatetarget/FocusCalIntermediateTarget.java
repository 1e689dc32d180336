/*
 * A focus-calibration intermediate target that keeps the standard calibrator behaviour but is
 * tagged with the FOCUS observation type. It adds no extra targets for spectral scans, and both
 * total-power integration times are fixed at 20 seconds whatever spectral setup is passed in.
 */
package alma.obsprep.services.generator.refactored.intermediatetarget;

import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetWithIntent;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;
import alma.valuetypes.Time;

import java.util.EnumSet;

public class FocusCalIntermediateTarget extends StandardCalIntermediateTarget {

    public FocusCalIntermediateTarget(TargetWithIntent target, SpectralSetupParameters ssp, RequestedArray array, ObservingGroupManager observingGroupManager, Integer tuningNumber,  EnumSet<SBGeneratorTemplate.SBGenerationSchema> schemaToUseForSBGeneration, SBGenerationContext sbGenContext) {
        // The observation type is fixed to FOCUS here rather than taken from the caller, so every
        // instance is classified as a focus calibration.
        super(target, ssp, array, ObsType.FOCUS, observingGroupManager, tuningNumber, schemaToUseForSBGeneration, sbGenContext);
    }
  
    @Override
    protected void determineAdditionalTargetsRequiredForSpectralScans(TargetWithIntent target, SpectralSetupParameters ssp, RequestedArray array, Integer tuningNumber) {
        // no implementation
    }


    @Override
    public Time getTPFDMIntegrationTimes(SpectralSetupParameters ssp) 
            throws IntegrationTimeResolverInterface.IntegrationTimeUndeterminedException {
        // The result does not depend on ssp, so the declared exception is never raised on this
        // path.
        return Time.createTimeSec(20);
    }

    @Override
    public Time getTPTDMIntegrationTimes(SpectralSetupParameters ssp) 
            throws IntegrationTimeResolverInterface.IntegrationTimeUndeterminedException {
        return Time.createTimeSec(20);
    }


}
