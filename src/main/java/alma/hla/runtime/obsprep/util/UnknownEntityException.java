package alma.hla.runtime.obsprep.util;

/**
 * Thrown when a reference to another entity (a project, a proposal, a scheduling block) cannot be resolved.
 */
public class UnknownEntityException extends Exception {
    /**
     * Checked, so a caller must handle a reference that does not resolve.
     */
    public UnknownEntityException(String message) {
        super(message);
    }
}
