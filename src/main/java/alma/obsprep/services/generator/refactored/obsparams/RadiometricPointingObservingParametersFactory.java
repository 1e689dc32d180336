/*
 * Supplies the observing parameters of a radiometric pointing goal. For the POINTING type it
 * builds new pointing calibration parameters from the integration time given at construction: that
 * time becomes both the cycle time and the default integration time, and the subscan duration is
 * aligned from it in seconds. Any other type is left to the superclass.
 */
package alma.obsprep.services.generator.refactored.obsparams;

import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetWithIntent;
import alma.obsprep.bo.schedblock.PointingCalParameters;
import alma.obsprep.bo.schedblock.ObservingParameters;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.valuetypes.Time;

/** Observing parameters of a radiometric pointing goal: pointing calibrations of its sources. */
public class RadiometricPointingObservingParametersFactory extends ObservatoryGoalObservingParametersFactory {

    private final Time integrationTime;

    public RadiometricPointingObservingParametersFactory(SpectralSpec spectralSpec, TargetWithIntent targetWithIntent, RequestedArray requestedArray, Time integrationTime,
            SBGenerationContext sbGenerationContext) {
        super(spectralSpec, targetWithIntent, requestedArray, sbGenerationContext);
        this.integrationTime = integrationTime;
    }

    /** The goal's own sources ({@link ObsType#POINTING}) are observed for the goal's integration time, in subscans of that length. */
    @Override
    public ObservingParameters getObservingParameters(ObsType obsType, int repeatCount, SpectralSetupParameters spectralSetupParameters,
                                                      SpectralSpec spectralSpec, SBGenerationContext sbGenerationContext) {
        // Only POINTING is handled here; any other type, including null, falls through to the
        // superclass.
        if (!ObsType.POINTING.equals(obsType)) {
            return super.getObservingParameters(obsType, repeatCount, spectralSetupParameters, spectralSpec, sbGenerationContext);
        }
        // A new parameters object is created on every call, so no two calls share one.
        PointingCalParameters parameters = PointingCalParameters.createPointingCalParameters();
        parameters.setName("Radiometric Pointing Params");
        // The cycle time and the default integration time each get their own deepCopy result
        // instead of the field itself.
        parameters.setCycleTime(integrationTime.deepCopy());
        parameters.setDefaultIntegrationTime(integrationTime.deepCopy());
        // For example, with a 30 s integration time both times are 30 s, and the subscan duration
        // is whatever getAlignedSubscanDuration returns for 30.0.
        parameters.setSubScanDuration(getAlignedSubscanDuration(integrationTime.getContentInUnits(Time.UNIT_S)));
        return parameters;
    }
}
