package alma.obsprep.services.generator;

/** Thrown when the spectral windows of a set-up cannot be placed in basebands of one receiver band. */
public class BaseBandNotDeployableException extends Exception {

	public BaseBandNotDeployableException() {
		super("The spectral windows cannot be placed in basebands");
	}

	public BaseBandNotDeployableException(String message) {
		super(message);
	}

	/**
	 * A null cause fails here, since its message is read to become this exception's message.
	 */
	public BaseBandNotDeployableException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
