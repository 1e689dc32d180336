package alma.obsprep.bo;

import alma.obsprep.bo.schedblock.SchedBlock;

/** The project-tree folder of the observing parameters of a scheduling block. */
public class ObservingParametersCollection extends SubSBCollection {

    public ObservingParametersCollection(SchedBlock schedBlock) {
        // The label getName returns for this folder.
        super(schedBlock, "Observing Parameters");
    }
}
