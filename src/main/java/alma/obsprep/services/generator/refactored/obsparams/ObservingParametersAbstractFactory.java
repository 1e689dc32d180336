/*
 * Chooses which ObservingParametersFactory implementation serves a spectral setup, based on the
 * object that owns it. The public getFactory dispatches on the parent's type: a science goal gets
 * a ScienceGoalObservingParametersFactory, and an observatory goal goes to the private overload,
 * which picks by the goal's purpose string and passes along the goal's integration time. Any other
 * parent, or an unrecognised purpose, raises IllegalArgumentException, so callers never receive
 * null.
 */
package alma.obsprep.services.generator.refactored.obsparams;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.ObservatoryGoal;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetWithIntent;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;

/**
 * Holds only static methods and keeps no state between calls.
 */
public class ObservingParametersAbstractFactory {

    /**
     * Factory method to return the relevant ObservingParametersFactory based on what sort of Observation Project Entity
     * object encloses the {@link SpectralSetupParameters}.
     * @param spectralSetupParameters the {@link SpectralSetupParameters}
     * @param spectralSpec the SpectralSpec representing the baseband
     * @param targetWithIntent the TargetWithIntent we are observing
     * @param requestedArray requested array
     * @param sbGenerationContext SBGenerationContext
     * @return the ObservingParametersFactory
     */
    public static ObservingParametersFactory getFactory(SpectralSetupParameters spectralSetupParameters,
                                                        SpectralSpec spectralSpec,
                                                        TargetWithIntent targetWithIntent,
                                                        RequestedArray requestedArray,
                                                        SBGenerationContext sbGenerationContext) {
        // The parent alone decides the factory; the spectral setup itself is not passed to any of
        // the factories.
        final BusinessObject businessObject = spectralSetupParameters.getParent();
        ObservingParametersFactory factory = null;

        if (businessObject instanceof ScienceGoal) {
            // The science goal object is handed to this factory, whereas the observatory-goal
            // factories receive only its integration time.
            factory = new ScienceGoalObservingParametersFactory((ScienceGoal) businessObject,
                                                                spectralSpec,
                                                                targetWithIntent,
                                                                requestedArray,
                                                                sbGenerationContext);
        } else if (businessObject instanceof ObservatoryGoal) {
            final ObservatoryGoal observatoryGoal = (ObservatoryGoal) businessObject;
            // Because of the cast, overload resolution selects the private ObservatoryGoal
            // variant, so this is not a recursive call to the public method.
            factory = getFactory(observatoryGoal,
                                 spectralSpec,
                                 targetWithIntent,
                                 requestedArray,
                                 sbGenerationContext);
        } else {
            // Reached for a null parent or for any parent that is neither kind of goal.
            throw new IllegalArgumentException("Cannot generate SBs for unhandled Observatory Goal");
        }

        return factory;
    }

    /**
     * Matches the purpose exactly and case-sensitively against three strings, so "calibrator
     * survey" in lower case is rejected. Calling equals on the literal makes a null purpose reach
     * the exception instead of a NullPointerException.
     */
    private static ObservingParametersFactory getFactory(ObservatoryGoal observatoryGoal,
                                                         SpectralSpec spectralSpec,
                                                         TargetWithIntent targetWithIntent,
                                                         RequestedArray requestedArray,
                                                         SBGenerationContext sbGenerationContext) {
        ObservingParametersFactory factory = null;
        final String purpose = observatoryGoal.getPurpose();

        if ("Calibrator Survey".equals(purpose)) {
            factory = new CalibratorSurveyObservingParametersFactory(spectralSpec,
                                                                     targetWithIntent,
                                                                     requestedArray,
                                                                     observatoryGoal.getIntegrationTime(),
                                                                     sbGenerationContext);
        } else if ("Baseline Calibration".equals(purpose)) {
            factory = new BaselineCalibrationObservingParametersFactory(spectralSpec,
                                                                        targetWithIntent,
                                                                        requestedArray,
                                                                        observatoryGoal.getIntegrationTime(),
                                                                        sbGenerationContext);
        } else if ("Radiometric Pointing".equals(purpose)) {
            factory = new RadiometricPointingObservingParametersFactory(spectralSpec,
                                                                        targetWithIntent,
                                                                        requestedArray,
                                                                        observatoryGoal.getIntegrationTime(),
                                                                        sbGenerationContext);
        } else {
            throw new IllegalArgumentException("Cannot generate SBs for unhandled Observatory Goal");
        }

        return factory;
    }

}
