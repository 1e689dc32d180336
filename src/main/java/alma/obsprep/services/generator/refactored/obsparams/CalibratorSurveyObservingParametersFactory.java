/*
 * Supplies the observing parameters of a calibrator survey goal. For the AMPLITUDE observation
 * type it builds science parameters whose subscan duration is derived from the integration time
 * given at construction. Every other type is left to the superclass.
 */
package alma.obsprep.services.generator.refactored.obsparams;

import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetWithIntent;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.ObservingParameters;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.valuetypes.Time;

/** Observing parameters of a calibrator survey: its calibrators are surveyed as science targets. */
public class CalibratorSurveyObservingParametersFactory extends ObservatoryGoalObservingParametersFactory {

    /**
     * Set once per factory and read, in seconds, only when AMPLITUDE parameters are built.
     */
    private final Time integrationTime;

    public CalibratorSurveyObservingParametersFactory(SpectralSpec spectralSpec, TargetWithIntent targetWithIntent, RequestedArray requestedArray, Time integrationTime,
            SBGenerationContext sbGenerationContext) {
        super(spectralSpec, targetWithIntent, requestedArray, sbGenerationContext);
        this.integrationTime = integrationTime;
    }

    /** The goal's own sources ({@link ObsType#AMPLITUDE}) are observed for the goal's integration time, in subscans of that length. */
    @Override
    public ObservingParameters getObservingParameters(ObsType obsType, int repeatCount, SpectralSetupParameters spectralSetupParameters,
                                                      SpectralSpec spectralSpec, SBGenerationContext sbGenerationContext) {
        // Only AMPLITUDE is handled here. Any other type goes to the superclass, and so does null,
        // because the constant's equals returns false for it.
        if (!ObsType.AMPLITUDE.equals(obsType)) {
            return super.getObservingParameters(obsType, repeatCount, spectralSetupParameters, spectralSpec, sbGenerationContext);
        }
        ScienceParameters parameters = getScienceParameters(spectralSetupParameters);
        // The subscan length is getAlignedSubscanDuration of the integration time in seconds.
        // repeatCount and spectralSpec are not used on this path.
        parameters.setSubScanDuration(getAlignedSubscanDuration(integrationTime.getContentInUnits(Time.UNIT_S)));
        return parameters;
    }
}
