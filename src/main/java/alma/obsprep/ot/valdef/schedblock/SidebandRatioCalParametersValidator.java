package alma.obsprep.ot.valdef.schedblock;

/**
 * Validates sideband ratio calibration parameters with the checks of all calibrator parameters.
 */
public class SidebandRatioCalParametersValidator extends CalibratorParametersValidator {
}
