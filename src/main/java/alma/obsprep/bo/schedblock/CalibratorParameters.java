package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.CalibratorParametersT;
import alma.obsprep.bo.schedblock.data.CalibratorParametersData;

/** The parameters of a calibration: its cycle, integration and subscan times and data origin. */
public abstract class CalibratorParameters extends CalibratorParametersData {

    /**
     * Each instance wraps one binding object, which the data superclass holds.
     */
    public CalibratorParameters(CalibratorParametersT t) {
        super(t);
    }
}
