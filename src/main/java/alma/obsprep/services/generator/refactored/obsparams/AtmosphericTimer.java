/*
 * Supplies atmospheric calibration cycle times from a fixed per-band table, keyed on the receiver
 * band number of the spectral spec. Integration time and scan duration are not defined here, and
 * both throw UnsupportedOperationException.
 */
package alma.obsprep.services.generator.refactored.obsparams;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.valuetypes.Time;

import lombok.NonNull;

public abstract class  AtmosphericTimer extends CalibrationTimer { 

    public AtmosphericTimer(SpectralSpec ss, SBGenerationContext sbContext) {
        super(ss, sbContext);
    }


    /**
     * Default atm calibration cycle times per receiver band.
     * Unknown bands fall back to the band 3 cycle time.
     */
    public static Time getCycleTime(@NonNull ReceiverBand band) {
        // Bands 1 and 3 to 6 share 600 s, band 7 gets 480 s, band 8 gets 420 s, and bands 9 and 10
        // get 360 s; for example, band 8 returns 420 s.
        switch (band.getNumber()) {
            case 1: 
            case 3: 
            case 4: 
            case 5: 
            case 6: 
                return Time.createTime(600, Time.UNIT_S);
            case 7: 
                return Time.createTime(480, Time.UNIT_S);
            case 8: 
                return Time.createTime(420, Time.UNIT_S);
            case 9: 
            case 10:
                return Time.createTime(360, Time.UNIT_S);
            // Band 2, or any number outside the cases, lands here, logs a warning and returns the
            // same 600 s as band 3.
            default:
                Log.logger(AtmosphericTimer.class).warning("Unable to determine the cycle time for the atm cal in band " + band + " defaulting to band 3 cycle time");
                return Time.createTime(600, Time.UNIT_S);
        }
    }

    
    @Override
    public Time getCycleTime() {
        assert ss != null;
        // Delegates to the static table using the band of the spectral spec set by the
        // constructor.
        return getCycleTime(ss.getReceiverBand());
    }

    
    @Override
    public Time getDefaultIntegrationTime() {
        // Always throws, so this timer offers no integration time of its own.
        throw new UnsupportedOperationException("Integration time is unknown");
    }

    
    @Override
    public Time getScanDuration() {
        // Overrides the CalibrationTimer version, which would otherwise call the throwing
        // getDefaultIntegrationTime, and throws directly instead.
        throw new UnsupportedOperationException("Subscan duration is unknown");
    }

}
