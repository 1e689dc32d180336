package alma.obsprep.bo;

import alma.obsprep.bo.schedblock.SchedBlock;

/** The project-tree folder of the field sources of a scheduling block. */
public class FieldSourceCollection extends SubSBCollection {

    public FieldSourceCollection(SchedBlock schedBlock) {
        // The folder's label in the project tree.
        super(schedBlock, "Field Sources");
    }
}
