package alma.obsprep.bo.enumerations;

import alma.obsprep.bo.schedblock.AbstractCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.ReceiverBand;

/** The array a scheduling block asks for; the names are those of the scheduling blocks. */
public enum ArrayRequested {
    TWELVE_M(Array.ARRAY_12M),
    SEVEN_M(Array.ARRAY_7M),
    TP_ARRAY(Array.ARRAY_TP),
    /**
     * ACA maps to the 7 m array too, so it gives the same antenna count as SEVEN_M.
     */
    ACA(Array.ARRAY_7M);

    private final Array array;

    ArrayRequested(Array array) {
        this.array = array;
    }

    /** @return the constant of that name; IllegalArgumentException for an unknown name */
    public static ArrayRequested getArrayRequested(String name) {
        // Matches the constant names, which are the scheduling-block names; a null name throws
        // NullPointerException.
        return valueOf(name);
    }

    /** @see Array#getNumberAntennasForDataRates(AbstractCorrelatorConfiguration) */
    public int getNumAntennasForDataRates(AbstractCorrelatorConfiguration cc) throws ReceiverBand.ReceiverNotFoundException {
        return array.getNumberAntennasForDataRates(cc);
    }
}
