/*
 * Narrows the bean and copy types of AbstractCorrelatorConfiguration to the ACA form and adds two
 * boolean flags, D180 modulation and demodulation. Each flag is stored directly on the bean and
 * reported through firePropertyChange when set.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.ACACorrelatorConfigurationT;
import alma.obsprep.bo.schedblock.ACACorrelatorConfiguration;
import alma.obsprep.bo.schedblock.AbstractCorrelatorConfiguration;

/** Accessors of {@link ACACorrelatorConfiguration} over its bean. */
public abstract class ACACorrelatorConfigurationData extends AbstractCorrelatorConfiguration {

    protected ACACorrelatorConfigurationData(ACACorrelatorConfigurationT t) { super(t); }
    @Override public ACACorrelatorConfigurationT getCastorObject() { return (ACACorrelatorConfigurationT) super.getCastorObject(); }
    /**
     * Creates an empty bean, wraps it in the concrete class and passes the wrapper through
     * initialised before returning it.
     */
    public static ACACorrelatorConfiguration createACACorrelatorConfiguration() { return initialised(new ACACorrelatorConfiguration(new ACACorrelatorConfigurationT())); }
    @Override public ACACorrelatorConfiguration deepCopy() { return (ACACorrelatorConfiguration) super.deepCopy(); }

    public boolean getDoD180modulation() { return getCastorObject().isDoD180modulation(); }
    /**
     * The previous flag is read through the getter before the bean changes. Setting the same value
     * still calls firePropertyChange, with equal old and new values.
     */
    public void setDoD180modulation(boolean v) { boolean old = getDoD180modulation(); getCastorObject().setDoD180modulation(v); firePropertyChange("ACACorrelatorConfiguration.doD180modulation", old, v); }

    public boolean getDoD180demodulation() { return getCastorObject().isDoD180demodulation(); }
    public void setDoD180demodulation(boolean v) { boolean old = getDoD180demodulation(); getCastorObject().setDoD180demodulation(v); firePropertyChange("ACACorrelatorConfiguration.doD180demodulation", old, v); }
}
