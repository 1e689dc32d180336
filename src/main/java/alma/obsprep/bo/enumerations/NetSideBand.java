package alma.obsprep.bo.enumerations;

import alma.valuetypes.Frequency;

/** The sideband of the first local oscillator in which a sky frequency lies. */
public enum NetSideBand {
    USB,
    LSB;

    /** @return the frequency in the baseband, after both local oscillators, of {@code sky} */
    public Frequency getBaseBandFrequency(Frequency sky, Frequency lo1, Frequency lo2) {
        // IF is sky−LO1 for USB or LO1−sky for LSB. For example, sky 100, LO1 94 and LO2 10 GHz
        // give 4 GHz.
        double ifMHz = this == USB ? sky.getContentInMHz() - lo1.getContentInMHz() : lo1.getContentInMHz() - sky.getContentInMHz();
        return Frequency.createFrequencyMHZ(Math.abs(lo2.getContentInMHz() - ifMHz));
    }
}
