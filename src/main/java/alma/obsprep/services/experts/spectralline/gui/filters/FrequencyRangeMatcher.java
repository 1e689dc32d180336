package alma.obsprep.services.experts.spectralline.gui.filters;

import alma.obsprep.services.experts.spectralline.SpectralLine;
import alma.valuetypes.Frequency;

import ca.odell.glazedlists.matchers.Matcher;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Matches what all of a set of matchers match.
 */
public class FrequencyRangeMatcher implements Matcher<SpectralLine> {

    private final Collection<Matcher<SpectralLine>> matchers;

    public FrequencyRangeMatcher(Collection<Matcher<SpectralLine>> matchers) {
        // Copied, so later changes to the caller's collection leave this matcher as it is. An
        // empty collection matches every line.
        this.matchers = new ArrayList<>(matchers);
    }

    @Override
    public boolean matches(SpectralLine line) {
        return matchers.stream().allMatch(m -> m.matches(line));
    }

    /** @return whether a line at the rest frequency {@code frequency} would match */
    public boolean matches(Frequency frequency) {
        // A throwaway line carries only the frequency. A matcher that looks at other fields sees
        // nulls, so an energy matcher rejects it.
        SpectralLine line = new SpectralLine();
        line.setFrequency(frequency);
        return matches(line);
    }
}
