package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.ObsProcedureT;
import alma.obsprep.bo.schedblock.data.ObsProcedureData;

/** The observing procedure of a scheduling block: the script that runs it. */
public class ObsProcedure extends ObsProcedureData {

    /**
     * All state and behavior live in the data superclass.
     */
    public ObsProcedure(ObsProcedureT t) {
        super(t);
    }
}
