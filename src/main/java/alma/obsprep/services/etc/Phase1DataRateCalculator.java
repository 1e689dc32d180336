/*
 * Estimates data rates and storage volumes for one science goal on a chosen array. It takes
 * requested times and generated scheduling blocks from the ObservingTimeCalculator. getDataVolume
 * multiplies the average rate by a time picked by case: the solar execution time, the VLBI desired
 * time, or the requested time, with extra time added when the 12m array includes compact
 * configurations. getAverageDataRate scales the peak rate by the ratio of data-taking time to
 * total time. The peak rate is the per-window volume for one correlator integration divided by the
 * integration duration, which comes from the first matching SB. The instantaneous per-SpectralSpec
 * and per-baseband rates regenerate SBs on every call.
 */
package alma.obsprep.services.etc;

import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.enumerations.ArrayRequested;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.ScienceSpectralWindow;
import alma.obsprep.bo.obsproject.SpectralScan;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.UnableToFindSolutionException;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.schedblock.AbstractBaseBandConfig;
import alma.obsprep.bo.schedblock.AbstractCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.CorrConfigMode;
import alma.obsprep.bo.schedblock.DataRateCalculation;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.SquareLawSetup;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.experts.Configuration;
import alma.obsprep.services.experts.ConfigurationSet;
import alma.obsprep.services.experts.ScienceGoalConfigurations;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;
import alma.valuetypes.DataRate;
import alma.valuetypes.StorageVolume;
import alma.valuetypes.Time;
import alma.valuetypes.data.DataRateData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import lombok.NonNull;

import org.apache.commons.lang3.StringUtils;

/**
 * Each instance is bound to one science goal and one time calculator; every public method
 * regenerates or re-queries through the calculator rather than caching results.
 */
public class Phase1DataRateCalculator implements Phase1DataRateCalculatorInterface {

    @NonNull private final ScienceGoal scienceGoal;
    @NonNull private final ObservingTimeCalculator otc;

    public Phase1DataRateCalculator(@NonNull ObservingTimeCalculator otc, @NonNull ScienceGoal scienceGoal) {
        this.scienceGoal = scienceGoal;
        this.otc = otc;
    }

    /**
     * Volume is the average data rate times the time spent in the array configuration; a rate
     * failure is rethrown as InvalidObsProgramParametersException.
     */
    @Override
    public StorageVolume getDataVolume(@NonNull Array array) throws InvalidObsProgramParametersException {
        DataRate dataRate;
        try {
            dataRate = getAverageDataRate(array);
        } catch (UnableToDetermineInstantaneousDataRateException e) {
            throw new InvalidObsProgramParametersException(e);
        }

        int numberCompactArrayPointings = 0;
        double compactArrayConfigurationRepeatLength = 0.;
        // Only ARRAY_12M triggers the compact-configuration handling; for every other array the
        // repeat length stays 0 and the time is not scaled.
        boolean arrayIncludesCompact12m = array.equals(Array.ARRAY_12M);
        if (arrayIncludesCompact12m) {
            final ScienceGoalConfigurations sgConf = Configuration.getConfigurationsToBeScheduled(scienceGoal);
            assert sgConf != null;
            numberCompactArrayPointings = sgConf.getCompactConfigurations().size();
            // Repeat length is the number of compact configurations times the COMPACT12M
            // multiplier; for example, 2 compact configurations with a multiplier of 0.5 give 1.0.
            compactArrayConfigurationRepeatLength = numberCompactArrayPointings *
                    Configuration.getArrayTimeMultiplier(Configuration.MultiplierEnumType.COMPACT12M, scienceGoal);
        }


        // Starts empty; exactly one of the three branches below adds the base time to it.
        Time time = Time.createTime(); // this is the time you stay in the array configuration

        final PerformanceParameters pp = scienceGoal.getPerformanceParameters();
        boolean isTimeConstrained = false;
        boolean isVLBI = false;
        try {
            // The VLBI flag is read for every goal, but the solar branch below is tested first and
            // wins when both apply.
            isVLBI = ObsProposal.isVLBIRelated();
        } catch (UnknownEntityException e) {
            throw new InvalidObsProgramParametersException("Unable to determine if the proposal is VLBI");
        }

        boolean isSolar;
        try {
            isSolar = scienceGoal.isSolarScienceGoal();
        } catch (UnknownEntityException e) {
            throw new InvalidObsProgramParametersException("Unable to determine if a solar science goal" + e.getMessage());
        }
        if (isSolar) {
            // For solar goals the average rate computed above is replaced by the SB-based rate, so
            // both the rate and the time come from the generated SBs.
            dataRate = getPeakSBBasedDataRate(array); // This is the average data rate saved
            Log.logger(Phase1DataRateCalculator.class).fine("peak solar data rate from SB : " + dataRate);
            time.aggregate(otc.getSolarExecutionTime(scienceGoal, true, array));
            isTimeConstrained = true;
        } else if (isVLBI) {
            time.aggregate(pp.getDesiredTime().deepCopy());
            isTimeConstrained = true;
        } else {
            // Non-solar, non-VLBI goals use the requested time for this array, with the same flag
            // values as the data-taking time in getAverageDataRate.
            time.aggregate(otc.getTotalRequestedTime(array, true, false, false));
        }

        // Adds the current time scaled by the repeat length to itself; with 10 h and a repeat
        // length of 0.5, this adds 5 h, for 15 h in total.
        if (arrayIncludesCompact12m) {
            // Calculate the total data volume from the compact configuration
            time.aggregate(time.multiply(compactArrayConfigurationRepeatLength));
        }

        // For example, 2 MB/s over 3600 s yields 7200 MB.
        StorageVolume result = dataRate.getStorageVolume(time);
        // This logs through the ObservingTimeCalculator logger, not this class's logger, so the
        // messages appear under that category.
        Log.logger(ObservingTimeCalculator.class).fine(String.format("Estimated storage volume %s (based over %s using a data rate of %s)",
                        result,
                        time,
                        dataRate));
        return result;
    }

