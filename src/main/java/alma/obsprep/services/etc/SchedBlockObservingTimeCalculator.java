/*
 * Estimates observing time, data rate and data volume for a science goal whose sources may fall
 * into several clusters. Construction splits the goal once through SourceClusterDetector and
 * builds one ObservingTimeCalculator per cluster goal, stored in otcMap keyed by that cluster
 * goal; nothing changes the map afterwards. The interface methods loop over every calculator and
 * fold each cluster's result into a fresh Time, DataRate or StorageVolume through aggregate. The
 * overloads taking a ScienceGoal forward to the single calculator for that cluster. Callers get
 * the cluster goals to pass to those overloads from getScienceGoalsWithClusters.
 */
package alma.obsprep.services.etc;

import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.services.calibration.CalType;
import alma.obsprep.services.experts.InvalidFrequencyException;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.valuetypes.DataRate;
import alma.valuetypes.StorageVolume;
import alma.valuetypes.Time;

import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.NonNull;

/**
 * Handles science goals with multiple source clusters by splitting the science goal into one
 * science goal per cluster and delegating to an ObservingTimeCalculator for each of them.
 */
public class SchedBlockObservingTimeCalculator implements ObservingTimeCalculatorInterface, Phase1DataRateCalculatorInterface {

    /**
     * The goal as given to the builder; it is read only during construction, where it is split
     * into clusters.
     */
    private final ScienceGoal scienceGoal;
    /**
     * Cluster goals produced by SourceClusterDetector, one per source cluster; these same objects
     * become the keys of otcMap and are returned by getScienceGoalsWithClusters.
     */
    private Collection<ScienceGoal> scienceGoalsWithClusters;
    /**
     * One calculator per cluster goal. As a HashMap its iteration order is unspecified, which
     * matters to the methods that answer from the first entry; lookups rely on ScienceGoal's
     * equals and hashCode.
     */
    private Map<ScienceGoal, ObservingTimeCalculator> otcMap = new HashMap<ScienceGoal, ObservingTimeCalculator>();

    /**
     * scienceGoal must be called before build: the constructor hands the field straight to
     * SourceClusterDetector, and a Builder never given a goal passes null there.
     */
    public static class Builder {
        private ScienceGoal scienceGoal;

        public SchedBlockObservingTimeCalculator.Builder scienceGoal(@NonNull ScienceGoal scienceGoal) {
            this.scienceGoal = scienceGoal;
            return this;
        }

        public SchedBlockObservingTimeCalculator build() throws InvalidObsProgramParametersException {
            return new SchedBlockObservingTimeCalculator(this);
        }
    }

    /**
     * All splitting and calculator creation happens eagerly here, so later queries do no setup.
     * Any InvalidObsProgramParametersException raised while splitting or while constructing an
     * ObservingTimeCalculator propagates out of build and no instance is produced.
     */
    public SchedBlockObservingTimeCalculator(Builder builder) throws InvalidObsProgramParametersException {
        this.scienceGoal = builder.scienceGoal;
        scienceGoalsWithClusters = new SourceClusterDetector(scienceGoal).splitScienceGoalIntoSourceClusters();
        // The non-empty check is an assert, so it runs only with assertions enabled; without them
        // an empty split leaves otcMap empty and every aggregating method returns its freshly
        // created total with nothing aggregated into it.
        assert (scienceGoalsWithClusters != null && !scienceGoalsWithClusters.isEmpty());

        for (ScienceGoal sgWithCluster : scienceGoalsWithClusters) {
            // If two cluster goals are equal by equals, the later put replaces the earlier
            // calculator, leaving fewer entries than clusters.
            otcMap.put(sgWithCluster, new ObservingTimeCalculator(sgWithCluster));
        }
        assert (!otcMap.isEmpty());
    }

