package alma.obsprep.services.experts;

import java.util.Optional;

import lombok.AllArgsConstructor;

/** The 12 m configurations recommended for a goal: the extended one, and a more compact one when it needs it. */
@AllArgsConstructor
public class RequiredConfigurations {
    private final Configuration best12mExtConfig;
    /**
     * Empty when no compact configuration is recommended for the goal.
     */
    private final Optional<Configuration> twelveMetreCompactConfig;

    public Configuration getBest12mExtConfig() {
        return best12mExtConfig;
    }

    /**
     * Throws rather than returning null, so callers must handle the case where no compact
     * configuration exists.
     */
    public Configuration getTwelveMetreCompactConfig() throws SchedBlockExpert.UnableToDetermine12mCompactConfiguration {
        return twelveMetreCompactConfig.orElseThrow(() -> new SchedBlockExpert.UnableToDetermine12mCompactConfiguration("No compact 12 m configuration is recommended"));
    }
}
