/*
 * Sets the minimum and maximum acceptable angular resolution (AR) in the scheduling constraints of
 * 12-m extended (TM1) and compact (TM2) SchedBlocks for one science goal.
 * setARLimitsInSBConstraints is the only public entry point. It first writes a baseline range from
 * calcResolutionRange into every 12-m SB and then fetches the goal's configurations to be
 * scheduled. After that it runs up to three passes chosen by the angular resolution mode. All
 * passes read and overwrite the same SchedulingConstraints objects in place, so each pass starts
 * from what the previous one left, and their order decides the final limits.
 */
package alma.obsprep.services.generator.refactored.sbbuilder;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.schedblock.Range;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.SchedulingConstraints;
import alma.obsprep.ot.models.sciencegoals.AngularResolutionMode;
import alma.obsprep.ot.models.sciencegoals.SfiControlParameterModel;
import alma.obsprep.services.experts.Configuration;
import alma.obsprep.services.experts.ConfigurationHelper;
import alma.obsprep.services.experts.ConfigurationSet;
import alma.obsprep.services.experts.InvalidConfigurationParametersException;
import alma.obsprep.services.experts.MatchedConfiguration;
import alma.obsprep.services.experts.ScienceGoalConfigurations;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.ScienceGoalSchedBlockGenerator;
import alma.obsprep.util.AngleRange;
import alma.obsprep.util.VupRange;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.UserAngle;

import java.util.Collection;
import java.util.EnumSet;
import java.util.Optional;

import lombok.NonNull;

/**
 * Holds no fields; every value it works on is passed in, and results are written into the
 * SchedBlocks' constraints.
 */
public abstract class TwelveMetreArrayARLimitsExpert implements AngularResolutionLimitsExpertInterface {