    /**
     * Takes the rate of the first SpectralSpec whose targets include one with science parameters,
     * in the HashMap's iteration order. If no entry matches, it falls back to an empty
     * DataRateData rate. Rate failures become InvalidObsProgramParametersException.
     */
    private DataRate getPeakSBBasedDataRate(@NonNull Array array) throws InvalidObsProgramParametersException{
        // Returns the peak data rate based on generated SBs
        DataRate result = DataRate.createDataRate();

        try {
            result = otc.getInstantaneousSpectralSpecBasedDataRates(RequestedArray.valueOf(array))
                    .entrySet().stream()
                    .filter(dr -> Stream.of(dr.getKey().getTargetList())
                            .anyMatch(Target::hasScienceParameters))
                    .findFirst()
                            .map(Map.Entry::getValue)
                                    .orElseGet(DataRateData::createDataRate);
        } catch (UnableToDetermineInstantaneousDataRateException e) {
            throw new InvalidObsProgramParametersException("Unable to determine instantaneous data rates " + e.getMessage());
        }
        assert result != null;
        return result;
    }

    /**
     * Peak rate is the data volume for one correlator integration, summed over spectral windows
     * and divided by the integration time. With exclude24Pointings set, long-baseline
     * configurations may switch to a longer fixed integration time and so a lower rate.
     */
    @Override
    public DataRate getPeakDataRate(@NonNull Array array, boolean exclude24Pointings) throws UnableToDetermineInstantaneousDataRateException {

        final var drc = new DataRateCalculation(array);
        final SpectralSetupParameters ssp = scienceGoal.getSpectralSetupParameters();
        final String setupType = ssp.getType();
        final boolean pureTDM = ssp.isPureTDM();

        final Time estimatedIntegrationTime;
        try {
            // Without an integration duration no rate can be formed, so the method logs a warning
            // and returns an empty rate instead of throwing.
            estimatedIntegrationTime = getCorrelatorIntegrationDuration(array);
        } catch (UnableToDetermineCorrelatorIntegrationTimeException e) {
            Log.logger(ObservingTimeCalculator.class).warning("Unable to determine correlator integration time : " + e.getMessage());
            return DataRate.createDataRate();
        }

        boolean longBaseline = false;
        final boolean isACA = scienceGoal.isStandAloneACA();
        // The long-baseline case applies only with Walsh switching on a non-standalone-ACA goal. A
        // failed configuration lookup is ignored and leaves longBaseline false.
        if (ssp.isWalshSwitching() && !isACA) {
            try {
                final ScienceGoalConfigurations sgConfigurations = Configuration.getConfigurationsToBeScheduled(scienceGoal);
                final ConfigurationSet worstSet = sgConfigurations.getConfigurationRequiringMostTime(RequestedArray.TWELVE_M);
                // It is true only when the caller asked for exclude24Pointings and the 12m
                // configuration set needing the most time has a TM1 configuration marked
                // long-baseline; an absent TM1 configuration counts as false.
                longBaseline = exclude24Pointings && (boolean) worstSet.getTM1Configuration()
                        .map(configuration -> configuration.isLongBaselineConfiguration()).orElse(false);
            } catch (InvalidObsProgramParametersException ignored) {}
        }

        // Spectral scans use only the first SpectralScan's correlator mode and window setup. The
        // per-window volume is multiplied by the number of spectral windows in its tunings.
        if (ssp.isSpectralScan()) {
            final int nrSPWlimit;

            SpectralScan[] scs = ssp.getAbstractScienceSpectralWindowSpectralScan();
            SpectralScan sc = scs[0];

            CorrConfigMode ccm = sc.getCorrConfigMode();

            // An invalid correlator mode ends the calculation with an unchecked exception rather
            // than an empty rate.
            if (ccm == CorrConfigMode.INVALID_CORRCONFIGMODE) {
                throw new RuntimeException("Unable to determine the correlator mode");
            }

            SpectralScan.SpectralScanTunings sts;

            try {
                sts = sc.getTunings();
            } catch (UnableToFindSolutionException e) {
                return DataRate.createDataRate();
            }

            // A scan with no tuning solution, a null tuning set or zero tunings has no data to
            // rate, so an empty rate is returned.
            if (sts == null || sts.getNumberOfTunings() == 0) {
                return DataRate.createDataRate();
            }


            StorageVolume peakDataRateSPW;
            nrSPWlimit = 0;

            try {
                peakDataRateSPW = drc.getSpectralWindowDataVolumePerInteg(ccm, sc.getAdvancedWindowSetup(), ssp);
            } catch (ReceiverBand.ReceiverNotFoundException e) {
                throw new UnableToDetermineInstantaneousDataRateException(e);
            }
            int nrSPW;
            try {
                nrSPW = sts.getNumberOfSPWs();
            } catch (SpectralScan.SpectralScanTunings.SpectralScanTuningException ignore) {
                return DataRate.createDataRate();
            }
            // multiply by the number of spectral windows
            final StorageVolume storageVolume = peakDataRateSPW.times(nrSPW);
            Log.logger(Phase1DataRateCalculator.class).fine("Data rate = " + storageVolume.divide(estimatedIntegrationTime).getContentInUnits(DataRate.UNIT_MB_S));

            Time integrationTime = estimatedIntegrationTime;
            if (longBaseline) {
                // Long-baseline setups replace the estimated integration time with 2.048 s for
                // pure TDM and 4.096 s otherwise, so the same volume gives a lower rate.
                integrationTime = pureTDM ? Time.createTimeSec(2.048) : Time.createTimeSec(4.096);
            }
            return storageVolume.divide(integrationTime);
        }
        else if (setupType.equals(SpectralSetupParameters.TYPE_FULL) || setupType.equals(SpectralSetupParameters.TYPE_CONTINUUM)) {

            // Accumulates the per-window volumes; it stays empty, giving a zero rate, when the
            // setup has no science spectral windows.
            final StorageVolume currentVolume = StorageVolume.createStorageVolume();

            Time integrationTime = estimatedIntegrationTime;
            if (longBaseline) {
                // longer correlator integration time for long baseline configurations
                integrationTime = pureTDM ? Time.createTimeSec(2.048) : Time.createTimeSec(4.096);
            }

            for (ScienceSpectralWindow scienceSpectralWindow : ssp.getScienceSpectralWindow()) {
                StorageVolume svSPW;
                try {
                    svSPW = drc.getSpectralWindowDataVolumePerInteg(scienceSpectralWindow.getCorrConfigMode(),
                            scienceSpectralWindow.getAdvancedWindowSetup(), ssp);
                } catch (ReceiverBand.ReceiverNotFoundException e) {
                    throw new UnableToDetermineInstantaneousDataRateException(e);
                }

                currentVolume.aggregate(svSPW);
            }

            // For example, three windows of 1 MB each over a 2 s integration give 1.5 MB/s.
            return currentVolume.divide(integrationTime);
        }

        throw new RuntimeException("Unexpected SpectralSetupType : " + setupType);
    }

