/*
 * Builds the spectral spec and observing parameters for a target whose spectral setup belongs to
 * an ObservatoryGoal. Both are computed once in the constructor and then served unchanged through
 * the ITargetCreatorHelper getters.
 */
package alma.obsprep.services.generator.refactored.targetcreator;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.ObservatoryGoal;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetWithIntent;
import alma.obsprep.bo.schedblock.ObservingParameters;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.obsparams.ObservingParametersAbstractFactory;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.obsprep.services.generator.refactored.spectralspec.ObservatoryGoalSpectralSpecWorker;
import alma.valuetypes.Time;

class ObservatoryGoalTargetCreatorFactory implements ITargetCreatorHelper {

    /**
     * Both fields are final and are set only in the constructor, so every getter call returns the
     * same instances.
     */
    private final ObservingParameters obsParameters;
    private final SpectralSpec spectralSpec;

    public ObservatoryGoalTargetCreatorFactory(RequestedArray arrayType,
                                               TargetWithIntent target,
                                               SpectralSetupParameters setupParameters,
                                               int numberOfIntervals,
                                               SBGenerationContext sbgc) {

        // The setup's parent must be an ObservatoryGoal, because its integration time drives the
        // spectral spec. Any other parent fails fast.
        final BusinessObject ogBO =  setupParameters.getParent();
        if ( !(ogBO instanceof ObservatoryGoal) )
            throw new IllegalArgumentException("SpectralSetupParameters must belong to an ObservatoryGoal");

        // Get the requested time for the ObservatoryGoal
        Time obsGoalRequestedTime = ((ObservatoryGoal)ogBO).getIntegrationTime();

        // Spectral Spec
        ObservatoryGoalSpectralSpecWorker spw = new ObservatoryGoalSpectralSpecWorker(setupParameters, obsGoalRequestedTime);
        // The spectral spec has to exist before the observing parameters are built, because it is
        // passed to both the factory lookup and the factory call.
        spectralSpec = spw.getSpectralSpec();

        // Create the Observing Parameters
        obsParameters = ObservingParametersAbstractFactory.getFactory(setupParameters, spectralSpec, target, arrayType, sbgc).
                getObservingParameters(target.getObsType(), numberOfIntervals, setupParameters, spectralSpec, sbgc);

    }

    @Override
    public ObservingParameters getObservingParameters() {
        return obsParameters;
    }

    @Override
    public SpectralSpec getSpectralSpec() {
        return spectralSpec;
    }
}