    /**
     * Returns the total time summed over all source clusters.
     *
     * @throws alma.obsprep.services.etc.ObservingTimeCalculator.UnableToCalculateTimeEstimateException
     */
    @Override
    public Time getTotalTimeForScienceGoal(final boolean includeCalibration, final boolean useReferenceFrequencyIfNotDefined, final boolean useScienceGoalTELimitsIfDefined, final boolean assume0_1_FractionIfSciSpecWithDifferentSetups) throws ObservingTimeCalculator.UnableToCalculateTimeEstimateException {
        // Each calculator's total is aggregated into totalTime in place; the return value of
        // aggregate is not used. For example two clusters estimated at 1.5 h and 2 h give 3.5 h.
        // The first UnableToCalculateTimeEstimateException ends the loop and the partial sum is
        // discarded.
        Time totalTime = Time.createTime();

        assert (otcMap != null);
        for (Map.Entry<ScienceGoal, ObservingTimeCalculator> entry : otcMap.entrySet()) {
            ObservingTimeCalculator otc = otcMap.get(entry.getKey());
            assert  (otc != null);
            totalTime.aggregate(otc.getTotalTimeForScienceGoal(includeCalibration, useReferenceFrequencyIfNotDefined, useScienceGoalTELimitsIfDefined, assume0_1_FractionIfSciSpecWithDifferentSetups));
        }

        return totalTime;
    }

    @Override
    public Time getTotalTimeForScienceGoal(final boolean useScienceGoalTELimitsIfDefined) throws ObservingTimeCalculator.UnableToCalculateTimeEstimateException {
        // Fixes the other flags: calibration included, reference frequency not substituted, and
        // the 0.1 fraction assumption on; the result is still summed over every cluster by the
        // overload above.
        return getTotalTimeForScienceGoal(true, false, useScienceGoalTELimitsIfDefined, true);
    }

    @Override
    public Time getCalibrationExecutionTimeStats(boolean showOverheads, Array array, TargetParameters bandSelectionTP, boolean polarisationCal, SBRetriever sbRetriever) throws InvalidObsProgramParametersException, SourceNeverVisibleException {
        Time calibrationTime = Time.createTime();
        assert (otcMap != null);
        for (Map.Entry<ScienceGoal, ObservingTimeCalculator> entry : otcMap.entrySet()) {
            // Each calculator gets a method reference to its own getSBsViaSBGeneration as the
            // SBRetriever, so scheduling blocks are generated from that cluster's goal.
            calibrationTime.aggregate(otcMap.get(entry.getKey()).getCalibrationExecutionTimeStats(showOverheads, array, bandSelectionTP, polarisationCal, otcMap.get(entry.getKey())::getSBsViaSBGeneration));
        }
        return calibrationTime;
    }

    @Override
    public DataRate getPeakDataRate(Array array, boolean considerIntegrationDuration) throws Phase1DataRateCalculator.UnableToDetermineInstantaneousDataRateException {
        // Starts from DataRate.createDataRate(); if the rate for any one cluster cannot be
        // determined the exception propagates and no partial rate is returned.
        DataRate peakDataRate = DataRate.createDataRate();
        assert (otcMap != null);
        for (Map.Entry<ScienceGoal, ObservingTimeCalculator> entry : otcMap.entrySet()) {
            // Rates are combined across clusters with DataRate.aggregate.
            peakDataRate.aggregate(otcMap.get(entry.getKey()).getPeakDataRate(array, considerIntegrationDuration));
        }
        return peakDataRate;
    }

    @Override
    public StorageVolume getDataVolume(final Array array) throws InvalidObsProgramParametersException {
        // Volumes of all clusters are folded together with StorageVolume.aggregate; with a single
        // cluster the result carries just that cluster's volume.
        StorageVolume storageVolume = StorageVolume.createStorageVolume();
        assert (otcMap != null);
        for (Map.Entry<ScienceGoal, ObservingTimeCalculator> entry : otcMap.entrySet()) {
            storageVolume.aggregate(otcMap.get(entry.getKey()).getDataVolume(array));
        }
        return storageVolume;
    }

    @Override
    public Time getOnSourceOverheadsTime(boolean isPolarisationScience, Array array) throws InvalidObsProgramParametersException {
        // Same per-cluster fold as the other totals, with both arguments passed unchanged to every
        // calculator.
        Time totalOnSourceOverheads = Time.createTime();
        assert (otcMap != null);
        for (Map.Entry<ScienceGoal, ObservingTimeCalculator> entry : otcMap.entrySet()) {
            totalOnSourceOverheads.aggregate(otcMap.get(entry.getKey()).getOnSourceOverheadsTime(isPolarisationScience, array));
        }
        return totalOnSourceOverheads;
    }

