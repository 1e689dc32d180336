package alma.obsprep.bo.obsproject;

import java.util.EventObject;

/** A change of representative frequency; the source is the new frequency. */
public class RepresentativeFrequencyChangeEvent extends EventObject {

	/**
	 * EventObject rejects a null source, so a new frequency must always be given.
	 */
	public RepresentativeFrequencyChangeEvent(Object source) {
		super(source);
	}
}
