/*
 * Configures the ACA correlator: it reports its type as ACA and supplies ACA basebands through the
 * data layer's baseband hook.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.ACACorrelatorConfigurationT;
import alma.obsprep.bo.enumerations.CorrelatorType;
import alma.obsprep.bo.schedblock.data.ACACorrelatorConfigurationData;

/** The configuration of the ACA correlator. */
public class ACACorrelatorConfiguration extends ACACorrelatorConfigurationData {

    public ACACorrelatorConfiguration(ACACorrelatorConfigurationT t) {
        super(t);
    }

    @Override
    public CorrelatorType getCorrelatorType() {
        return CorrelatorType.ACA;
    }

    /**
     * Hands back an ACABaseBandConfig obtained from that class's static create method.
     */
    @Override
    protected AbstractBaseBandConfig newBaseBandConfig() {
        return ACABaseBandConfig.createACABaseBandConfig();
    }
}