    @Override
    public Time getTheoreticalOnSourceTimeForArray(final Array array) throws InvalidObsProgramParametersException {
        // Theoretical on-source time for the given array, combined over clusters;
        // getOnSourceTimeFor12mExtendedConfiguration gives one cluster's share for the 12 m array.
        Time totalTime = Time.createTime();
        assert (otcMap != null);
        for (Map.Entry<ScienceGoal, ObservingTimeCalculator> entry : otcMap.entrySet()) {
            totalTime.aggregate(otcMap.get(entry.getKey()).getTheoreticalOnSourceTimeForArray(array));
        }
        return totalTime;
    }

    @Override
    public Time getOverheadTimeForCalObs() {
        // Sums the calibration-observation overhead of every cluster; unlike its neighbours it
        // declares no checked exception.
        Time totalTime = Time.createTime();
        assert (otcMap != null);
        for (Map.Entry<ScienceGoal, ObservingTimeCalculator> entry : otcMap.entrySet()) {
            totalTime.aggregate(otcMap.get(entry.getKey()).getOverheadTimeForCalObs());
        }
        return totalTime;
    }

    @Override
    public Time getOverheadTimes(boolean isTP, EnumSet<ObservingTimeCalculator.CalibrationOverheads> whatNeedsToBeCalibrated, Array array, TargetParameters srouceTargetParameters) throws InvalidObsProgramParametersException {
        // The calibration set and source target parameters are shared by every cluster; each
        // calculator applies them to its own goal.
        Time totalTime = Time.createTime();
        assert (otcMap != null);
        for (Map.Entry<ScienceGoal, ObservingTimeCalculator> entry : otcMap.entrySet()) {
            totalTime.aggregate(otcMap.get(entry.getKey()).getOverheadTimes(isTP, whatNeedsToBeCalibrated, array, srouceTargetParameters));
        }
        return totalTime;
    }

    @Override
    public Time getRequestedTimeForAllConfigurations(Array array, boolean useTPData) throws InvalidObsProgramParametersException {
        Time totalTime = Time.createTime();
        assert (otcMap != null);
        for (Map.Entry<ScienceGoal, ObservingTimeCalculator> entry : otcMap.entrySet()) {
            totalTime.aggregate(otcMap.get(entry.getKey()).getRequestedTimeForAllConfigurations(array, true));
        }
        return totalTime;
    }

    @Override
    public Time getTimeForSecond12mCompactArray(Time configurationTime, boolean eightGHzMode) throws InvalidObsProgramParametersException {
        // The same configurationTime is handed to each cluster, so the result is the per-cluster
        // results combined rather than one adjustment of configurationTime.
        Time totalTime = Time.createTime();
        assert (otcMap != null);
        for (Map.Entry<ScienceGoal, ObservingTimeCalculator> entry : otcMap.entrySet()) {
            totalTime.aggregate(otcMap.get(entry.getKey()).getTimeForSecond12mCompactArray(configurationTime, eightGHzMode));
        }
        return totalTime;
    }

    @Override
    public Time getTimeForSecond12mCompactArray(Time configurationTime, boolean eightGHzMode, boolean isTp) throws InvalidObsProgramParametersException {
        Time totalTime = Time.createTime();
        assert (otcMap != null);
        for (Map.Entry<ScienceGoal, ObservingTimeCalculator> entry : otcMap.entrySet()) {
            totalTime.aggregate(otcMap.get(entry.getKey()).getTimeForSecond12mCompactArray(configurationTime, eightGHzMode, isTp));
        }
        return totalTime;
    }

    /**
     * Shortcut for getTotalArraySBScienceIntegrationTime with Array.ARRAY_12M for one cluster
     * goal.
     */
    public Time getTotal12mExtendedArraySBScienceIntegrationTime(Boolean applyCorrelatorConversionTo4BitMode, ScienceGoal sg) throws InvalidObsProgramParametersException, UnknownEntityException{
        return getTotalArraySBScienceIntegrationTime(applyCorrelatorConversionTo4BitMode, sg, Array.ARRAY_12M);
    }

