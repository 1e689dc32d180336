package alma.obsprep.ot.valdef.schedblock;

/**
 * Validates amplitude calibration parameters with the checks of all calibrator parameters.
 */
public class AmplitudeCalParametersValidator extends CalibratorParametersValidator {
}
