package alma.obsprep.services.experts;

import alma.obsprep.services.generator.refactored.RequestedArray;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

/** The sets of antenna configurations a science goal is to be observed in. */
public class ScienceGoalConfigurations<T extends ConfigurationSet> extends ArrayList<T> {

    /** @return the set whose configuration of the array has the longest baseline (see {@link ConfigurationSet}) */
    @SuppressWarnings("unchecked")
    public T getConfigurationRequiringMostTime(RequestedArray array) {
        // The casts let the helper, typed for ConfigurationSet, take a list of any T; its result
        // is cast back to T unchecked.
        return (T) ConfigurationSet.getConfigurationRequiringMostTime((ScienceGoalConfigurations<ConfigurationSet>) this, array);
    }

    /** A list of configurations (not generic, so that it keeps its element type on a raw set). */
    public static class ConfigurationList extends ArrayList<Configuration> {
    }

    /** @return the first, extended 12 m configurations of the sets, in their order */
    public ConfigurationList getExtendedConfigurations() {
        // Sets with no extended configuration are skipped, so an index here need not match the
        // index of its set.
        return collect(ConfigurationSet::getTM1Configuration);
    }

    /** @return the second, compact 12 m configurations of the sets, in their order */
    public ConfigurationList getCompactConfigurations() {
        return collect(ConfigurationSet::getTM2Configuration);
    }

    /** Whether the goal asks for a finer resolution than the configurations scheduled give. */
    private boolean configurationsTruncated;

    public boolean isConfigurationsTruncated() {
        return configurationsTruncated;
    }

    public void setConfigurationsTruncated(boolean truncated) {
        this.configurationsTruncated = truncated;
    }

    /**
     * "Most extended" means the longest maximum baseline.
     */
    public Configuration getMostExtendedTM1Configuration() throws Configuration.UnableToDetermineConfigurationException {
        return extreme(getExtendedConfigurations(), true, "extended 12 m");
    }

    public Configuration getMostCompactTM1Configuration() throws Configuration.UnableToDetermineConfigurationException {
        return extreme(getExtendedConfigurations(), false, "extended 12 m");
    }

    public Configuration getMostExtendedTM2Configuration() throws Configuration.UnableToDetermineConfigurationException {
        return extreme(getCompactConfigurations(), true, "compact 12 m");
    }

    public Configuration getMostCompactTM2Configuration() throws Configuration.UnableToDetermineConfigurationException {
        return extreme(getCompactConfigurations(), false, "compact 12 m");
    }

    /** @return the configuration with the longest (or shortest) longest baseline */
    private static Configuration extreme(ConfigurationList configurations, boolean mostExtended, String kind) throws Configuration.UnableToDetermineConfigurationException {
        // With reversed(), max picks the shortest maximum baseline.
        Comparator<Configuration> byBaseline = Comparator.comparingDouble(Configuration::getMaxBaseline);
        // An empty list throws with the kind named, e.g. "No compact 12 m configuration is
        // scheduled".
        return configurations.stream().max(mostExtended ? byBaseline : byBaseline.reversed())
                .orElseThrow(() -> new Configuration.UnableToDetermineConfigurationException("No " + kind + " configuration is scheduled"));
    }

    private ConfigurationList collect(Function<ConfigurationSet, Optional<Configuration>> which) {
        // Optional::stream drops the empty results, and the sets' order is kept.
        return stream().map(which).flatMap(Optional::stream).collect(Collectors.toCollection(ConfigurationList::new));
    }
}