    /**
     * Solar goals short-circuit to the SB-based rate. Other goals scale the peak rate by the ratio
     * of data-taking time to total requested time. If the result is too high, it is recomputed
     * using the long-baseline integration time.
     */
    @Override
    public DataRate getAverageDataRate(@NonNull Array array) throws UnableToDetermineInstantaneousDataRateException {
        try {
            // If solar, the averaged data rate is the max data rate.
            if (scienceGoal.isSolarScienceGoal()) {
                return getPeakSBBasedDataRate(array);
            }
        } catch (UnknownEntityException | InvalidObsProgramParametersException e) {
            throw new UnableToDetermineInstantaneousDataRateException(e);
        }

        try {
            boolean arrayIncludesCompact12m = array.equals(Array.ARRAY_12M);
            // These two calls differ only in their last flag, and their ratio is the duty-cycle
            // factor applied to the peak. The 12m case adds the matching compact-configuration
            // times, selected by the third flag, to each total.
            Time excludeWalshOverheadsDataTakingTimeWithoutCompact12m = otc.getTotalRequestedTime(array, true, false, false);
            Time excludeWalshOverheadsTotalTimeWithoutCompact12m = otc.getTotalRequestedTime(array, true, false, true);
            if (arrayIncludesCompact12m) {

                excludeWalshOverheadsDataTakingTimeWithoutCompact12m
                        .aggregate(otc.getTotalRequestedTime(array, true, true, false));
                excludeWalshOverheadsTotalTimeWithoutCompact12m
                        .aggregate(otc.getTotalRequestedTime(array, true, true, true));
            }

            DataRate peakDataRate = getPeakDataRate(array, false);
            // For example, a 100 MB/s peak with 3600 s of data taking out of 4800 s total gives 75
            // MB/s.
            DataRate avgDataRate = (peakDataRate.multiply(
                    excludeWalshOverheadsDataTakingTimeWithoutCompact12m.getSecs())).divide(
                    excludeWalshOverheadsTotalTimeWithoutCompact12m.getSecs());

            double avgDataRateTBLimit = avgDataRate.getContentInUnits(DataRate.UNIT_MB_S);
            // The recomputation runs only for Walsh-switching goals whose average exceeds the 12m
            // data-rate warning value from AlmaPolicies in MB/s. Passing true lets getPeakDataRate
            // use the longer long-baseline integration time.
            if (scienceGoal.getSpectralSetupParameters().isWalshSwitching() &&
                    avgDataRateTBLimit > AlmaPolicies.getInstance().getWarning12mDataRateMBPS()) {

                peakDataRate = getPeakDataRate(array, true);
                avgDataRate = peakDataRate.multiply(excludeWalshOverheadsDataTakingTimeWithoutCompact12m.getSecs())
                        .divide(excludeWalshOverheadsTotalTimeWithoutCompact12m.getSecs());
            }

            Log.logger(ObservingTimeCalculator.class)
                    .fine(String.format("Average data rate for %s is %s (peak %s). Data taking time %s (total requested time %s)",
                            StringUtils.trim(array.toString()),
                            avgDataRate,
                            peakDataRate,
                            excludeWalshOverheadsDataTakingTimeWithoutCompact12m,
                            excludeWalshOverheadsTotalTimeWithoutCompact12m));
            return avgDataRate;

        } catch (InvalidObsProgramParametersException e) {
            Log.logger(ObservingTimeCalculator.class).warning("Unable to calculate the average data rate " + e.getMessage());
        }
        return DataRate.createDataRate();
    }

