package alma.obsprep.services.generator.refactored.sbbuilder;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.SchedBlock;

import java.util.Collection;

/** Generates the scheduling blocks of a (source clustered) science goal for one array. */
public interface SBGenerator {

    /** @return the SBs, in groups that go into one ObsUnitSet each */
    Collection<Collection<SchedBlock>> getSchedBlocks(ScienceGoal sg);
}
