package alma.obsprep.services.experts.spectralline.gui.filters;

import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.util.FrequencyRange;
import alma.valuetypes.Frequency;
import alma.valuetypes.Velocity;

import java.util.Collection;

/**
 * Matches the lines that can be observed together with a line of a receiver band: those in the
 * sidebands of every first LO that puts that line in one of the band's sidebands, widened by a
 * margin.
 */
public class SingleSidebandMatcher extends RangesMatcher {

    /**
     * The same list as ranges, so a merge changes it too.
     */
    final Collection<FrequencyRange> sidebands = ranges;
    private final ReceiverBand band;

    /**
     * @param skyLine the line's frequency in the sky frame
     * @param bandwidthToAdd the margin added on each side of the sidebands
     */
    public SingleSidebandMatcher(Frequency skyLine, ReceiverBand band, Velocity velocity, Frequency bandwidthToAdd) {
        this.band = band;
        double f = skyLine.getContentInGHz();
        double ifMin = band.getIFMin();
        double ifMax = band.getIFMax();
        double margin = bandwidthToAdd.getContentInGHz();
        // A line in the upper sideband lies ifMin to ifMax above the LO. For f = 100 GHz and an IF
        // of 4 to 8 GHz, the LO is 92 to 96; in the lower sideband it is 104 to 108.
        if (band.isUpperSidebandPresent()) {
            addSidebands(velocity, f - ifMax, f - ifMin, margin);
        }
        if (band.isLowerSidebandPresent()) {
            addSidebands(velocity, f + ifMin, f + ifMax, margin);
        }
    }

    /** Adds the sidebands of the first LOs from {@code loMin} to {@code loMax}. */
    private void addSidebands(Velocity velocity, double loMin, double loMax, double margin) {
        if (band.isUpperSidebandPresent()) {
            // For LOs from 92 to 96 GHz with an IF of 4 to 8, the upper sideband spans 96 to 104
            // GHz and the lower spans 84 to 92, each widened by the margin.
            addSkyRange(velocity, loMin + band.getIFMin() - margin, loMax + band.getIFMax() + margin);
        }
        if (band.isLowerSidebandPresent()) {
            addSkyRange(velocity, loMin - band.getIFMax() - margin, loMax - band.getIFMin() + margin);
        }
    }

    /** Only matchers of the same receiver band merge. */
    @Override
    public void mergeMatcher(MergeMatcherInterface other) throws CannotBeMergedException {
        // Bands are compared by identity.
        if (((SingleSidebandMatcher) other).band != band) {
            throw new CannotBeMergedException();
        }
        super.mergeMatcher(other);
    }
}
