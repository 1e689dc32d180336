/*
 * Maps a switching cycle's number of positions and its dwell time onto the bound bean. The dwell
 * time is a Time part that the getter creates and stores on first read, so gettrueDwellTime is the
 * way to see whether one is set.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.AbstractSwitchingCycleT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.schedblock.AbstractSwitchingCycle;
import alma.valuetypes.Time;

/** Accessors of {@link AbstractSwitchingCycle} over its bean. */
public abstract class AbstractSwitchingCycleData extends BusinessObject {

    protected AbstractSwitchingCycleData(AbstractSwitchingCycleT t) { super(t); }
    @Override public AbstractSwitchingCycleT getCastorObject() { return (AbstractSwitchingCycleT) super.getCastorObject(); }

    public int getNumberOfPositions() { return getCastorObject().getNumberOfPositions(); }
    public void setNumberOfPositions(int v) { int old = getCastorObject().getNumberOfPositions(); getCastorObject().setNumberOfPositions(v); firePropertyChange("AbstractSwitchingCycle.numberOfPositions", old, v); }

    public Time getDwellTime() { if (gettrueDwellTime() == null) setDwellTime(Time.createTime()); return gettrueDwellTime(); }
    public Time gettrueDwellTime() { return part(getCastorObject().getDwellTime()); }
    /**
     * The replaced part is captured and passed to release before the bean is overwritten, and the
     * change event carries that captured part.
     */
    public void setDwellTime(Time v) { Time old = gettrueDwellTime(); release(old); getCastorObject().setDwellTime(bean(v)); adopt(v); firePropertyChange("AbstractSwitchingCycle.dwellTime", old, v); }
}
