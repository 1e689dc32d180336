/*
 * Typed accessors for the control settings of a scheduling block over its SchedBlockControlT bean:
 * a maximum time, two flags and an execution count. The time field is created empty on first read
 * when unset. The flags read null as false. Every setter fires a property change with the old and
 * new value.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.SchedBlockControlT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.schedblock.SchedBlockControl;
import alma.valuetypes.Time;

/** Accessors of {@link SchedBlockControl} over its bean. */
public abstract class SchedBlockControlData extends BusinessObject {

    protected SchedBlockControlData(SchedBlockControlT t) { super(t); }
    @Override public SchedBlockControlT getCastorObject() { return (SchedBlockControlT) super.getCastorObject(); }
    public static SchedBlockControl createSchedBlockControl() { return initialised(new SchedBlockControl(new SchedBlockControlT())); }
    @Override public SchedBlockControl deepCopy() { return (SchedBlockControl) super.deepCopy(); }

    /**
     * If no maximum time is stored, an empty Time is set first, firing an event, and the stored
     * part is returned.
     */
    public Time getSBMaximumTime() { if (gettrueSBMaximumTime() == null) setSBMaximumTime(Time.createTime()); return gettrueSBMaximumTime(); }
    /**
     * Returns the stored Time or null, without creating one.
     */
    public Time gettrueSBMaximumTime() { return part(getCastorObject().getSBMaximumTime()); }
    public void setSBMaximumTime(Time v) { Time old = gettrueSBMaximumTime(); release(old); getCastorObject().setSBMaximumTime(bean(v)); adopt(v); firePropertyChange("SchedBlockControl.SBMaximumTime", old, v); }

    /**
     * A null flag in the bean reads as false; the setter may report null as the old value.
     */
    public boolean getIndefiniteRepeat() { Boolean v = getCastorObject().getIndefiniteRepeat(); return v == null ? false : v; }
    public void setIndefiniteRepeat(boolean v) { Boolean old = getCastorObject().getIndefiniteRepeat(); getCastorObject().setIndefiniteRepeat(v); firePropertyChange("SchedBlockControl.indefiniteRepeat", old, v); }

    /**
     * Same rule as indefiniteRepeat: null reads as false.
     */
    public boolean getRunQuicklook() { Boolean v = getCastorObject().getRunQuicklook(); return v == null ? false : v; }
    public void setRunQuicklook(boolean v) { Boolean old = getCastorObject().getRunQuicklook(); getCastorObject().setRunQuicklook(v); firePropertyChange("SchedBlockControl.runQuicklook", old, v); }

    /**
     * A primitive int, so there is no unset state; the bean's value is returned as is.
     */
    public int getExecutionCount() { return getCastorObject().getExecutionCount(); }
    public void setExecutionCount(int v) { int old = getCastorObject().getExecutionCount(); getCastorObject().setExecutionCount(v); firePropertyChange("SchedBlockControl.executionCount", old, v); }
}
