/*
 * Holds one time window on a TemporalParametersT binding object. The start and end times and the
 * LST limits are plain strings; there are also a repeat count, a note, and an allowed margin kept
 * as a Time part. Each setter reads the old value, writes the new one, then fires a property
 * change keyed "TemporalParameters." plus the property. The margin getter creates a default on
 * first read, while its gettrue variant only reads.
 */
package alma.obsprep.bo.obsproject.data;

import alma.entity.xmlbinding.obsproject.TemporalParametersT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.TemporalParameters;
import alma.valuetypes.Time;

/** Data of a time window in which a goal may be observed. */
public abstract class TemporalParametersData extends BusinessObject {

    protected TemporalParametersData(TemporalParametersT t) { super(t); }
    @Override public TemporalParametersT getCastorObject() { return (TemporalParametersT) super.getCastorObject(); }
    public static TemporalParameters createTemporalParameters() { return initialised(new TemporalParameters(new TemporalParametersT())); }
    @Override public TemporalParameters deepCopy() { return (TemporalParameters) super.deepCopy(); }

    public String getStartTime() { return getCastorObject().getStartTime(); }
    /**
     * Makes the same read as getStartTime; the string is not parsed or checked here.
     */
    public String gettrueStartTime() { return getCastorObject().getStartTime(); }
    public void setStartTime(String v) { String old = getCastorObject().getStartTime(); getCastorObject().setStartTime(v); firePropertyChange("TemporalParameters.startTime", old, v); }

    public String getEndTime() { return getCastorObject().getEndTime(); }
    public String gettrueEndTime() { return getCastorObject().getEndTime(); }
    public void setEndTime(String v) { String old = getCastorObject().getEndTime(); getCastorObject().setEndTime(v); firePropertyChange("TemporalParameters.endTime", old, v); }

    /**
     * Reading can change the object: an unset margin is replaced by a new Time through
     * setAllowedMargin, which fires an event with a null old value, and the stored part is then
     * returned.
     */
    public Time getAllowedMargin() { if (gettrueAllowedMargin() == null) { setAllowedMargin(Time.createTime()); } return gettrueAllowedMargin(); }
    public Time gettrueAllowedMargin() { return part(getCastorObject().getAllowedMargin()); }
    /**
     * The old part is fetched before it is released and replaced, so it can still be reported in
     * the event.
     */
    public void setAllowedMargin(Time v) { Time old = part(getCastorObject().getAllowedMargin()); release(old); getCastorObject().setAllowedMargin(bean(v)); adopt(v); firePropertyChange("TemporalParameters.allowedMargin", old, v); }

    public int getRepeats() { return getCastorObject().getRepeats(); }
    public void setRepeats(int v) { int old = getCastorObject().getRepeats(); getCastorObject().setRepeats(v); firePropertyChange("TemporalParameters.repeats", old, v); }

    public String getLSTMin() { return getCastorObject().getLSTMin(); }
    public void setLSTMin(String v) { String old = getCastorObject().getLSTMin(); getCastorObject().setLSTMin(v); firePropertyChange("TemporalParameters.LSTMin", old, v); }

    public String getLSTMax() { return getCastorObject().getLSTMax(); }
    public void setLSTMax(String v) { String old = getCastorObject().getLSTMax(); getCastorObject().setLSTMax(v); firePropertyChange("TemporalParameters.LSTMax", old, v); }

    public String getNote() { return getCastorObject().getNote(); }
    public void setNote(String v) { String old = getCastorObject().getNote(); getCastorObject().setNote(v); firePropertyChange("TemporalParameters.note", old, v); }
}
