package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.SquareLawSetupT;
import alma.obsprep.bo.schedblock.data.SquareLawSetupData;

/** The setup of the square-law detectors used instead of a correlator. */
public class SquareLawSetup extends SquareLawSetupData {

    /**
     * Wraps the given bean; this class adds nothing beyond the inherited accessors.
     */
    public SquareLawSetup(SquareLawSetupT t) {
        super(t);
    }
}
