package alma.valuetypes;

import alma.entity.xmlbinding.valuetypes.SensitivityT;
import alma.valuetypes.data.SensitivityData;

/** A sensitivity: the rms noise, as a flux density, of an observation. */
public class Sensitivity extends SensitivityData {

    /**
     * Behaviour comes from SensitivityData; the binding object is passed on.
     */
    public Sensitivity(SensitivityT t) {
        super(t);
    }
}
