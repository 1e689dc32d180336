/*
 * Typed accessors for a reference position over its ReferenceT bean: its coordinates and three
 * time values, namely integration time, cycle time and subscan duration. Each field has a lazy
 * getter that creates and stores an empty value when unset, and a gettrue getter that returns the
 * stored part or null. Its setter releases the old part, stores the new bean, adopts the new part
 * and fires a property change named after the field.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.ReferenceT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.schedblock.Reference;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Time;

/** Accessors of {@link Reference} over its bean. */
public abstract class ReferenceData extends BusinessObject {

    protected ReferenceData(ReferenceT t) { super(t); }
    @Override public ReferenceT getCastorObject() { return (ReferenceT) super.getCastorObject(); }
    /**
     * A new Reference wraps a fresh bean and goes through initialised before use.
     */
    public static Reference createReference() { return initialised(new Reference(new ReferenceT())); }
    @Override public Reference deepCopy() { return (Reference) super.deepCopy(); }

    /**
     * Reading unset coordinates installs an empty SkyCoordinates through the setter, which fires
     * an event, then returns the stored part.
     */
    public SkyCoordinates getReferenceCoordinates() { if (gettrueReferenceCoordinates() == null) setReferenceCoordinates(SkyCoordinates.createSkyCoordinates()); return gettrueReferenceCoordinates(); }
    /**
     * Returns null when no coordinates are stored and creates nothing.
     */
    public SkyCoordinates gettrueReferenceCoordinates() { return part(getCastorObject().getReferenceCoordinates()); }
    /**
     * The old part is released before the slot is overwritten, and the new one is adopted before
     * listeners hear of it.
     */
    public void setReferenceCoordinates(SkyCoordinates v) { SkyCoordinates old = gettrueReferenceCoordinates(); release(old); getCastorObject().setReferenceCoordinates(bean(v)); adopt(v); firePropertyChange("Reference.referenceCoordinates", old, v); }

    /**
     * Each of the three time getters creates an empty Time on first read when unset, so reading
     * can fire property changes.
     */
    public Time getIntegrationTime() { if (gettrueIntegrationTime() == null) setIntegrationTime(Time.createTime()); return gettrueIntegrationTime(); }
    public Time gettrueIntegrationTime() { return part(getCastorObject().getIntegrationTime()); }
    public void setIntegrationTime(Time v) { Time old = gettrueIntegrationTime(); release(old); getCastorObject().setIntegrationTime(bean(v)); adopt(v); firePropertyChange("Reference.integrationTime", old, v); }

    public Time getCycleTime() { if (gettrueCycleTime() == null) setCycleTime(Time.createTime()); return gettrueCycleTime(); }
    public Time gettrueCycleTime() { return part(getCastorObject().getCycleTime()); }
    public void setCycleTime(Time v) { Time old = gettrueCycleTime(); release(old); getCastorObject().setCycleTime(bean(v)); adopt(v); firePropertyChange("Reference.cycleTime", old, v); }

    public Time getSubScanDuration() { if (gettrueSubScanDuration() == null) setSubScanDuration(Time.createTime()); return gettrueSubScanDuration(); }
    public Time gettrueSubScanDuration() { return part(getCastorObject().getSubScanDuration()); }
    public void setSubScanDuration(Time v) { Time old = gettrueSubScanDuration(); release(old); getCastorObject().setSubScanDuration(bean(v)); adopt(v); firePropertyChange("Reference.subScanDuration", old, v); }
}
