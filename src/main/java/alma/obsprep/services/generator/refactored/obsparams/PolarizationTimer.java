/*
 * Base for polarization-calibration timers, with a fixed 35-minute cycle, a default integration
 * time looked up per receiver band from a static table, and a scan duration that maps long
 * integrations to one of three fixed subscan lengths. Integrations shorter than FIVE_MINS use the
 * aligned subscan duration from CalibrationTimer instead.
 */
package alma.obsprep.services.generator.refactored.obsparams;

import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.valuetypes.Time;

import java.util.HashMap;
import java.util.Map;

import lombok.NonNull;

abstract class PolarizationTimer extends CalibrationTimer {

    /**
     * Constructor.
     *
     * @param ss the SpectralSpec representing the baseband
     * @param c  an SBGenerationContext
     */
    protected PolarizationTimer(SpectralSpec ss, SBGenerationContext c) {
        super(ss, c);
    }

    /**
     * Filled once in the static initializer and shared by every instance; only bands 01 to 10 have
     * entries.
     */
    private static Map<ReceiverBand, Time> bandSpecificIntegrationTimes = new HashMap<>();
    static {
        bandSpecificIntegrationTimes.put(ReceiverBand.getReceiverBand("ALMA_RB_01"), Time.createTime(6, Time.UNIT_MIN));
        bandSpecificIntegrationTimes.put(ReceiverBand.getReceiverBand("ALMA_RB_02"), Time.createTime(6, Time.UNIT_MIN));
        bandSpecificIntegrationTimes.put(ReceiverBand.getReceiverBand("ALMA_RB_03"), Time.createTime(2, Time.UNIT_MIN));
        bandSpecificIntegrationTimes.put(ReceiverBand.getReceiverBand("ALMA_RB_04"), Time.createTime(2, Time.UNIT_MIN));
        bandSpecificIntegrationTimes.put(ReceiverBand.getReceiverBand("ALMA_RB_05"), Time.createTime(4, Time.UNIT_MIN));
        bandSpecificIntegrationTimes.put(ReceiverBand.getReceiverBand("ALMA_RB_06"), Time.createTime(4, Time.UNIT_MIN));
        bandSpecificIntegrationTimes.put(ReceiverBand.getReceiverBand("ALMA_RB_07"), Time.createTime(8, Time.UNIT_MIN));
        bandSpecificIntegrationTimes.put(ReceiverBand.getReceiverBand("ALMA_RB_08"), Time.createTime(6, Time.UNIT_MIN));
        bandSpecificIntegrationTimes.put(ReceiverBand.getReceiverBand("ALMA_RB_09"), Time.createTime(6, Time.UNIT_MIN));
        bandSpecificIntegrationTimes.put(ReceiverBand.getReceiverBand("ALMA_RB_10"), Time.createTime(6, Time.UNIT_MIN));
    }


    @Override
    public Time getCycleTime() {
        return Time.createTime(35, Time.UNIT_MIN);
    }

    @Override
    public Time getScanDuration(@NonNull Time integrationTime) {
        // The 8-minute check runs before the remainder test, so 8 min yields 241.92 s whatever its
        // remainder. Any other long integration gives 60.48 s if it is not a whole multiple of
        // FIVE_MINS and 302.4 s if it is.
        if (integrationTime.isGreaterThanOrEqualTo(FIVE_MINS)) {

            // Rounding the remainder to whole seconds makes a remainder under 0.5 s count as none.
            final long secsOverFiveMins = Math.round(integrationTime.getContentInUnits(Time.UNIT_S) % FIVE_MINS.getSecs());

            if (integrationTime.isEqual(Time.createTime(8, Time.UNIT_MIN))) {
                return Time.createTimeSec(241.92);
            } else if (secsOverFiveMins > 0) {
                return Time.createTimeSec(60.48);
            } else {
                return Time.createTimeSec(302.4);
            }
        } else {
            return getAlignedSubscanDuration(integrationTime);
        }
    }

    /**
     * The precise definition of the default integration time is band specific.
     */
    @Override
    public Time getDefaultIntegrationTime() {
        Time intTime;
        final ReceiverBand receiverBand = this.ss.getReceiverBand();
        assert receiverBand != null;
        // A band with no entry throws RuntimeException instead of returning null.
        intTime = bandSpecificIntegrationTimes.get(receiverBand);
        if (intTime == null) {
            throw new RuntimeException("Unable to determine integration time for polarization calibration for band " + receiverBand);
        }
        return intTime;
    }

}
