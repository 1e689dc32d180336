package alma.obsprep.services.experts;

import alma.observatorycharacteristics.site.SiteCharacteristics;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.ot.models.sciencegoals.SfiControlParameterModel.RequestAngularResolutionEnum;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.util.MiscUtils;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;

import java.util.Comparator;
import java.util.List;
import java.util.OptionalDouble;
import java.util.stream.DoubleStream;
import java.util.stream.Stream;

/**
 * An antenna configuration of an array, known by its name, longest baseline and largest
 * recoverable scale; its angular resolution at a frequency is 0.574 wavelengths over the longest
 * baseline.
 */
public final class Configuration {

    /**
     * Used to turn Hz into wavelength (c / hz).
     */
    private static final double SPEED_OF_LIGHT_M_S = 299792458.0;

    /** The 12 m configurations, most compact first, with their longest baselines (m) and largest recoverable scales (arcsec at 100 GHz). */
    private static final List<Configuration> TWELVE_M = List.of(
            new Configuration("C-1", RequestedArray.TWELVE_M, 161, 28.5), new Configuration("C-2", RequestedArray.TWELVE_M, 314, 22.6),
            new Configuration("C-3", RequestedArray.TWELVE_M, 500, 16.2), new Configuration("C-4", RequestedArray.TWELVE_M, 784, 11.2),
            new Configuration("C-5", RequestedArray.TWELVE_M, 1400, 6.7), new Configuration("C-6", RequestedArray.TWELVE_M, 2500, 4.11),
            new Configuration("C-7", RequestedArray.TWELVE_M, 3600, 2.58), new Configuration("C-8", RequestedArray.TWELVE_M, 8500, 1.42),
            new Configuration("C-9", RequestedArray.TWELVE_M, 13900, 0.814), new Configuration("C-10", RequestedArray.TWELVE_M, 16200, 0.496));

    private static final Configuration SEVEN_M = new Configuration("7M", RequestedArray.SEVEN_M, 45, 66.7);

    /** The ACA observes together with 12 m configurations up to this longest baseline (m). */
    private static final double ACA_MAX_BASELINE_M = 2500;

    /** A second, compact 12 m configuration is this many steps more compact than the first. */
    private static final int SECOND_CONFIGURATION_STEPS = 3;

    /**
     * Times of the other arrays relative to the 12 m time: a compact configuration against the
     * extended one (times the square root of their baseline ratio), the 7 m array against the most
     * compact 12 m configuration, and the TP array against the 7 m array.
     */
    private static final double ACA7M_MULTIPLIER = 5.0, ACATP_MULTIPLIER = 1.7;

    /** Which end of the configurations' angular resolutions is wanted. */
    public enum DesiredAngularResolution {
        FINEST, COARSEST
    }

    /** Whether the total power time allows for the 2-bit correlator of the TP array when the goal uses 4-bit modes. */
    public enum ApplyACATP2bitScaling {
        ScalingApplied, ScalingNotApplied
    }

    /** The kinds of array time that are set relative to another array's time. */
    public enum MultiplierEnumType {
        COMPACT12M, ACA7M, ACATP
    }

    private final String name;
    private final RequestedArray array;
    private final double longestBaselineM;
    private final double recoverableScaleArcsec;

    private Configuration(String name, RequestedArray array, double longestBaselineM, double recoverableScaleArcsec) {
        this.name = name;
        this.array = array;
        this.longestBaselineM = longestBaselineM;
        this.recoverableScaleArcsec = recoverableScaleArcsec;
    }

    public String getName() {
        return name;
    }

    /** @return the name the observatory publishes the configuration under */
    public String getCanonicalName() {
        return name;
    }

    /** @return the most extended 12 m configuration */
    public static Configuration getMostExtendedAnyConfiguration() {
        return TWELVE_M.get(TWELVE_M.size() - 1);
    }

