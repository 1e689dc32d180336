/*
 * Wraps a square-law setup bean holding one integration duration. The duration is created empty on
 * first read, and it fires a "SquareLawSetup.integrationDuration" event whenever it is set,
 * including that first lazy creation.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.SquareLawSetupT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.schedblock.SquareLawSetup;
import alma.valuetypes.Time;

/** Accessors of {@link SquareLawSetup} over its bean. */
public abstract class SquareLawSetupData extends BusinessObject {

    protected SquareLawSetupData(SquareLawSetupT t) { super(t); }
    @Override public SquareLawSetupT getCastorObject() { return (SquareLawSetupT) super.getCastorObject(); }
    public static SquareLawSetup createSquareLawSetup() { return initialised(new SquareLawSetup(new SquareLawSetupT())); }
    @Override public SquareLawSetup deepCopy() { return (SquareLawSetup) super.deepCopy(); }

    /**
     * With nothing stored, this creates an empty Time through the setter before returning it, so
     * the read itself notifies listeners.
     */
    public Time getIntegrationDuration() { if (gettrueIntegrationDuration() == null) setIntegrationDuration(Time.createTime()); return gettrueIntegrationDuration(); }
    public Time gettrueIntegrationDuration() { return part(getCastorObject().getIntegrationDuration()); }
    /**
     * The old duration is captured before it is released, so the event can still report it as the
     * previous value.
     */
    public void setIntegrationDuration(Time v) { Time old = gettrueIntegrationDuration(); release(old); getCastorObject().setIntegrationDuration(bean(v)); adopt(v); firePropertyChange("SquareLawSetup.integrationDuration", old, v); }
}
