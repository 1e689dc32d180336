package alma.obsprep.services.generator.refactored.intermediatetarget;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetWithIntent;
import alma.obsprep.bo.schedblock.OrderedTarget;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;

import java.util.List;

/** Makes the science targets of a goal's target for an SB. */
public interface ScienceIntermediateTargetCreatorInterface {

    /**
     * Adds the targets made to {@code targets} and, each in an ordered target, to {@code orderedTargets}.
     *
     * @return the target that represents the goal, or null if none of those made does
     */
    Target createScienceIntermediateTargets(ScienceGoal scienceGoal, TargetWithIntent target, SpectralSetupParameters ssp,
                                            ObservingGroupManager observingGroupManager, int tuningNumber, SBGenerationContext context,
                                            List<Target> targets, List<OrderedTarget> orderedTargets);
}
