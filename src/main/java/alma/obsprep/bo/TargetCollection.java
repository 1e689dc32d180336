package alma.obsprep.bo;

import alma.obsprep.bo.schedblock.SchedBlock;

/** The project-tree folder of the targets of a scheduling block. */
public class TargetCollection extends SubSBCollection {

    public TargetCollection(SchedBlock schedBlock) {
        // The label this folder shows in the project tree.
        super(schedBlock, "Targets");
    }
}