    /**
     * @return the most extended configuration of the array whose angular resolution at the goal's
     *         representative frequency is not finer than the finest the goal accepts (the smaller of
     *         its desired and, when set, acceptable resolutions); the most compact one when none is
     */
    public static Configuration getMostExtendedCompatibleConfiguration(RequestedArray array, ScienceGoal goal) {
        // Every array other than TWELVE_M gets the 7 m configuration.
        if (array != RequestedArray.TWELVE_M) {
            return SEVEN_M;
        }
        PerformanceParameters pp = goal.getPerformanceParameters();
        double desired = pp.getDesiredAngularResolution().getContentInUnits(Angle.UNIT_ARCSEC);
        double acceptable = pp.getAcceptableAngularResolution().getContentInUnits(Angle.UNIT_ARCSEC);
        // A non-positive acceptable resolution counts as unset. Otherwise the finer of the two
        // values wins, e.g. desired 0.5" and acceptable 0.3" give 0.3".
        double finest = acceptable > 0 ? Math.min(desired, acceptable) : desired;
        double hz = goal.getRepresentativeFrequency().getContentInUnits(Frequency.UNIT_HZ);
        // Resolution gets finer along the list, so the qualifying configurations form a prefix.
        // The last match is the most extended one. C-1 is kept when even it is finer than
        // required. For example, at 100 GHz a finest value of 0.3" gives C-4 (0.45"), because C-5
        // gives 0.25".
        Configuration result = TWELVE_M.get(0);
        for (Configuration c : TWELVE_M) {
            if (c.getAngularResolutionArcsec(hz) >= finest) {
                result = c;
            }
        }
        return result;
    }

    double getAngularResolutionArcsec(double hz) {
        // For example, C-5 at 100 GHz: 0.574 × 2.998 mm / 1400 m ≈ 1.23e-6 rad ≈ 0.25". If hz is
        // 0, the result is infinite.
        return Math.toDegrees(0.574 * SPEED_OF_LIGHT_M_S / hz / longestBaselineM) * 3600;
    }

    /** Thrown when no configuration of the given name exists for an array. */
    public static class UnableToDetermineConfigurationException extends Exception {
        public UnableToDetermineConfigurationException(String message) {
            super(message);
        }
    }

    /** Longest baselines beyond this make a long-baseline configuration. */
    private static final double LONG_BASELINE_M = 5000;

    /**
     * Brings what was worked out from the array configurations (the source clusters, the
     * shadowing looked up) in line with the proposal's joint-proposal setting: it is dropped and
     * worked out anew. The configurations offered here are the same for every joint proposal.
     */
    public static void refreshArrayConfigurations(boolean isJointProposal, String jointProposalType) {
        MiscUtils.resetJCSCache();
    }

    /** @return the configurations of the array, most compact first */
    public static List<Configuration> getKnownConfigurations(RequestedArray array) {
        // Any array other than TWELVE_M gets a one-element list holding 7M.
        return array == RequestedArray.TWELVE_M ? TWELVE_M : List.of(SEVEN_M);
    }

    /** @return the configuration of that name of the array */
    public static Configuration getConfiguration(String name, RequestedArray array) throws UnableToDetermineConfigurationException {
        // Names must match exactly; an unknown name throws.
        return getKnownConfigurations(array).stream().filter(c -> c.name.equals(name)).findFirst()
                .orElseThrow(() -> new UnableToDetermineConfigurationException("No configuration " + name + " for " + array));
    }

