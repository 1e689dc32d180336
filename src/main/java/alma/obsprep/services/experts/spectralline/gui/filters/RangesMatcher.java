package alma.obsprep.services.experts.spectralline.gui.filters;

import alma.obsprep.services.experts.spectralline.SpectralLine;
import alma.obsprep.util.FrequencyRange;
import alma.valuetypes.Frequency;
import alma.valuetypes.Velocity;

import ca.odell.glazedlists.matchers.Matcher;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Matches the lines whose rest frequency lies in one of its ranges; merging keeps the overlaps of
 * both matchers' ranges.
 */
abstract class RangesMatcher implements Matcher<SpectralLine>, MergeMatcherInterface {

    protected final Collection<FrequencyRange> ranges = new ArrayList<>();

    /** Adds the sky range from {@code minGHz} to {@code maxGHz}, shifted to the source's rest frame. */
    protected void addSkyRange(Velocity velocity, double minGHz, double maxGHz) {
        // Ranges are kept in the rest frame, as line frequencies are.
        ranges.add(new FrequencyRange(velocity.reverseShift(Frequency.createFrequencyGHZ(minGHz)),
                velocity.reverseShift(Frequency.createFrequencyGHZ(maxGHz))));
    }

    @Override
    public boolean matches(SpectralLine line) {
        Frequency f = line.getFrequency();
        // A line without a frequency never matches.
        return f != null && ranges.stream().anyMatch(r -> r.contains(f));
    }

    @Override
    public void mergeMatcher(MergeMatcherInterface other) throws CannotBeMergedException {
        Collection<FrequencyRange> overlaps = new ArrayList<>();
        for (FrequencyRange a : ranges) {
            // The other matcher must be a RangesMatcher.
            for (FrequencyRange b : ((RangesMatcher) other).ranges) {
                if (a.intersects(b)) {
                    // The overlap runs from the later start to the earlier end: 100 to 104 and 102
                    // to 106 give 102 to 104.
                    overlaps.add(new FrequencyRange(a.min().isLessThan(b.min()) ? b.min() : a.min(),
                            a.max().isLessThan(b.max()) ? a.max() : b.max()));
                }
            }
        }
        // When nothing overlaps, the matcher is left matching no line.
        ranges.clear();
        ranges.addAll(overlaps);
    }
}
