package alma.obsprep.services.generator.refactored.obsparams;

import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.valuetypes.Time;

import lombok.NonNull;

/**
 * Holds the spectral spec and generation context; subclasses supply the cycle and default
 * integration times.
 */
abstract class CalibrationTimer implements CalibrationTimerInterface {
    
    protected static final Time FIVE_MINS = Time.createTimeMin(5);
    
    // holds the spectral spec for this calibration
    @NonNull
    protected SpectralSpec ss = null;
    
    // The SBContext
    @NonNull
    protected SBGenerationContext sbContext = null;
    
    @Override
    public Time getScanDuration() {
        // Relies on the subclass's default integration time, so a subclass that throws there must
        // override this method too.
        return getScanDuration(getDefaultIntegrationTime());
    }

    /**
     * Gets A duration that supports a whole number (integration duration) per subscan.
     */
    protected Time getAlignedSubscanDuration(@NonNull final Time desiredSubscanDuration) {
        final double desiredSubscanDurationInSec = desiredSubscanDuration.getContentInUnits(Time.UNIT_S);
        final double integrationDurationInSecs = ss.getCorrelatorConfiguration().getIntegrationDuration().getContentInUnits(Time.UNIT_S);
        // The returned length comes from the correlator expert, in seconds; nothing here rounds it
        // further.
        final double subscanDuration = ss.getCorrelatorExpert().calcSubscanDuration(desiredSubscanDurationInSec, integrationDurationInSecs, null);
        final Time subscanDurationTime = Time.createTime(subscanDuration, Time.UNIT_S);
        return subscanDurationTime;
    }
    
    // Integration times of five minutes or more get a fixed duration, depending on
    // whether they are a whole multiple of five minutes; shorter ones are aligned.
    @Override
    public Time getScanDuration(@NonNull final Time integrationTime) {
        // Exactly 300 s counts as five minutes. The remainder modulo 300 s is rounded: 600 s gives
        // 0, so 302.4 s; 420 s gives 120, so 60.48 s; 300.4 s rounds to 0, so 302.4 s.
        if (integrationTime.isGreaterThanOrEqualTo(CalibrationTimer.FIVE_MINS)) {
            if (Math.round(integrationTime.getContentInUnits(Time.UNIT_S) % CalibrationTimer.FIVE_MINS.getSecs()) > 0) {
                return Time.createTimeSec(60.48);
            } else {
                return Time.createTimeSec(302.4);
            }
        } else {
            return getAlignedSubscanDuration(integrationTime);
        }
    }
        
    /**
     * 
     * @param ss the spectral spec for this calibration
     * @param sbContext the SB generation context
     */
    public CalibrationTimer(@NonNull final SpectralSpec ss, @NonNull final SBGenerationContext sbContext) {
        this.ss = ss;
        this.sbContext = sbContext;
    }

}
