package alma.obsprep.defaulters;

/**
 * Thrown when a default rule would make a value depend, directly or through other rules, on itself.
 */
public class CircularDependencyException extends Exception {

    /**
     * A checked exception, so code that creates rules must handle a refused one.
     */
    public CircularDependencyException(String message) {
        super(message);
    }
}
