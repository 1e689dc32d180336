/*
 * Wraps the XML binding of atmospheric calibration parameters and gives them a fixed summary
 * priority.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.AtmosphericCalParametersT;
import alma.obsprep.bo.schedblock.data.AtmosphericCalParametersData;

/** The parameters of an atmospheric calibration. */
public class AtmosphericCalParameters extends AtmosphericCalParametersData {

    public AtmosphericCalParameters(AtmosphericCalParametersT t) {
        super(t);
    }

    /**
     * Fixed value 107, between the bandpass (103) and check source (109) values.
     */
    @Override
    public int getSummaryPriority() {
        return 107;
    }
}