    /**
     * Regenerates the SBs on every call and keeps only the SB types that belong to the requested
     * array. It maps each SpectralSpec of those SBs to its instantaneous rate, and a spec without
     * a correlator configuration gets an empty rate.
     */
    @Override
    public Map<SpectralSpec, DataRate> getInstantaneousSpectralSpecBasedDataRates(@NonNull RequestedArray array) throws UnableToDetermineInstantaneousDataRateException {
        final Map<SpectralSpec, DataRate> result = new HashMap<>();
        if (scienceGoal == null) {
            throw new NullPointerException("Illegal argument. The argument cannot be null: scienceGoal");
        }
        ObsUnitSet sgOUSS;
        try {
            sgOUSS = otc.generateSBs(scienceGoal);
        } catch (InvalidObsProgramParametersException e) {
            throw new UnableToDetermineInstantaneousDataRateException(e);
        }
        final Set<SBGeneratorTemplate.SchedBlockType> sbTypes;
        final ArrayRequested arrayRequested;
        // The 12m array covers both compact and extended configuration SBs. The control-block
        // array passed to the rate update matches the requested array.
        switch (array) {
            case TP:
                sbTypes = Set.of(SBGeneratorTemplate.SchedBlockType.TPSCIENCE);
                arrayRequested = RequestedArray.TP.getControlBlockArray();
                break;
            case SEVEN_M:
                sbTypes = Set.of(SBGeneratorTemplate.SchedBlockType.ACA7M);
                arrayRequested = RequestedArray.SEVEN_M.getControlBlockArray();
                break;
            case TWELVE_M:
                sbTypes = Set.of(
                        SBGeneratorTemplate.SchedBlockType.TWELVEMCOMPACTCONFIGURATION,
                        SBGeneratorTemplate.SchedBlockType.TWELVEMEXTENDEDCONFIGURATION
                );
                arrayRequested = RequestedArray.TWELVE_M.getControlBlockArray();
                break;
            default:
                throw new RuntimeException("Unexpected array type : " + array);
        }

        assert sbTypes != null;
        assert arrayRequested != null;
        final List<SchedBlock> scienceSBs;

        try {
            // SBs are filtered by the type recorded in their generation context, so calibration or
            // other types not in sbTypes never contribute.
            scienceSBs = sgOUSS.findSchedBlocks()
                    .stream()
                    .filter(sb -> sbTypes.contains(sb.getSbGenerationContext().getSBType()))
                    .toList();
        } catch (UnknownEntityException e) {
            throw new UnableToDetermineInstantaneousDataRateException(e);
        }

        for (final SchedBlock sb : scienceSBs) {

            for (final SpectralSpec spectralSpec : sb.getSpectralSpec()) {
                final AbstractCorrelatorConfiguration correlatorConfiguration = spectralSpec.getCorrelatorConfiguration();
                if (correlatorConfiguration != null) {
                    // The update runs before the rate is read, so the stored rate reflects this
                    // correlator configuration for the requested array.
                    correlatorConfiguration.getDataRateCalculator().updateDataRateForConfig(correlatorConfiguration, arrayRequested);
                    result.put(spectralSpec, spectralSpec.getInstantaneousDataRate());
                } else
                    result.put(spectralSpec, DataRate.createDataRate());
            }
        }
        return result;
    }