    /**
     * @return the configurations a goal is observed in: its most extended compatible 12 m
     *         configuration (unless it is stand-alone ACA) with a second, more compact one when
     *         the goal's largest scale is beyond the first one's reach, the 7 m array when it uses the ACA, and
     *         whether it needs the TP array
     */
    public static ScienceGoalConfigurations<ConfigurationSet> getConfigurationsToBeScheduled(ScienceGoal goal) throws InvalidObsProgramParametersException {
        PerformanceParameters pp = goal.getPerformanceParameters();
        // Checked first: a zero frequency would make every resolution infinite and silently pick
        // C-10.
        if (goal.getRepresentativeFrequency().getContentInGHz() <= 0) {
            throw new InvalidObsProgramParametersException("No representative frequency to choose the configurations of " + goal.getNameOrDefault());
        }
        ConfigurationSet set = new ConfigurationSet();
        if (!goal.isStandAloneACA()) {
            set.setTM1Configuration(getMostExtendedCompatibleConfiguration(RequestedArray.TWELVE_M, goal));
        }
        // There is no 12 m configuration for stand-alone ACA, so no second configuration either.
        set.getTM1Configuration().ifPresent(tm1 -> {
            double las = pp.getDesiredLargestScale().getContentInUnits(Angle.UNIT_ARCSEC);
            // useAca is false here, so the ACA is not counted on to recover the large scales.
            if (getIsSecondConfigurationRequired(tm1, las, goal.getRepresentativeFrequency().getContentInGHz(), goal, RequestedArray.TWELVE_M, false)) {
                // The index never goes negative, because a second configuration is only required
                // from index 3 (C-4) on. For example, C-4 pairs with C-1 and C-7 with C-4.
                set.setTM2Configuration(TWELVE_M.get(TWELVE_M.indexOf(tm1) - SECOND_CONFIGURATION_STEPS));
            }
        });
        // The TP setting is only read when the ACA is used.
        if (goal.isStandAloneACA() || pp.getUseACA()) {
            set.setAca7mConfiguration(SEVEN_M);
            set.setACA7mRequired(true);
            set.setTPRequired(pp.getUseTP());
        }
        ScienceGoalConfigurations<ConfigurationSet> result = new ScienceGoalConfigurations<>();
        result.add(set);
        double desired = pp.getDesiredAngularResolution().getContentInUnits(Angle.UNIT_ARCSEC);
        double acceptable = pp.getAcceptableAngularResolution().getContentInUnits(Angle.UNIT_ARCSEC);
        // Set when the goal wants finer resolution than C-10 gives at the representative
        // frequency. It is never set for stand-alone ACA.
        result.setConfigurationsTruncated(!goal.isStandAloneACA()
                && (acceptable > 0 ? Math.min(desired, acceptable) : desired) < getMostExtendedAnyConfiguration().getAngularResolutionArcsec(goal.getRepresentativeFrequency().getContentInUnits(Frequency.UNIT_HZ)));
        return result;
    }

    /** @return the longest baseline, in metres */
    public double getMaxBaseline() {
        return longestBaselineM;
    }

    public boolean isLongBaselineConfiguration() {
        // The comparison is strict, so C-8, C-9 and C-10 qualify while C-7 (3600 m) does not.
        return longestBaselineM > LONG_BASELINE_M;
    }

    public static boolean isLongBaselineConfiguration(Configuration configuration) {
        return configuration.isLongBaselineConfiguration();
    }

    /**
     * @return the finest or coarsest angular resolution this configuration gives on the goal's
     *         sources at the frequency: a source that transits at zenith angle z sees the
     *         baselines foreshortened, which widens the beam by 1/sqrt(cos z)
     */
    public Angle getAchievableAngularResolutionForClusters(ScienceGoal goal, RequestAngularResolutionEnum which, Frequency frequency,
            RequestedArray array) throws InvalidObsProgramParametersException, InvalidConfigurationParametersException {
        double hz = frequency.getContentInUnits(Frequency.UNIT_HZ);
        if (hz <= 0) {
            throw new InvalidObsProgramParametersException("No frequency to work out the angular resolution of " + name);
        }
        DoubleStream factors = foreshortening(goal.getTargetParameters());
        // The stream is consumed once: min for FINEST, max otherwise. With no sidereal target the
        // factor is 1.
        OptionalDouble factor = which == RequestAngularResolutionEnum.FINEST ? factors.min() : factors.max();
        return Angle.createAngleArcsec(getAngularResolutionArcsec(hz) * factor.orElse(1));
    }

    /** @return for each sidereal target, how much the foreshortening of the baselines at its transit widens the scales seen */
    private static DoubleStream foreshortening(TargetParameters[] targets) {
        double latitude = SiteCharacteristics.getInstance().getObsLatitude().getContentInUnits(Angle.UNIT_DEG);
        // Non-sidereal targets are skipped. The zenith angle at transit is |dec - latitude|. The
        // cosine is floored at 0.1, which caps the factor at about 3.16 and also covers sources
        // below the horizon. For example, 60° gives 1/sqrt(0.5) ≈ 1.41.
        return Stream.of(targets).filter(tp -> !tp.getNonSiderealMotion())
                .mapToDouble(tp -> tp.getSourceCoordinates().getAbsoluteSkyPointInICRSDeg().getY())
                .map(dec -> 1 / Math.sqrt(Math.max(Math.cos(Math.toRadians(dec - latitude)), 0.1)));
    }

