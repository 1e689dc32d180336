package alma.obsprep.services.generator.refactored;

import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.bo.enumerations.Antenna;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.FieldPattern;
import alma.obsprep.bo.schedblock.RectanglePattern;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.etc.ObservingTimeCalculator;
import alma.obsprep.services.experts.Configuration;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.intermediatetarget.TPRasterData;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;
import alma.valuetypes.Frequency;
import alma.valuetypes.IntTimeSource;
import alma.valuetypes.Time;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.NonNull;
import lombok.ToString;

/**
 * Utility class responsible for calculating the correct integration time for
 * TP science targets
 */
@ToString
public class TotalPowerIntegrationTimeCalculator {

    /**
     * Both limits are read once from the policies when the class loads and are kept in seconds.
     */
    private static final double tpMaxTOSPerSB_s =
        AlmaPolicies.getInstance().getTpMaxTOSPerSB().getSecs();

    private static final double tpMaxTOSPerSpectralScanSB_s =
        AlmaPolicies.getInstance().getTpMaxTOSPerSpectralScanSB().getSecs();


    /**
     * calculates required number of TP SB execution count
     *
     * <p>{@code principalArrayTOS} and {@code clusteredSG} need to be passed in because there is no other way to obtain this information
     *
     * @param totalPowerScienceSB the TP science SB
     * @param principalArrayTOS calculated principal array integration time time{@link Time} value
     * @param clusteredSG Clustered Science Goal. ScienceGoal containing all the field sources across multiple SBs
     * @param ousContainingSGSchedBlocks the OUSs whose SBs are being explored
     * @param aca7MSB the ACA 7m SB
     *
     * @return the TP SB execution count
     * @throws WizardSBGenerationException if no TP SBs can be found
     */
    public static int getTPSBExecutionCount(@NonNull final SchedBlock totalPowerScienceSB, @NonNull final Time principalArrayTOS, @NonNull final ScienceGoal clusteredSG, @NonNull final List<ObsUnitSet> ousContainingSGSchedBlocks, @NonNull final SchedBlock aca7MSB) throws WizardSBGenerationException, Exception {

        if (!totalPowerScienceSB.isTotalPowerScienceSB()) {
            throw new IllegalArgumentException("SB must be a TP science SB");
        }

        List<SchedBlock> allSBs = new ArrayList<>();

        // The search covers all SBs under the given OUSs, not only those of totalPowerScienceSB.
        SchedBlockWorker.findSBsUnderOUS(allSBs, ousContainingSGSchedBlocks);

        // find all the TP SBs
        List<SchedBlock> tpSBs = allSBs.stream()
                                    .filter(sb -> sb.isTotalPowerScienceSB())
                                    .toList();


        if (tpSBs.isEmpty()) {
            throw new WizardSBGenerationException("Unable to find TP SBs when expected");
        }

        //
        // Check to see if multiple sources exist.
        // For this check, only the TP sources targets of all TP SBs are considered:
        // either there is more than one TP SB, or any TP SB has more than one science target
        //
        boolean multiFieldSources = (tpSBs.size() > 1) || tpSBs.stream().filter(sb -> sb.getAllTargets(alma.obsprep.bo.schedblock.ScienceParameters.scienceParametersFilter).size() > 1).findFirst().isPresent();

        // used to multiply the integration time for TP science targets
        // with the correct one based on area ratio calculated
        Map<Target, Double> areaCorrectionFactors = calculateAreaMappingCorrectionFactors(totalPowerScienceSB, aca7MSB);

        int tpSBExecutionCount = multiFieldSources ?
            getTPExecutionCountForMultipleSources(totalPowerScienceSB, clusteredSG, ousContainingSGSchedBlocks, areaCorrectionFactors) :
            getTPExecutionCountForSingleSource(totalPowerScienceSB, principalArrayTOS, clusteredSG, areaCorrectionFactors);

        assert tpSBExecutionCount > 0;
        return tpSBExecutionCount;
    }