    /**
     * Builds one SpectralSpecDataRate per matching SB, mapping each baseband of each science
     * target's SpectralSpec to its instantaneous rate after the same correlator update as above.
     */
    @Override
    public List<SpectralSpecDataRate> getInstantaneousBaseBandBasedDataRates(@NonNull RequestedArray array) throws UnableToDetermineInstantaneousDataRateException {
        final List<SpectralSpecDataRate> results = new ArrayList<>();

        if (scienceGoal == null) {
            throw new NullPointerException("Illegal argument. The argument cannot be null: scienceGoal");
        }
        ObsUnitSet sgOUSS;
        try {
            sgOUSS = otc.generateSBs(scienceGoal);
        } catch (InvalidObsProgramParametersException e) {
            throw new UnableToDetermineInstantaneousDataRateException(e);
        }
        final Set<SBGeneratorTemplate.SchedBlockType> sbTypes;
        final ArrayRequested arrayRequested;
        switch (array) {
            case TP:
                sbTypes = Set.of(SBGeneratorTemplate.SchedBlockType.TPSCIENCE);
                arrayRequested = RequestedArray.TP.getControlBlockArray();
                break;
            case SEVEN_M:
                sbTypes = Set.of(SBGeneratorTemplate.SchedBlockType.ACA7M);
                arrayRequested = RequestedArray.SEVEN_M.getControlBlockArray();
                break;
            case TWELVE_M:
                sbTypes = Set.of(
                        SBGeneratorTemplate.SchedBlockType.TWELVEMCOMPACTCONFIGURATION,
                        SBGeneratorTemplate.SchedBlockType.TWELVEMEXTENDEDCONFIGURATION
                );
                arrayRequested = RequestedArray.TWELVE_M.getControlBlockArray();
                break;
            default:
                throw new RuntimeException("Unexpected array type : " + array);
        }

        assert sbTypes != null;
        assert arrayRequested != null;
        final List<SchedBlock> scienceSBs;

        try {
            scienceSBs = sgOUSS.findSchedBlocks()
                    .stream()
                    .filter(sb -> sbTypes.contains(sb.getSbGenerationContext().getSBType()))
                    .toList();
        } catch (UnknownEntityException e) {
            throw new UnableToDetermineInstantaneousDataRateException(e);
        }

        for (final SchedBlock sb : scienceSBs) {

            // One map per SB; if two science targets share a baseband config object, the later put
            // overwrites the earlier entry.
            final SpectralSpecDataRate result = new SpectralSpecDataRate();
            for (final Target tgt : sb.getAllTargets(ScienceParameters.scienceParametersFilter)) {
                SpectralSpec spectralSpec = tgt.getSpectralSpec();
                final AbstractCorrelatorConfiguration correlatorConfiguration = spectralSpec.getCorrelatorConfiguration();
                if (correlatorConfiguration != null) {
                    correlatorConfiguration.getDataRateCalculator().updateDataRateForConfig(correlatorConfiguration, arrayRequested);
                    spectralSpec.getBaseBandConfig().stream().forEach(bb -> result.addBasebandDatarate(bb, bb.getInstantaneousDataRate()));
                }
            }
            // An SB whose targets all lack a correlator configuration still contributes an empty
            // map, so the list has one entry per matching SB.
            results.add(result);
        }
        return results;
    }

