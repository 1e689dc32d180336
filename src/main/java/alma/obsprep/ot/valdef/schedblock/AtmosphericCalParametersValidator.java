package alma.obsprep.ot.valdef.schedblock;

/**
 * Validates atmospheric calibration parameters with the checks of all calibrator parameters.
 */
public class AtmosphericCalParametersValidator extends CalibratorParametersValidator {
}
