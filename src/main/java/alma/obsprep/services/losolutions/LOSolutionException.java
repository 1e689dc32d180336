package alma.obsprep.services.losolutions;

/** Thrown when no local oscillator tuning brings all basebands into the receiver's IF band. */
public class LOSolutionException extends Exception {

	/**
	 * In the LO tool the message is shown after "No LO setup: ".
	 */
	public LOSolutionException(String message) {
		super(message);
	}
}
