package alma.obsprep.services.experts.spectralline.gui.filters;

/**
 * A matcher that can take in another of its class, so that one matcher does the work of both.
 */
public interface MergeMatcherInterface {

    /** Thrown when the other matcher cannot be taken in. */
    class CannotBeMergedException extends Exception {
    }

    /** Makes this matcher accept only what both this and {@code other} accept. */
    void mergeMatcher(MergeMatcherInterface other) throws CannotBeMergedException;
}