    /**
     * Used in Single and Range modes so that the SB's AR range reaches at least one configuration.
     * For each configuration set it takes the TM1 configuration for an extended SB and the TM2
     * configuration otherwise, and builds that configuration's finest-to-coarsest AR range. If any
     * of these ranges overlaps the SB range, the constraints are left unchanged. Otherwise the
     * configuration with the smallest separation is kept, and the SB range is widened 5% past it.
     */
    private void ensureNearestConfigurationARIsIncludedInSBConstraintsARRange(
            @NonNull ScienceGoalConfigurations<ConfigurationSet> configurationsToBeScheduled,
            @NonNull SchedBlock sb) {

        final ScienceGoal clusterOfScienceGoals = sb.getSbGenerationContext().getGoal();
        // The method checks the mode itself, so it stays a no-op for other modes even though the
        // caller filters too.
        if (!EnumSet.of(AngularResolutionMode.Single, AngularResolutionMode.Range)
                .contains(clusterOfScienceGoals.getPerformanceParameters().getAngularResolutionMode())) {
            return;
        }

        final Frequency representativeFrequency = clusterOfScienceGoals.getRepresentativeFrequencyInSky();
        final SchedulingConstraints sc = sb.getSchedulingConstraints();
        // This range starts from whatever earlier passes left in the constraints. It is then
        // modified through setMax or setMin and written back at the end.
        final AngleRange sbAngularResolutionRange = AngleRange.wholeRange(sc.getMinAcceptableAngResolution(), sc.getMaxAcceptableAngResolution());

        Optional<Angle> closestARSeparation = Optional.empty();
        VupRange closestConfigurationARRange = null;
        for (final ConfigurationSet scienceGoalConfiguration : configurationsToBeScheduled) {
            // Sets that have no configuration for this SB's array are skipped, so they never count
            // as "nearest".
            Optional<Configuration> cfg = sb.is12mExtendedArraySB() ? scienceGoalConfiguration.getTM1Configuration() : scienceGoalConfiguration.getTM2Configuration();
            if (!cfg.isPresent()) {
                continue;
            }

            final Configuration configuration = cfg.get();
            Angle finestAR = null;
            Angle coarsestAR = null;
            try {
                finestAR = configuration.getAchievableAngularResolutionForClusters(
                        clusterOfScienceGoals,
                        SfiControlParameterModel.RequestAngularResolutionEnum.FINEST,
                        representativeFrequency, RequestedArray.TWELVE_M
                );
                coarsestAR = configuration.getAchievableAngularResolutionForClusters(
                        clusterOfScienceGoals,
                        SfiControlParameterModel.RequestAngularResolutionEnum.COARSEST,
                        representativeFrequency, RequestedArray.TWELVE_M
                );
            } catch (final InvalidObsProgramParametersException | InvalidConfigurationParametersException e) {
                // A single configuration whose AR cannot be computed stops the whole adjustment
                // for this SB, even if other configurations were fine. The constraints stay as
                // they were.
                Log.logger(TwelveMetreSBGenerator.class).warning("Unable to determine ARs for configuration " + e.getMessage());
                return;
            }

            assert finestAR != null && coarsestAR != null;
            AngleRange configARRange = AngleRange.wholeRange(finestAR, coarsestAR);
            Optional<Angle> separation = configARRange.separation(sbAngularResolutionRange);
            // An overlapping configuration means the SB range already includes a reachable AR
            if (!separation.isPresent()) {
                // Returning here exits on the first overlap, so configurations later in the
                // iteration are not examined.
                return;
            }

            // The strict less-than means that on equal separations the configuration seen first
            // stays the nearest.
            if (closestARSeparation.isPresent() && !separation.get().isLessThan(closestARSeparation.get())) {
                continue;
            }

            closestARSeparation = Optional.of(separation.get());
            closestConfigurationARRange = AngleRange.createRange(finestAR, coarsestAR);
        }


        // The separation is still empty only when no set had a configuration for this SB's array,
        // so there is nothing to widen toward.
        if (!closestARSeparation.isPresent()) {
            return;
        }

        // Widen the SB range by 5% beyond the nearest configuration's AR range
        final Angle nearestARToSBClusterAR = (Angle) closestConfigurationARRange.min();
        // If the SB range lies below the configuration's min, max is raised to 1.05 times that
        // min. For example, SB 0.2–0.4" and configuration 0.5–0.8" give a new max of 0.525".
        // Otherwise the SB range lies above the configuration, and min is lowered to 0.95 times
        // the configuration's max. For example, SB 1.0–1.5" with configuration 0.5–0.8" gives a
        // new min of 0.76".
        if (sbAngularResolutionRange.max().isLessThan(nearestARToSBClusterAR)) {
            sbAngularResolutionRange.setMax(nearestARToSBClusterAR.plus(nearestARToSBClusterAR.multiply(0.05)));
        } else {
            final Angle nearestToClusterInConst = (Angle) closestConfigurationARRange.max();
            sbAngularResolutionRange.setMin(nearestToClusterInConst.minus(nearestToClusterInConst.multiply(0.05)));
        }

        sc.setMinAcceptableAngResolution(sbAngularResolutionRange.min());
        sc.setMaxAcceptableAngResolution(sbAngularResolutionRange.max());
    }

