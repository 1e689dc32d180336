/*
 * Binds a BL correlator configuration to its bean and exposes one part, the dump duration, as a
 * Time. Reads go to the bean each time, and a write swaps the part in the bean and then fires a
 * change event named with the class prefix.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.BLCorrelatorConfigurationT;
import alma.obsprep.bo.schedblock.AbstractCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.BLCorrelatorConfiguration;
import alma.valuetypes.Time;

/** Accessors of {@link BLCorrelatorConfiguration} over its bean. */
public abstract class BLCorrelatorConfigurationData extends AbstractCorrelatorConfiguration {

    protected BLCorrelatorConfigurationData(BLCorrelatorConfigurationT t) { super(t); }
    @Override public BLCorrelatorConfigurationT getCastorObject() { return (BLCorrelatorConfigurationT) super.getCastorObject(); }
    public static BLCorrelatorConfiguration createBLCorrelatorConfiguration() { return initialised(new BLCorrelatorConfiguration(new BLCorrelatorConfigurationT())); }
    @Override public BLCorrelatorConfiguration deepCopy() { return (BLCorrelatorConfiguration) super.deepCopy(); }

    /**
     * If no dump duration is stored yet, a new Time is made and stored through the setter, so this
     * read can change the bean and fire an event.
     */
    public Time getDumpDuration() { if (gettrueDumpDuration() == null) setDumpDuration(Time.createTime()); return gettrueDumpDuration(); }
    /**
     * Raw read that returns null when unset, without creating anything.
     */
    public Time gettrueDumpDuration() { return part(getCastorObject().getDumpDuration()); }
    /**
     * The old part is captured before the bean is overwritten so the event can report it, and it
     * is released before the new part is adopted.
     */
    public void setDumpDuration(Time v) { Time old = gettrueDumpDuration(); release(old); getCastorObject().setDumpDuration(bean(v)); adopt(v); firePropertyChange("BLCorrelatorConfiguration.dumpDuration", old, v); }
}
