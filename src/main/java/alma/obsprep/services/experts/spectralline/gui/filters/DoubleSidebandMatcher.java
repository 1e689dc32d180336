package alma.obsprep.services.experts.spectralline.gui.filters;

import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.util.FrequencyRange;
import alma.valuetypes.Frequency;
import alma.valuetypes.Velocity;

import java.util.Collection;

/**
 * The {@link SingleSidebandMatcher} of a receiver band that receives both sidebands at once.
 */
public class DoubleSidebandMatcher extends SingleSidebandMatcher {

    public DoubleSidebandMatcher(Frequency skyLine, ReceiverBand band, Velocity velocity, Frequency bandwidthToAdd) {
        super(skyLine, band, velocity, bandwidthToAdd);
    }

    /**
     * This is the live sideband list, not a copy, so merging this matcher changes what callers
     * already hold.
     */
    public Collection<FrequencyRange> getSidebands() {
        return sidebands;
    }
}
