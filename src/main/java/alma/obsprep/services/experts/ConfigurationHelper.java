package alma.obsprep.services.experts;

import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.util.VupRange;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;

import java.util.ArrayList;
import java.util.List;

/** Works out what the 12 m configurations give a science goal. */
public class ConfigurationHelper {

    /**
     * Only static methods are offered, so the class is never instantiated.
     */
    private ConfigurationHelper() {
    }

    /**
     * @return the finest and coarsest angular resolutions, at the goal's representative frequency,
     *         of the 12 m configurations whose resolution lies within the goal's range (between its
     *         desired and acceptable resolutions)
     * @throws InvalidConfigurationParametersException when no configuration lies in the range
     */
    public static VupRange<Angle> getARsForConfigsInARRange(ScienceGoal goal) throws InvalidConfigurationParametersException {
        PerformanceParameters pp = goal.getPerformanceParameters();
        double a = pp.getDesiredAngularResolution().getContentInUnits(Angle.UNIT_ARCSEC);
        double b = pp.getAcceptableAngularResolution().getContentInUnits(Angle.UNIT_ARCSEC);
        double hz = goal.getRepresentativeFrequency().getContentInUnits(Frequency.UNIT_HZ);
        // The desired and acceptable resolutions may come in either order; min and max make the
        // inclusive range hold either way. Example: desired 0.5 and acceptable 1.0 arcsec keep
        // every configuration giving 0.5 to 1.0 arcsec at this frequency.
        double[] ars = Configuration.getKnownConfigurations(RequestedArray.TWELVE_M).stream().mapToDouble(c -> c.getAngularResolutionArcsec(hz))
                .filter(ar -> ar >= Math.min(a, b) && ar <= Math.max(a, b)).sorted().toArray();
        // Nothing falls in the range when it is narrower than the gap between two neighbouring
        // configurations' resolutions at this frequency.
        if (ars.length == 0) {
            throw new InvalidConfigurationParametersException();
        }
        // Sorted ascending, so the first is the finest and the last the coarsest; with one match
        // both ends are the same.
        return new VupRange<>(Angle.createAngleArcsec(ars[0]), Angle.createAngleArcsec(ars[ars.length - 1]));
    }

    /**
     * @return the scheduled extended 12 m configuration (and compact one, if asked) with the finest
     *         or coarsest angular resolution on the goal at the frequency
     * @throws InvalidConfigurationParametersException when no such configuration is scheduled
     */
    public static MatchedConfiguration getBestMatchedConfiguration(double frequencyGHz, RequestedArray array, ScienceGoal goal,
            ScienceGoalConfigurations<ConfigurationSet> configurations, Configuration.DesiredAngularResolution which, boolean includeCompact)
            throws InvalidConfigurationParametersException {
        // A new list, so adding the compact configurations leaves the configurations' own list
        // unchanged.
        List<Configuration> candidates = new ArrayList<>(configurations.getExtendedConfigurations());
        if (includeCompact) {
            candidates.addAll(configurations.getCompactConfigurations());
        }
        MatchedConfiguration best = null;
        for (Configuration c : candidates) {
            double ar = c.getAchievableResolution(frequencyGHz, goal, array);
            // FINEST keeps the smallest arcsec value and any other choice keeps the largest; the
            // strict comparison leaves ties with the first met, extended before compact.
            if (best == null || (which == Configuration.DesiredAngularResolution.FINEST ? ar < best.getConfigurationAR().getArcsec() : ar > best.getConfigurationAR().getArcsec())) {
                best = new MatchedConfiguration(c, Angle.createAngleArcsec(ar));
            }
        }
        // Only reached when there are no candidates at all.
        if (best == null) {
            throw new InvalidConfigurationParametersException();
        }
        return best;
    }
}