    @SuppressWarnings("unchecked")
    static int getTPExecutionCountForMultipleSources(@NonNull final SchedBlock totalPowerScienceSB, @NonNull final ScienceGoal clusteredSG,
                                                     @NonNull final List<ObsUnitSet> ousContainingSGSchedBlocks,
                                                     @NonNull final Map<Target, Double> areaMappingGainFactors) throws WizardSBGenerationException, Exception {

        List<SchedBlock> allSBs = new ArrayList<>();

        SchedBlockWorker.findSBsUnderOUS(allSBs, ousContainingSGSchedBlocks);

        // get all the 7-m SBs
        List<SchedBlock> aca7mSBs = allSBs
            .stream()
            .filter(sb -> sb.getSbGenerationContext().getSBType().equals(SBGeneratorTemplate.SchedBlockType.ACA7M))
            .toList();

        //
        // fetch the TP science targets from the TP SB
        //
        // TODO: check whether using .get(0) is correct when the TP SB holds more than one target
        //

        List<Target> allTPSBScienceTargets = totalPowerScienceSB.getAllTargets(ScienceParameters.scienceParametersFilter);

        Target scienceTarget_tpSB = allTPSBScienceTargets.get(0);

        //
        // find the corresponding 7-m SB with this source
        //

        SchedBlock aca7mSB = null;

        for (SchedBlock sb : aca7mSBs) {

            // The 7-m SB is matched to the TP SB by the source name of the first TP science target
            // only.
            if (sb.getScienceTargets().stream().filter(st -> st.getFieldSource().getSourceName().equals(scienceTarget_tpSB.getFieldSource().getSourceName())).findFirst().isPresent()) {
                aca7mSB = sb;
                break;
            }

        }

        assert aca7mSB != null;

        //
        // get the TP array time multiplier
        //

        double aca7mIntegrationTime_s = 0;

        try {
            aca7mIntegrationTime_s = Configuration.getArrayTimeMultiplier(Configuration.MultiplierEnumType.ACATP, clusteredSG);
        } catch (InvalidObsProgramParametersException e) {
            throw new WizardSBGenerationException(e);
        }

        assert aca7mIntegrationTime_s > 0;

        // get the number of 7-m SB executions. This parameter is used to multiply times obtained
        // for any science target onwards
        int aca7mSBExecutionCount = aca7mSB.getSchedBlockControl().getExecutionCount();

        // Holds the TP target that needs the most TP executions to reach its area-corrected ITOS.
        ITOS tpScienceTargetWithMostWastedTOSItos = null;

        double maxRequiredTPExecutions = 0;


        double maxITOSForTPSource_s = 0;


        for (Target target_tpSB : allTPSBScienceTargets) {


            // now check if each of the ScienceTargets exist in the 7-m Array
            Optional<? extends Target> tmpTarget_7m = aca7mSB.getScienceTargets().stream().filter(st -> st.getFieldSource().getSourceName().equals(target_tpSB.getFieldSource().getSourceName())).findFirst();

            // Every TP science target must have a counterpart with the same source name in that
            // 7-m SB.
            Target scienceTarget_dsb = tmpTarget_7m
                                                  .orElseThrow(WizardSBGenerationException::new);

            ScienceParameters sp7m = scienceTarget_dsb
                                                    .getFirstScienceParameters()
                                                    .orElseThrow(Target.UnableToFindScienceParametersException::new);


            // multiply the ITOS used in the 7-m SB with the number of SB executions
            // to obtain the actual total ITOS used for this source in the 7-m array
            double total7mITOSInPrinicipalArrayPerTP_SB = sp7m.getIntegrationTime().getSecs() * aca7mSBExecutionCount;

            assert areaMappingGainFactors.containsKey(target_tpSB);


            double itosPerTpSB_7mITOSForTPSource =
                total7mITOSInPrinicipalArrayPerTP_SB * aca7mIntegrationTime_s * areaMappingGainFactors.get(target_tpSB);

            // This is the sum over all TP targets and becomes the minimum total that
            // reduceExcessITOS keeps across all executions.
            maxITOSForTPSource_s += itosPerTpSB_7mITOSForTPSource;

            double requiredTPExecutions = itosPerTpSB_7mITOSForTPSource / target_tpSB.getFirstScienceParameters().orElseThrow(Target.UnableToFindScienceParametersException::new).getIntegrationTime().getSecs();

            // Only the target needing the most TP executions is kept; the others add
            // only to maxITOSForTPSource_s.
            if (tpScienceTargetWithMostWastedTOSItos == null || requiredTPExecutions > maxRequiredTPExecutions) {
                tpScienceTargetWithMostWastedTOSItos = new ITOS(itosPerTpSB_7mITOSForTPSource, target_tpSB, total7mITOSInPrinicipalArrayPerTP_SB);
                maxRequiredTPExecutions = requiredTPExecutions;
            }
        }

        assert tpScienceTargetWithMostWastedTOSItos != null;

        // The count is based on the target needing the most executions: its required ITOS divided
        // by its ITOS per TP execution, so every other target gets at least its share over the
        // same count.
        double itosPerTPSBExecutionPerSource = tpScienceTargetWithMostWastedTOSItos.tpScienceTarget.getFirstScienceParameters().orElseThrow(Target.UnableToFindScienceParametersException::new).getIntegrationTime().getSecs();

        //
        // run the actual calculations and return result
        //

        int tpSBExecutionCount = (int) Math.ceil(tpScienceTargetWithMostWastedTOSItos.tpScienceTargetTotalITOSIncludingAreaCorrectionFactor_s / itosPerTPSBExecutionPerSource);

        assert tpSBExecutionCount > 0;

        //
        // reduce all the ITOS within the TP SB to account for extra time
        //

        reduceExcessITOS(maxITOSForTPSource_s, tpSBExecutionCount, totalPowerScienceSB);

        Log.logger(ScienceGoalSchedBlockGenerator.class).fine(
            " minTotalTOSTPTimeNeeded_s=" + (tpScienceTargetWithMostWastedTOSItos.tpScienceTargetTotalITOSIncludingAreaCorrectionFactor_s / (60)) +
            " (min) tpSBExecutionCount=" + tpSBExecutionCount +
            " minTotalTOSTPTimeNeededForSource_s=" +  tpScienceTargetWithMostWastedTOSItos.tpScienceTargetTotalITOSIncludingAreaCorrectionFactor_s +
            " tpArrayTimeMultiplier=" + aca7mIntegrationTime_s +
            " itosOfTPSource_s : " + itosPerTPSBExecutionPerSource);

        return tpSBExecutionCount;
    }


