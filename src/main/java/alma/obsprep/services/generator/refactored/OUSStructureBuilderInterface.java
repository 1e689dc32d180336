package alma.obsprep.services.generator.refactored;

import alma.obsprep.bo.obsproject.ScienceGoal;

import java.util.Collection;

/** Builds the ObsUnitSets and scheduling blocks of a goal under its root ObsUnitSet. */
public interface OUSStructureBuilderInterface {

    /**
     * @param schedBlockPostProcessor post-processes each group of SBs
     * @param sourceClusteredScienceGoals the goal split into clusters of nearby sources
     * @param ousWrapperCount how many times the structure is built
     * @param normalWeatherConstraint whether the SBs keep the normal weather constraints
     * @param segmentedProject whether the project is observed in segments
     */
    void createOUSStructure(SchedBlockPostProcessor schedBlockPostProcessor, Collection<ScienceGoal> sourceClusteredScienceGoals,
                            Integer ousWrapperCount, Boolean normalWeatherConstraint, Boolean segmentedProject);
}
