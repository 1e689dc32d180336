package alma.obsprep.ot.valdef.schedblock;

/**
 * Validates phase calibration parameters with the checks of all calibrator parameters.
 */
public class PhaseCalParametersValidator extends CalibratorParametersValidator {
}
