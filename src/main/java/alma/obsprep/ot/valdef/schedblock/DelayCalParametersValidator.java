package alma.obsprep.ot.valdef.schedblock;

/**
 * Validates delay calibration parameters with the checks of all calibrator parameters.
 */
public class DelayCalParametersValidator extends CalibratorParametersValidator {
}
