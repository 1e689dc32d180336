package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.AbstractInstrumentSpecT;
import alma.obsprep.bo.schedblock.data.AbstractInstrumentSpecData;

/** The instrument setup a target is observed with: a spectral spec or an optical camera spec. */
public abstract class AbstractInstrumentSpec extends AbstractInstrumentSpecData {

    /**
     * Each instance wraps one binding object, which the data superclass holds.
     */
    public AbstractInstrumentSpec(AbstractInstrumentSpecT t) {
        super(t);
    }
}
