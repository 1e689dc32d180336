package alma.obsprep.bo.schedblock;

/** The band of a spectral window: its bandwidth and channels, given as nominal or effective values. */
public final class SpectralWindowBand {

    /** Whether a bandwidth and channel count are the nominal ones or the effective (usable) ones. */
    public enum ChannelType {
        NOMINAL, EFFECTIVE
    }

    /** The part of a nominal bandwidth that is usable. */
    public static final double EFFECTIVE_FRACTION = 15.0 / 16.0;

    /**
     * Never instantiated; for example, with EFFECTIVE_FRACTION a 2 GHz nominal bandwidth gives
     * 1.875 GHz effective.
     */
    private SpectralWindowBand() {
    }
}
