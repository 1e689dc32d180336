package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.OpticalCameraSpecT;
import alma.obsprep.bo.schedblock.data.OpticalCameraSpecData;

/** The setup of the optical pointing camera. */
public class OpticalCameraSpec extends OpticalCameraSpecData {

    /**
     * All state and behavior live in the data superclass.
     */
    public OpticalCameraSpec(OpticalCameraSpecT t) {
        super(t);
    }
}
