package alma.obsprep.guiutil.mvc;

/** Thrown when a text cannot be read as, or a value written as, a sky coordinate. */
public class InvalidCoordException extends Exception {

	/**
	 * Only the message is kept; no cause is chained.
	 */
	public InvalidCoordException(String message) {
		super(message);
	}
}
