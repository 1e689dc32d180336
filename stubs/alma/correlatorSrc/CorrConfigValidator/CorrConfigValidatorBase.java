// Stand-in for the correlator's configuration validator library: checks limits and computes data rates.
package alma.correlatorSrc.CorrConfigValidator;

import alma.ACS.stringSeqHolder;
import alma.BasebandNameMod.BasebandName;
import alma.Correlator.BaseBandConfig;
import alma.Correlator.CorrelatorConfiguration;
import alma.Correlator.SpectralWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Checks a spectral spec's correlator configuration against the limits of one correlator (basebands, spectral
 * windows and channels per baseband, output data rate) and computes its data rates in MB/s (10^6 bytes/s): each
 * integration writes 8 bytes (complex) per baseline and 4 per antenna (auto-correlation) for each polarisation
 * product of each channel; the ancillary channel-average data (one value per region, at least one per window) are
 * written each channel-average duration.
 */
public abstract class CorrConfigValidatorBase {

    /** The data rates of one baseband, in MB/s: one per spectral window, and the channel-average data. */
    public static class BaseBandDataRate {
        public double[] spectralWindow;
        public double ancillary;
    }

    private final int maxBasebands;
    private final int maxSpectralWindowsPerBaseband;
    private final int maxChannelsPerBaseband;
    private final double maxDataRateMBps;
    private final XMLParserBase parser;

    protected CorrConfigValidatorBase(int maxBasebands, int maxSpectralWindowsPerBaseband,
            int maxChannelsPerBaseband, double maxDataRateMBps, XMLParserBase parser) {
        this.maxBasebands = maxBasebands;
        this.maxSpectralWindowsPerBaseband = maxSpectralWindowsPerBaseband;
        this.maxChannelsPerBaseband = maxChannelsPerBaseband;
        this.maxDataRateMBps = maxDataRateMBps;
        this.parser = parser;
    }

    /**
     * @param spectralSpecXml the XML form of a spectral spec
     * @param maxNumAntennas the antennas the data rate is checked for
     * @param errors receives one message per problem found (none if valid)
     * @return true if the configuration is within this correlator's limits
     */
    public boolean validateSpectralSpec(String spectralSpecXml, int maxNumAntennas, stringSeqHolder errors) {
        List<String> problems = new ArrayList<>();
        try {
            CorrelatorConfiguration config = parser.getOneCorrelatorConfiguration(spectralSpecXml);
            if (config.baseBands.length > maxBasebands) {
                problems.add("The correlator takes at most " + maxBasebands + " basebands, the configuration has "
                        + config.baseBands.length);
            }
            for (BaseBandConfig bb : config.baseBands) {
                int channels = 0;
                for (SpectralWindow spw : bb.spectralWindows) {
                    channels += spw.effectiveNumberOfChannels;
                }
                if (bb.spectralWindows.length == 0) {
                    problems.add("Baseband " + bb.basebandName + " has no spectral window");
                } else if (bb.spectralWindows.length > maxSpectralWindowsPerBaseband) {
                    problems.add("Baseband " + bb.basebandName + " has " + bb.spectralWindows.length
                            + " spectral windows, the correlator takes at most " + maxSpectralWindowsPerBaseband);
                }
                if (channels > maxChannelsPerBaseband) {
                    problems.add("The spectral windows of baseband " + bb.basebandName + " use " + channels
                            + " channels, the correlator has " + maxChannelsPerBaseband);
                }
            }
            double total = 0;
            for (BaseBandDataRate rate : calculateTotalDataRateForConfig(config, maxNumAntennas).values()) {
                for (double spw : rate.spectralWindow) {
                    total += spw;
                }
                total += rate.ancillary;
            }
            if (total > maxDataRateMBps) {
                problems.add(String.format(
                        "The data rate for %d antennas (%.1f MB/s) exceeds the correlator's %.1f MB/s",
                        maxNumAntennas, total, maxDataRateMBps));
            }
        } catch (SBConversionException e) {
            problems.add(e.getMessage());
        }
        errors.value = problems.toArray(new String[0]);
        return problems.isEmpty();
    }

    /** @return the data rates of each baseband of the configuration for that many antennas */
    public Map<BasebandName, BaseBandDataRate> calculateTotalDataRateForConfig(CorrelatorConfiguration config,
            int numAntennas) {
        double baselines = numAntennas * (numAntennas - 1) / 2.0;
        double integration = config.integrationDurationSec > 0 ? config.integrationDurationSec : 1.0;
        double channelAverage = config.channelAverageDurationSec > 0 ? config.channelAverageDurationSec : integration;
        Map<BasebandName, BaseBandDataRate> rates = new HashMap<>();
        for (BaseBandConfig bb : config.baseBands) {
            BaseBandDataRate rate = new BaseBandDataRate();
            rate.spectralWindow = new double[bb.spectralWindows.length];
            for (int i = 0; i < rate.spectralWindow.length; i++) {
                SpectralWindow spw = bb.spectralWindows[i];
                double values = spw.polnProducts * (double) spw.effectiveNumberOfChannels
                        / Math.max(1, spw.spectralAveragingFactor);
                rate.spectralWindow[i] = values * (8 * baselines + 4 * numAntennas) / integration / 1e6;
                rate.ancillary += spw.polnProducts * Math.max(1, spw.channelAverageRegions)
                        * (8 * baselines + 4 * numAntennas) / channelAverage / 1e6;
            }
            rates.put(bb.basebandName, rate);
        }
        return rates;
    }
}
