package alma.obsprep.bo.enumerations;

/** Which sidebands of a receiver are used. */
public enum SideBandUse {
    /**
     * SpectralWindowI.isValidSideBandUseChoice checks these against a window.
     */
    SIDEBANDUSE_USB,
    SIDEBANDUSE_LSB,
    SIDEBANDUSE_BOTH
}
