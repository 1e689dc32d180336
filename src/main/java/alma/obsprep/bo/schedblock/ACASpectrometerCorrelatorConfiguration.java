/*
 * Configures the ACA spectrometer the same way as ACACorrelatorConfiguration: it also reports
 * CorrelatorType.ACA and supplies ACA basebands. The two are therefore told apart by class, not by
 * getCorrelatorType.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.ACASpectrometerCorrelatorConfigurationT;
import alma.obsprep.bo.enumerations.CorrelatorType;
import alma.obsprep.bo.schedblock.data.ACASpectrometerCorrelatorConfigurationData;

/** The configuration of the ACA spectrometer (the total power correlator). */
public class ACASpectrometerCorrelatorConfiguration extends ACASpectrometerCorrelatorConfigurationData {

    public ACASpectrometerCorrelatorConfiguration(ACASpectrometerCorrelatorConfigurationT t) {
        super(t);
    }

    @Override
    public CorrelatorType getCorrelatorType() {
        // Returns ACA, the same value ACACorrelatorConfiguration returns.
        return CorrelatorType.ACA;
    }

    @Override
    protected AbstractBaseBandConfig newBaseBandConfig() {
        return ACABaseBandConfig.createACABaseBandConfig();
    }
}
