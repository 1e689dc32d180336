package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.ChannelAverageRegionT;
import alma.obsprep.bo.schedblock.data.ChannelAverageRegionData;

/** A run of channels of a spectral window that the correlator averages into one. */
public class ChannelAverageRegion extends ChannelAverageRegionData {

    /**
     * Each instance wraps one binding object, which the data superclass holds.
     */
    public ChannelAverageRegion(ChannelAverageRegionT t) {
        super(t);
    }
}
