package alma.obsprep.bo.enumerations;

/** The spectral averaging (smoothing) factors of a spectral window. */
public enum SpectralAverage {
    SPEC_AVERAGE_FACTOR_1(1),
    SPEC_AVERAGE_FACTOR_2(2),
    SPEC_AVERAGE_FACTOR_4(4),
    SPEC_AVERAGE_FACTOR_8(8),
    SPEC_AVERAGE_FACTOR_16(16);

    private final int factor;

    SpectralAverage(int factor) {
        this.factor = factor;
    }

    public int getSpectralAveragingFactor() {
        return factor;
    }

    /** @return the constant of that factor, null when there is none */
    public static SpectralAverage getValue(Integer factor) {
        for (SpectralAverage s : values()) {
            // A null or a factor outside 1, 2, 4, 8, 16 gives null; the null check avoids unboxing
            // null.
            if (factor != null && s.factor == factor) {
                return s;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return Integer.toString(factor);
    }
}
