package alma.obsprep.services.generator.refactored.targetcreator;

import alma.obsprep.bo.obsproject.AbstractScienceGoal;
import alma.obsprep.bo.obsproject.ObservatoryGoal;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetWithIntent;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;

import lombok.NonNull;

/**
 * This class is used to decide whether an ObservatoryGoalTargetCreatorFactory or an
 * ScienceGoalTargetCreatorFactory needs to be returned for providing Targets for SchedulingBlocks
 * generated under an ScienceGoal or an ObservatoryGoal depending where the SpectralSetupParameters
 * are under.
 */
public class TargetCreatorHelper {

    private TargetCreatorHelper() {};

    static public ITargetCreatorHelper getFactory(@NonNull RequestedArray array,
                                                  @NonNull TargetWithIntent target,
                                                  @NonNull SpectralSetupParameters ssp,
                                                  int rxBand,
                                                  @NonNull SBGenerationContext sbContext){

        // A null parent fails both instanceof checks and ends in the IllegalArgumentException. A
        // parent that is not an AbstractScienceGoal fails earlier, with a ClassCastException from
        // this cast.
        AbstractScienceGoal scienceGoal = (AbstractScienceGoal)ssp.getParent();

        // The goal type of the spectral setup's parent alone picks the factory. All five arguments
        // pass through unchanged either way.
        if (scienceGoal instanceof ObservatoryGoal)
            return new ObservatoryGoalTargetCreatorFactory(array, target, ssp, rxBand, sbContext);
        else if  (scienceGoal instanceof ScienceGoal )
            return new ScienceGoalTargetCreatorFactory(array, target, ssp, rxBand, sbContext);
        else
            throw new IllegalArgumentException("SpectralSetupParameters must belong to a ScienceGoal or ObservatoryGoal");
        
    }
}
