package alma.obsprep.services.experts;

/** Thrown when a frequency lies in no receiver band or cannot be observed. */
public class InvalidFrequencyException extends Exception {

	/**
	 * The message gives the frequency in GHz, e.g. "Invalid frequency: 950.0 GHz".
	 */
	public InvalidFrequencyException(double frequencyGHz) {
		super("Invalid frequency: " + frequencyGHz + " GHz");
	}
}
