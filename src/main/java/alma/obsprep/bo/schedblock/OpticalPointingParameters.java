/*
 * Wraps a bound XML optical-pointing element through its data superclass and overrides only the
 * summary priority.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.OpticalPointingParametersT;
import alma.obsprep.bo.schedblock.data.OpticalPointingParametersData;

/** The parameters of an optical pointing run. */
public class OpticalPointingParameters extends OpticalPointingParametersData {

    public OpticalPointingParameters(OpticalPointingParametersT t) {
        super(t);
    }

    @Override
    public int getSummaryPriority() {
        // 113 sits between DGC science's 112 and radiometric pointing's 114.
        return 113;
    }
}
