package alma.obsprep.services.generator.refactored.intermediatetarget;

/** Thrown when none of the atmospheric windows searched holds a frequency. */
public class AtmosphericWindowNotFoundException extends Exception {
    /**
     * Checked, so callers must handle a frequency that lies outside every window searched.
     */
    public AtmosphericWindowNotFoundException(String message) {
        super(message);
    }
}
