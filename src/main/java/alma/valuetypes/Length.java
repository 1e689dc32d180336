package alma.valuetypes;

import alma.entity.xmlbinding.valuetypes.LengthT;
import alma.valuetypes.data.LengthData;

/** A length, e.g. of precipitable water vapour. */
public class Length extends LengthData {

    /**
     * Behaviour comes from LengthData; the binding object is passed on.
     */
    public Length(LengthT t) {
        super(t);
    }
}
