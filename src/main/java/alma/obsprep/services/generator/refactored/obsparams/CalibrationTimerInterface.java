package alma.obsprep.services.generator.refactored.obsparams;

import alma.valuetypes.Time;

/** The timing of a calibration in an SB. */
public interface CalibrationTimerInterface {

    /** @return how often the calibration is repeated */
    Time getCycleTime();

    /** @return how long the calibrator is observed each time */
    Time getDefaultIntegrationTime();

    /** @return the subscan duration for the default integration time */
    Time getScanDuration();

    /** @return the subscan duration for an integration time */
    Time getScanDuration(Time integrationTime);
}
