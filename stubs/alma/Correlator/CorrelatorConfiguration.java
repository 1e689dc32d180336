// Stand-in for the observatory's correlator configuration structure: basebands and durations.
package alma.Correlator;

/** A correlator configuration: its basebands, and the integration and channel-average durations in seconds. */
public final class CorrelatorConfiguration {
    public BaseBandConfig[] baseBands;
    public double integrationDurationSec;
    public double channelAverageDurationSec;

    public CorrelatorConfiguration(BaseBandConfig[] baseBands, double integrationDurationSec,
            double channelAverageDurationSec) {
        this.baseBands = baseBands;
        this.integrationDurationSec = integrationDurationSec;
        this.channelAverageDurationSec = channelAverageDurationSec;
    }
}
