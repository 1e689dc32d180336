package alma.obsprep.obstooluserprefs.types;

/**
 * The kinds of the 12-m (baseline) correlator configurations are validated against.
 */
public enum BLCorrelatorType {
    /** The full correlator: four quadrants, one per baseband. */
    CORRELATOR_12M_4QUADRANT
}
