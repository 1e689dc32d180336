package alma.obsprep.services.etc;

/** Thrown when a source never rises high enough above the horizon of the site to be observed. */
public class SourceNeverVisibleException extends Exception {

	/**
	 * Checked, so every caller must handle a source that is never observable.
	 */
	public SourceNeverVisibleException(String message) {
		super(message);
	}
}
