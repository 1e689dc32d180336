package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.FrequencySwitchingStateT;
import alma.obsprep.bo.schedblock.data.FrequencySwitchingStateData;

/** A frequency switching state: the frequency offset switched to. */
public class FrequencySwitchingState extends FrequencySwitchingStateData {

    /**
     * All state and behavior live in the data superclass.
     */
    public FrequencySwitchingState(FrequencySwitchingStateT t) {
        super(t);
    }
}
