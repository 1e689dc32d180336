package alma.obsprep.services.experts.spectralline.gui.filters;

import alma.obsprep.util.FrequencyRange;
import alma.valuetypes.Frequency;
import alma.valuetypes.Velocity;

import java.util.Collection;

/**
 * Matches the lines that fit in one 2 GHz baseband with a line, leaving room for a window of the
 * given width around that line.
 */
public class BasebandMatcher extends RangesMatcher {

    private static final double BASEBAND_WIDTH_GHZ = 2.0;

    /**
     * @param skyLine the line's frequency in the sky frame
     * @param windowWidth the width of the window around the line
     */
    public BasebandMatcher(Frequency skyLine, Velocity velocity, Frequency windowWidth) {
        // For a window 0.5 GHz wide, the reach is 2 - 0.25 = 1.75 GHz on each side of the line. A
        // window 4 GHz or wider gives a reach of 0.
        double reach = Math.max(0, BASEBAND_WIDTH_GHZ - windowWidth.getContentInGHz() / 2);
        addSkyRange(velocity, skyLine.getContentInGHz() - reach, skyLine.getContentInGHz() + reach);
    }

    /**
     * This is the live list, and a merge changes it.
     */
    public Collection<FrequencyRange> getBasebandList() {
        return ranges;
    }
}