    static int getTPExecutionCountForSingleSource(@NonNull final SchedBlock totalPowerScienceSB, @NonNull final Time principalArrayTOS, @NonNull final ScienceGoal clusteredSG, @NonNull final Map<Target, Double> areaMappingGainFactors) {

        List<Target> scienceTargets = totalPowerScienceSB.getAllTargets(ScienceParameters.scienceParametersFilter);

        // The single-source path accepts exactly one science target, since it takes the area
        // factor of target 0 only.
        if (scienceTargets.size() != 1) {
            throw new IllegalArgumentException("totalPowerScienceSB contains more than once science target");
        }

        double tpArrayTimeMultiplier = 0;

        double SBScheduledTOS_s = 0;

        try {
            // This path asks for the multiplier with the ACA TP 2-bit scaling applied; the
            // multiple-source path uses the call without that argument.
            tpArrayTimeMultiplier = Configuration.getArrayTimeMultiplier(Configuration.MultiplierEnumType.ACATP, clusteredSG, Configuration.ApplyACATP2bitScaling.ScalingApplied);
            SBScheduledTOS_s = ObservingTimeCalculator.getTotalTOSTimeForSB(totalPowerScienceSB, true).getContentInUnits(Time.UNIT_S);
        } catch (InvalidObsProgramParametersException e) {
            throw new WizardSBGenerationException(e);
        }

        assert tpArrayTimeMultiplier > 0;
        assert SBScheduledTOS_s > 0;

        // total ITOS required for the single TP science target
        double tpScienceTargetTotalITOS_s = principalArrayTOS.multiply(tpArrayTimeMultiplier).getSecs();

        double areaCorrectionFactor = areaMappingGainFactors.get(scienceTargets.get(0));

        // apply to ITOS time
        tpScienceTargetTotalITOS_s *=  areaCorrectionFactor;


        // The count is rounded up, so the TP executions together give at least the required ITOS;
        // reduceExcessITOS then trims the per-execution time back towards that minimum. Example:
        // 5000 s needed over 1800 s per execution gives ceil(2.78) = 3 executions.
        int tpSBExecutionCount = (int) Math.ceil(tpScienceTargetTotalITOS_s / SBScheduledTOS_s);

        // remove the excess integration time across the TP SBs
        // tpScienceTargetTotalITOS_s indicates ITOS for this single science target by all the repeats of the TP SBs
        reduceExcessITOS(tpScienceTargetTotalITOS_s, tpSBExecutionCount, totalPowerScienceSB);

        assert tpSBExecutionCount > 0;

        Log.logger(ScienceGoalSchedBlockGenerator.class).fine("principalArrayTOS=" + principalArrayTOS +
                                                              " minTotalTOSTPTimeNeeded_s=" + tpScienceTargetTotalITOS_s / 60 +
                                                              " (min) tpSBExecutionCount=" + tpSBExecutionCount +
                                                              " tosScheduledForSingleTPSBExec_s=" + SBScheduledTOS_s +
                                                              " tpArrayTimeMultiplier=" + tpArrayTimeMultiplier);

        return tpSBExecutionCount;
    }