    /**
     * @return the largest scale (arcsec) this configuration recovers at the frequency on all the
     *         targets: the least of the scales at their transits
     */
    public double getRecoverableScale(double frequencyGHz, TargetParameters[] targets, RequestedArray array) throws InvalidConfigurationParametersException {
        if (frequencyGHz <= 0) {
            throw new InvalidConfigurationParametersException();
        }
        // The scale goes as 1/frequency, e.g. C-5 at 200 GHz gives 6.7 × 100 / 200 = 3.35" before
        // the factor.
        return recoverableScaleArcsec * 100 / frequencyGHz * foreshortening(targets).min().orElse(1);
    }

    /** @return whether the ACA may be scheduled together with this configuration */
    public boolean acaAllowed() {
        // The 7 m array always qualifies; 12 m qualifies only up to C-6 (2500 m).
        return array == RequestedArray.SEVEN_M || longestBaselineM <= ACA_MAX_BASELINE_M;
    }

    /**
     * @return the configuration of the array whose angular resolution at the frequency is nearest
     *         (by ratio) to the goal's desired resolution
     */
    public static Configuration getBestConfiguration(double frequencyGHz, RequestedArray array, ScienceGoal goal) throws InvalidConfigurationParametersException {
        return getBestConfiguration(goal.getPerformanceParameters().getDesiredAngularResolution(), Frequency.createFrequencyGHZ(frequencyGHz), array, goal);
    }

    /** @return the configuration of the array whose angular resolution at the frequency is nearest (by ratio) to the resolution */
    public static Configuration getBestConfiguration(Angle resolution, Frequency frequency, RequestedArray array, ScienceGoal goal)
            throws InvalidConfigurationParametersException {
        double desired = resolution.getContentInUnits(Angle.UNIT_ARCSEC);
        double hz = frequency.getContentInUnits(Frequency.UNIT_HZ);
        if (hz <= 0 || desired <= 0) {
            throw new InvalidConfigurationParametersException();
        }
        // The log of the ratio makes twice as fine and twice as coarse equally far. Any array
        // other than TWELVE_M returns 7M without comparing.
        return array != RequestedArray.TWELVE_M ? SEVEN_M
                : TWELVE_M.stream().min(Comparator.comparingDouble(c -> Math.abs(Math.log(c.getAngularResolutionArcsec(hz) / desired)))).orElseThrow();
    }

    /**
     * @param useAca whether the ACA, when it may observe with the configuration, is left to recover
     *            the larger scales
     * @return whether the largest angular scale is beyond what the 12 m configuration recovers at
     *         the frequency, so that a second, more compact configuration is needed
     */
    public static boolean getIsSecondConfigurationRequired(Configuration configuration, double largestScaleArcsec, double frequencyGHz,
            ScienceGoal goal, RequestedArray array, boolean useAca) {
        try {
            // Only C-4 and beyond qualify. 7M, being absent from TWELVE_M, gives index -1 and so
            // false. An ACA allowed with the configuration removes the need when useAca is set.
            return array == RequestedArray.TWELVE_M && TWELVE_M.indexOf(configuration) >= SECOND_CONFIGURATION_STEPS
                    && !(useAca && configuration.acaAllowed())
                    && largestScaleArcsec > configuration.getRecoverableScale(frequencyGHz, goal.getTargetParameters(), array);
        } catch (InvalidConfigurationParametersException e) {
            // A non-positive frequency ends up here and means no second configuration.
            return false;
        }
    }

    /** @return the 12 m configuration observed as the second, more compact one with the configuration */
    public static Configuration getSecondCompactConfiguration(Configuration configuration) throws InvalidConfigurationParametersException {
        // For example, C-4 gives C-1. Indexes below 3, and -1 for 7M, throw.
        int index = TWELVE_M.indexOf(configuration) - SECOND_CONFIGURATION_STEPS;
        if (index < 0) {
            throw new InvalidConfigurationParametersException();
        }
        return TWELVE_M.get(index);
    }

