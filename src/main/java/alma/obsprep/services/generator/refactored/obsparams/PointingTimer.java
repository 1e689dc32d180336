package alma.obsprep.services.generator.refactored.obsparams;

import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.valuetypes.Time;

abstract class PointingTimer extends CalibrationTimer {

    /**
     * Constructor.
     *
     * @param ss the SpectralSpec representing the baseband
     * @param c  an SBGenerationContext
     */
    protected PointingTimer(SpectralSpec ss, SBGenerationContext c) {
        super(ss, c);
    }

    /**
     * A fixed 2 h cycle applies to every band.
     */
    @Override
    public Time getCycleTime() {
        return Time.createTime(2, Time.UNIT_H);
    }

}
