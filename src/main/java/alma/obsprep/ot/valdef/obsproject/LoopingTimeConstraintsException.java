package alma.obsprep.ot.valdef.obsproject;

/**
 * Thrown when visit constraints refer to each other in a loop, so no visit's start can be worked out.
 */
public class LoopingTimeConstraintsException extends Exception {

    public LoopingTimeConstraintsException() {
        super("The visit constraints refer to each other in a loop");
    }

    /**
     * Keeps the same message and wraps the failure that revealed the loop.
     */
    public LoopingTimeConstraintsException(Throwable cause) {
        super("The visit constraints refer to each other in a loop", cause);
    }
}
