/*
 * Wraps the sideband ratio calibration parameters binding as a business object, with a summary
 * priority of 110, against 100 for science parameters.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.SidebandRatioCalParametersT;
import alma.obsprep.bo.schedblock.data.SidebandRatioCalParametersData;

/** The parameters of a sideband ratio calibration. */
public class SidebandRatioCalParameters extends SidebandRatioCalParametersData {

    public SidebandRatioCalParameters(SidebandRatioCalParametersT t) {
        super(t);
    }

    @Override
    public int getSummaryPriority() {
        return 110;
    }
}
