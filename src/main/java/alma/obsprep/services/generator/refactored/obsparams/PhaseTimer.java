/*
 * Base for phase-calibration timers that fixes the cycle time by receiver band number, leaving
 * every other timing to CalibrationTimer or to subclasses.
 */
package alma.obsprep.services.generator.refactored.obsparams;

import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.valuetypes.Time;

abstract class PhaseTimer extends CalibrationTimer {

    /**
     * Constructor.
     *
     * @param ss the SpectralSpec representing the baseband
     * @param c  an SBGenerationContext
     */
    protected PhaseTimer(SpectralSpec ss, SBGenerationContext c) {
        super(ss, c);
    }


    @Override
    public Time getCycleTime() {
        // Band numbers map to minutes: bands 1, 3 and 4 give 10, band 5 gives 7, band 6 gives 8,
        // bands 7 and 8 give 7, and bands 9 and 10 give 5. Any other number, for example 2, falls
        // to the default of 6 minutes.
        final int band = this.ss.getReceiverBand().getNumber();
        switch (band) {
            case 3:
            case 1:
                return Time.createTime(10, Time.UNIT_MIN);
            case 4:
                return Time.createTime(10, Time.UNIT_MIN);
            case 5:
                return Time.createTime(7, Time.UNIT_MIN);
            case 6:
                return Time.createTime(8, Time.UNIT_MIN);
            case 7:
            case 8:
                return Time.createTime(7, Time.UNIT_MIN);
            case 9:
            case 10:
                return Time.createTime(5, Time.UNIT_MIN);
            default:
                return Time.createTime(6, Time.UNIT_MIN);
        }
    }

}