    /**
     * Reduce the ITOS for each of the SB to a minimum
     *
     * @param minTotalITOS the minimum total cumulative ITOS time required
     * @param executionCount the number of times the SB should be executed
     * @param totalPowerScienceSB the TP science SB
     */
    private static void reduceExcessITOS(double minTotalITOS, int executionCount, @NonNull final SchedBlock totalPowerScienceSB) {

        List<Target> targets = totalPowerScienceSB.getAllTargets(ScienceParameters.scienceParametersFilter);

        if (targets.isEmpty()) {
            throw new WizardSBGenerationException("No science targets found");
        }

        double totalTOSForTPSB = 0;

        try {
            Time tpSbTime = ObservingTimeCalculator.getTotalTOSTimeForSB(totalPowerScienceSB, true);
            // need to multiply by the number of executions
            totalTOSForTPSB = tpSbTime.multiply(executionCount).getContentInUnits(Time.UNIT_S);
        } catch (InvalidObsProgramParametersException e) {
            throw new WizardSBGenerationException(e);
        }

        //
        // reduce integration time by one t_rect per step until the totalTOSForTPSB drops to or below minTotalITOS;
        // the last step is then undone so that the total stays above the minimum
        //

        boolean modifyIntegrationTime;

        // The loop has no lower bound on ITOS itself, so it relies on the total TOS falling with
        // every t_rect removed; if minTotalITOS is already at or above the starting total, the
        // first step is undone and nothing changes.
        do {

            // Several targets can share one ScienceParameters; the set keeps only its first
            // occurrence so Collectors.toMap does not meet a duplicate key.
            Set<ScienceParameters> finished = new HashSet<>();

            // remember the ITOS of each distinct ScienceParameters before this reduction step
            Map<ScienceParameters, IntTimeSource> originalITOS = targets
            .stream()
            .map(tgt -> tgt.getScienceParametersList()[0])
            .filter(sp -> {
                if (finished.contains(sp)) {
                    return false;
                } else {
                    finished.add(sp);
                    return true;
                }
            }).collect(Collectors.toMap(sp -> sp,
                                        sp -> sp.getIntegrationTime()));


            // create a set for ScienceParameters to have single hit on each ScienceParameters that potentially has multiple targets
            // and avoid modifying the ITOS more than once
            Set<ScienceParameters> finishedSearch = new HashSet<>();

            for (Target target : targets) {

                Collection<ScienceParameters> scienceParametersCollection = target.getScienceParametersCollection();

                for (ScienceParameters scienceParameters : scienceParametersCollection) {

                    // A shared ScienceParameters is reduced once per pass, not once per target
                    // that refers to it.
                    if (finishedSearch.contains(scienceParameters))
                        continue;

                    TPRasterData raster = (TPRasterData) scienceParameters.getTPRasterData().orElseThrow(() -> new WizardSBGenerationException("Unable to get TP raster data"));

                    // Each pass takes exactly one t_rect off every distinct ScienceParameters, so
                    // the remaining ITOS stays a whole number of raster times when it started as
                    // one.
                    IntTimeSource reducedITOS = scienceParameters.getIntegrationTime().minus(IntTimeSource.of(raster.getT_rect()));
                    scienceParameters.setIntegrationTime(reducedITOS);

                    finishedSearch.add(scienceParameters);

                }
            }

            // now calculate the new totalTOSForTPSB
            // which will be used in the condition

            try {
                Time tpSbTime = ObservingTimeCalculator.getTotalTOSTimeForSB(totalPowerScienceSB, true);
                // need to multiply by the number of executions
                totalTOSForTPSB = tpSbTime.multiply(executionCount).getContentInUnits(Time.UNIT_S);
                // The test uses the total recomputed after the reduction, so the loop stops on the
                // first step that brings the total to or below minTotalITOS. Example: with 2
                // executions, 1200 s per execution and t_rect 60 s, the totals run 2400, 2280,
                // ..., 2040; if minTotalITOS is 2000, the step to 1920 is the first to drop below,
                // the loop stops there and 2040 s is kept.
                modifyIntegrationTime = totalTOSForTPSB > minTotalITOS; // this is done at this point so that the totalTOSForTPSB is updated
            } catch (InvalidObsProgramParametersException e) {
                throw new WizardSBGenerationException(e);
            }

            // The step that made the total drop to or below the minimum is rolled back from the
            // copy taken before it, so the SB ends with the smallest reduced time still above
            // minTotalITOS.
            if (!modifyIntegrationTime) {
                originalITOS.entrySet()
                .stream()
                .forEach(entry -> entry.getKey().setIntegrationTime(entry.getValue()));
            }

        } while (modifyIntegrationTime);

        if (Log.logger(TotalPowerIntegrationTimeCalculator.class).fine()) {

            totalTOSForTPSB = 0;

            try {
                Time tpSbTime = ObservingTimeCalculator.getTotalTOSTimeForSB(totalPowerScienceSB, true);
                // need to multiply by the number of executions
                totalTOSForTPSB = tpSbTime.multiply(executionCount).getContentInUnits(Time.UNIT_S);
            } catch (InvalidObsProgramParametersException e) {
                throw new WizardSBGenerationException(e);
            }

            Log.logger(TotalPowerIntegrationTimeCalculator.class).fine("Revised itosForAllTPSBExec_s: " + totalTOSForTPSB + " minTotalTOSTPTimeNeeded_s " + minTotalITOS);

        }

    }


