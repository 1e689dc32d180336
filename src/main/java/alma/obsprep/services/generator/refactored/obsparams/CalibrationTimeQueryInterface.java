package alma.obsprep.services.generator.refactored.obsparams;

import alma.observatorycharacteristics.capabilities.calibrationconfigurationbindings.SpectralMode;
import alma.obsprep.bo.enumerations.CorrelatorType;
import alma.obsprep.services.experts.Configuration;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.valuetypes.Time;

/** Looks up the times of a calibration: its cycle time, default integration time or subscan duration. */
public interface CalibrationTimeQueryInterface {

    /** The kinds of calibration time. */
    enum CalibrationTimeType {
        /**
         * Selects which of a calibration's times getCalibrationTime looks up: how often it
         * repeats, how long each observation lasts, or how long a subscan is. A time that cannot
         * be determined is reported through the checked UnableToDetermineCalibrationTimeException.
         */
        CYCLETIME, DEFAULTINTEGRATIONTIME, SUBSCANTIME
    }

    /** @return the time for the calibration in the configuration, correlator, receiver band (1-10) and spectral mode */
    Time getCalibrationTime(Configuration configuration, ObsType calibrationType, CorrelatorType correlatorType,
                            CalibrationTimeType calibrationTimeType, int receiverBand, SpectralMode spectralMode)
            throws UnableToDetermineCalibrationTimeException;

    /** @return the time for the calibration whatever the configuration */
    Time getCalibrationTime(ObsType calibrationType, CorrelatorType correlatorType, CalibrationTimeType calibrationTimeType,
                            int receiverBand, SpectralMode spectralMode) throws UnableToDetermineCalibrationTimeException;
}
