package alma.obsprep.ot.valdef.schedblock;

/**
 * Thrown when a check cannot be made; the problem has been reported, and validation of the object stops.
 */
public class UnableToValidateException extends Exception {

    /**
     * The cause is kept, so it can be read back with getCause.
     */
    public UnableToValidateException(Throwable cause) {
        super(cause);
    }
}
