package alma.obsprep.bo;

import alma.obsprep.bo.schedblock.SchedBlock;

/** The project-tree folder of the instrument (spectral) specs of a scheduling block. */
public class InstrumentSpecCollection extends SubSBCollection {

    public InstrumentSpecCollection(SchedBlock schedBlock) {
        // Shown as this folder's name in the project tree.
        super(schedBlock, "Instrument Specs");
    }
}