    /**
     * adjust the integration times of the TP science targets of a TP SB
     *
     * @param tpSB the TP science SB
     */
    public static void adjustSourceRasterTimes(@NonNull final SchedBlock tpSB) throws UnknownEntityException {

        if (!tpSB.isTotalPowerScienceSB()) {
            throw new IllegalArgumentException("Illegal argument: sb (" + tpSB + ") did not pass the test: should be TP science SB");
        }

        // don't need to scale anything for solar
        if (tpSB.getSbGenerationContext().getGoal().isSolarScienceGoal()) {
            return;
        }

        List<Target> targets = tpSB.getAllTargets(ScienceParameters.scienceParametersFilter);

        // One target gets filled up towards its expected total ITOS; several targets are grown
        // together up to the per-SB maximum.
        if (targets.size() == 1) {
            applyNRepeatsForSingleSourceSB(targets);
        } else {
            scaleScienceParametersITOS(tpSB);
        }

        // report the resulting ITOS of each distinct ScienceParameters
        if (Log.logger(TotalPowerSBScienceTargetDistributor.class).fine()) {

            List<Target> finalTargets = tpSB.getAllTargets(ScienceParameters.scienceParametersFilter);

            HashSet<ScienceParameters> set = new HashSet<>();

            finalTargets.stream().forEach(t -> {
                t
                    .getScienceParametersCollection()
                    .stream()
                    .filter(sp -> !set.contains(sp))
                    .forEach(sp -> {

                        set.add(sp);

                        Log.logger(TotalPowerSBScienceTargetDistributor.class).fine(
                            "SB name " + tpSB.getName() +
                            " ITOS reported " + sp.getIntegrationTime());

                    });
            });

        }

    }



    /**
     * increase the ITOS of a single source SB by as many whole t_rect as fit below the expected total ITOS
     *
     * @param scienceTargets the single science target of the TP SB
     */
    @SuppressWarnings("unused")
    private static void applyNRepeatsForSingleSourceSB(@NonNull final List<Target> scienceTargets) {

        if (scienceTargets.size() != 1) {
            throw new IllegalArgumentException("Illegal argument: scienceTargets.size() (" + scienceTargets.size() + ") did not pass the test: scienceTargets.size() != 1");
        }

        var scienceParameters = scienceTargets.get(0).getFirstScienceParameters().orElseThrow(() -> new WizardSBGenerationException("Unable to locate raster data"));

        TPRasterData raster = (TPRasterData) scienceParameters.getTPRasterData().orElseThrow(() -> new WizardSBGenerationException("Unable to locate TP raster data"));


        var expectedTotalITOS = raster.getT_expectedTotalITOS();

        IntTimeSource itos = scienceParameters.getIntegrationTime();
        Time time = itos.getTime();

        // the total ITOS cannot exceed the expected total ITOS
        if (time.isLessThan(expectedTotalITOS)) {

            // get the ITOS, then subtract it from expectedTotalITOS
            double itosInSecs = itos.getSecs();

            double diff = expectedTotalITOS.getSecs() - itosInSecs;
            double rectTimeSecs = raster.getT_rect().getSecs();

            //
            // add as many whole rect times as fit into diff
            //

            if (diff > 0) {

                // Rounding down keeps the ITOS at or below the expected total. Example: 600 s
                // expected, 250 s now and t_rect 80 s give diff 350 s, 4 repeats and 570 s.
                int nRepeats = (int) Math.floor(diff / rectTimeSecs);
                itos = itos.plus(IntTimeSource.createIntTimeSource(rectTimeSecs * nRepeats, IntTimeSource.UNIT_S));
                scienceParameters.setIntegrationTime(itos);
            }
        }
    }



