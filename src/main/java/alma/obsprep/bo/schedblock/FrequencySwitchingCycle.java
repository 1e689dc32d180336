/*
 * Wraps a bound XML switching-cycle element and adds nothing but the constructor, so every other
 * member is inherited from the data superclass.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.FrequencySwitchingCycleT;
import alma.obsprep.bo.schedblock.data.FrequencySwitchingCycleData;

/** A cycle of frequency switching states. */
public class FrequencySwitchingCycle extends FrequencySwitchingCycleData {

    public FrequencySwitchingCycle(FrequencySwitchingCycleT t) {
        super(t);
    }
}
