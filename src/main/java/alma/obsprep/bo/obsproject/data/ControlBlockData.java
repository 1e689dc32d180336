/*
 * Wraps a ControlBlockT binding that holds the requested array and two time limits. The array is
 * checked against four constants. The maximum time and the estimated execution time are created
 * lazily: their getters create and store a default Time on the first read. The class declares no
 * factory or deepCopy, so instances come from its concrete subclasses. Each setter fires a change
 * event named ControlBlock.<property>.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.ControlBlockT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.valuetypes.Time;

import java.util.Arrays;

/** Data of the controls every observation unit has: the array asked for and time limits. */
public abstract class ControlBlockData extends BusinessObject {

    protected ControlBlockData(ControlBlockT t) { super(t); }
    @Override public ControlBlockT getCastorObject() { return (ControlBlockT) super.getCastorObject(); }

    public static final String ARRAYREQUESTED_TWELVE_M = "TWELVE_M";
    public static final String ARRAYREQUESTED_SEVEN_M = "SEVEN_M";
    public static final String ARRAYREQUESTED_TP_ARRAY = "TP_ARRAY";
    public static final String ARRAYREQUESTED_ACA = "ACA";
    /**
     * Returns a new array on each call, so changing it does not change what setArrayRequested
     * accepts.
     */
    public static String[] getKnownArrayRequestedList() { return new String[] {ARRAYREQUESTED_TWELVE_M, ARRAYREQUESTED_SEVEN_M, ARRAYREQUESTED_TP_ARRAY, ARRAYREQUESTED_ACA}; }

    public String getArrayRequested() { return getCastorObject().getArrayRequested(); }
    /**
     * Null clears the value. "ACA" passes but "aca" throws, because List.contains compares with
     * equals. On a throw the binding is left unchanged.
     */
    public void setArrayRequested(String v) throws IllegalArgumentException { if (v != null && !Arrays.asList(getKnownArrayRequestedList()).contains(v)) { throw new IllegalArgumentException(v + " is not a known arrayRequested"); } String old = getCastorObject().getArrayRequested(); getCastorObject().setArrayRequested(v); firePropertyChange("ControlBlock.arrayRequested", old, v); }

    /**
     * A read can trigger a write: if no time is stored, setMaximumTime is called and fires an
     * event whose old value is null. getEstimatedExecutionTime behaves the same way.
     */
    public Time getMaximumTime() { if (gettrueMaximumTime() == null) { setMaximumTime(Time.createTime()); } return gettrueMaximumTime(); }
    public Time gettrueMaximumTime() { return part(getCastorObject().getMaximumTime()); }
    public void setMaximumTime(Time v) { Time old = part(getCastorObject().getMaximumTime()); release(old); getCastorObject().setMaximumTime(bean(v)); adopt(v); firePropertyChange("ControlBlock.maximumTime", old, v); }

    public Time getEstimatedExecutionTime() { if (gettrueEstimatedExecutionTime() == null) { setEstimatedExecutionTime(Time.createTime()); } return gettrueEstimatedExecutionTime(); }
    public Time gettrueEstimatedExecutionTime() { return part(getCastorObject().getEstimatedExecutionTime()); }
    public void setEstimatedExecutionTime(Time v) { Time old = part(getCastorObject().getEstimatedExecutionTime()); release(old); getCastorObject().setEstimatedExecutionTime(bean(v)); adopt(v); firePropertyChange("ControlBlock.estimatedExecutionTime", old, v); }
}