    /**
     * Used only in Range mode, and it runs last. For extended SBs it checks whether the scheduled
     * TM1 configurations reach the overall most compact 12-m configuration, and if so resets max
     * from the goal's desired and acceptable AR. It does the same with the most extended
     * configuration and resets min. Compact SBs return at once, and an empty configuration set
     * throws.
     */
    private void setARLimitsForScheduledMaxMinConfigurations(@NonNull ScienceGoalConfigurations<ConfigurationSet> configurationsToBeScheduled,
                                                             @NonNull SchedBlock sb, @NonNull ScienceGoal clusteredSG) {
        if (!sb.is12mExtendedArraySB()) {
            return;
        }

        if (configurationsToBeScheduled.isEmpty()) {
            throw new WizardSBGenerationException("Illegal argument: configurationsToBeScheduled.isEmpty() ("
                    + configurationsToBeScheduled.isEmpty()
                    + ") did not pass the test: configurationsToBeScheduled.isEmpty() test");
        }

        // Only the most-compact lookup declares a checked exception here; it is rethrown as a
        // WizardSBGenerationException.
        final Configuration maxExtendedConfig = Configuration.getMostExtendedConfiguration(RequestedArray.TWELVE_M);
        Configuration maxCompactConfig;
        try {
            maxCompactConfig = Configuration.getMostCompactConfiguration(RequestedArray.TWELVE_M);
        } catch (final Configuration.UnableToDetermineConfigurationException e) {
            throw new WizardSBGenerationException("Unable to determine most compact 12-m configuration: " + e.getMessage());
        }

        Configuration maxExtendedTM1Config = null;
        Configuration maxCompactTM1Config = null;
        try {
            maxExtendedTM1Config = configurationsToBeScheduled.getMostExtendedTM1Configuration();
            maxCompactTM1Config = configurationsToBeScheduled.getMostCompactTM1Configuration();
        } catch (final Configuration.UnableToDetermineConfigurationException e) {
            // If the TM1 extremes cannot be found, a warning is logged and the limits from earlier
            // passes stay.
            Log.logger(TwelveMetreSBGenerator.class).warning(e.getMessage());
            return;
        }

        assert maxExtendedTM1Config != null;
        assert maxCompactTM1Config != null;

        final SchedulingConstraints schedulingConstraints = sb.getSchedulingConstraints();

        if (maxCompactConfig.equals(maxCompactTM1Config)) {
            // Uses the coarser (larger) of desired and acceptable AR, plus 5%. For example,
            // desired 0.5" and acceptable 0.8" give a max of 0.84".
            final Angle acceptableOrDesiredAR = Angle.max(clusteredSG.getPerformanceParameters().getDesiredAngularResolution(),
                    clusteredSG.getPerformanceParameters().getAcceptableAngularResolution());
            Angle expandedAcceptableOrDesiredAR = Angle.createAngleArcsec(acceptableOrDesiredAR.getArcsec());
            expandedAcceptableOrDesiredAR = expandedAcceptableOrDesiredAR.multiply(1.05);
            schedulingConstraints.setMaxAcceptableAngResolution(expandedAcceptableOrDesiredAR);
        }

        if (maxExtendedConfig.equals(maxExtendedTM1Config)) {
            // Uses the finer (smaller) of the two, minus 5%. With the same values, min becomes
            // 0.475".
            final Angle acceptableOrDesiredAR = Angle.min(clusteredSG.getPerformanceParameters().getDesiredAngularResolution(),
                    clusteredSG.getPerformanceParameters().getAcceptableAngularResolution());
            Angle expandedAcceptableOrDesiredAR = Angle.createAngleArcsec(acceptableOrDesiredAR.getArcsec());
            expandedAcceptableOrDesiredAR = expandedAcceptableOrDesiredAR.multiply(0.95);
            schedulingConstraints.setMinAcceptableAngResolution(expandedAcceptableOrDesiredAR);
        }

        // Swap the limits if they ended up inverted
        if (schedulingConstraints.getMinAcceptableAngResolution().isGreaterThan(schedulingConstraints.getMaxAcceptableAngResolution())) {
            // Both values are copied before either setter runs, so the second setter still gets
            // the original value and not the one just written.
            final Angle minAR = schedulingConstraints.getMinAcceptableAngResolution().deepCopy();
            final Angle maxAR = schedulingConstraints.getMaxAcceptableAngResolution().deepCopy();
            schedulingConstraints.setMaxAcceptableAngResolution(minAR);
            schedulingConstraints.setMinAcceptableAngResolution(maxAR);
        }
    }

