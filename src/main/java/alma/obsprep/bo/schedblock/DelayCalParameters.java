/*
 * Wraps a bound XML delay-calibration element through its data superclass and overrides only the
 * summary priority.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.DelayCalParametersT;
import alma.obsprep.bo.schedblock.data.DelayCalParametersData;

/** The parameters of a delay calibration. */
public class DelayCalParameters extends DelayCalParametersData {

    public DelayCalParameters(DelayCalParametersT t) {
        super(t);
    }

    @Override
    public int getSummaryPriority() {
        // 108 sits between focus calibration's 106 and DGC reference's 111.
        return 108;
    }
}