    /**
     * @return how much longer the array observes the goal because its antennas shadow each other:
     *         1 / (1 - lost fraction), the fraction being that of the array's most compact
     *         configuration at the declination of the goal's key target
     */
    public static double getShadowMultiplierForArray(Array array, ScienceGoal goal) throws InvalidObsProgramParametersException {
        // TP antennas are treated as unshadowed.
        if (Array.isTP(array)) {
            return 1;
        }
        TargetParameters key = goal.getKeyTargetParameters();
        if (key == null) {
            throw new InvalidObsProgramParametersException("No target to work out the shadowing of " + goal.getNameOrDefault());
        }
        String configuration = SEVEN_M.name;
        if (Array.isTM(array)) {
            ConfigurationSet set = getConfigurationsToBeScheduled(goal).get(0);
            // The more compact second configuration is preferred, then the first. C-1 is used when
            // neither exists, as for stand-alone ACA.
            configuration = set.getTM2Configuration().or(set::getTM1Configuration).map(Configuration::getName).orElse(TWELVE_M.get(0).name);
        }
        double percent = Shadowing.getShadowingPercentageForDeclination(configuration,
                Angle.createAngleDegs(key.getSourceCoordinates().getJ2000SkyCoordinates().getLatitude().getContentInUnits(Angle.UNIT_DEG)));
        // For example, 20% gives 1.25. At 100% the division gives infinity.
        return 1 / (1 - percent / 100);
    }

    /** @return the time of the kind of array relative to the time of the array it follows (see the multipliers) */
    public static double getArrayTimeMultiplier(MultiplierEnumType type, ScienceGoal goal) throws InvalidObsProgramParametersException {
        switch (type) {
        case COMPACT12M:
            ConfigurationSet set = getConfigurationsToBeScheduled(goal).get(0);
            // The result is 0 without a second configuration. The second is only set when the
            // first is, so both get() calls find a value. For example, C-4 under C-7 gives
            // sqrt(784 / 3600) ≈ 0.47.
            return set.getTM2Configuration().isEmpty() ? 0
                    : Math.sqrt(set.getTM2Configuration().get().longestBaselineM / set.getTM1Configuration().get().longestBaselineM);
        case ACA7M:
            return ACA7M_MULTIPLIER;
        // ACATP is the only case left.
        default:
            return ACATP_MULTIPLIER;
        }
    }

    /** @return the number of a 12 m configuration (C-7 is 7); 0 for the 7 m array */
    public int getNumber() {
        // "C-10" gives 10; "7M" gives 0.
        return name.startsWith("C-") ? Integer.parseInt(name.substring(2)) : 0;
    }

    /** @return the long baseline 12 m configurations */
    public static List<Configuration> getLongBaseLineConfigurations() {
        // These are C-8, C-9 and C-10.
        return TWELVE_M.stream().filter(c -> c.isLongBaselineConfiguration()).toList();
    }

    public static Configuration getMostCompactConfiguration(RequestedArray array) throws UnableToDetermineConfigurationException {
        // The known lists are never empty, so get(0) always finds one.
        return getKnownConfigurations(array).get(0);
    }

    public static Configuration getMostExtendedConfiguration(RequestedArray array) {
        List<Configuration> known = getKnownConfigurations(array);
        // The 7 m list holds one entry, so for it most compact and most extended are both 7M.
        return known.get(known.size() - 1);
    }

    /** @return the angular resolution (arcsec) the configuration gives at the frequency on all the goal's targets: the coarsest at their transits */
    public double getAchievableResolution(double frequencyGHz, ScienceGoal goal, RequestedArray array) throws InvalidConfigurationParametersException {
        if (frequencyGHz <= 0) {
            throw new InvalidConfigurationParametersException();
        }
        // GHz times 1e9 gives Hz. The max factor gives the coarsest over the targets.
        return getAngularResolutionArcsec(frequencyGHz * 1e9) * foreshortening(goal.getTargetParameters()).max().orElse(1);
    }

    /** @return the time multiplier; the TP array, with its 2-bit correlator, takes four times as long after a goal's 4-bit modes when the scaling is applied */
    public static double getArrayTimeMultiplier(MultiplierEnumType type, ScienceGoal goal, ApplyACATP2bitScaling scaling) throws InvalidObsProgramParametersException {
        double multiplier = getArrayTimeMultiplier(type, goal);
        // For example, 1.7 becomes 6.8. The other kinds are never scaled.
        return type == MultiplierEnumType.ACATP && scaling == ApplyACATP2bitScaling.ScalingApplied && goal.isUsing4bitCorrelatorModes() ? 4 * multiplier : multiplier;
    }

    @Override
    public String toString() {
        return name + " (" + array + ")";
    }
}
