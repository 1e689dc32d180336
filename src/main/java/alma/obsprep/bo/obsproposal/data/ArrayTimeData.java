/*
 * Holds one array's name and estimated time on an ArrayTimeT binding object, with string constants
 * for the five array names. The time getter stores a new Time through its setter when none is set,
 * so a read can fire a property change.
 */
package alma.obsprep.bo.obsproposal.data;

import alma.entity.xmlbinding.obsproposal.ArrayTimeT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproposal.ArrayTime;
import alma.valuetypes.Time;

/** Data layer of {@link ArrayTime}. */
public abstract class ArrayTimeData extends BusinessObject {

    /**
     * ArrayDataRatesData copies three of these, so changing a value here changes it there too.
     */
    public static final String ARRAYNAME_TWELVE_M = "TWELVE_M";
    public static final String ARRAYNAME_SEVEN_M = "SEVEN_M";
    public static final String ARRAYNAME_TP_ARRAY = "TP_ARRAY";
    public static final String ARRAYNAME_ACA = "ACA";
    public static final String ARRAYNAME_ALMA = "ALMA";

    protected ArrayTimeData(ArrayTimeT t) { super(t); }
    @Override public ArrayTimeT getCastorObject() { return (ArrayTimeT) super.getCastorObject(); }
    public static ArrayTime createArrayTime() { return initialised(new ArrayTime(new ArrayTimeT())); }

    public String getArrayName() { return getCastorObject().getArrayName(); }
    public void setArrayName(String v) { String old = getArrayName(); getCastorObject().setArrayName(v); firePropertyChange("ArrayTime.arrayName", old, v); }

    /**
     * gettrueEstimatedTime reads the stored time without creating a default.
     */
    public Time getEstimatedTime() { if (gettrueEstimatedTime() == null) setEstimatedTime(Time.createTime()); return gettrueEstimatedTime(); }
    public Time gettrueEstimatedTime() { return part(getCastorObject().getEstimatedTime()); }
    public void setEstimatedTime(Time v) { Time old = gettrueEstimatedTime(); release(old); getCastorObject().setEstimatedTime(bean(v)); adopt(v); firePropertyChange("ArrayTime.estimatedTime", old, v); }
}
