// Stand-in for the observatory's correlator configuration structure: one spectral window of a baseband.
package alma.Correlator;

/** A spectral window: channels, spectral averaging, polarisation products and channel-average regions. */
public final class SpectralWindow {
    public int effectiveNumberOfChannels;
    public int spectralAveragingFactor;
    public int polnProducts;
    public int channelAverageRegions;

    public SpectralWindow(int effectiveNumberOfChannels, int spectralAveragingFactor, int polnProducts,
            int channelAverageRegions) {
        this.effectiveNumberOfChannels = effectiveNumberOfChannels;
        this.spectralAveragingFactor = spectralAveragingFactor;
        this.polnProducts = polnProducts;
        this.channelAverageRegions = channelAverageRegions;
    }
}
