package alma.obsprep.bo.enumerations;

/** The correlators: the baseline correlator and the ACA correlator. */
public enum CorrelatorType {
    /**
     * Only names; callers convert with name() and valueOf().
     */
    BL,
    ACA
}
