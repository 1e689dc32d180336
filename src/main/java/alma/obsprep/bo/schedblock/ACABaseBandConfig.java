package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.ACABaseBandConfigT;
import alma.obsprep.bo.schedblock.data.ACABaseBandConfigData;

/** A baseband of the ACA correlator, which also names its polarization products. */
public class ACABaseBandConfig extends ACABaseBandConfigData {

    public ACABaseBandConfig(ACABaseBandConfigT t) {
        super(t);
    }

    /**
     * Windows made through this hook are always ACASpectralWindow instances.
     */
    @Override
    protected AbstractSpectralWindow newSpectralWindow() {
        return ACASpectralWindow.createACASpectralWindow();
    }
}
