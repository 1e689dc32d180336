/*
 * Wraps a bound XML focus-calibration element through its data superclass and overrides only the
 * summary priority.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.FocusCalParametersT;
import alma.obsprep.bo.schedblock.data.FocusCalParametersData;

/** The parameters of a focus calibration. */
public class FocusCalParameters extends FocusCalParametersData {

    public FocusCalParameters(FocusCalParametersT t) {
        super(t);
    }

    @Override
    public int getSummaryPriority() {
        // 106 is one above polarization calibration's 105 and two below delay calibration's 108.
        return 106;
    }
}
