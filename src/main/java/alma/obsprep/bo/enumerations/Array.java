package alma.obsprep.bo.enumerations;

import alma.observatorycharacteristics.capabilities.AlmaCapabilities;
import alma.obsprep.bo.schedblock.AbstractCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.SpectralSpec;

/** The arrays of the observatory; {@link #name} is the array's name in the documents. */
public enum Array {
    ARRAY_12M("TWELVE_M", ArrayType.INTERFEROMETRY, Antenna.ANTENNA_12M),
    ARRAY_7M("SEVEN_M", ArrayType.INTERFEROMETRY, Antenna.ANTENNA_7M),
    /**
     * The TP array uses 12 m antennas, so its beam is the same as ARRAY_12M's.
     */
    ARRAY_TP("TP_ARRAY", ArrayType.TOTAL_POWER, Antenna.ANTENNA_12M);

    /**
     * The document name, such as TWELVE_M, not the constant name; toString and getArray both use
     * it.
     */
    public final String name;
    public final ArrayType type;
    public final Antenna antenna;

    Array(String name, ArrayType type, Antenna antenna) {
        this.name = name;
        this.type = type;
        this.antenna = antenna;
    }

    /** @return the array of that name; IllegalArgumentException for an unknown name */
    public static Array getArray(String name) {
        // Matches the document name only: getArray("TWELVE_M") gives ARRAY_12M, while
        // getArray("ARRAY_12M") throws.
        for (Array a : values()) {
            if (a.name.equals(name)) {
                return a;
            }
        }
        throw new IllegalArgumentException("Unknown array " + name);
    }

    /**
     * @return the number of antennas of this array that observe in the receiver band of the
     *         correlator configuration, which its data rates are worked out for
     */
    public int getNumberAntennasForDataRates(AbstractCorrelatorConfiguration cc) throws ReceiverBand.ReceiverNotFoundException {
        SpectralSpec spec = cc.getSpectralSpec();
        ReceiverBand band = spec == null ? null : spec.getReceiverBand();
        // A null spec, a null band and ILLEGAL_RECEIVER all throw before the capabilities lookup.
        if (band == null || band == ReceiverBand.ILLEGAL_RECEIVER) {
            throw new ReceiverBand.ReceiverNotFoundException("Unable to determine the receiver band of the correlator configuration");
        }
        return AlmaCapabilities.getInstance().getNumAntennas(this, band.getNumber());
    }

    public static boolean isTP(Array a) {
        return a == ARRAY_TP;
    }

    /**
     * True for the 12 m array only, not for TP, which also has 12 m antennas.
     */
    public static boolean isTM(Array a) {
        return a == ARRAY_12M;
    }

    public static boolean is7m(Array a) {
        return a == ARRAY_7M;
    }

    @Override
    public String toString() {
        return name;
    }
}
