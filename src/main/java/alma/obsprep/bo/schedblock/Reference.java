package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.ReferenceT;
import alma.obsprep.bo.schedblock.data.ReferenceData;

/** A reference (off-source) position of a field source, with its timings. */
public class Reference extends ReferenceData {

    /**
     * All state is in the binding object; this class adds no fields of its own.
     */
    public Reference(ReferenceT t) {
        super(t);
    }
}
