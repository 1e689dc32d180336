package alma.obsprep.services.experts;

import alma.obsprep.bo.schedblock.ReceiverBand;

/** Thrown when a receiver band is unknown or not allowed where it is given. */
public class InvalidReceiverBandException extends Exception {

	/**
	 * The message holds the band's string form; a null band reads "null".
	 */
	public InvalidReceiverBandException(ReceiverBand band) {
		super("Invalid receiver band: " + band);
	}
}
