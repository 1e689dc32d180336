package alma.obsprep.services.experts.spectralline.gui.filters;

import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.services.experts.spectralline.SpectralLine;
import alma.obsprep.util.FrequencyRange;
import alma.valuetypes.Frequency;
import alma.valuetypes.Velocity;

import ca.odell.glazedlists.matchers.Matcher;

import java.util.ArrayList;
import java.util.Collection;

/**
 *
 * Matcher to reject any line that is not within the sidebands of the selected
 * Lo1.
 */
public class Lo1SidebandMatcher implements Matcher<SpectralLine> {

    /** The list of all sidebands. */
    protected final Collection<FrequencyRange> sidebands = new ArrayList<FrequencyRange>();

    /** The center frequency of the chosen Lo1. */
    private final Frequency lo1;

    /**
     * @param lo1
     *            The center frequency of the chosen Lo1.
     * @param rb
     *            The {@link ReceiverBand} that covers the Lo1.
     * @param sourceVelocity
     *            The source velocity used to shift the sidebands.
     */
    public Lo1SidebandMatcher(Frequency lo1, ReceiverBand rb, Velocity sourceVelocity) {

        // getLo1 also hands out a deepCopy, never this field itself.
        this.lo1 = lo1.deepCopy();

        FrequencyRange ifRange = rb.getIFRange();

        if (rb.isLowerSidebandPresent()) {
            // The lower sideband is LO1 minus the IF, so the IF maximum gives its low edge. For
            // example, LO1 100 GHz with IF 4 to 8 GHz gives LSB 92 to 96 GHz and USB 104 to 108
            // GHz.
            FrequencyRange loSidebandFrameIF = new FrequencyRange(lo1.minus(ifRange.max()), lo1.minus(ifRange.min()));
            sidebands.add(loSidebandFrameIF);
        }
        if (rb.isUpperSidebandPresent()) {
            FrequencyRange hiSidebandFrameIF = new FrequencyRange(lo1.plus(ifRange.min()), lo1.plus(ifRange.max()));
            sidebands.add(hiSidebandFrameIF);
        }

        // and replace them all with their new equivalents spread out by the redshift
        // amount.
        for (FrequencyRange shiftedSideBand : sidebands) {

            // The ranges in `sidebands` are overwritten in place with the reverse-shifted edges.
            // No unshifted copy is kept.
            FrequencyRange sideBand = FrequencyRange.centredOn(shiftedSideBand.mid(), shiftedSideBand.range());

            final Frequency newMin = sourceVelocity.reverseShift(sideBand.min());
            final Frequency newMax = sourceVelocity.reverseShift(sideBand.max());

            shiftedSideBand.setMin(newMin);
            shiftedSideBand.setMax(newMax);
        }
    }

    @Override
    public boolean matches(SpectralLine line) {
        // result is false, unless otherwise overridden.
        Frequency frq = line.getFrequency();
        // Checks all sidebands
        for (FrequencyRange sideband : sidebands) {
            // A line in either sideband matches. If the band has neither sideband, the list is
            // empty and nothing matches.
            if (sideband.contains(frq)) {
                return true;
            }
        }
        return false;
    }

    public Frequency getLo1() {
        return lo1.deepCopy();
    }

}
