package alma.obsprep.bo.enumerations;

/** The fraction of the correlator a group of spectral windows uses. */
public enum CorrFraction {
    /**
     * resourceUse is the stored name and label is the fraction shown; toString gives the label, so
     * "1/2" for HALF.
     */
    FULL("FULL", "1"),
    HALF("HALF", "1/2"),
    QUARTER("QUARTER", "1/4");

    private final String resourceUse;
    private final String label;

    CorrFraction(String resourceUse, String label) {
        this.resourceUse = resourceUse;
        this.label = label;
    }

    /** @return the group resource use of a science spectral window */
    public String getResourceUse() {
        return resourceUse;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return label;
    }
}