    private static Map<Target, Double> calculateAreaMappingCorrectionFactors(@NonNull final SchedBlock tpScienceSB, @NonNull final SchedBlock aca7mSB) {

        List<Target> tpTargets = tpScienceSB.getAllTargets(ScienceParameters.scienceParametersFilter);

        List<Target> aca7mTargets = aca7mSB.getAllTargets(ScienceParameters.scienceParametersFilter);


        assert ((tpTargets != null) && (!tpTargets.isEmpty())) : "No TP science targets found";
        assert ((aca7mTargets != null) && (!aca7mTargets.isEmpty())) : "No ACA 7-m science targets found";


        Map<Target, Double> areaMappingGainFactors = new HashMap<>();

        // get the ACA 7-m beam area
        Frequency scalingFrequency = aca7mSB.getSchedulingConstraints().getRepresentativeFrequency();

        assert scalingFrequency != null;

        // The beam area depends on the representative frequency of the 7-m SB, so that SB's
        // scheduling constraints must set it.
        double aca7mBeamArea = Antenna.ANTENNA_7M.getBeamArea(scalingFrequency).getArcsec();


        tpTargets.forEach(tgt -> {

                              Target aca7mTarget =  aca7mTargets
                                                        .stream()
                                                        .filter(t -> t.getFieldSource().getSourceName().equals(tgt.getFieldSource().getSourceName()))
                                                        .findFirst()
                                                        .orElseThrow(() -> new WizardSBGenerationException("Unable to find the counterpart target in the ACA 7-m SB"));

                              int nPointings = aca7mTarget.getFieldSource().getFieldPattern().getNumberOfPointings();

                              // if nPointings is > 1, then multiplier is 1
                              //
                              // if nPointings == 1, the TP to 7-m area ratio is computed and logged;
                              // the multiplier is still 1
                              //
                              if (nPointings == 1) {

                                  FieldPattern fp = tgt.getFieldSource().getFieldPattern();

                                  // A single-pointing 7-m counterpart requires the TP target to
                                  // use a rectangle pattern, whose side lengths give the raster
                                  // area.
                                  if (!fp.isRectanglePattern()) {
                                      throw new WizardSBGenerationException("TP field pattern should be a rectangle");
                                  }

                                  RectanglePattern rectanglePattern = (RectanglePattern) fp;

                                  // raster area in square arcsec
                                  double tpRasterArea = rectanglePattern.getLatitudeLength().getArcsec()
                                                        * rectanglePattern.getLongitudeLength().getArcsec();

                                  // Both areas are in square arcseconds, so the ratio has no unit.
                                  double tp7mMappingAreaRatio = tpRasterArea / aca7mBeamArea;

                                  Log.logger(TotalPowerIntegrationTimeCalculator.class).fine("tp7mMappingAreaRatio: " + tp7mMappingAreaRatio);
                                  // The ratio is only logged; the factor stored is 1.0 whether the
                                  // 7-m target has one pointing or many.
                                  areaMappingGainFactors.put(tgt, 1.0);

                              } else {
                                  areaMappingGainFactors.put(tgt, 1.0);
                              }
                          });

        return areaMappingGainFactors;

    }

