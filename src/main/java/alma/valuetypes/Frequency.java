package alma.valuetypes;

import alma.entity.xmlbinding.valuetypes.FrequencyT;
import alma.valuetypes.data.FrequencyData;

/** A frequency, e.g. of a spectral line or a local oscillator. */
public class Frequency extends FrequencyData {

    /** Speed of light in m/s. */
    private static final double C_M_S = 299792458.0;

    public Frequency(FrequencyT t) {
        super(t);
    }

    public static Frequency createFrequencyGHZ(double content) {
        return createFrequency(content, UNIT_GHZ);
    }

    public static Frequency createFrequencyMHZ(double content) {
        return createFrequency(content, UNIT_MHZ);
    }

    public double getContentInGHz() {
        return getContentInUnits(UNIT_GHZ);
    }

    public double getContentInMHz() {
        return getContentInUnits(UNIT_MHZ);
    }

    public void setContentInGHz(double v) {
        // Changes the unit as well as the value, so later reads in the stored unit are in GHz.
        setContentAndUnit(v, UNIT_GHZ);
    }

    public void setContentInMHz(double v) {
        setContentAndUnit(v, UNIT_MHZ);
    }

    /** @return the wavelength in metres */
    public double getWavelengthM() {
        // λ = c/f with f in Hz, e.g. 100 GHz gives about 3.0 mm; zero frequency gives infinity.
        return C_M_S / getContentInUnits(UNIT_HZ);
    }

    /** @return this rest frequency as seen from a source moving with {@code v} */
    public Frequency dopplerShifted(Velocity v) {
        return v.dopplerShift(this);
    }

    /** @return the rest frequency of which this is the frequency seen from a source moving with {@code v} */
    public Frequency inverseDopplerShifted(Velocity v) {
        return v.reverseShift(this);
    }
}
