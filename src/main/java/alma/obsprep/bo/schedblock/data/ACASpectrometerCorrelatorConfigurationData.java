/*
 * Narrows the generic correlator configuration to the ACA spectrometer form without adding fields.
 * The constructor accepts only that bean type, which the cast in getCastorObject relies on, and
 * the factory and deepCopy both return the concrete class.
 */
package alma.obsprep.bo.schedblock.data;

import alma.entity.xmlbinding.schedblock.ACASpectrometerCorrelatorConfigurationT;
import alma.obsprep.bo.schedblock.ACASpectrometerCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.AbstractCorrelatorConfiguration;

/** Accessors of {@link ACASpectrometerCorrelatorConfiguration} over its bean. */
public abstract class ACASpectrometerCorrelatorConfigurationData extends AbstractCorrelatorConfiguration {

    protected ACASpectrometerCorrelatorConfigurationData(ACASpectrometerCorrelatorConfigurationT t) { super(t); }
    @Override public ACASpectrometerCorrelatorConfigurationT getCastorObject() { return (ACASpectrometerCorrelatorConfigurationT) super.getCastorObject(); }
    public static ACASpectrometerCorrelatorConfiguration createACASpectrometerCorrelatorConfiguration() { return initialised(new ACASpectrometerCorrelatorConfiguration(new ACASpectrometerCorrelatorConfigurationT())); }
    /**
     * The cast fails at run time if the inherited deepCopy returns an object of another class.
     */
    @Override public ACASpectrometerCorrelatorConfiguration deepCopy() { return (ACASpectrometerCorrelatorConfiguration) super.deepCopy(); }
}
