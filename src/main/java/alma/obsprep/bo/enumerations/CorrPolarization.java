package alma.obsprep.bo.enumerations;

/** The polarization products a correlator mode gives. */
public enum CorrPolarization {
    SINGLE_X("XX", 1),
    SINGLE_Y("YY", 1),
    DOUBLE("XX,YY", 2),
    /**
     * FULL observes two polarizations like DOUBLE but gives four products, the cross-products
     * included.
     */
    FULL("XX,XY,YX,YY", 2);

    /** The products, as a spectral window lists them. */
    public final String polnProducts;

    private final int obsCount;

    CorrPolarization(String polnProducts, int obsCount) {
        this.polnProducts = polnProducts;
        this.obsCount = obsCount;
    }

    /** @return the number of polarizations observed */
    public int getObsCount() {
        return obsCount;
    }

    /** @return the constant of that name (a spectral setup's polarisation), null when there is none */
    public static CorrPolarization getCorrPolarization(String name) {
        // Matches the constant name, not polnProducts; a null or unknown name gives null.
        for (CorrPolarization p : values()) {
            if (p.name().equals(name)) {
                return p;
            }
        }
        return null;
    }
}
