package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.AbstractSwitchingStateT;
import alma.obsprep.bo.schedblock.data.AbstractSwitchingStateData;

/** One state of a switching cycle: its bin and how long it is held. */
public abstract class AbstractSwitchingState extends AbstractSwitchingStateData {

    /**
     * Each instance wraps one binding object, which the data superclass holds.
     */
    public AbstractSwitchingState(AbstractSwitchingStateT t) {
        super(t);
    }
}