    public Time getTotalArraySBScienceIntegrationTime(Boolean applyCorrelatorConversionTo4BitMode, final ScienceGoal sg, final Array array) throws InvalidObsProgramParametersException, UnknownEntityException {
        assert (otcMap != null);
        // Unlike the ScienceGoal-first overloads there is no containsKey check: an unknown sg
        // yields null here, caught by the assert only when assertions are on, otherwise a
        // NullPointerException on the call below.
        ObservingTimeCalculator otc = otcMap.get(sg);
        assert (otc != null);
        return otc.getTotalArraySBScienceIntegrationTime(applyCorrelatorConversionTo4BitMode, array);
    }


    @Override
    public Time getTotalOnSourceTime(final Array array, boolean eightGHzMode) throws InvalidObsProgramParametersException {
        Time total = Time.createTime();
        assert (otcMap != null);
        for (Map.Entry<ScienceGoal, ObservingTimeCalculator> entry : otcMap.entrySet()) {
            assert  (otcMap.get(entry.getKey()) != null);
            total.aggregate(otcMap.get(entry.getKey()).getTotalOnSourceTime(array, eightGHzMode));
        }
        return total;
    }

    @Override
    public Time getTotalRequestedTime(final Array array) throws InvalidObsProgramParametersException {
        Time totalTimeRequested = Time.createTime();
        assert (otcMap != null);
        for (Map.Entry<ScienceGoal, ObservingTimeCalculator> entry : otcMap.entrySet()) {
            totalTimeRequested.aggregate(otcMap.get(entry.getKey()).getTotalRequestedTime(array));
        }
        return totalTimeRequested;
    }

    /**
     * Per-cluster variant that fixes the calculator's fourth flag to true; the result is a fresh
     * Time with that one cluster's value aggregated in, and a goal that is not a key throws
     * IllegalArgumentException.
     */
    public Time getTotalRequestedTime(final Array array, boolean includeOverheadsForThisArray, boolean isTp, @NonNull ScienceGoal sgCluster) throws InvalidObsProgramParametersException {
        Time totalTimeRequested = Time.createTime();
        assert (otcMap != null);
        if (otcMap.containsKey(sgCluster)) {
            ObservingTimeCalculator otc = otcMap.get(sgCluster);
            assert (otc != null);
            totalTimeRequested.aggregate(otc.getTotalRequestedTime(array, includeOverheadsForThisArray, isTp, true));
        } else {
            throw new IllegalArgumentException("Clustered science goal not found");
        }
        return totalTimeRequested;
    }

    @Override
    public boolean isSBToBeExecutedUsingSessions() {
        // Answered by the first available OTC
        for (Map.Entry<ScienceGoal, ObservingTimeCalculator> entry : otcMap.entrySet()) {
            return otcMap.get(entry.getKey()).isSBToBeExecutedUsingSessions();
        }
        // Reached only when otcMap is empty, since the loop returns on its first entry; with
        // several clusters which calculator answers depends on HashMap iteration order.
        throw new IllegalArgumentException("Unable to find an OTC to use");
    }

    /**
     * Cluster lookups below share one rule: the argument must equal, by ScienceGoal's equals and
     * hashCode, one of the goals from getScienceGoalsWithClusters, otherwise
     * IllegalArgumentException. Passing the original unsplit goal works only if it equals a
     * cluster goal. None of these overloads sums over other clusters.
     */
    public Time getTotalTimeForScienceGoal(@NonNull ScienceGoal sg, Boolean includeCalibration, Boolean useReferenceFrequencyIfNotDefined, Boolean useScienceGoalTELimitsIfDefined, Boolean assume0_1_FractionIfSciSpecWithDifferentSetups) throws ObservingTimeCalculator.UnableToCalculateTimeEstimateException {
        if (otcMap.containsKey(sg)) {
            return otcMap.get(sg).getTotalTimeForScienceGoal(includeCalibration, useReferenceFrequencyIfNotDefined, useScienceGoalTELimitsIfDefined, assume0_1_FractionIfSciSpecWithDifferentSetups);
        } else {
            throw new IllegalArgumentException("Unable to find an associated OTC for the science goal specified");
        }
    }