    /**
     * Uses the first generated SB whose kind matches the array (TP, 12m extended or 7m), and only
     * that SB's first science target. A square-law setup's integration duration takes precedence
     * over the correlator configuration's.
     */
    private Time getCorrelatorIntegrationDuration(@NonNull Array array) throws UnableToDetermineCorrelatorIntegrationTimeException {
        try {
            final List<SchedBlock> sbs = otc.generateSBs(scienceGoal).findSchedBlocks();
            for (final SchedBlock sb : sbs) {
                // For 12m arrays only extended-configuration SBs qualify here, so compact
                // configurations never supply the integration time.
                if ((Array.isTP(array) && sb.isTotalPowerScienceSB()) || (Array.isTM(array) && sb.is12mExtendedArraySB()) || (Array.is7m(array) && sb.isACA7mArraySB())) {
                    // only the first science target is used
                    for (final Target tgt : sb.getAllTargets(ScienceParameters.scienceParametersFilter)) {
                        SpectralSpec spectralSpec = tgt.getSpectralSpec();
                        final SquareLawSetup sqlaw = spectralSpec.gettrueSquareLawSetup();
                        if (spectralSpec.gettrueSquareLawSetup() != null) {
                            // A copy is returned so callers can use the value without holding the
                            // SB's own Time object.
                            return sqlaw.getIntegrationDuration().deepCopy();
                        }
                        return spectralSpec.getAbstractCorrelatorConfiguration().getIntegrationDuration().deepCopy();
                    }
                }
            }
        } catch (InvalidObsProgramParametersException | UnknownEntityException e) {
            // Generation or lookup failures and the no-match case below throw the same checked
            // exception, which getPeakDataRate turns into an empty rate.
            throw new UnableToDetermineCorrelatorIntegrationTimeException("Unable to find SBs for array:" + array);
        }

        throw new UnableToDetermineCorrelatorIntegrationTimeException("Unable to find SBs for the array " + array);
    }

    @Override
    public String toString() {
        return "Phase1DataRateCalculator(scienceGoal=" + this.scienceGoal + ", otc=" + this.otc + ")";
    }

    /**
     * Maps each baseband configuration to a data rate for one SB; the map inherits HashMap
     * behaviour, including null keys and unordered iteration.
     */
    public static final class SpectralSpecDataRate extends HashMap<AbstractBaseBandConfig, DataRate> {
        public SpectralSpecDataRate() {
        }

        public void addBasebandDatarate(AbstractBaseBandConfig bb, DataRate dataRate) {
            put(bb, dataRate);
        }

        /**
         * Sums each key's current getInstantaneousDataRate() rather than the stored map values.
         * For example, basebands at 2 and 3 MB/s total 5 MB/s, and an empty map gives an empty
         * rate.
         */
        public DataRate getTotalDataRate() {
            DataRate result = DataRate.createDataRate();
            for (final AbstractBaseBandConfig bb: this.keySet()) {
                result = result.plus(bb.getInstantaneousDataRate());
            }
            return result;
        }

        /**
         * Returns a fixed string and does not list the map's entries.
         */
        @Override
        public String toString() {
            return "Phase1DataRateCalculator.SpectralSpecDataRate()";
        }
    }

    /**
     * Checked exception raised when no integration duration can be found for the array's SBs; it
     * carries only a message.
     */
    public static class UnableToDetermineCorrelatorIntegrationTimeException extends Exception {
        public UnableToDetermineCorrelatorIntegrationTimeException(final String msg) {
            super(msg);
        }
    }

    /**
     * Checked exception that wraps the underlying cause of a failed rate calculation.
     */
    public static class UnableToDetermineInstantaneousDataRateException extends Exception {
        public UnableToDetermineInstantaneousDataRateException(final Exception e) {
            super(e);
        }
    }
}
