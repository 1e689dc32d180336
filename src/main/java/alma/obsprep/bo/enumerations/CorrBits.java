package alma.obsprep.bo.enumerations;

/** The number of bits with which a correlator mode samples and correlates. */
public enum CorrBits {
    BITS_2x2,
    BITS_4x4;

    /**
     * Null and BITS_2x2 both give false.
     */
    public static boolean is4x4(CorrBits bits) {
        return bits == BITS_4x4;
    }
}