    /**
     * Always writes the baseline first and then fetches the configurations; failing to fetch them
     * is logged and rethrown. Any mode runs only the per-array pass. Single mode runs only the
     * nearest-configuration widening. Range mode runs the per-array pass, then the widening, then
     * the most-compact/most-extended overrides, in that order. Modes outside these three keep the
     * baseline.
     */
    @Override
    public void setARLimitsInSBConstraints(ScienceGoal scienceGoal, Collection<Collection<SchedBlock>> scheduleBlocks) {

        setBaselineARRangeInTMSBs(scienceGoal, scheduleBlocks);

        ScienceGoalConfigurations<ConfigurationSet> scienceGoalConfigurations = null;
        try {
            scienceGoalConfigurations = Configuration.getConfigurationsToBeScheduled(scienceGoal);
        } catch (final InvalidObsProgramParametersException e) {
            final String msg = "Unable to determine configurations : " + e.getMessage();
            Log.logger(ScienceGoalSchedBlockGenerator.class).info(msg);
            throw new WizardSBGenerationException(msg);
        }
        assert scienceGoalConfigurations != null;

        final AngularResolutionMode angularResolutionMode = scienceGoal.getPerformanceParameters().getAngularResolutionMode();

        if (EnumSet.of(AngularResolutionMode.Any, AngularResolutionMode.Range).contains(angularResolutionMode)) {
            for (final Collection<SchedBlock> sbs : scheduleBlocks) {
                for (final SchedBlock sb : sbs) {
                    // SBs that are neither extended nor compact are skipped here. Those SBs also
                    // never receive a baseline.
                    if (sb.is12mExtendedArraySB()) {
                        setTM1AngularResolutionInSBConstraints(scienceGoalConfigurations, sb, scienceGoal);
                    } else if (sb.is12mCompactArraySB()) {
                        setTM2AngularResolutioninSBConstraints(scienceGoalConfigurations, sb, scienceGoal);
                    }
                }
            }
        }

        if (EnumSet.of(AngularResolutionMode.Single, AngularResolutionMode.Range).contains(angularResolutionMode)) {
            for (final Collection<SchedBlock> sbs : scheduleBlocks) {
                for (final SchedBlock sb : sbs) {
                    // This check only runs when assertions are enabled. Otherwise an empty set
                    // simply gives a loop with nothing to do in the method called below.
                    assert scienceGoalConfigurations != null && !scienceGoalConfigurations.isEmpty();
                    ensureNearestConfigurationARIsIncludedInSBConstraintsARRange(scienceGoalConfigurations, sb);
                }
            }
        }

        if (AngularResolutionMode.Range.equals(angularResolutionMode)) {
            for (final Collection<SchedBlock> sbs : scheduleBlocks) {
                for (final SchedBlock sb : sbs) {
                    setARLimitsForScheduledMaxMinConfigurations(scienceGoalConfigurations, sb, scienceGoal);
                }
            }
        }
    }

    /**
     * Writes the same range, read as arcseconds, into the min and max AR of every extended or
     * compact 12-m SB. Both checked failures become a WizardSBGenerationException whose message
     * does not include the cause.
     */
    private void setBaselineARRangeInTMSBs(ScienceGoal scienceGoal, Collection<Collection<SchedBlock>> scheduleBlocks) {
        Range resolutionRange = null;
        try {
            resolutionRange = calcResolutionRange(scienceGoal);
        } catch (InvalidObsProgramParametersException | ObsProposal.VLBIProposalDetectedException e) {
            throw new WizardSBGenerationException("Unable to calculate the resolution range");
        }

        assert resolutionRange != null;

        for (final Collection<SchedBlock> sbs : scheduleBlocks) {
            for (final SchedBlock sb : sbs) {
                if (!sb.is12mExtendedArraySB() && !sb.is12mCompactArraySB()) {
                    continue;
                }

                final SchedulingConstraints schedulingConstraints = sb.getSchedulingConstraints();
                schedulingConstraints.setMinAcceptableAngResolution(Angle.createAngleArcsec(resolutionRange.min()));
                schedulingConstraints.setMaxAcceptableAngResolution(Angle.createAngleArcsec(resolutionRange.max()));
            }
        }
    }

