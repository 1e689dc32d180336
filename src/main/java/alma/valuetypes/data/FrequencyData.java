/*
 * Defines the frequency units with their sizes in hertz, a factory for Frequency values, and GHz
 * as the default unit.
 */
package alma.valuetypes.data;

import alma.entity.xmlbinding.valuetypes.FrequencyT;
import alma.hla.runtime.obsprep.bo.ValueUnitPair;
import alma.hla.runtime.obsprep.util.UnitMap;
import alma.valuetypes.Frequency;

/** Data layer of {@link Frequency}: its units, with their sizes, and its factory. */
public abstract class FrequencyData extends ValueUnitPair<Frequency> {
    public static final String UNIT_HZ = "Hz";
    public static final String UNIT_KHZ = "kHz";
    public static final String UNIT_MHZ = "MHz";
    public static final String UNIT_GHZ = "GHz";

    /**
     * getKnownUnitList hands out this array itself, so any write into it is seen by every caller
     * and subclass.
     */
    protected static final String[] knownUnitList = {UNIT_HZ, UNIT_KHZ, UNIT_MHZ, UNIT_GHZ};

    /**
     * Sizes in hertz: 100 GHz is 100 × 1e9 = 1e11 Hz, or 1e5 MHz.
     */
    private static final UnitMap UNITS = new UnitMap(UNIT_HZ, 1.0, UNIT_KHZ, 1e3, UNIT_MHZ, 1e6, UNIT_GHZ, 1e9);

    protected FrequencyData(FrequencyT t) {
        super(t);
    }

    /** @return a new value in the default unit, with no number */
    public static Frequency createFrequency() {
        return initialised(new Frequency(new FrequencyT()));
    }

    public static Frequency createFrequency(double content, String unit) {
        Frequency v = createFrequency();
        // The number and unit are set together on the new value.
        v.setContentAndUnit(content, unit);
        return v;
    }

    public static String[] getKnownUnitList() {
        return knownUnitList;
    }

    @Override
    public UnitMap unitMap() {
        return UNITS;
    }

    @Override
    public String defaultUnit() {
        return UNIT_GHZ;
    }
}