    /**
     * Single-cluster counterpart of the one-flag aggregating overload; the calculator's own
     * one-flag method supplies the remaining settings.
     */
    public Time getTotalTimeForScienceGoal(@NonNull ScienceGoal sg, Boolean useScienceGoalTELimitsIfDefined) throws ObservingTimeCalculator.UnableToCalculateTimeEstimateException {
        if (otcMap.containsKey(sg)) {
            return otcMap.get(sg).getTotalTimeForScienceGoal(useScienceGoalTELimitsIfDefined);
        } else {
            throw new IllegalArgumentException("Unable to find an associated OTC for the science goal specified");
        }
    }

    public Time getCalibrationExecutionTimeStats(@NonNull ScienceGoal sg, Boolean showOverheads, Array array, TargetParameters bandSelectionTP, boolean polarisationCal) throws InvalidObsProgramParametersException, SourceNeverVisibleException {
        if (otcMap.containsKey(sg)) {
            ObservingTimeCalculator otc = otcMap.get(sg);
            // As in the aggregating version, this cluster's calculator provides its own
            // getSBsViaSBGeneration as the SB retriever.
            return otc.getCalibrationExecutionTimeStats(showOverheads, array, bandSelectionTP, polarisationCal, otc::getSBsViaSBGeneration);
        } else {
            throw new IllegalArgumentException("Unable to find an associated OTC for the science goal specified");
        }
    }

    /**
     * Volume of one cluster only, for the same array argument that the aggregating getDataVolume
     * folds over all clusters.
     */
    public StorageVolume getDataVolume(@NonNull ScienceGoal sg, Array array) throws InvalidObsProgramParametersException{
        if (otcMap.containsKey(sg)) {
            return otcMap.get(sg).getDataVolume(array);
        } else {
            throw new IllegalArgumentException("Unable to find an associated OTC for the science goal specified");
        }
    }

    public Time getOnSourceOverheadsTime(@NonNull ScienceGoal sg, Boolean isPolarisationScience, Array array) throws InvalidObsProgramParametersException{
        if (otcMap.containsKey(sg)) {
            return otcMap.get(sg).getOnSourceOverheadsTime(isPolarisationScience, array);
        } else {
            throw new IllegalArgumentException("Unable to find an associated OTC for the science goal specified");
        }
    }

    public Time getOnSourceTimeFor12mExtendedConfiguration(@NonNull ScienceGoal sg) throws InvalidObsProgramParametersException {
        if (otcMap.containsKey(sg)) {
            // Fixed to the theoretical on-source time of this one cluster for Array.ARRAY_12M.
            return otcMap.get(sg).getTheoreticalOnSourceTimeForArray(Array.ARRAY_12M);
        } else {
            throw new IllegalArgumentException("Unable to find an associated OTC for the science goal specified");
        }
    }

    public Time getOverheadTimeForCalObs(@NonNull ScienceGoal sg) {
        if (otcMap.containsKey(sg)) {
            return otcMap.get(sg).getOverheadTimeForCalObs();
        } else {
            throw new IllegalArgumentException("Unable to find an associated OTC for the science goal specified");
        }
    }

    public Time getOverheadTimes(@NonNull ScienceGoal sg, Boolean isTP, EnumSet<ObservingTimeCalculator.CalibrationOverheads> whatNeedsToBeCalibrated, Array array, TargetParameters srouceTargetParameters) throws InvalidObsProgramParametersException {
        if (otcMap.containsKey(sg)) {
            return otcMap.get(sg).getOverheadTimes(isTP, whatNeedsToBeCalibrated, array, srouceTargetParameters);
        } else {
            throw new IllegalArgumentException("Unable to find an associated OTC for the science goal specified");
        }
    }

    public Time getRequestedTimeForAllConfigurations(@NonNull ScienceGoal sg, Array array) throws InvalidObsProgramParametersException {
        if (otcMap.containsKey(sg)) {
            // Passes true as the calculator's second argument, as the aggregating version does.
            return otcMap.get(sg).getRequestedTimeForAllConfigurations(array, true);
        } else {
            throw new IllegalArgumentException("Unable to find an associated OTC for the science goal specified");
        }
    }