    /**
     * Computes TM1 limits from the goal's desired and acceptable AR and from the best-matched
     * finest configuration. In Single mode it leaves the constraints untouched. In SACA mode it
     * throws. The caller only reaches this method for Any and Range.
     */
    private void setTM1AngularResolutionInSBConstraints(@NonNull ScienceGoalConfigurations<ConfigurationSet> configurationsToBeScheduled,
                                                        @NonNull SchedBlock sb,
                                                        @NonNull ScienceGoal clusteredSG)
    {
        if (!sb.is12mExtendedArraySB()) {
            throw new IllegalArgumentException("Unable to set the angular resolution in the SB constraints for anything other than TM1");
        }

        if (configurationsToBeScheduled.isEmpty()) {
            throw new IllegalArgumentException("There are no configurations to be scheduled");
        }

        final AngularResolutionMode angularResolutionMode = clusteredSG.getPerformanceParameters().getAngularResolutionMode();
        final SchedulingConstraints schedulingConstraints = sb.getSchedulingConstraints();

        final PerformanceParameters params = clusteredSG.getPerformanceParameters();

        // When the two values are equal, both the coarsest and the finest resolution resolve to
        // the desired AR.
        final UserAngle coarsestResolution = params.getAcceptableAngularResolution().getContentInUnits(Angle.UNIT_ARCSEC) >
                params.getDesiredAngularResolution().getContentInUnits(Angle.UNIT_ARCSEC) ?
                params.getAcceptableAngularResolution() : params.getDesiredAngularResolution();

        final UserAngle finestResolution = params.getAcceptableAngularResolution().getContentInUnits(Angle.UNIT_ARCSEC) <
                params.getDesiredAngularResolution().getContentInUnits(Angle.UNIT_ARCSEC) ?
                params.getAcceptableAngularResolution() : params.getDesiredAngularResolution();

        final double representativeFrequencyWithSkyOffset = clusteredSG.getSpectralSetupParameters().getRepresentativeFrequencyWithSkyOffset().getContentInGHz();

        MatchedConfiguration finestTM1Config = null;
        switch (angularResolutionMode) {
            case Single:
                break;
            case SACA:
                throw new RuntimeException("Illegal angular resolution mode detected for this method");
            case Range:
                try {
                    finestTM1Config = ConfigurationHelper.getBestMatchedConfiguration(representativeFrequencyWithSkyOffset,
                            RequestedArray.TWELVE_M, clusteredSG, configurationsToBeScheduled, Configuration.DesiredAngularResolution.FINEST, false);
                } catch (InvalidConfigurationParametersException e) {
                    throw new WizardSBGenerationException("Unable to determine angular resolution for 12-m most compact configuration");
                }

                assert finestTM1Config != null;

                // midResolution is 1.2 times the mean of finest and coarsest, and max becomes the
                // larger of mid and coarsest. For finest 0.2" and coarsest 1.0", mid is 0.72" and
                // max is 1.0". For 0.4" and 0.6", both are 0.6", so max is 0.6".
                final UserAngle midResolution = UserAngle.createUserAngle(finestResolution.plus(coarsestResolution).half().multiply(1.2));

                UserAngle largestResolution = Angle.max(midResolution, coarsestResolution).deepCopy();
                schedulingConstraints.setMaxAcceptableAngResolution(largestResolution.getAngle(Angle.UNIT_ARCSEC));

                // For a truncated configuration set, min is the smaller of 0.9 times the matched
                // configuration's AR and max/1.5. For example, a configuration AR of 0.3" and a
                // max of 0.6" give min(0.27, 0.4) = 0.27".
                if (configurationsToBeScheduled.isConfigurationsTruncated()) {
                    UserAngle smallestResolution = Angle.min(UserAngle.createUserAngle(finestTM1Config.getConfigurationAR().multiply(0.9)),
                            UserAngle.createUserAngle(largestResolution.divide(1.5)));
                    schedulingConstraints.setMinAcceptableAngResolution(smallestResolution.getAngle(Angle.UNIT_ARCSEC));
                } else {
                    // Otherwise min is the smaller of 0.8 times the mean and the finest value. For
                    // 0.2" and 1.0" this gives min(0.48, 0.2) = 0.2".
                    UserAngle smallestResolution = Angle.min(UserAngle.createUserAngle(finestResolution.plus(coarsestResolution).half().multiply(0.8)),
                            finestResolution);
                    schedulingConstraints.setMinAcceptableAngResolution(smallestResolution.getAngle(Angle.UNIT_ARCSEC));
                }
                break;
            case Any:
                try {
                    finestTM1Config = ConfigurationHelper.getBestMatchedConfiguration(representativeFrequencyWithSkyOffset,
                            RequestedArray.TWELVE_M, clusteredSG, configurationsToBeScheduled, Configuration.DesiredAngularResolution.FINEST, false);
                } catch (InvalidConfigurationParametersException e) {
                    throw new WizardSBGenerationException("Unable to determine angular resolution for 12-m most compact configuration");
                }
                assert finestTM1Config != null;
                // In Any mode, min is 0.9 times the matched finest configuration's AR. Max ignores
                // the scheduled set and is twice the AR of the overall most compact 12-m
                // configuration, so 3.0" gives 6.0".
                schedulingConstraints.setMinAcceptableAngResolution(finestTM1Config.getConfigurationAR().multiply(0.9));

                double maxCompactARInArcsec = 0;
                try {
                    final Configuration maxCompactTM1Config = Configuration.getMostCompactConfiguration(RequestedArray.TWELVE_M);
                    maxCompactARInArcsec = maxCompactTM1Config.getAchievableResolution(representativeFrequencyWithSkyOffset, clusteredSG, RequestedArray.TWELVE_M);
                } catch (InvalidConfigurationParametersException | Configuration.UnableToDetermineConfigurationException e) {
                    throw new WizardSBGenerationException("Unable to determine angular resolution for 12-m most compact configuration");
                }

                schedulingConstraints.setMaxAcceptableAngResolution(Angle.createAngle(2 * maxCompactARInArcsec, Angle.UNIT_ARCSEC));

                break;
        }
    }

