package alma.obsprep.services.generator.refactored.obsparams;

/** Thrown when no time is known for a calibration. */
public class UnableToDetermineCalibrationTimeException extends Exception {
    /**
     * This exception is checked, so every caller of a calibration time lookup has to handle a
     * missing time.
     */
    public UnableToDetermineCalibrationTimeException(String message) {
        super(message);
    }
}
