package alma.obsprep.bo.enumerations;

/** Whether an array observes as an interferometer or with single dishes. */
public enum ArrayType {
    /**
     * Array.ARRAY_TP is the only TOTAL_POWER array.
     */
    INTERFEROMETRY,
    TOTAL_POWER
}
