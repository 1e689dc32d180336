package alma.obsprep.services.generator.refactored;

import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.SchedBlock;

import java.util.Collection;

/**
 * Interface that allows post processing the SBs based on the array type for which they will be executed
 */
public interface ArraySBGroupPostProcessorInterface {

    /**
     * Adjusts any SB parameters given the SBs in the group.
     * @param schedBlockGroup The SBs to process
     * @param piDefinedSG original PI defined science goal that spawned the SBs
     */
    void postProcessSBArrayGroup(Collection<SchedBlock> schedBlockGroup, ScienceGoal piDefinedSG);

}
