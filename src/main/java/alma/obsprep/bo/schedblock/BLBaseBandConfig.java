/*
 * Baseband configuration of the baseline correlator; its only addition is choosing the kind of
 * spectral window that new windows get.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.BLBaseBandConfigT;
import alma.obsprep.bo.schedblock.data.BLBaseBandConfigData;

/** A baseband of the baseline correlator. */
public class BLBaseBandConfig extends BLBaseBandConfigData {

    public BLBaseBandConfig(BLBaseBandConfigT t) {
        super(t);
    }

    /**
     * Reached from addNewSpectralWindow through add, so every window added that way is a
     * BLSpectralWindow.
     */
    @Override
    protected AbstractSpectralWindow newSpectralWindow() {
        return BLSpectralWindow.createBLSpectralWindow();
    }
}
