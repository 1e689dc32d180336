package alma.obsprep.services.generator;

/** Thrown when the parameters of an observing program do not allow a calculation or generation. */
public class InvalidObsProgramParametersException extends Exception {

	public InvalidObsProgramParametersException(String message) {
		super(message);
	}

	/**
	 * The cause must not be null: its message is read to become this exception's message.
	 */
	public InvalidObsProgramParametersException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