    /**
     * Increases ITOS of all science targets by one t_rect as long as the sum of all increased ITOS doesn't exceed the maximum TOS allowed per SB execution
     *
     * @param sb TP science SB
     */
    static void scaleScienceParametersITOS(@NonNull final SchedBlock sb) {

        List<Target> allScienceTargets = sb.getAllTargets(ScienceParameters.scienceParametersFilter);
        double maxITOSPerSBExec_s;
        // spectral scan SBs have their own maximum TOS
        if (sb.getSbGenerationContext().getSchemaToUseForSBGeneration().contains(SBGeneratorTemplate.SBGenerationSchema.SPECTRAL_SCAN)) {
            maxITOSPerSBExec_s = tpMaxTOSPerSpectralScanSB_s;
        } else {
            maxITOSPerSBExec_s = tpMaxTOSPerSB_s;
        }
        // while the scaled ITOS for all the science targets don't exceed maxITOSPerSbExec
        while (isScalingITOSPermissible(allScienceTargets, maxITOSPerSBExec_s)) {


            Set<ScienceParameters> scaledITOS = new HashSet<>();

            // scale the ITOS for all the targets

            for (Target t : allScienceTargets) {

                ScienceParameters scienceParametersForTarget = t.getFirstScienceParameters().orElseThrow(() -> new WizardSBGenerationException("No science parameters found when expected"));

                // don't scale the the ITOS for this science target if it has already been scaled
                if (scaledITOS.contains(scienceParametersForTarget)) {
                    continue;
                }

                TPRasterData raster = (TPRasterData) scienceParametersForTarget.getTPRasterData().orElseThrow(() -> new WizardSBGenerationException("Unable to fetch TP raster data"));


                // After adding t_rect the time is snapped to a whole multiple of t_rect, so the
                // ITOS stays a whole number of raster times even if it started off-grid.
                var adjustedTime = (scienceParametersForTarget
                                               .getIntegrationTime()
                                               .getTime()
                                               .plus(raster.getT_rect()))
                                       .adjustToIntegerMultipleOf(
                                               raster.getT_rect());

                scienceParametersForTarget
                    .setIntegrationTime(
                        IntTimeSource.createIntTimeSource(adjustedTime.getSecs(), IntTimeSource.UNIT_S));


                scaledITOS.add(scienceParametersForTarget);
            }

        }
    }


    /**
     * checks if adding one t_rect to the ITOS of every science target won't exceed max ITOS allowed per SB execution
     *
     * @param allScienceTargets list of all science targets in the TP science SB
     * @param maxITOSPerSBExec_s the maximum ITOS allowed per SB execution
     * @return true if max times don't exceed otherwise false
     */
    private static boolean isScalingITOSPermissible(@NonNull final List<Target> allScienceTargets, double maxITOSPerSBExec_s) {

        if (allScienceTargets.isEmpty()) {
            throw new IllegalArgumentException("Illegal argument: allScienceTargets.size() (" + allScienceTargets.size() + ") did not pass the test: allScienceTargets.size() < 1");
        }

        double scaledITOSTime_s = 0;

        for (Target target : allScienceTargets) {

            ScienceParameters sciParam = target.
                                             getFirstScienceParameters()
                                             .orElseThrow(() -> new WizardSBGenerationException("No science parameters found when expected"));


            TPRasterData raster = (TPRasterData) sciParam
                                                     .getTPRasterData()
                                                     .orElseThrow(() -> new WizardSBGenerationException("No TP raster data found for science parameters"));


            // Targets sharing a ScienceParameters are each counted here, so the sum can be larger
            // than what one pass actually adds.
            double multipliedTime_s = sciParam
                                          .getIntegrationTime()
                                          .getSecs() + raster.getT_rect().getSecs();

            scaledITOSTime_s += multipliedTime_s;

        }

        // Equality still counts as within the limit.
        boolean scalingPermissible = scaledITOSTime_s <= maxITOSPerSBExec_s;

        Log.logger(TotalPowerSBScienceTargetDistributor.class).fine("isScalingPermissible: " + scalingPermissible + " scaledTotalITOS: " + scaledITOSTime_s + " maxITOSPerSBExec_s " + maxITOSPerSBExec_s);

        return scalingPermissible;

    }

    @ToString
    @AllArgsConstructor
    public static class ITOS {

        /**
         * total ITOS required for the TP science target, including the area correction factor
         */
        private double tpScienceTargetTotalITOSIncludingAreaCorrectionFactor_s;

        /**
         * The reference to the TP Science target in the TP SB
         */
        private Target tpScienceTarget;

        /**
         * total ITOS of the counterpart source over all executions of the 7-m SB
         */
        private double principalArrayTotalSourceITOS_s;

    }

}
