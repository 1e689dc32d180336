/*
 * Wraps a temporal-constraints bean whose start and end times are plain strings and whose allowed
 * margin is a wrapped Time value. Each set fires a "TemporalConstraints.<field>" event with the
 * old and new values.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.TemporalConstraintsT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.schedblock.TemporalConstraints;
import alma.valuetypes.Time;

/** Accessors of {@link TemporalConstraints} over its bean. */
public abstract class TemporalConstraintsData extends BusinessObject {

    protected TemporalConstraintsData(TemporalConstraintsT t) { super(t); }
    @Override public TemporalConstraintsT getCastorObject() { return (TemporalConstraintsT) super.getCastorObject(); }
    public static TemporalConstraints createTemporalConstraints() { return initialised(new TemporalConstraints(new TemporalConstraintsT())); }
    @Override public TemporalConstraints deepCopy() { return (TemporalConstraints) super.deepCopy(); }

    /**
     * The string goes into the bean as given, with no parsing and no comparison with the end time.
     */
    public void setStartTime(String v) { String old = getCastorObject().getStartTime(); getCastorObject().setStartTime(v); firePropertyChange("TemporalConstraints.startTime", old, v); }

    public void setEndTime(String v) { String old = getCastorObject().getEndTime(); getCastorObject().setEndTime(v); firePropertyChange("TemporalConstraints.endTime", old, v); }

    /**
     * Returns null when no margin is stored, because nothing creates a default on read.
     */
    public Time gettrueAllowedMargin() { return part(getCastorObject().getAllowedMargin()); }
    /**
     * The old margin is read and released before the new bean is written, and the new value is
     * adopted only after that write.
     */
    public void setAllowedMargin(Time v) { Time old = gettrueAllowedMargin(); release(old); getCastorObject().setAllowedMargin(bean(v)); adopt(v); firePropertyChange("TemporalConstraints.allowedMargin", old, v); }
}
