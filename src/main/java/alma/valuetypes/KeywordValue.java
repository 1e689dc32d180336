package alma.valuetypes;

import alma.entity.xmlbinding.valuetypes.KeywordValueT;
import alma.valuetypes.data.KeywordValueData;

/** A named value, e.g. an expert parameter of a scheduling block. */
public class KeywordValue extends KeywordValueData {

    /**
     * Behaviour comes from KeywordValueData; the binding object is passed on.
     */
    public KeywordValue(KeywordValueT t) {
        super(t);
    }
}