    /**
     * Sets TM2 limits from the extremes of the scheduled TM2 configurations: min is 0.8 times the
     * most extended configuration's AR, and max is 1.2 times the most compact configuration's AR.
     * For example, 1.0" and 3.0" give limits of 0.8" and 3.6". A wrong SB type or an empty set
     * throws. Lookup or AR failures only log a warning and leave the baseline limits.
     */
    private void setTM2AngularResolutioninSBConstraints( @NonNull final ScienceGoalConfigurations<ConfigurationSet> configurationsToBeScheduled
            , @NonNull final SchedBlock sb
            , @NonNull final ScienceGoal clusteredSG ) {
        if (!sb.is12mCompactArraySB()) {
            throw new WizardSBGenerationException("One can only set the AR SB constraints for a TM2 SB");
        }

        if (configurationsToBeScheduled.isEmpty()) {
            throw new WizardSBGenerationException("Illegal argument: configurationsToBeScheduled.isEmpty() ("
                    + configurationsToBeScheduled.isEmpty()
                    + ") did not pass the test: configurationsToBeScheduled.isEmpty() test");
        }

        final SchedulingConstraints schedulingConstraints = sb.getSchedulingConstraints();
        try {
            double representativeFrequencyWithSkyOffset = clusteredSG.getSpectralSetupParameters().getRepresentativeFrequencyWithSkyOffset().getContentInGHz();
            final Configuration maxExtendedTM2Config = configurationsToBeScheduled.getMostExtendedTM2Configuration();
            final Configuration maxCompactTM2Config = configurationsToBeScheduled.getMostCompactTM2Configuration();

            assert maxExtendedTM2Config != null;
            assert maxCompactTM2Config != null;

            Angle bestResolution = null;
            Angle worstResolution = null;

            bestResolution = Angle.createAngleArcsec(maxExtendedTM2Config.getAchievableResolution(
                    representativeFrequencyWithSkyOffset, clusteredSG, RequestedArray.TWELVE_M));
            worstResolution = Angle.createAngleArcsec(maxCompactTM2Config.getAchievableResolution(
                    representativeFrequencyWithSkyOffset, clusteredSG, RequestedArray.TWELVE_M));

            assert bestResolution != null;
            assert worstResolution != null;

            // Both setters run only after both resolutions are computed, so a failure leaves min
            // and max unchanged together rather than only one of them.
            Angle minAR = bestResolution.multiply(0.8);
            Angle maxAR  = worstResolution.multiply(1.2);

            schedulingConstraints.setMinAcceptableAngResolution(minAR);
            schedulingConstraints.setMaxAcceptableAngResolution(maxAR);
        } catch (final Configuration.UnableToDetermineConfigurationException | InvalidConfigurationParametersException e) {
            Log.logger(TwelveMetreSBGenerator.class).warning(e.getMessage());
        }
    }

}
