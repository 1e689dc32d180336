package alma.obsprep.services.generator.refactored.ousgenerator;

import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.ScienceGoal;

import lombok.NonNull;

/** Makes the group ObsUnitSets of a science goal, one per source cluster, numbered. */
public class ScienceGoalOUSGenerator extends OUSGenerator {

    private final ScienceGoal goal;
    /**
     * This counter starts at 0 and is never reset, so the first group is "Group 1 of <goal name>"
     * and each later call takes the next number.
     */
    private int groups;

    public ScienceGoalOUSGenerator(@NonNull ScienceGoal goal) {
        this.goal = goal;
    }

    @Override
    public ObsUnitSet getGroupOUS() {
        ObsUnitSet ous = ObsUnitSet.createObsUnitSet();
        ous.setName("Group " + (++groups) + " of " + goal.getNameOrDefault());
        return ous;
    }
}
