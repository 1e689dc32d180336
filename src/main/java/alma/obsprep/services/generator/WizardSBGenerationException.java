package alma.obsprep.services.generator;

/** Thrown when scheduling blocks cannot be generated for a goal. */
public class WizardSBGenerationException extends RuntimeException {

	public WizardSBGenerationException() {
		super("The scheduling blocks cannot be generated");
	}

	public WizardSBGenerationException(String message) {
		super(message);
	}

	/**
	 * This exception is unchecked, so checked generation failures wrapped here pass through
	 * callers that declare nothing. The cause must not be null.
	 */
	public WizardSBGenerationException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
