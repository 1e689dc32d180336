/*
 * Binds a channel average region, a start channel and a channel count held as ints, to its bean,
 * and adds a factory that builds a region from both values at once.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.ChannelAverageRegionT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.schedblock.ChannelAverageRegion;

/** Accessors of {@link ChannelAverageRegion} over its bean. */
public abstract class ChannelAverageRegionData extends BusinessObject {

    protected ChannelAverageRegionData(ChannelAverageRegionT t) { super(t); }
    @Override public ChannelAverageRegionT getCastorObject() { return (ChannelAverageRegionT) super.getCastorObject(); }
    public static ChannelAverageRegion createChannelAverageRegion() { return initialised(new ChannelAverageRegion(new ChannelAverageRegionT())); }
    @Override public ChannelAverageRegion deepCopy() { return (ChannelAverageRegion) super.deepCopy(); }

    /**
     * Primitive int, so there is no null case.
     */
    public int getStartChannel() { return getCastorObject().getStartChannel(); }
    public void setStartChannel(int v) { int old = getCastorObject().getStartChannel(); getCastorObject().setStartChannel(v); firePropertyChange("ChannelAverageRegion.startChannel", old, v); }

    public int getNumberChannels() { return getCastorObject().getNumberChannels(); }
    public void setNumberChannels(int v) { int old = getCastorObject().getNumberChannels(); getCastorObject().setNumberChannels(v); firePropertyChange("ChannelAverageRegion.numberChannels", old, v); }
    /**
     * Creates an empty region and then sets the start and the count in that order, each firing its
     * own event. For example, (100, 32) gives startChannel 100 and numberChannels 32. Values are
     * stored as given.
     */
    public static ChannelAverageRegion createChannelAverageRegion(int start, int number) { ChannelAverageRegion r = createChannelAverageRegion(); r.setStartChannel(start); r.setNumberChannels(number); return r; }
}
