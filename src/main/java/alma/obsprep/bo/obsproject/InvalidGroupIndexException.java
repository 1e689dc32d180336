package alma.obsprep.bo.obsproject;

/** Thrown when a spectral window has a group index that is not a baseband number or -1 (none). */
public class InvalidGroupIndexException extends Exception {

	/**
	 * The message becomes the exception's detail message unchanged.
	 */
	public InvalidGroupIndexException(String message) {
		super(message);
	}
}
