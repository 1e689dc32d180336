package alma.hla.runtime.obsprep.util;

/**
 * Thrown when a unit is not known to a unit map, so no conversion can be made.
 */
public class UnitException extends Exception {
    /**
     * Checked, so every caller of a conversion must handle an unknown unit.
     */
    public UnitException(String message) {
        super(message);
    }
}
