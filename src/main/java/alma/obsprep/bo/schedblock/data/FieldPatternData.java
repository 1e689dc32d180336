/*
 * Base for field patterns bound to a FieldPatternT bean, holding only a pattern type string with
 * three named choices. It defines no factory method or deep copy.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.FieldPatternT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.schedblock.FieldPattern;

/** Accessors of {@link FieldPattern} over its bean. */
public abstract class FieldPatternData extends BusinessObject {

    protected FieldPatternData(FieldPatternT t) { super(t); }
    @Override public FieldPatternT getCastorObject() { return (FieldPatternT) super.getCastorObject(); }

    /**
     * Named type values; setType stores any string it is given and fires FieldPattern.type with
     * the old and new values.
     */
    public static final String TYPE_POINT = "POINT";
    public static final String TYPE_RECTANGLE = "RECTANGLE";
    public static final String TYPE_FILL = "FILL";
    public String getType() { return getCastorObject().getType(); }
    public void setType(String v) { String old = getCastorObject().getType(); getCastorObject().setType(v); firePropertyChange("FieldPattern.type", old, v); }
}
