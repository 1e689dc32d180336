package alma.entity.xmlbinding.schedblock;

import alma.hla.runtime.obsprep.bo.CastorObject;
import lombok.Getter;
import lombok.Setter;

/** Binding bean of the SchedBlock part ChannelAverageRegion. */
@Getter
@Setter
public class ChannelAverageRegionT extends CastorObject {
    /**
     * Primitive ints, so an unset region reads as start 0 with count 0.
     */
    private int startChannel;
    private int numberChannels;
}
