package alma.obsprep.services.experts;

import alma.valuetypes.Angle;

import lombok.AllArgsConstructor;
import lombok.Getter;

/** A configuration chosen for a goal, with the angular resolution it gives the goal. */
@Getter
@AllArgsConstructor
public class MatchedConfiguration {
    private final Configuration configuration;
    /**
     * The resolution this configuration gives this goal at the frequency it was matched at, not a
     * fixed property of the configuration.
     */
    private final Angle configurationAR;
}
