package alma.obsprep.guiutil.mvc;

/** Thrown when a value lies outside its allowed range and is zero. */
public class OutOfRangeAndIsZeroException extends OutOfRangeException {

	/**
	 * As a subtype, it is also caught by handlers of OutOfRangeException, so a zero value can be
	 * caught apart only if its handler comes first.
	 */
	public OutOfRangeAndIsZeroException(String message) {
		super(message);
	}
}
