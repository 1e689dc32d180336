/*
 * Correlator configuration of the baseline correlator: it extends the shared new-object defaults
 * with a dump duration, reports its correlator type and makes its new basebands as
 * BLBaseBandConfig objects.
 */
package alma.obsprep.bo.schedblock;

import alma.entity.xmlbinding.schedblock.BLCorrelatorConfigurationT;
import alma.obsprep.bo.enumerations.CorrelatorType;
import alma.obsprep.bo.schedblock.data.BLCorrelatorConfigurationData;
import alma.valuetypes.Time;

/** The configuration of the baseline (12 m array) correlator, which also has a dump duration. */
public class BLCorrelatorConfiguration extends BLCorrelatorConfigurationData {

    public BLCorrelatorConfiguration(BLCorrelatorConfigurationT t) {
        super(t);
    }

    @Override
    protected void initAsNew() {
        // The shared defaults go in first, and the baseline-only dump duration is then added on
        // top of them.
        super.initAsNew();
        setDumpDuration(Time.createTime(16, Time.UNIT_MS));
    }

    @Override
    public CorrelatorType getCorrelatorType() {
        return CorrelatorType.BL;
    }

    @Override
    protected AbstractBaseBandConfig newBaseBandConfig() {
        return BLBaseBandConfig.createBLBaseBandConfig();
    }
}
