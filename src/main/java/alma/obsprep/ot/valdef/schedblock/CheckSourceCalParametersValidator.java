package alma.obsprep.ot.valdef.schedblock;

/**
 * Validates check source parameters with the checks of all calibrator parameters.
 */
public class CheckSourceCalParametersValidator extends CalibratorParametersValidator {
}
