package alma.valuetypes;

import alma.entity.xmlbinding.valuetypes.SpeedT;
import alma.valuetypes.data.SpeedData;

/** A speed, e.g. the radial velocity of a source. */
public class Speed extends SpeedData {

    /** Speed of light in km/s. */
    static final double C_KM_S = 299792.458;

    public Speed(SpeedT t) {
        super(t);
    }

    /** @return the velocity width, in km/s, of the frequency width {@code dFreq} at {@code f0} */
    public static Speed getSpeedResolution(Frequency dFreq, Frequency f0) {
        // dv = c·df/f0, e.g. 1 MHz at 100 GHz is about 3.0 km/s; a zero f0 gives infinity.
        return createSpeed(C_KM_S * dFreq.getContentInUnits(Frequency.UNIT_HZ) / f0.getContentInUnits(Frequency.UNIT_HZ), UNIT_KM_S);
    }
}
