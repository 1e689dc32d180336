package alma.obsprep.guiutil.mvc;

/** Thrown when a value lies outside the range allowed for it. */
public class OutOfRangeException extends Exception {

	/**
	 * This is a checked exception, so every caller must catch or declare it.
	 */
	public OutOfRangeException(String message) {
		super(message);
	}
}
