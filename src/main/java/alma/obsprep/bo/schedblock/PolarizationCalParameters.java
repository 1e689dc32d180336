/*
 * Wraps a bound XML polarization-calibration element through its data superclass and overrides
 * only the summary priority.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.PolarizationCalParametersT;
import alma.obsprep.bo.schedblock.data.PolarizationCalParametersData;

/** The parameters of a polarization calibration. */
public class PolarizationCalParameters extends PolarizationCalParametersData {

    public PolarizationCalParameters(PolarizationCalParametersT t) {
        super(t);
    }

    @Override
    public int getSummaryPriority() {
        // 105 is four above phase calibration's 101 and one below focus calibration's 106.
        return 105;
    }
}
