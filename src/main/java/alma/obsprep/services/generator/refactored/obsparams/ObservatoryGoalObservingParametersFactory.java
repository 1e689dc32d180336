/*
 * Builds the ScienceParameters for a spectral setup owned by an ObservatoryGoal, copying
 * representative frequency, bandwidth and integration time from that goal and adding a fixed 10 Jy
 * sensitivity goal. The constructor only passes its arguments on to
 * AbstractObservingParametersFactory.
 */
package alma.obsprep.services.generator.refactored.obsparams;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.ObservatoryGoal;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetWithIntent;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.valuetypes.IntTimeSource;
import alma.valuetypes.Sensitivity;
import alma.valuetypes.Time;

public class ObservatoryGoalObservingParametersFactory extends AbstractObservingParametersFactory {

    public ObservatoryGoalObservingParametersFactory(SpectralSpec spectralSpec, TargetWithIntent targetWithIntent, RequestedArray requestedArray,
                                                     SBGenerationContext sbGenerationContext) {
        super(spectralSpec, targetWithIntent, requestedArray, sbGenerationContext);
    }

    @Override
    public ScienceParameters getScienceParameters(SpectralSetupParameters spectralSetupParameters) {
        final BusinessObject businessObject = spectralSetupParameters.getParent();
        // A setup whose parent is any other object, or null, is rejected with
        // IllegalArgumentException.
        if (!(businessObject instanceof ObservatoryGoal)) {
            throw new IllegalArgumentException("ObservatoryGoalCalibratorParametersFactory only processes Observatory Goals!");
        }

        final ObservatoryGoal calibratorScienceGoal = (ObservatoryGoal) businessObject;
        final ScienceParameters scienceParameters = ScienceParameters.createScienceParameters();
        scienceParameters.setName("Cal Survey Params");

        // Values are read from the goal's own spectral setup; the argument serves only to reach
        // the goal.
        final SpectralSetupParameters spw = calibratorScienceGoal.getSpectralSetupParameters();
        scienceParameters.setRepresentativeFrequency(spw.getRepresentativeSpectralWindow().getCenterFrequency().deepCopy());
        scienceParameters.setRepresentativeBandwidth(spw.getRepresentativeBandwidth());
        scienceParameters.setSensitivityGoal(Sensitivity.createSensitivity(10, alma.valuetypes.Sensitivity.UNIT_JY));
        // The goal's integration time is converted to seconds and rewrapped as an IntTimeSource,
        // so for example 2 min becomes 120 s.
        scienceParameters.setIntegrationTime(IntTimeSource.createIntTimeSource(calibratorScienceGoal.getIntegrationTime().getContentInUnits(Time.UNIT_S),
                                                                               IntTimeSource.UNIT_S));

        return scienceParameters;
    }

}
