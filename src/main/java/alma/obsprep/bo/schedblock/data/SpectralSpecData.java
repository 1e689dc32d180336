/*
 * Wraps a spectral-spec bean, an instrument spec that removes itself from its parent SchedBlock on
 * request. Child parts follow the wrapped-value pattern: set releases the old part, writes the new
 * bean, adopts the part and fires a "SpectralSpec.<field>" event. Frequency setup, source velocity
 * and square-law setup are created on first read, while the correlator configuration and switching
 * cycle are not, so their getters can return null. Receiver and switching types are free strings,
 * with constants naming the expected values.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.SpectralSpecT;
import alma.hla.runtime.obsprep.bo.CompositionChild;
import alma.obsprep.bo.schedblock.AbstractCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.AbstractInstrumentSpec;
import alma.obsprep.bo.schedblock.AbstractSwitchingCycle;
import alma.obsprep.bo.schedblock.FrequencySetup;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.SquareLawSetup;
import alma.valuetypes.Velocity;

/** Accessors of {@link SpectralSpec} over its bean. */
public abstract class SpectralSpecData extends AbstractInstrumentSpec implements CompositionChild {

    protected SpectralSpecData(SpectralSpecT t) { super(t); }
    @Override public SpectralSpecT getCastorObject() { return (SpectralSpecT) super.getCastorObject(); }
    public static SpectralSpec createSpectralSpec() { return initialised(new SpectralSpec(new SpectralSpecT())); }
    @Override public SpectralSpec deepCopy() { return (SpectralSpec) super.deepCopy(); }
    /**
     * The parent is cast to SchedBlock. This throws ClassCastException under any other parent
     * type, and NullPointerException when there is no parent at all.
     */
    @Override public void removeFromParent() { ((SchedBlock) getParent()).removeSpectralSpec((SpectralSpec) this); }

    public FrequencySetup getFrequencySetup() { if (gettrueFrequencySetup() == null) setFrequencySetup(FrequencySetup.createFrequencySetup()); return gettrueFrequencySetup(); }
    public FrequencySetup gettrueFrequencySetup() { return part(getCastorObject().getFrequencySetup()); }
    public void setFrequencySetup(FrequencySetup v) { FrequencySetup old = gettrueFrequencySetup(); release(old); getCastorObject().setFrequencySetup(bean(v)); adopt(v); firePropertyChange("SpectralSpec.frequencySetup", old, v); }

    public Velocity getSourceVelocity() { if (gettrueSourceVelocity() == null) setSourceVelocity(Velocity.createVelocity()); return gettrueSourceVelocity(); }
    public Velocity gettrueSourceVelocity() { return part(getCastorObject().getSourceVelocity()); }
    public void setSourceVelocity(Velocity v) { Velocity old = gettrueSourceVelocity(); release(old); getCastorObject().setSourceVelocity(bean(v)); adopt(v); firePropertyChange("SpectralSpec.sourceVelocity", old, v); }

    /**
     * Unlike the frequency setup, this getter creates no default, so it returns null when none is
     * stored; test with hasAbstractCorrelatorConfiguration first.
     */
    public AbstractCorrelatorConfiguration getAbstractCorrelatorConfiguration() { return gettrueAbstractCorrelatorConfiguration(); }
    public AbstractCorrelatorConfiguration gettrueAbstractCorrelatorConfiguration() { return part(getCastorObject().getAbstractCorrelatorConfiguration()); }
    public boolean hasAbstractCorrelatorConfiguration() { return getCastorObject().getAbstractCorrelatorConfiguration() != null; }
    public void setAbstractCorrelatorConfiguration(AbstractCorrelatorConfiguration v) { AbstractCorrelatorConfiguration old = gettrueAbstractCorrelatorConfiguration(); release(old); getCastorObject().setAbstractCorrelatorConfiguration(bean(v)); adopt(v); firePropertyChange("SpectralSpec.abstractCorrelatorConfiguration", old, v); }

    public SquareLawSetup getSquareLawSetup() { if (gettrueSquareLawSetup() == null) setSquareLawSetup(SquareLawSetup.createSquareLawSetup()); return gettrueSquareLawSetup(); }
    public SquareLawSetup gettrueSquareLawSetup() { return part(getCastorObject().getSquareLawSetup()); }
    /**
     * Reads the bean directly. Because getSquareLawSetup creates a setup on first read, calling
     * that getter turns this check from false to true.
     */
    public boolean hasSquareLawSetup() { return getCastorObject().getSquareLawSetup() != null; }
    public void setSquareLawSetup(SquareLawSetup v) { SquareLawSetup old = gettrueSquareLawSetup(); release(old); getCastorObject().setSquareLawSetup(bean(v)); adopt(v); firePropertyChange("SpectralSpec.squareLawSetup", old, v); }

    /**
     * Returns null when no switching cycle is stored, since nothing creates one on read.
     */
    public AbstractSwitchingCycle getAbstractSwitchingCycle() { return gettrueAbstractSwitchingCycle(); }
    public AbstractSwitchingCycle gettrueAbstractSwitchingCycle() { return part(getCastorObject().getAbstractSwitchingCycle()); }
    public void setAbstractSwitchingCycle(AbstractSwitchingCycle v) { AbstractSwitchingCycle old = gettrueAbstractSwitchingCycle(); release(old); getCastorObject().setAbstractSwitchingCycle(bean(v)); adopt(v); firePropertyChange("SpectralSpec.abstractSwitchingCycle", old, v); }

    /**
     * These are the values expected in the receiver-type field, but setReceiverType stores any
     * string it is given without comparing against them.
     */
    public static final String RECEIVERTYPE_SSB = "SSB";
    public static final String RECEIVERTYPE_DSB = "DSB";
    public static final String RECEIVERTYPE_TSB = "TSB";
    public String getReceiverType() { return getCastorObject().getReceiverType(); }
    public void setReceiverType(String v) { String old = getCastorObject().getReceiverType(); getCastorObject().setReceiverType(v); firePropertyChange("SpectralSpec.receiverType", old, v); }

    /**
     * As with the receiver type, the setter accepts any string, and these constants only name the
     * expected switching values.
     */
    public static final String SWITCHINGTYPE_NO_SWITCHING = "NO_SWITCHING";
    public static final String SWITCHINGTYPE_FREQUENCY_SWITCHING = "FREQUENCY_SWITCHING";
    public String getSwitchingType() { return getCastorObject().getSwitchingType(); }
    public void setSwitchingType(String v) { String old = getCastorObject().getSwitchingType(); getCastorObject().setSwitchingType(v); firePropertyChange("SpectralSpec.switchingType", old, v); }
}
