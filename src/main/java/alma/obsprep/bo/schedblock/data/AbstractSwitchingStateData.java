/*
 * Maps one switching state's bin number and dwell time onto the bound bean, in the same pattern as
 * the switching cycle. The int bin is stored as given, and getDwellTime creates and stores the
 * Time dwell part on first read when none is set.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.AbstractSwitchingStateT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.schedblock.AbstractSwitchingState;
import alma.valuetypes.Time;

/** Accessors of {@link AbstractSwitchingState} over its bean. */
public abstract class AbstractSwitchingStateData extends BusinessObject {

    protected AbstractSwitchingStateData(AbstractSwitchingStateT t) { super(t); }
    @Override public AbstractSwitchingStateT getCastorObject() { return (AbstractSwitchingStateT) super.getCastorObject(); }

    public int getBin() { return getCastorObject().getBin(); }
    /**
     * The bin is not range-checked here; any int, including a negative one, is written and
     * reported.
     */
    public void setBin(int v) { int old = getCastorObject().getBin(); getCastorObject().setBin(v); firePropertyChange("AbstractSwitchingState.bin", old, v); }

    public Time getDwellTime() { if (gettrueDwellTime() == null) setDwellTime(Time.createTime()); return gettrueDwellTime(); }
    public Time gettrueDwellTime() { return part(getCastorObject().getDwellTime()); }
    public void setDwellTime(Time v) { Time old = gettrueDwellTime(); release(old); getCastorObject().setDwellTime(bean(v)); adopt(v); firePropertyChange("AbstractSwitchingState.dwellTime", old, v); }
}
