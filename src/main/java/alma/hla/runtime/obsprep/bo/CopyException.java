package alma.hla.runtime.obsprep.bo;

/**
 * Thrown when a business object cannot be copied.
 */
public class CopyException extends RuntimeException {
    /**
     * Unchecked, so copy methods need not declare it; the failure is kept as the cause.
     */
    public CopyException(String message, Throwable cause) {
        super(message, cause);
    }
}
