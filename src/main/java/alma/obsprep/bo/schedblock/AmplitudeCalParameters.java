/*
 * Wraps the XML binding of amplitude calibration parameters, adding only a fixed summary priority.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.AmplitudeCalParametersT;
import alma.obsprep.bo.schedblock.data.AmplitudeCalParametersData;

/** The parameters of an amplitude (flux) calibration. */
public class AmplitudeCalParameters extends AmplitudeCalParametersData {

    public AmplitudeCalParameters(AmplitudeCalParametersT t) {
        super(t);
    }

    /**
     * Fixed value 102, below the bandpass (103) and atmospheric (107) values.
     */
    @Override
    public int getSummaryPriority() {
        return 102;
    }
}
