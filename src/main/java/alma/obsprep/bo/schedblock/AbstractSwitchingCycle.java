package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.AbstractSwitchingCycleT;
import alma.obsprep.bo.schedblock.data.AbstractSwitchingCycleData;

/** A cycle of states the receiver or antenna steps through while observing. */
public abstract class AbstractSwitchingCycle extends AbstractSwitchingCycleData {

    /**
     * Each instance wraps one binding object, which the data superclass holds.
     */
    public AbstractSwitchingCycle(AbstractSwitchingCycleT t) {
        super(t);
    }
}
