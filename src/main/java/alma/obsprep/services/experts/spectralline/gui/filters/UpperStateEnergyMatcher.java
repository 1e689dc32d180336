package alma.obsprep.services.experts.spectralline.gui.filters;

import alma.obsprep.services.experts.spectralline.SpectralLine;

import ca.odell.glazedlists.matchers.Matcher;

/**
 * Matches the lines whose upper state energy lies between two limits, both included.
 */
public class UpperStateEnergyMatcher implements Matcher<SpectralLine> {

    private final Double min;
    private final Double max;

    public UpperStateEnergyMatcher(Double min, Double max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public boolean matches(SpectralLine line) {
        Double energy = line.getUpperStateEnergy();
        // A line without an energy never matches. Both limits are included: with 0 to 100, a line
        // at 100 K is kept.
        return energy != null && energy >= min && energy <= max;
    }
}