    public Time getTimeForSecond12mCompactArray(@NonNull ScienceGoal sg, Time configurationTime, boolean eightGHzMode) throws InvalidObsProgramParametersException {
        if (otcMap.containsKey(sg)) {
            return otcMap.get(sg).getTimeForSecond12mCompactArray(configurationTime, eightGHzMode);
        } else {
            throw new IllegalArgumentException("Unable to find an associated OTC for the science goal specified");
        }
    }

    public Time getTimeForSecond12mCompactArray(@NonNull ScienceGoal sg, Time configurationTime, boolean eightGHzMode, boolean isTp) throws InvalidObsProgramParametersException {
        if (otcMap.containsKey(sg)) {
            return otcMap.get(sg).getTimeForSecond12mCompactArray(configurationTime, eightGHzMode, isTp);
        } else {
            throw new IllegalArgumentException("Unable to find an associated OTC for the science goal specified");
        }
    }

    /**
     * Returns the calculator's summary for one cluster only; no method here merges summaries
     * across clusters.
     */
    public Map<CalType, TimeSummary> getCalibrationTimeSummary(@NonNull ScienceGoal sg) {
        if (otcMap.containsKey(sg)) {
            return otcMap.get(sg).getCalibrationTimeSummary();
        } else {
            throw new IllegalArgumentException("Unable to find an associated OTC for the science goal specified");
        }
    }

    public Time getTotalArraySBScienceIntegrationTime(@NonNull ScienceGoal sg, Boolean applyCorrelatorConversionTo4BitMode, Array array) throws InvalidObsProgramParametersException, UnknownEntityException{
        if (otcMap.containsKey(sg)) {
            return otcMap.get(sg).getTotalArraySBScienceIntegrationTime(applyCorrelatorConversionTo4BitMode, array);
        } else {
            throw new IllegalArgumentException("Unable to find an associated OTC for the science goal specified");
        }
    }

    public Time getTotalOnSourceTime(@NonNull ScienceGoal sg, Array array, boolean eightGHzMode) throws InvalidObsProgramParametersException {
        if (otcMap.containsKey(sg)) {
            return otcMap.get(sg).getTotalOnSourceTime(array, eightGHzMode);
        } else {
            throw new IllegalArgumentException("Unable to find an associated OTC for the science goal specified");
        }
    }

    public Time getTotalRequestedTime(@NonNull ScienceGoal sg, Array array) throws InvalidObsProgramParametersException {
        if (otcMap.containsKey(sg)) {
            return otcMap.get(sg).getTotalRequestedTime(array);
        } else {
            throw new IllegalArgumentException("Unable to find an associated OTC for the science goal specified");
        }
    }

    public Time getTotalRequestedTime(@NonNull ScienceGoal sg, Array array, boolean includeOverheadsForThisArray, boolean isTp) throws InvalidObsProgramParametersException {
        if (otcMap.containsKey(sg)) {
            // Fourth flag fixed to true, matching the sgCluster overload of getTotalRequestedTime
            // above.
            return otcMap.get(sg).getTotalRequestedTime(array, includeOverheadsForThisArray, isTp, true);
        } else {
            throw new IllegalArgumentException("Unable to find an associated OTC for the science goal specified");
        }
    }

    public Time singlePointOnSourceTime(@NonNull ScienceGoal sg, Array array, TargetParameters tp, boolean includeCalibrationForPeVa) throws InvalidFrequencyException, SourceNeverVisibleException, InvalidObsProgramParametersException {
        if (otcMap.containsKey(sg)) {
            // Correlator conversion is chosen from the array: a total-power array (Array.isTP
            // true) gets Convert4BitModeTo2Bit, any other array gets NoCorrelatorConversion; the
            // caller cannot choose it.
            ETCTimeCalculator.CorrelatorModeConversionEnum cmce = !Array.isTP(array) ? ETCTimeCalculator.CorrelatorModeConversionEnum.NoCorrelatorConversion : ETCTimeCalculator.CorrelatorModeConversionEnum.Convert4BitModeTo2Bit;

            return otcMap.get(sg).singlePointOnSourceTime(array, tp, includeCalibrationForPeVa, cmce);
        } else {
            throw new IllegalArgumentException("Unable to find an associated OTC for the science goal specified");
        }
    }

