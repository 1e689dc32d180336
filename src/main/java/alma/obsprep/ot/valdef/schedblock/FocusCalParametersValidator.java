package alma.obsprep.ot.valdef.schedblock;

/**
 * Validates focus calibration parameters with the checks of all calibrator parameters.
 */
public class FocusCalParametersValidator extends CalibratorParametersValidator {
}
