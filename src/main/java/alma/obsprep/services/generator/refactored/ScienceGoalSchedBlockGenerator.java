package alma.obsprep.services.generator.refactored;

import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.services.etc.SourceClusterDetector;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.ousgenerator.OUSGeneratorFactory;

import java.util.Collection;

import lombok.NonNull;

/**
 * Generates the scheduling blocks of a science goal under a root ObsUnitSet: a group ObsUnitSet
 * per cluster of nearby sources, holding an ObsUnitSet per array and configuration.
 */
public class ScienceGoalSchedBlockGenerator {

    private final ScienceGoal goal;
    private final ObsUnitSet rootOUS;
    private final boolean markGoalGenerated;

    /**
     * @param markGoalGenerated whether the goal is to refer to the root ObsUnitSet afterwards
     */
    public ScienceGoalSchedBlockGenerator(@NonNull ScienceGoal goal, @NonNull ObsUnitSet rootOUS, boolean markGoalGenerated) {
        this.goal = goal;
        this.rootOUS = rootOUS;
        this.markGoalGenerated = markGoalGenerated;
    }

    /** @throws WizardSBGenerationException telling why, when the goal's SBs cannot be generated */
    public void generate() {
        Collection<ScienceGoal> clusters;
        try {
            // Each cluster of nearby sources comes back as its own goal.
            clusters = new SourceClusterDetector(goal).splitScienceGoalIntoSourceClusters();
        } catch (InvalidObsProgramParametersException e) {
            // Invalid parameters are rethrown as the unchecked WizardSBGenerationException, the
            // only failure generate() reports.
            throw new WizardSBGenerationException(e);
        }
        // Each cluster settles its ACA scheduling before the ObsUnitSets are built from it.
        clusters.forEach(ScienceGoal::determineACAScheduling);
        // The ObsUnitSet generator is chosen once, from the whole goal rather than from a cluster.
        new StandardOUSStructureBuilder(OUSGeneratorFactory.getOUSGenerator(goal), rootOUS, goal)
                .createOUSStructure(new SchedBlockPostProcessor(), clusters, 1, true, false);
        // The goal is linked to the root only after generation succeeds. If generation throws, the
        // goal keeps its previous ObsUnitSet.
        if (markGoalGenerated) {
            goal.setObsUnitSet(rootOUS);
        }
    }
}