    public Time singlePointOnSourceTimeFromSB(@NonNull ScienceGoal sg, TargetParameters tp, Array array) throws InvalidObsProgramParametersException, UnknownEntityException {
        if (otcMap.containsKey(sg)) {
            return otcMap.get(sg).singlePointOnSourceTimeFromSB(tp, array);
        } else {
            throw new IllegalArgumentException("Unable to find an associated OTC for the science goal specified");
        }
    }

    @Override
    public Time adjustForFullPolarization(final Time t) {
        // Answered by the first available OTC
        for (Map.Entry<ScienceGoal, ObservingTimeCalculator> entry : otcMap.entrySet()) {
            // The adjustment comes from a single calculator and is applied once to t, not combined
            // over clusters; the exception below is thrown only for an empty map.
            return otcMap.get(entry.getKey()).adjustForFullPolarization(t);
        }
        throw new IllegalArgumentException("Unable to find an OTC to use");
    }

    public int getSBExecutionCount(@NonNull ScienceGoal sg, Array array) throws InvalidObsProgramParametersException, UnknownEntityException {
        if (otcMap.containsKey(sg)) {
            // Execution count for this cluster alone; counts of different clusters are not added
            // anywhere here.
            return otcMap.get(sg).getSBExecutionCount(array);
        } else {
            throw new IllegalArgumentException("Unable to find an associated OTC for the science goal specified");
        }
    }

    public int getWaterVapourContentUsed(@NonNull ScienceGoal sg) {
        if (otcMap.containsKey(sg)) {
            return otcMap.get(sg).getWaterVapourContentUsed();
        } else {
            throw new IllegalArgumentException("Unable to find an associated OTC for the science goal specified");
        }
    }

    public int getNumRetunings(@NonNull ScienceGoal sg) {
        if (otcMap.containsKey(sg)) {
            return otcMap.get(sg).getNumRetunings();
        } else {
            throw new IllegalArgumentException("Unable to find an associated OTC for the science goal specified");
        }
    }

    @Override
    public Time getTotalRequestedTime(Array array, boolean includeOverheadsForThisArray, boolean isTp, boolean isArrayOnlyOrTotalArrayTimeNeeded) throws InvalidObsProgramParametersException {
        // Every flag, including isArrayOnlyOrTotalArrayTimeNeeded, is forwarded unchanged to each
        // cluster, whereas the per-cluster overloads fix that flag to true.
        Time totalTime = Time.createTime();

        for (Map.Entry<ScienceGoal, ObservingTimeCalculator> entry : otcMap.entrySet()) {
            totalTime.aggregate(otcMap.get(entry.getKey()).getTotalRequestedTime(array, includeOverheadsForThisArray, isTp, isArrayOnlyOrTotalArrayTimeNeeded));
        }

        return totalTime;
    }

    /**
     * The failure message differs from the other lookups, but the rule is the same:
     * IllegalArgumentException for a goal that is not a cluster key.
     */
    public int getNumberOfAntennaConfigurations (@NonNull ScienceGoal scienceGoalForCluster, RequestedArray requestedArray) throws InvalidObsProgramParametersException {
        if (otcMap.containsKey(scienceGoalForCluster)) {
            return otcMap.get(scienceGoalForCluster).getNumberOfAntennaConfigurations(requestedArray);
        } else {
            throw new IllegalArgumentException("Science goal not found in map");
        }
    }

    @Override
    public DataRate getAverageDataRate(Array array) throws Phase1DataRateCalculator.UnableToDetermineInstantaneousDataRateException {
        throw new UnsupportedOperationException();
    }

    @Override
    public Map<SpectralSpec, DataRate> getInstantaneousSpectralSpecBasedDataRates(RequestedArray requestedArray) throws Phase1DataRateCalculator.UnableToDetermineInstantaneousDataRateException {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<Phase1DataRateCalculator.SpectralSpecDataRate> getInstantaneousBaseBandBasedDataRates(RequestedArray requestedArray) throws Phase1DataRateCalculator.UnableToDetermineInstantaneousDataRateException {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns the field itself, the collection whose elements key otcMap; these are the goals to
     * pass to the ScienceGoal overloads.
     */
    public Collection<ScienceGoal> getScienceGoalsWithClusters() {
        return scienceGoalsWithClusters;
    }
}
