package alma.obsprep.services.experts.spectralline.gui.filters;

import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.services.experts.spectralline.SpectralLine;
import alma.obsprep.util.FrequencyRange;
import alma.valuetypes.Velocity;

import ca.odell.glazedlists.matchers.Matcher;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Matches the lines that some receiver band can observe, for a source of the given velocity.
 */
public class AvailableReceiverFilter implements Matcher<SpectralLine> {

    /** The bands' sky ranges, shifted to the source's rest frame. */
    final Collection<FrequencyRange> receiverBandRanges = new ArrayList<>();

    public AvailableReceiverFilter(Velocity velocity) {
        // One range for each full receiver band. Its sky edges are shifted back by the velocity,
        // so lines are compared at their rest frequency.
        for (ReceiverBand band : ReceiverBand.getFullReceiverBands()) {
            FrequencyRange sky = band.getRFRange();
            receiverBandRanges.add(new FrequencyRange(velocity.reverseShift(sky.min()), velocity.reverseShift(sky.max())));
        }
    }

    @Override
    public boolean matches(SpectralLine line) {
        // A line without a frequency never matches; a line inside any single band does.
        return line.getFrequency() != null && receiverBandRanges.stream().anyMatch(r -> r.contains(line.getFrequency()));
    }
}
