/*
 * Holds a keyword and a string value in the bound KeywordValueT, with each setter storing the new
 * value and then firing a property change that carries the old and new values.
 */
package alma.valuetypes.data;

import alma.entity.xmlbinding.valuetypes.KeywordValueT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.valuetypes.KeywordValue;

/** Data layer of {@link KeywordValue}. */
public abstract class KeywordValueData extends BusinessObject {

    protected KeywordValueData(KeywordValueT t) {
        super(t);
    }

    @Override
    public KeywordValueT getCastorObject() {
        return (KeywordValueT) super.getCastorObject();
    }

    public static KeywordValue createKeywordValue() {
        return initialised(new KeywordValue(new KeywordValueT()));
    }

    public String getKeyword() {
        return getCastorObject().getKeyword();
    }

    public void setKeyword(String v) {
        // Read before the write, so listeners get the value being replaced.
        String old = getKeyword();
        getCastorObject().setKeyword(v);
        firePropertyChange("KeywordValue.keyword", old, v);
    }

    public String getValue() {
        return getCastorObject().getValue();
    }

    public void setValue(String v) {
        String old = getValue();
        getCastorObject().setValue(v);
        firePropertyChange("KeywordValue.value", old, v);
    }
}
